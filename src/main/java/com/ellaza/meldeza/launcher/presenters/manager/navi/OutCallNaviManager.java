package com.ellaza.meldeza.launcher.presenters.manager.navi;

import android.Manifest;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;

import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.common.enums.MapStatus;
import com.ellaza.meldeza.launcher.common.util.LogManager;
import com.ellaza.meldeza.launcher.models.bean.Poi;
import com.ellaza.meldeza.launcher.models.bean.navi.PoiObj;
import com.ellaza.meldeza.launcher.models.bean.navi.SearchParamBean;
import com.ellaza.meldeza.launcher.models.bean.navi.SearchResult;
import com.ellaza.meldeza.launcher.models.dao.MyPreferenceManager;
import com.ellaza.meldeza.launcher.models.dao.UserMsg;
import com.ellaza.meldeza.launcher.presenters.interfaces.navi.ISearchControl;
import com.ellaza.meldeza.launcher.presenters.interfaces.navi.ISearchListener;
import com.ellaza.meldeza.launcher.presenters.manager.PlatformManager;
import com.ellaza.meldeza.launcher.presenters.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.presenters.manager.XPermissionManager;
import com.ellaza.meldeza.launcher.views.view.navipage.overlay.WXGroupOverLay2;
import com.ellaza.meldeza.launcher.views.view.navipage.search.OffLineSearchFactroy;
import com.meldeza.android.welink.wechat.api.WechatCode;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.android.welink.wechat.model.LocInfo;
import com.meldeza.android.welink.wechat.model.MemberBean;
import com.meldeza.welink.message.views.interfaces.IGroupShareListener;

import java.util.List;

/**
 * 外部调起导航
 * <p/>
 * Navigation asked for from outside the map page: the voice assistant (home, company, a place,
 * the trip pages), a WeChat location or group, a shop app's place, the last guidance left
 * unfinished. Each opens the map page (20001) with what it should do; routing itself is
 * NaviManager's.
 */
public class OutCallNaviManager {

    private static final String TAG = "OutCallNaviManager";
    /** The map page. */
    private static final int MAP_PAGE = 20001;
    /** Metres around the car the epidemic places are looked for in. */
    private static final int EPIDEMIC_RANGE = 50000;
    private static final String EPIDEMIC_KEYWORD = "发热门诊";

    /** The permissions the map and navigation need. */
    private static final String[] NAVI_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    /** The group of the WeChat group navigation going on (null = none). */
    private static ContactInfo wxGroupNaviContactInfo;
    /** The group as the group-navigation server has it (its members), null before it answered. */
    private static ContactInfo wxGroupInfo;
    /** The group members' heads on the map. */
    private static WXGroupOverLay2 wxGroupOverLay;

