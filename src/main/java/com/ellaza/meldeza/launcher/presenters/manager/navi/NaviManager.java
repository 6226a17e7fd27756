package com.ellaza.meldeza.launcher.presenters.manager.navi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ellaza.map.Overlay;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.mapdal.WorldManager;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.common.constants.Configs;
import com.ellaza.meldeza.launcher.common.enums.MapStatus;
import com.ellaza.meldeza.launcher.common.util.LogManager;
import com.ellaza.meldeza.launcher.common.util.navi.RouteUtil;
import com.ellaza.meldeza.launcher.models.bean.NaviGuidInfo;
import com.ellaza.meldeza.launcher.models.bean.navi.RouteBean;
import com.ellaza.meldeza.launcher.models.dao.MyPreferenceManager;
import com.ellaza.meldeza.launcher.models.dao.UserMsg;
import com.ellaza.meldeza.launcher.presenters.control.MapController;
import com.ellaza.meldeza.launcher.presenters.interfaces.navi.MapObservable;
import com.ellaza.meldeza.launcher.presenters.interfaces.navi.MapObserver;
import com.ellaza.meldeza.launcher.presenters.manager.PlatformManager;
import com.ellaza.meldeza.launcher.views.view.navipage.MapPage;
import com.ellaza.meldeza.launcher.views.view.navipage.MyMapView;
import com.ellaza.meldeza.launcher.views.view.navipage.overlay.MCarItemizedOverlay;
import com.ellaza.meldeza.launcher.views.view.navipage.overlay.OverLayPoints;
import com.ellaza.navi.FourServices;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.NaviSessionData;
import com.ellaza.navi.NaviSessionParams;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteCollection;
import com.ellaza.navi.RoutePlan;
import com.ellaza.poiquery.PoiQuery;
import com.ellaza.poiquery.PoiQueryInitParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 导航管理
 * <p/>
 * The launcher's navigation: it starts the engine's sessions (the world's admin data, the POI
 * query, routing and guidance) on the engine's environment, plans the route to a destination and
 * keeps the planned routes, runs the guidance, real or simulated, keeps the car's position from the
 * location fixes, and tells its MapObservers (the map page, its views and overlays) what happens.
 * Each guidance frame goes to the home page (19), which sends it to the car; the engine's voice
 * goes through NaviTTSManager, as PCM to the car while it is connected.
 */
public class NaviManager implements MapObservable, NaviSession.EventHandler {

    private static final String TAG = "NaviManager";
    /** A fix older than this (ms) no longer counts as located. */
    private static final long GPS_TIMEOUT = 15000;
    /** Preference of the destination of a guidance the launcher ended in ("" = none). */
    static final String KEY_LAST_DEST = "last_navi_dest";

    private static NaviManager instance;

    private Context mContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so an observer may add or remove observers while they are notified without a
     * ConcurrentModificationException.
     */
    private final List<MapObserver> observers = new CopyOnWriteArrayList<>();
    private final NaviSession mNaviSession = NaviSession.getInstance();
    private NaviTTSManager naviTTSManager;
    private NaviLocation naviLocation;

    private MyMapView mMapView;
    private MapPage mMapPage;
    private MCarItemizedOverlay carOverlay;
    private OverLayPoints pointsOverLay;
    private boolean mapInitFinish;
    /** The part of the map the junction views leave free. */
    public Rect expandViewRect = new Rect();

    private boolean engineStarted;
    private boolean lockMap = true;
    private boolean realNaving;
    private boolean simNavi;

    private List<RouteBean> routes = new ArrayList<>();
    private RouteBean mRouteBean;
    private PoiFavorite poiStart;
    private PoiFavorite routeEndPoi;
    /** A destination handed in before the engine started. */
    private PoiFavorite pendingEnd;

    private Point carPoint;
    private float locationAccuracy;
    private long lastGpsFix;
    /** Whether the car overlay has made the car's layers. */
    private boolean carShown;

