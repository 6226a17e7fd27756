/*
 * Groups a download status label with a list of ProvinceBean entries on top of BaseItemData.
 */
package com.ellaza.meldeza.launcher.models.bean.navi;

import java.util.ArrayList;
import java.util.List;

public class DownloadStatusBean extends BaseItemData {
    private String downloadStatus;
    /**
     * Starts as an empty list, so getCitys returns non-null unless setCitys is given null.
     */
    private List<ProvinceBean> citys = new ArrayList<>();
    public String getDownloadStatus() {
        return downloadStatus;
    }

    public List<ProvinceBean> getCitys() {
        return citys;
    }

    public void setDownloadStatus(String downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setCitys(List<ProvinceBean> citys) {
        this.citys = citys;
    }
}