    /**
     * The group-navigation server's answers: the group logged in (its members, whose heads the map
     * shows) and the other members' positions, for the map's panel and heads.
     */
    private static final IGroupShareListener GROUP_SHARE_LISTENER = new IGroupShareListener() {
        @Override
        public void onLoginUserUpdate(ContactInfo contactInfo) {
        }

        @Override
        public void onBroadcast(ContactInfo contactInfo, MemberBean memberBean, int pcmStatus) {
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onGroupResponse(int code, Object data) {
            MainActivity activity = MainActivity.getInstance();
            // After exitWxGroupNavi clears the group, late server answers are dropped here.
            if (wxGroupNaviContactInfo == null || activity == null) {
                return;
            }
            // A started group is kept even when the overlay does not exist yet; the overlay is
            // created on the first track answer and takes the group then.
            if (code == WechatCode.STATUS_GROUP_LOC_SHARE_STARTED && data instanceof ContactInfo) {
                wxGroupInfo = (ContactInfo) data;
                if (wxGroupOverLay != null) {
                    wxGroupOverLay.setContactInfo(wxGroupInfo);
                }
                Point car = NaviManager.getNaviManager().getCarPoint();
                if (car != null) {
                    // The car point holds degrees times 100000, x the longitude and y the
                    // latitude, and the server gets latitude first: a point (11639748, 3990869) is
                    // sent as 39.90869, 116.39748.
                    PlatformManager.getInstance(activity).updateLocWith(car.y / 100000.0, car.x / 100000.0);
                }
            } else if (code == WechatCode.STATUS_GROUP_LOC_TRACK && data instanceof List) {
                // Track answers before the started answer are ignored, since the heads are drawn
                // from the members wxGroupInfo holds.
                if (NaviManager.getNaviManager().getMapController() == null || wxGroupInfo == null) {
                    return;
                }
                NaviManager.getNaviManager().notifyObservers(MapStatus.wxGroupNavi, data);
                if (wxGroupOverLay == null) {
                    // the members as the server has them (their heads' files, downloaded after the
                    // group's start, are set on the same members)
                    wxGroupOverLay = new WXGroupOverLay2(activity);
                    wxGroupOverLay.setContactInfo(wxGroupInfo);
                }
                // Only the List type is checked; its items are taken as LocInfo.
                wxGroupOverLay.addMemberListOverlay((List<LocInfo>) data);
                wxGroupOverLay.updataUserLoc();
            } else if (code == WechatCode.STATUS_GROUP_LOC_SHARE_FAILED) {
                LogManager.e(TAG, "group navigation: " + data);
            }
        }
    };

    /**
     * What to do once navigation may run.
     */
    public interface FilterPhoneFunction {
        void filter();
    }

    /**
     * Runs the function when the navigation's permissions are granted, asking for them first
     * (request 101) when they are not; the engine starts with them.
     */
    public static void requestPermission(final FilterPhoneFunction function) {
        final MainActivity activity = MainActivity.getInstance();
        if (activity == null) {
            return;
        }
        final XPermissionManager permissions = XPermissionManager.getInstance(activity);
        // initMapNavi always runs before the function, whether the permissions were already
        // granted or granted on request.
        if (permissions.checkPermissions(NAVI_PERMISSIONS)) {
            activity.initMapNavi();
            function.filter();
            return;
        }
        permissions.requestPermissions(101, NAVI_PERMISSIONS, new XPermissionManager.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                activity.initMapNavi();
                function.filter();
            }

            @Override
            public void onPermissionDenied(String[] deniedPermissions, boolean showTips, String adviceMessage) {
                // The function never runs on denial; without showTips the denial is silent.
                if (showTips) {
                    PopDialogManager.getInstance(activity).showPermissionDialog(101, adviceMessage, new OnDialogListener() {
                        @Override
                        public void onOk() {
                            permissions.openSettingsPage();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            }

            @Override
            public void onShowTips(int requestCode, boolean showTips) {
            }
        });
    }

    // ---------------------------------------------------------------- state

    public static boolean isNaving() {
        NaviManager manager = NaviManager.getNaviManager();
        // Simulated guidance counts as navigating too.
        return manager.isRealNaving() || manager.isSimNavi();
    }

    public static boolean isRouteExist() {
        return NaviManager.getNaviManager().isRouteExist();
    }

    /**
     * The search page (for places around) is shown.
     */
    public static boolean isNearBySearchView() {
        MainActivity activity = MainActivity.getInstance();
        return activity != null && activity.getCurrentPagePosition() == 100;
    }

    public static void naviSoundEnable(boolean enable) {
        NaviManager.getNaviManager().enableSound(enable);
    }

    public static void zoomInMap() {
        if (NaviManager.getNaviManager().getMapController() != null) {
            NaviManager.getNaviManager().getMapController().zoomIn();
        }
    }

    public static void zoomOutMap() {
        if (NaviManager.getNaviManager().getMapController() != null) {
            NaviManager.getNaviManager().getMapController().zoomOut();
        }
    }

    // ---------------------------------------------------------------- going somewhere

    private static PoiFavorite toPoiFavorite(Poi poi) {
        // Degrees are scaled by 100000 and truncated to int, so digits past the fifth decimal are
        // lost: 116.397481 becomes 11639748.
        PoiFavorite fav = new PoiFavorite(new Point((int) (poi.getLon() * 100000), (int) (poi.getLat() * 100000)));
        // A null name or address becomes an empty string.
        fav.name = poi.getName() == null ? "" : poi.getName();
        fav.address = poi.getAddress() == null ? "" : poi.getAddress();
        return fav;
    }

    private static Poi toPoi(PoiFavorite fav) {
        Poi poi = new Poi();
        poi.setName(fav.name);
        poi.setAddress(fav.address);
        // The place is written as "longitude,latitude" in degrees: (11639748, 3990869) becomes
        // "116.39748,39.90869".
        poi.setNaviLocation(fav.pos.x / 100000.0 + "," + fav.pos.y / 100000.0);
        return poi;
    }

    /**
     * Opens the map page from the page shown with the filter's task; the map page already shown
     * takes the task itself.
     */
    private static void showMapPage(MainActivity activity, FilterObj filterObj) {
        // A map page already shown takes the new task instead of having a second map page opened
        // on top.
        if (activity.getCurrentPagePosition() == MAP_PAGE) {
            activity.getCurrentPageObj().getPage().setFilterObj(MAP_PAGE, filterObj);
        } else {
            activity.showPage(activity.getCurrentPagePosition(), MAP_PAGE, filterObj, true, null, null);
        }
    }

    /**
     * Routes to the place on the map page.
     */
    private static void routeTo(MainActivity activity, PoiFavorite fav) {
        if (activity == null || fav == null) {
            return;
        }
        FilterObj filterObj = new FilterObj();
        filterObj.setTag(fav);
        showMapPage(activity, filterObj);
    }

    public static void goNaviByPoi(MainActivity activity, Poi poi, int fromPage) {
        LogManager.d(TAG, "goNaviByPoi from " + fromPage + ":" + poi);
        if (poi != null) {
            routeTo(activity, toPoiFavorite(poi));
        }
    }

    public static void goNaviByPoiMsgLocation(Context context, Poi poi, int fromPage) {
        goNaviByPoi(MainActivity.getInstance(), poi, fromPage);
    }

    /**
     * Goes home, or asks for home on the map when it is not set.
     */
    public static void goHome(MainActivity activity) {
        PoiFavorite home = UserMsg.getHomeAddress();
        if (home == null) {
            // Without a saved home, the pick starts from the page shown now.
            goHome(activity, activity.getCurrentPagePosition());
        } else {
            routeTo(activity, home);
        }
    }

    /**
     * Picks home on the map, then goes back to the page that asked.
     */
    public static void goHome(MainActivity activity, int fromPage) {
        pick(activity, fromPage, MapStatus.setHome);
    }

    public static void goCom(MainActivity activity) {
        PoiFavorite company = UserMsg.getComAddress();
        if (company == null) {
            goCom(activity, activity.getCurrentPagePosition());
        } else {
            routeTo(activity, company);
        }
    }

    public static void goCom(MainActivity activity, int fromPage) {
        pick(activity, fromPage, MapStatus.setCom);
    }

    private static void pick(MainActivity activity, int fromPage, MapStatus status) {
        FilterObj filterObj = new FilterObj();
        // This is the same flag that the group navigation without a place and the epidemic search
        // use to open the map page.
        filterObj.setFlag(20008);
        activity.showPage(fromPage, MAP_PAGE, filterObj, false, null, null);
        // The status is sent after the map page has been asked for.
        NaviManager.getNaviManager().notifyObservers(status, null);
    }

    /**
     * The WeChat group navigation: the map shows the group, which the group-navigation server
     * shares the car's position with; with a place, the route goes there. A place of another group
     * than the one navigated with is routed to, and the user is asked before the group changes
     * (dialog 41, which comes back here without the place).
     */
    public static void wxGroupNavi(Context context, Poi poi, ContactInfo contactInfo) {
        MainActivity activity = MainActivity.getInstance();
        if (activity == null) {
            return;
        }
        // This is only another group when both groups are set and their user names differ. Showing
        // the same group again keeps it going.
        boolean otherGroup = wxGroupNaviContactInfo != null && contactInfo != null
                && !TextUtils.equals(wxGroupNaviContactInfo.getUserName(), contactInfo.getUserName());
        // The group navigated with stays as it is; only the place is routed to, and the new group
        // waits for dialog 41.
        if (otherGroup && poi != null) {
            routeTo(activity, toPoiFavorite(poi));
            PopDialogManager.getInstance(context).setGroupNaviContactInfo(contactInfo);
            PopDialogManager.getInstance(context).addDialogID(41);
            return;
        }
        // The old group's sharing is stopped before the new group replaces it, so the server does
        // not share with two groups.
        if (otherGroup) {
            exitWxGroupNavi(context);
        }
        wxGroupNaviContactInfo = contactInfo;
        if (contactInfo != null) {
            PlatformManager.getInstance(context).setmIGroupShareListener(GROUP_SHARE_LISTENER);
            PlatformManager.getInstance(context).showGroupWith(contactInfo);
        }
        if (poi != null) {
            routeTo(activity, toPoiFavorite(poi));
        } else {
            FilterObj filterObj = new FilterObj();
            filterObj.setFlag(20008);
            showMapPage(activity, filterObj);
        }
        // Observers hear the group, which may be null, after the map page has been asked for.
        NaviManager.getNaviManager().notifyObservers(MapStatus.wxGroupNavi, contactInfo);
    }

    /**
     * Leaves the group navigation: the server stops sharing the car's position with the group, and
     * the members' heads leave the map.
     */
    public static void exitWxGroupNavi(Context context) {
        if (wxGroupNaviContactInfo == null) {
            return;
        }
        // The group is cleared before the sharing stops, so answers arriving meanwhile are dropped
        // by the listener.
        wxGroupNaviContactInfo = null;
        wxGroupInfo = null;
        PlatformManager.getInstance(context).stopGroupShare();
        if (wxGroupOverLay != null) {
            // The overlay is kept, only emptied, and the next group reuses it.
            wxGroupOverLay.clearMember();
        }
    }

    public static ContactInfo getWxGroupNaviContactInfo() {
        return wxGroupNaviContactInfo;
    }

    // ---------------------------------------------------------------- the last guidance

    /**
     * The destination of the guidance the launcher ended in (null when none).
     */
    public static Poi getLastHistoryDes() {
        MainActivity activity = MainActivity.getInstance();
        if (activity == null) {
            return null;
        }
        // An empty string stands for no destination; cancleLastHistoryDes writes exactly that.
        String json = MyPreferenceManager.getInstance(activity).getString(NaviManager.KEY_LAST_DEST, "");
        // When the stored text does not turn into a place, no destination is given.
        PoiFavorite fav = TextUtils.isEmpty(json) ? null : UserMsg.jsonToPoiFavorite(json);
        return fav == null ? null : toPoi(fav);
    }

    public static void cancleLastHistoryDes() {
        MainActivity activity = MainActivity.getInstance();
        if (activity != null) {
            MyPreferenceManager.getInstance(activity).commitString(NaviManager.KEY_LAST_DEST, "");
        }
    }

    // ---------------------------------------------------------------- the trip pages

    private static void showDownloadPage(MainActivity activity, String list) {
        FilterObj filterObj = new FilterObj();
        filterObj.setTag(list);
        // The list name is both the tag and the key of the filter.
        filterObj.setKey(list);
        activity.showPage(activity.getCurrentPagePosition(), 101, filterObj, true, null, null);
    }

    public static void openDataUpdatePageDownList(MainActivity activity) {
        showDownloadPage(activity, "DownList");
    }

    public static void openDataUpdatePageCityList(MainActivity activity) {
        showDownloadPage(activity, "CityList");
    }

    private static void showTripPage(MainActivity activity, int flag) {
        FilterObj filterObj = new FilterObj();
        filterObj.setFlag(flag);
        activity.showPage(activity.getCurrentPagePosition(), 102, filterObj, true, null, null);
    }

    public static void openMyTripPage(MainActivity activity) {
        showTripPage(activity, 172);
    }

    public static void showDestHistory(MainActivity activity) {
        showTripPage(activity, 173);
    }

    public static void showFavoriteView(MainActivity activity) {
        showTripPage(activity, 175);
    }

    // ---------------------------------------------------------------- epidemic places

    /**
     * The fever clinics around the car, from the offline search: the map page shows them
     * (MapStatus.epidemicData) when showMap; the listener hears the search's result type (-2 no
     * place of the car, -3 no data of the city, -4 none found).
     */
    public static void requestEpidemicData(Context context, final boolean showMap, final ISearchListener listener) {
        Point car = NaviManager.getNaviManager().getCarPoint();
        ISearchControl control = new OffLineSearchFactroy().createNearbyKeywordSearch();
        // -2 is given both when the car has no position and when no offline search is available.
        if (car == null || control == null) {
            if (listener != null) {
                listener.onSearchResponseSuccess(null, null, -2);
            }
            return;
        }
        SearchParamBean param = new SearchParamBean(context, EPIDEMIC_KEYWORD, new ISearchListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSearchResponseSuccess(Object obj, SearchParamBean bean, int type) {
                // A result that is not a List counts as nothing found.
                List<PoiObj> pois = obj instanceof List ? (List<PoiObj>) obj : null;
                if (pois == null || pois.isEmpty()) {
                    if (listener != null) {
                        // A negative type from the search, such as -3, is passed on as it is; an
                        // empty result with any other type is reported as -4.
                        listener.onSearchResponseSuccess(null, bean, type < 0 ? type : -4);
                    }
                    return;
                }
                SearchResult result = new SearchResult();
                result.setPois(pois);
                MainActivity activity = MainActivity.getInstance();
                // The map page is only opened when asked, but observers hear the places either
                // way.
                if (showMap && activity != null) {
                    FilterObj filterObj = new FilterObj();
                    filterObj.setFlag(20008);
                    showMapPage(activity, filterObj);
                }
                NaviManager.getNaviManager().notifyObservers(MapStatus.epidemicData, result);
                if (listener != null) {
                    listener.onSearchResponseSuccess(result, bean, type);
                }
            }
        });
        // The car position is passed in the same 1/100000 degree units as getCarPoint.
        param.setLocation(car.x, car.y);
        // 50000 metres is a 50 km radius around the car.
        param.setNearby(true, EPIDEMIC_RANGE);
        control.doSearch(param);
    }
}