    private NaviManager() {
    }

    public static synchronized NaviManager getNaviManager() {
        if (instance == null) {
            instance = new NaviManager();
        }
        return instance;
    }

    // ---------------------------------------------------------------- the engine

    /**
     * Starts the engine's sessions on the main thread (the environment first, when the map page
     * has not started it): the world manager, the POI query, the 4S search, the navigation session
     * with this as its event handler; then the engine's voice and the location.
     */
    public synchronized void init(Context context) {
        // engineStarted is set only after every session has started, so a failed start is tried
        // again on the next call.
        if (engineStarted) {
            return;
        }
        // The application context is kept so that the singleton holds no activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        try {
            if (!NativeEnv.isInited()) {
                MapPage.initNivaEngine(mContext);
            }
            if (!WorldManager.getInstance().isInited()) {
                WorldManager.getInstance().init();
            }
            PoiQuery.getInstance().init(new PoiQueryInitParams());
            FourServices.getInstance().init();
            mNaviSession.init(mContext, this, new NaviSessionParams());
        } catch (Exception e) {
            LogManager.e(TAG, "init:" + e.getMessage());
            return;
        }
        engineStarted = true;
        naviTTSManager = new NaviTTSManager(mContext);
        naviLocation = new NaviLocation(mContext);
        // A car already connected gets the voice from the start; later connections go through
        // connectCar.
        if (Configs.isConnectCar) {
            naviTTSManager.outputPcmToCar(true);
            naviTTSManager.startNaviPcmThread();
        }
    }

    /**
     * The map page's map is there: the engine starts (if it has not) and the car and points
     * overlays go on the map.
     */
    public void initMap(final MyMapView mapView, final MapPage mapPage) {
        // Runs on the main thread, where the session's events also arrive.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mMapView = mapView;
                mMapPage = mapPage;
                // Does nothing after the first successful start.
                init(mapView.getContext());
                if (carOverlay == null) {
                    carOverlay = new MCarItemizedOverlay(mapView.getContext());
                }
                showCar();
                if (pointsOverLay == null) {
                    pointsOverLay = new OverLayPoints(null);
                }
                // Starts as the whole map. The size is 0 by 0 if the view has not been laid out
                // yet.
                expandViewRect.set(0, 0, mapView.getWidth(), mapView.getHeight());
                mapInitFinish = true;
                // A fix that came before the map centres it now.
                if (carPoint != null && getMapController() != null) {
                    getMapController().setWorldCenter(carPoint);
                }
                // Taken and cleared before planning, so the pending destination is planned once.
                if (pendingEnd != null && engineStarted) {
                    PoiFavorite end = pendingEnd;
                    pendingEnd = null;
                    starRoutPlan(end);
                }
            }
        });
    }

    public boolean isMapInitFinish() {
        return mapInitFinish;
    }

    public NaviSession getmNaviSession() {
        return mNaviSession;
    }

    public MyMapView getMapView() {
        return mMapView;
    }

    public MapPage getmapPage() {
        return mMapPage;
    }

    public MapController getMapController() {
        return mMapView == null ? null : mMapView.getController();
    }

    public OverLayPoints getPointsOverLay() {
        return pointsOverLay;
    }

    public void addOverlay(Overlay overlay) {
        if (getMapController() != null) {
            getMapController().addOverlay(overlay);
        }
    }

    public void removeOverlay(Overlay overlay) {
        if (getMapController() != null) {
            getMapController().removeOverlay(overlay);
        }
    }

    /**
     * The dashed line from the car to the destination.
     */
    public void drawCursorLine() {
        if (carOverlay != null) {
            carOverlay.drawCarDestLine();
        }
    }

    // ---------------------------------------------------------------- observers

    @Override
    public void addObserver(MapObserver observer) {
        // No duplicates, so each observer hears each event once.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void deleteObserver(MapObserver observer) {
        observers.remove(observer);
    }

    @Override
    public void notifyObservers(MapStatus type, Object object) {
        for (MapObserver observer : observers) {
            observer.updata(type, object);
        }
    }

    // ---------------------------------------------------------------- the car

    /**
     * A location fix of the phone.
     */
    public void setLocation(Location location) {
        // Once init has run, fixes pass through NaviLocation; before that they come straight here.
        if (naviLocation != null) {
            naviLocation.onLocationChanged(location);
        } else {
            onLocationChanged(location);
        }
    }

    /**
     * A fix in map coordinates: the car is there.
     */
    public void onLocationChanged(Location location) {
        if (location == null) {
            return;
        }
        // Degrees to 1/100000 degree, truncated: 116.397428 becomes 11639742.
        carPoint = new Point((int) (location.getLongitude() * 100000), (int) (location.getLatitude() * 100000));
        locationAccuracy = location.getAccuracy();
        // Only GPS fixes reset the clock isGpsLocationed reads. Other fixes move the car but do
        // not count as located.
        if (LocationManager.GPS_PROVIDER.equalsIgnoreCase(location.getProvider())) {
            lastGpsFix = SystemClock.elapsedRealtime();
        }
        showCar();
        // While a route exists, fixes do not move the overlay's car.
        if (carOverlay != null && !isRouteExist()) {
            carOverlay.setCarPoint(carPoint);
        }
        if (OutCallNaviManager.getWxGroupNaviContactInfo() != null && mContext != null) {
            // the group navigation shares the car's position
            PlatformManager.getInstance(mContext).updateLocWith(location.getLatitude(), location.getLongitude());
        }
    }

    /**
     * Once the map is made and the car's place known: the car's layers (its icon, the accuracy
     * circle), which the car overlay's events act on.
     */
    private void showCar() {
        // Runs once; carShown is set first, so later fixes skip it.
        if (carOverlay != null && !carShown && getCarPoint() != null) {
            carShown = true;
            carOverlay.setCarImage(false);
        }
    }

    /**
     * Where the car is: the guidance's car while a route is driven, else the last fix (null before
     * any).
     */
    public Point getCarPoint() {
        // During real or simulated guidance the engine's car position wins; a copy is returned.
        if (mNaviSession.isInited() && (simNavi || realNaving)) {
            NaviSessionData data = mNaviSession.getNaviData();
            if (data != null && data.carPos != null) {
                return new Point(data.carPos);
            }
        }
        return carPoint;
    }

    public float getLocationAccuracy() {
        return locationAccuracy;
    }

    public boolean isGpsLocationed() {
        // 0 means no GPS fix yet. A fix at 100000 ms counts until 114999 ms, and from 115000 it no
        // longer does.
        return lastGpsFix != 0 && SystemClock.elapsedRealtime() - lastGpsFix < GPS_TIMEOUT;
    }

    /**
     * The fix's point shifted to the map's coordinates (unchanged where the engine gives none).
     */
    public Point getMapPoint(Point point) {
        Point p = NaviCoreUtil.encryptPoint(point);
        return p != null ? p : point;
    }

    /**
     * Metres between two points (1/100000 degree).
     */
    public int getDistance(Point a, Point b) {
        if (a == null || b == null) {
            return 0;
        }
        // Haversine on a sphere of radius 6371000 m. One degree of longitude at the equator
        // (100000 units) gives 111195 m.
        double lat1 = Math.toRadians(a.y / 100000.0);
        double lat2 = Math.toRadians(b.y / 100000.0);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians((b.x - a.x) / 100000.0);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // min(1, …) keeps asin's argument within range when rounding pushes h just over 1.
        return (int) Math.round(2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h))));
    }

    /**
     * The city the point lies in.
     */
    public String getRegionByPoint(Point point) {
        // "" when there is no point, the world data has not started, or the point has no city
        // name.
        if (point == null || !WorldManager.getInstance().isInited()) {
            return "";
        }
        String name = WorldManager.getInstance().getRegionNameByPosition(point, WorldManager.DistrictLevel.city);
        return name == null ? "" : name;
    }

    /**
     * The map follows the car (true), or stays where the user moved it.
     */
    public void LockMap(boolean lock) {
        lockMap = lock;
        Point car = getCarPoint();
        if (lock && car != null && getMapController() != null) {
            getMapController().setWorldCenter(car);
        }
        notifyObservers(MapStatus.lockMap, lock);
    }

    /**
     * Unlike LockMap, this neither recentres the map nor tells the observers.
     */
    public void setLockMap(boolean lock) {
        lockMap = lock;
    }

    public boolean isLockMap() {
        return lockMap;
    }

    // ---------------------------------------------------------------- routes

    /**
     * Plans the route from the car to the destination; the observers hear routed when it comes.
     */
    public void starRoutPlan(PoiFavorite end) {
        // A later destination handed in before the engine starts replaces the earlier one.
        if (end != null && !engineStarted) {
            // a map page just made: the route is planned once its map has started the engine
            pendingEnd = end;
            return;
        }
        if (end == null) {
            LogManager.e(TAG, "starRoutPlan: no destination");
            return;
        }
        Point start = getCarPoint();
        // With no fix, the route starts at the map's centre.
        if (start == null && getMapController() != null) {
            start = getMapController().getWorldCenter();
        }
        if (start == null) {
            LogManager.e(TAG, "starRoutPlan: the car's place is not known");
            // The observers hear a failed route so that they stop waiting.
            notifyObservers(MapStatus.routed, false);
            return;
        }
        poiStart = new PoiFavorite(start);
        poiStart.name = "我的位置";
        routeEndPoi = end;
        RoutePlan plan = new RoutePlan();
        plan.setStartPoint(poiStart);
        plan.setEndPoint(end);
        // The destination joins the history before the route comes, even if planning then fails.
        UserMsg.addHisDest(end);
        // The result arrives as routeComplete or routeFailed in onNaviSessionEvent.
        mNaviSession.startRoute(plan, NaviSession.RouteMethod.single);
    }

    public boolean isRouteExist() {
        return mRouteBean != null;
    }

    public RouteBean getmRouteBean() {
        return mRouteBean;
    }

    /**
     * The route chosen among the planned ones becomes the one driven (null: no route).
     */
    public void setmRouteBean(RouteBean routeBean) {
        // The engine switches only to a different route, and only once the session has started.
        if (routeBean != null && routeBean != mRouteBean && mNaviSession.isInited()) {
            mNaviSession.takeRoute(routeBean.routeBase);
        }
        mRouteBean = routeBean;
        // No route: the planned routes go and real guidance counts as over. The foreground service
        // is not stopped here.
        if (routeBean == null) {
            routes.clear();
            realNaving = false;
            Configs.isNaving = false;
        }
    }

    public List<RouteBean> getRoutes() {
        return routes;
    }

    public Rect getRouteBoundingBox() {
        return mRouteBean == null ? null : mRouteBean.routeBase.getBoundingBox();
    }

    public PoiFavorite getPoiStart() {
        return poiStart;
    }

    public PoiFavorite getRouteEndPoi() {
        return routeEndPoi;
    }

    /**
     * Shows the whole route on the map (true), or goes back to the car.
     */
    public void skimRoute(boolean skim) {
        Rect box = getRouteBoundingBox();
        if (skim && box != null && getMapController() != null) {
            // Unlocked so that the car does not pull the map back off the whole route.
            lockMap = false;
            getMapController().fitWorldArea(box);
        } else if (!skim) {
            LockMap(true);
        }
        notifyObservers(MapStatus.skimRoute, skim);
    }

    // ---------------------------------------------------------------- guidance

    /**
     * Drives the planned route with the car's real position.
     */
    public void startNavi() {
        if (mRouteBean == null) {
            return;
        }
        // A running simulation ends before the real guidance starts.
        if (simNavi) {
            mNaviSession.endSimulation();
        }
        realNaving = true;
        Configs.isNaving = true;
        lockMap = true;
        startForeground();
        notifyObservers(MapStatus.startNavi, null);
    }

    public boolean isRealNaving() {
        return realNaving;
    }

    public boolean isSimNavi() {
        return simNavi;
    }

    private void startForeground() {
        if (mContext == null) {
            return;
        }
        Intent intent = new Intent(mContext, NaviForegroundService.class);
        intent.putExtra("title", "导航中");
        // The notification names the destination, and is empty without one.
        intent.putExtra("message", routeEndPoi == null ? "" : "前往" + routeEndPoi.name);
        try {
            // startService throws when the app may not start a service, as from the background on
            // newer Android. The guidance then goes on without the notification.
            mContext.startService(intent);
        } catch (RuntimeException e) {
            LogManager.e(TAG, "startForeground:" + e.getMessage());
        }
    }

    private void stopForeground() {
        if (mContext != null) {
            mContext.stopService(new Intent(mContext, NaviForegroundService.class));
        }
    }

    /**
     * The guidance's frame as the car shows it.
     */
    private NaviGuidInfo getGuidInfo(NaviSessionData data) {
        NaviGuidInfo info = new NaviGuidInfo();
        info.setIcon(data.turnIcon);
        info.setName(data.roadName == null ? "" : data.roadName);
        info.setNextName(data.nextRoadName == null ? "" : data.nextRoadName);
        info.setDistanceToCurrPoint(String.valueOf(data.distanceToTurn));
        info.setDirection(String.valueOf(data.carOri));
        // Clamped so that distance travelled beyond the route length never shows as negative.
        int remain = Math.max(0, data.routeLength - data.travelledDistance);
        info.setRemainDistance(String.valueOf(remain));
        int seconds = 0;
        if (mRouteBean != null && mRouteBean.routeBase.getLength() > 0) {
            // Time scales with the distance left: 1200 s for 20000 m with 5000 m left gives 300 s.
            // The long product avoids int overflow.
            seconds = (int) ((long) mRouteBean.routeBase.getEstimatedTime() * remain / mRouteBean.routeBase.getLength());
        }
        info.setRemainTime(String.valueOf(seconds));
        info.setLimitSpeed(data.speedLimit);
        info.setCameraDistance(-1);
        info.setCurrSpeed((int) data.speed);
        int total = data.distanceToTurn + data.turnIconProgress;
        // Percent of the way to the turn: progress 300 with 100 m left gives 75.
        info.setPercentToCurrPoint(total > 0 ? data.turnIconProgress * 100 / total : 0);
        return info;
    }

    /**
     * What the navigation session tells (on the main thread).
     */
    @Override
    public void onNaviSessionEvent(int eventId, Object data) {
        switch (eventId) {
            case NaviSession.Event.routeComplete: {
                RouteCollection collection = (RouteCollection) data;
                routes = new ArrayList<>();
                if (collection != null && collection.routes != null) {
                    // Bounded by both num and the array length, so a mismatched count cannot index
                    // past the array.
                    for (int i = 0; i < collection.num && i < collection.routes.length; i++) {
                        routes.add(new RouteBean(collection.routes[i]));
                    }
                }
                // The first route is shown and chosen; it is not passed to takeRoute here.
                mRouteBean = routes.isEmpty() ? null : routes.get(0);
                if (mRouteBean != null && getMapController() != null) {
                    RouteUtil.showAllRoute(0);
                }
                notifyObservers(MapStatus.routed, mRouteBean != null);
                break;
            }
            case NaviSession.Event.routeFailed:
                notifyObservers(MapStatus.routed, false);
                break;
            case NaviSession.Event.simNaviBegin:
                simNavi = true;
                Configs.isNaving = true;
                break;
            case NaviSession.Event.simNaviEnd:
                // Acts once per simulation. The car hears the end only when no real guidance goes
                // on.
                if (simNavi) {
                    simNavi = false;
                    if (!realNaving) {
                        tellNaviEnded();
                    }
                    Configs.isNaving = realNaving;
                    notifyObservers(MapStatus.stopSimNavi, null);
                }
                break;
            case NaviSession.Event.tracking: {
                NaviSessionData naviData = mNaviSession.getNaviData();
                if (naviData != null && MainActivity.getInstance() != null) {
                    // Each frame goes to the home page as message 19.
                    MainActivity.getInstance().sendToPage(1, 19, getGuidInfo(naviData));
                }
                break;
            }
            case NaviSession.Event.smoothTracking:
                notifyObservers(MapStatus.smoothTracking, data);
                break;
            case NaviSession.Event.newArrow:
                if (getMapController() != null) {
                    RouteUtil.updataArrow(data);
                }
                break;
            case NaviSession.Event.deleteArrow:
                if (getMapController() != null) {
                    RouteUtil.deleteArrow();
                }
                break;
            case NaviSession.Event.destArrived:
                if (realNaving) {
                    realNaving = false;
                    tellNaviEnded();
                    Configs.isNaving = simNavi;
                    stopForeground();
                    // Arrival clears the saved destination, so it is not offered again.
                    MyPreferenceManager.getInstance(mContext).commitString(KEY_LAST_DEST, "");
                    notifyObservers(MapStatus.stopSimNavi, null);
                }
                break;
            case NaviSession.Event.routeRemoved:
                // Removing the route ends real guidance whatever state it was in.
                if (realNaving) {
                    tellNaviEnded();
                }
                realNaving = false;
                Configs.isNaving = false;
                stopForeground();
                break;
            default:
                break;
        }
    }

    /**
     * The guidance ended: the home page (MainPage, message 7) tells the car.
     */
    private void tellNaviEnded() {
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().sendToPage(1, 7, null);
        }
    }

    // ---------------------------------------------------------------- the car's link and the voice

    /**
     * The car connected: the engine's voice goes to it as PCM.
     */
    public void connectCar() {
        if (naviTTSManager != null) {
            naviTTSManager.outputPcmToCar(true);
        }
    }

    public void disconnectCar() {
        if (naviTTSManager != null) {
            naviTTSManager.outputPcmToCar(false);
        }
    }

    public void startNaviPcmThread() {
        if (naviTTSManager != null) {
            naviTTSManager.startNaviPcmThread();
        }
    }

    public void cancelNaviPcmThread() {
        if (naviTTSManager != null) {
            naviTTSManager.cancelNaviPcmThread();
        }
    }

    /**
     * The car played the utterance (or it was cut): the engine's voice goes on.
     */
    public void notifyEngine() {
        if (naviTTSManager != null) {
            naviTTSManager.notifyEngine();
        }
    }

    /**
     * Turns the guidance's voice on or off.
     */
    public void enableSound(boolean enable) {
        if (mNaviSession.isInited()) {
            mNaviSession.enableSound(enable);
        }
        if (naviTTSManager != null) {
            naviTTSManager.enableSound(enable);
        }
    }

    /**
     * The launcher ends: the destination of a guidance still driven is kept, to offer it again
     * next time (OutCallNaviManager.getLastHistoryDes).
     */
    public void appEndSaveNaviData() {
        if (mContext == null) {
            return;
        }
        // Saves only a real guidance with a destination; otherwise "" clears the saved one.
        String json = realNaving && routeEndPoi != null ? UserMsg.poiFavoriteToJson(routeEndPoi) : "";
        MyPreferenceManager.getInstance(mContext).commitString(KEY_LAST_DEST, TextUtils.isEmpty(json) ? "" : json);
    }
}
