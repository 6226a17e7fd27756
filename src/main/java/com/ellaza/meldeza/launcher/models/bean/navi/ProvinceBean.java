package com.ellaza.meldeza.launcher.models.bean.navi;

/**
 * A province of the download status (DownloadStatusBean's citys).
 */
public class ProvinceBean {
}
