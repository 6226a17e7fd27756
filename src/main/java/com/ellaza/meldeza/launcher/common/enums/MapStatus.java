package com.ellaza.meldeza.launcher.common.enums;

/**
 * 地图状态
 * <p/>
 * What happened on the map or in the navigation, as NaviManager hands it to its MapObservers; the
 * object that goes with each is named beside it.
 */
public enum MapStatus {
    /** The map's surface changed size (Point width, height). */
    onSurfaceChanged,
    /** The map is loaded (null). */
    loaded,
    /** The map turned (Float heading). */
    heading,
    /** The map's centre moved (Point). */
    centerChang,
    /** The zoom level changed by a gesture (Float level). */
    zoomChang,
    /** The zoom level changed by the zoom buttons (Float level). */
    zoomChangByButton,
    /** A POI of the map was touched (PoiFavorite). */
    onPoiClicked,
    /** The map was pressed long (Point, world). */
    onLongPressDown,
    /** An annotation was touched (Annotation). */
    onAnnotationClicked,
    /** The map was touched (null). */
    touchMap,
    /** The car was put back in the centre of the map, or let go (Boolean locked). */
    lockMap,
    /** Route planning ended (Boolean: a route came). */
    routed,
    /** The route's steps are shown or hidden (RouteBase, or Boolean false). */
    routeDetail,
    /** The route preferences are shown (null). */
    routeSeting,
    /** Another of the planned routes was chosen (Boolean). */
    selectRoute,
    /** The whole route is shown on the map (Boolean). */
    skimRoute,
    /** Guidance started (null). */
    startNavi,
    /** Simulated guidance started (null). */
    startSimNavi,
    /** Simulated guidance ended (null). */
    stopSimNavi,
    /** Guidance was resumed after the map was moved (Boolean). */
    resumeNavi,
    /** The route was removed (null). */
    deletRoute,
    /** The navigation settings are shown (Boolean). */
    naviSeting,
    /** The map's mode changed: north up, heading up, 3D (null). */
    mapModeChang,
    /** Traffic is shown or hidden (Boolean). */
    tmcChang,
    /** A step of the route is looked at (Integer step). */
    checkRouteDetail,
    /**
     * The next step and the previous step of the route, and leaving the step view opened by
     * checkRouteDetail.
     */
    checkNextRoute,
    checkPreRoute,
    exitCheckRoute,
    /** Search results are shown on the map (FilterObj). */
    checkPoiList,
    /**
     * The previous result and the next result of the list that checkPoiList shows.
     */
    checkPrePoi,
    checkNextPoi,
    /** Home, company or a favourite is being set (String or null). */
    setHome,
    /**
     * Company and favourite are set as setHome is; cancleSet ends any of the three.
     */
    setCom,
    setFav,
    cancleSet,
    /** Epidemic data came (SearchResult); its layer is closed. */
    epidemicData,
    /**
     * Observers match these constants by name, so the spellings stay exactly as written.
     */
    clossEpidemic,
    /** The guidance's smoothed car position (SmoothNaviData). */
    smoothTracking,
    /** Group navigation of WeChat (null, Location or the group). */
    wxGroupNavi,
    /** The GPS lost its fix (null). */
    gpsDisConnected,
    /** The left display board was shown or hidden (Boolean). */
    leftDisplayBoardChang
}
