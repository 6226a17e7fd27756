/*
 * Builds city lists from the map data's administrative tree, either the full province-and-city
 * hierarchy or a keyword match, and sends them to one registered listener. searchCityList and
 * searchCityByKeyword each queue a task on the task manager. That task runs getCityList or
 * searchCityByKeyWords and passes the result to the listener, so setSearchCitysListener must be
 * called first. The instance is created lazily and shared, so every caller of getInstance shares
 * the same listener.
 */
package com.ellaza.meldeza.launcher.common.util.navi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ellaza.mapdal.WmrObject;
import com.ellaza.mapdal.WorldManager;
import com.ellaza.meldeza.launcher.models.bean.navi.CityInfo;

import java.util.ArrayList;
import java.util.List;

public class CityUtil {
    private static CityUtil cityUtil =null;
    /**
     * Set through setSearchCitysListener and read by background tasks without a null check, so a
     * task that runs while it is unset throws.
     */
    private  onSearchCitysListener searchCitysListener;

    /**
     * Returns the shared instance and creates it on the first call; ctx is not used.
     */
    public static CityUtil getInstance(Context ctx) {
        if(cityUtil==null){
            cityUtil = new CityUtil();
        }
        return cityUtil;
    }

    public void searchCityList() {
        TaskManager.getInstance().addTask(new Runnable() {

            @Override
            public void run() {
                List<CityInfo> cityList = getCityList();
                // The listener is called from the queued task, not from the thread that called
                // searchCityList.
                searchCitysListener.onResultAllCitys(cityList);
            }
        });
    }

    /**
     * 获取所有省份及其下属城市
     *
     * @return
     */
    private List<CityInfo> getCityList() {
        WorldManager instance = WorldManager.getInstance();
        List<CityInfo> cityInfos=new ArrayList<>();
        // A root id of -1 means no tree is available, and the method returns an empty list, not
        // null.
        if(instance.getRoot()!=-1){
            WmrObject provinceObject = new WmrObject(instance.getRoot());
            int firstChildId = provinceObject.getFirstChildId();
            // Children are walked as a linked list: the first child, then next siblings until the
            // id is -1.
            while (firstChildId!= -1) {
                final WmrObject wmrObject = new WmrObject(firstChildId);
                CityInfo provinces=new CityInfo();
                provinces.setCname(wmrObject.chsName);
                provinces.setPoint(wmrObject.pos);
                // Top-level entries are keyed by tree id, while keyword results use the admin
                // code.
                provinces.setCityCode(wmrObject.getId());
                provinces.setHighLevel(true);
                provinces.setSpecialAdmin(wmrObject.specialAdmin);
                // Special administrative entries get no child list; every other entry collects its
                // non-virtual children.
                if(!wmrObject.specialAdmin){
                    List<CityInfo> regions=new ArrayList<>();
                    int regionId=wmrObject.getFirstChildId();
                    WmrObject regionObject;
                    while (regionId != -1) {
                        regionObject = new WmrObject(regionId);
                        if (!regionObject.isVirtualObj) {
                            CityInfo area=new CityInfo();
                            area.setCname(regionObject.chsName);
                            area.setPoint(regionObject.pos);
                            area.setCityCode(regionObject.getId());
                            regions.add(area);
                        }
                        regionId = regionObject.getNextSiblingId();
                        // The same regions list is attached again on every pass, so it ends up
                        // holding all kept children. A province with no children never has
                        // setCityInfo called.
                        provinces.setCityInfo(regions);
                    }
                }
                cityInfos.add(provinces);
                firstChildId=wmrObject.getNextSiblingId();
            }
        }
        return cityInfos;
    }

    /**
     * 通过关键字查询城市
     *
     * @param charSequence
     */
    private List<CityInfo> searchCityByKeyWords(String charSequence) {
        WorldManager instance = WorldManager.getInstance();
        if(!TextUtils.isEmpty(charSequence)){
            // An empty keyword skips the query and falls through to return null.
            int[] cityList = instance.queryByKeywordOrPY(instance.getRoot(), charSequence, 400, 15);
            List<CityInfo> cityInfos=new ArrayList<>();
            // An empty result also returns null, so the listener must handle null as well as a
            // list.
            if(cityList.length>0){
                for(int i=0;i<cityList.length;i++){
                    WmrObject wmrObject=new WmrObject(cityList[i]);
                    CityInfo cityInfo=new CityInfo();
                    cityInfo.setCityCode(wmrObject.getAdminCode());
                    cityInfo.setHighLevel(wmrObject.level==1?true:false);
                    cityInfo.setCname(wmrObject.chsName);
                    cityInfo.setPoint(wmrObject.pos);
                    cityInfo.setSpecialAdmin(wmrObject.specialAdmin);
                    // A level-2 entry is marked as a district only when the level-1 region at its
                    // position is one of the special cities; a level-3 entry is always marked.
                    if(wmrObject.level==2 ){
                        String parentName= WorldManager.getInstance().getRegionNameByPosition(wmrObject.pos,1);//获取所属省份
                        if(isSpecialAdminCity(parentName)){
                            cityInfo.setDistrint(true);
                        }
                    }else if(wmrObject.level==3){
                        cityInfo.setDistrint(true);
                    }
                    cityInfos.add(cityInfo);;
                    Log.e("FFF", "city:"+wmrObject.chsName+"  level:"+(int) wmrObject.level+"  specialAdmin:"+wmrObject.specialAdmin+
                            "  childrenNumber:"+wmrObject.getChildrenNumber());
                }
                return cityInfos;
            }
        }
        return null;
    }
    public void searchCityByKeyword(final String cityKeyword ) {
        TaskManager.getInstance().addTask(new Runnable() {

            @Override
            public void run() {
                List<CityInfo> cityList = searchCityByKeyWords(cityKeyword);
                searchCitysListener.onResultBykeywordCitys(cityList);
            }
        });
    }
    public interface onSearchCitysListener {
        /**
         * 返回全部城市
         * @param cityList 城市列表
         */
        public void onResultAllCitys(List<CityInfo> cityList);

        /**
         * 按照关键字返回城市
         * @param cityList 城市列表
         */
        public void onResultBykeywordCitys(List<CityInfo> cityList);
    }


    /**
     * 处理传进来的市
     *
     * @param city
     * @param isprovice
     * @return
     */
    private String fileterCity(String city, boolean isprovice) {
        // Returns the empty string for any input that Utils.isNull accepts.
        if (Utils.isNull(city)) {
            return "";
        }
        if (isprovice) {
            // For a province, a trailing one-character province or city suffix is dropped.
            // Otherwise, autonomous regions and the two special regions are cut to their short
            // names by substring match, checked in the order shown.
            if (city.endsWith("省") || city.endsWith("市")) {
                city = city.substring(0, city.length() - 1);
            } else if (city.contains("内蒙")) {
                city = "内蒙";
            } else if (city.contains("广西")) {
                city = "广西";
            } else if (city.contains("西藏")) {
                city = "西藏";
            } else if (city.contains("宁夏")) {
                city = "宁夏";
            } else if (city.contains("新疆")) {
                city = "新疆";
            }else if (city.contains("香港")) {
                city = "香港";
            }else if (city.contains("澳门")) {
                city = "澳门";
            }
        } else {
            // 如果包括自治州，去掉自治州
            if (city.endsWith("自治州") || city.endsWith("自治县")) {
                // Drops the three-character autonomous-prefecture or autonomous-county suffix, so
                // a five-character name ending in it keeps its first two characters.
                city = city.substring(0, city.length() - 3);
            }
        }
        return city;
    }
    /**
     * Only prints the trimmed name. Reassigning the parameter does not change the caller's string,
     * and a null argument throws.
     */
    public static void formatContent(String city) {
        // 如果包括自治州，去掉自治州
        if (city.endsWith("自治州") || city.endsWith("自治县")) {
            city = city.substring(0, city.length() - 3);
        }
        System.out.println(city);

    }

    /**
     * 判断一个城市是否是直辖市或特别行政区
     *
     * @param city
     * @return
     */
    private boolean isSpecialAdminCity(String city) {
        // Matches exact full names only, so the short forms produced by fileterCity do not match.
        // city must not be null.
        if(city.equals("北京市")
                || city.equals("上海市")
                || city.equals("天津市")
                || city.equals("重庆市")
                || city.equals("香港特别行政区")
                || city.equals("澳门特别行政区")){
            return true;
        }
        return false;
    }

    public void setSearchCitysListener(onSearchCitysListener searchCitysListener) {
        this.searchCitysListener = searchCitysListener;
    }
}
