package com.ellaza.meldeza.launcher.views.view.navipage;

import android.content.Context;
import android.graphics.Point;
import android.view.KeyEvent;
import android.view.View;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.CommandInfo;
import com.ellaza.android.model.FilterObj;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NativeEnvParams;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.navi.NaviSessionData;
import com.ellaza.navi.RouteBase;
import com.ellaza.poiquery.ReverseGeocoderDetail;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.common.constants.Commons;
import com.ellaza.meldeza.launcher.common.enums.MapStatus;
import com.ellaza.meldeza.launcher.common.util.navi.ReverseGeocoderUtil;
import com.ellaza.meldeza.launcher.common.util.navi.Utils;
import com.ellaza.meldeza.launcher.models.bean.navi.PoiObj;
import com.ellaza.meldeza.launcher.models.bean.navi.RouteBean;
import com.ellaza.meldeza.launcher.models.dao.UserMsg;
import com.ellaza.meldeza.launcher.presenters.interfaces.navi.MapObserver;
import com.ellaza.meldeza.launcher.presenters.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.presenters.manager.navi.NaviManager;
import com.ellaza.meldeza.launcher.presenters.manager.navi.OutCallNaviManager;
import com.ellaza.meldeza.launcher.presenters.manager.navi.TurnIconManager;
import com.ellaza.meldeza.launcher.views.view.aitalkpage.SougouType;
import com.ellaza.meldeza.launcher.views.view.navipage.overlay.MMarker;
import com.ellaza.meldeza.launcher.views.widget.ToastView;
import com.meldeza.welink.launcher.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图页: the map with the car, POI browsing (a POI clicked or pressed on the map, or a list from
 * the search, the favourites or the trips, page by page with the bottom bar), route planning to
 * the POI, route preview and its steps, real and simulated guidance, and the choice of a point
 * to keep as favourite, home or company. The map engine itself is driven by NaviManager; this
 * page shows what it reports (MapStatus events) and hands the user's actions to it.
 */
public class MapPage extends BasePage implements MapObserver, View.OnClickListener {

    /**
     * What a point chosen on the map becomes, while the page is in pick mode.
     */
    private static final int PICK_NONE = 0, PICK_FAV = 1, PICK_HOME = 2, PICK_COMPANY = 3;

    private Context mContext;
    private ActivityInterface mAif;
    private View mView;
    private NaviManager mNaviManager;
    private MyMapView mMapView;
    private LeftDisplayBoardView mLeftBoard;
    private RightView mRightView;
    private BottomView mBottomView;
    private MapTmcProgress mTmcProgress;
    private GpsStateDisplayBoard mGpsBoard;
    private ToastView mToastView;

    /**
     * The POI the board shows: the one to route to or to keep.
     */
    private PoiFavorite mSelectedPoi;
    private List<PoiObj> mPoiList;
    private int mPickMode = PICK_NONE;
    /**
     * The page that opened the map, to go back to once a point is picked for it.
     */
    private int mFromPosition = -1;

    public MapPage(Context context, View view, ActivityInterface aif) {
        super(context, view, aif);
        mContext = context;
        mAif = aif;
        mView = view;
        mNaviManager = NaviManager.getNaviManager();
        initView();
    }

    /**
     * Starts the map engine's environment (its data in Commons.naviPath); the engine's sessions
     * are started by NaviManager once the map is shown.
     */
    public static void initNivaEngine(Context context) {
        // The engine takes the data path, the name "welink" and the screen density.
        NativeEnvParams params = new NativeEnvParams(Commons.naviPath, "welink",
                context.getResources().getDisplayMetrics().densityDpi);
        NativeEnv.init(context, params);
    }

    private void initView() {
        mMapView = (MyMapView) mView.findViewById(R.id.map_view);
        mLeftBoard = (LeftDisplayBoardView) mView.findViewById(R.id.left_display_board);
        mRightView = (RightView) mView.findViewById(R.id.right_view);
        mBottomView = (BottomView) mView.findViewById(R.id.bottom_view);
        mTmcProgress = (MapTmcProgress) mView.findViewById(R.id.tmc_progress_view);
        mGpsBoard = (GpsStateDisplayBoard) mView.findViewById(R.id.gps_state_board);
        mToastView = (ToastView) mView.findViewById(R.id.map_toast);
        mView.findViewById(R.id.map_back).setOnClickListener(this);
        mView.findViewById(R.id.map_search).setOnClickListener(this);
        mLeftBoard.setButtonClickListener(this);
        mTmcProgress.setVisibility(View.GONE);
        mGpsBoard.setVisibility(View.GONE);
        mBottomView.setBasePage(this);
        mRightView.setBasePage(this);

        // the GPS board shows itself when guidance starts; this page, told after it, hides it while
        // the GPS has a fix
        mNaviManager.addObserver(mGpsBoard);
        // This page observes after the GPS board, so it can hide the board the board just showed.
        mNaviManager.addObserver(this);
        mNaviManager.addObserver(mBottomView);
        mNaviManager.addObserver(mRightView);

        // The first surface of the map starts NaviManager's map side with this page and its view.
        mMapView.setMapStatuChangeListener(new MyMapView.MapLoadListener() {
            @Override
            public void OnMapLoadListener(MapStatus status) {
                if (status == MapStatus.loaded) {
                    mNaviManager.initMap(mMapView, MapPage.this);
                }
            }
        });
    }

    public MyMapView getMapView() {
        return mMapView;
    }

    public boolean isLeftDisplayBoardVisiable() {
        return mLeftBoard.getVisibility() == View.VISIBLE;
    }

    public LeftDisplayBoardView getLeftDisplayBoardView() {
        return mLeftBoard;
    }

    public void showToast(String text) {
        mToastView.showToast(text);
    }

    private void setLeftBoard(Runnable change) {
        // leftDisplayBoardChang is sent only when the board appears or disappears, not when it
        // switches panels.
        boolean before = isLeftDisplayBoardVisiable();
        change.run();
        if (before != isLeftDisplayBoardVisiable()) {
            mNaviManager.notifyObservers(MapStatus.leftDisplayBoardChang, null);
        }
    }

    /**
     * Shows the POI on the board with its distance from the car and centres the map on it.
     */
    private void showPoi(final PoiFavorite poi) {
        mSelectedPoi = poi;
        // The car point is read now. With no location it is null, and the distance stays blank.
        final Point car = mNaviManager.getCarPoint();
        setLeftBoard(new Runnable() {
            @Override
            public void run() {
                String distance = car == null ? "" : Utils.disFormatStr(mNaviManager.getDistance(car, poi.pos));
                mLeftBoard.showPoi(poi.name, poi.address, distance);
            }
        });
        // The map centres on the POI even if the board did not change.
        mNaviManager.getMapController().animateTo(poi.pos);
    }

    /** Whether a point is being picked for home, company or a favourite: a long press picks it. */
    public boolean isPicking() {
        return mPickMode != PICK_NONE;
    }

    private void hideBoard() {
        setLeftBoard(new Runnable() {
            @Override
            public void run() {
                mLeftBoard.hideAll();
            }
        });
    }

    /**
     * The POIs of a list go on the map as markers, numbered like the list.
     */
    private void showPoiList(List<PoiObj> list) {
        // The same list instance keeps its markers; only a different list redraws them.
        if (list == mPoiList) {
            return;
        }
        mPoiList = list;
        if (mNaviManager.getPointsOverLay() == null) {
            return;
        }
        mNaviManager.getPointsOverLay().clean();
        List<MMarker> markers = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            PoiFavorite poi = toPoiFavorite(list.get(i));
            MMarker marker = new MMarker(poi);
            // Markers are numbered from 0, matching the list positions.
            marker.mIndex = i;
            markers.add(marker);
        }
        mNaviManager.getPointsOverLay().addOverlays(markers);
    }

    private static PoiFavorite toPoiFavorite(PoiObj obj) {
        PoiFavorite poi = obj.getPoiFavorite();
        if (poi == null) {
            // A navigation point is preferred over the display point when one exists.
            poi = new PoiFavorite(obj.naviPoint != null ? obj.naviPoint : obj.showPoint);
            poi.name = obj.name;
            poi.address = obj.address;
        }
        return poi;
    }

    private void showRoute() {
        final RouteBean bean = mNaviManager.getmRouteBean();
        // With no route bean, the board is hidden rather than showing an empty route.
        if (bean == null) {
            hideBoard();
            return;
        }
        setLeftBoard(new Runnable() {
            @Override
            public void run() {
                RouteBase route = bean.routeBase;
                mLeftBoard.showRoute(Utils.disFormatStr(route.getLength()), Utils.formatTimeCN(route.getEstimatedTime()));
            }
        });
    }

    private void showGuide() {
        setLeftBoard(new Runnable() {
            @Override
            public void run() {
                mLeftBoard.showGuide();
            }
        });
        updateGuide();
        mTmcProgress.setVisibility(View.VISIBLE);
    }

    private void updateGuide() {
        NaviSessionData data = mNaviManager.getmNaviSession().getNaviData();
        if (data == null) {
            return;
        }
        if (mLeftBoard.isShowGuide()) {
            mLeftBoard.updateGuide(TurnIconManager.getTurnIcon(data.turnIcon), Utils.disFormatStr(data.distanceToTurn),
                    data.nextRoadName, "剩余" + Utils.disFormatStr(data.routeLength - data.travelledDistance));
        }
        mTmcProgress.onNaviDataChange(data);
        // The GPS board goes once there is a fix, or at once during simulation.
        if (mGpsBoard.getVisibility() == View.VISIBLE && (mNaviManager.isGpsLocationed() || mNaviManager.isSimNavi())) {
            mGpsBoard.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves simulation (the session's end of simulation tells stopSimNavi), or ends the route
     * (and its guidance); what the guidance was saying is cut.
     */
    private void exitRoute() {
        // Speech is cut in both cases.
        NaviCoreUtil.stopSpeak();
        if (mNaviManager.isSimNavi()) {
            // In simulation the route stays; the session's end of simulation arrives later as
            // stopSimNavi.
            mNaviManager.getmNaviSession().endSimulation();
            return;
        }
        mNaviManager.getmNaviSession().removeRoute();
        // The route bean is cleared before deletRoute, so observers already see no route.
        mNaviManager.setmRouteBean(null);
        mNaviManager.notifyObservers(MapStatus.deletRoute, null);
    }

    private void routeTo(PoiFavorite poi) {
        Point car = mNaviManager.getCarPoint();
        // A target under 50 of NaviManager's distance units from the car is refused with a toast;
        // for example, 30 plans nothing. The check is skipped when the car point is unknown.
        if (car != null && mNaviManager.getDistance(poi.pos, car) < 50) {
            showToast("起终点距离太近啦！");
            return;
        }
        StatisticsManager.onEvent_View_OnClick(mContext, "Navigation_GoHere");
        // The planned route comes back as a routed event.
        mNaviManager.starRoutPlan(poi);
    }

    /**
     * Keeps the point chosen in pick mode as favourite, home or company, and goes back to the page
     * that asked for it.
     */
    private void keepPoi(PoiFavorite poi) {
        MapStatus status;
        // Outside pick mode (PICK_NONE), the board's keep button also lands in the default branch
        // and adds a favourite.
        switch (mPickMode) {
            case PICK_HOME:
                UserMsg.saveHomeAddress(poi);
                status = MapStatus.setHome;
                showToast("已设为家");
                break;
            case PICK_COMPANY:
                UserMsg.saveComAddress(poi);
                status = MapStatus.setCom;
                showToast("已设为公司");
                break;
            default:
                UserMsg.addFav(poi);
                status = MapStatus.setFav;
                showToast("收藏成功");
                break;
        }
        // Read before the reset so the return below knows a pick had been running.
        boolean picked = mPickMode != PICK_NONE;
        mPickMode = PICK_NONE;
        // The payload is non-null, so this page's own setFav/setHome/setCom handler does not enter
        // pick mode again.
        mNaviManager.notifyObservers(status, "myTripEvent");
        endPick();
        // The page returns to where it came from only after a pick opened from position 100 or
        // 102.
        if (picked && (mFromPosition == 100 || mFromPosition == 102)) {
            mAif.showPrevious(getMyViewPosition(), null, null, null);
        }
    }

    /**
     * A pick has ended: the guidance running, or a route planned and not guided, shows again as
     * before the pick (the guidance panel on the map locked on the car, or the route's board and
     * the start panel); otherwise the board goes.
     */
    private void endPick() {
        if (OutCallNaviManager.isNaving()) {
            showGuide();
            mNaviManager.LockMap(true);
        } else if (mNaviManager.isRouteExist()) {
            // The route board comes back through this page's exitCheckRoute handler.
            mNaviManager.notifyObservers(MapStatus.exitCheckRoute, null);
        } else {
            hideBoard();
        }
    }

    @Override
    public void updata(MapStatus status, Object object) {
        switch (status) {
            case onPoiClicked:
                // While a route exists, POI clicks on the map are ignored.
                if (!mNaviManager.isRouteExist()) {
                    showPoi((PoiFavorite) object);
                }
                break;
            case onLongPressDown:
                // A long press shows a point only without a route, or while picking.
                if (!mNaviManager.isRouteExist() || isPicking()) {
                    Point world = (Point) object; // the map hands the pressed point in world coordinates
                    final PoiFavorite poi = new PoiFavorite(world);
                    poi.name = "地图上的点";
                    showPoi(poi);
                    ReverseGeocoderUtil.getInstance().getGeocoding(new ReverseGeocoderUtil.ReverseGeocoderCallBack() {
                        @Override
                        public void onReverseGeocoderCallBack(Object result, int code) {
                            // The answer is applied only while this point is still the one
                            // selected; a later press or click makes it stale.
                            if (code == 200 && result != null && mSelectedPoi == poi) {
                                ReverseGeocoderDetail detail = (ReverseGeocoderDetail) result;
                                // Without a POI name, the placeholder name stays.
                                if (detail.poiName != null) {
                                    poi.name = detail.poiName;
                                }
                                poi.address = detail.poiAddress;
                                showPoi(poi);
                            }
                        }
                    }, world, true);
                }
                break;
            case checkPoiList:
                FilterObj filterObj = (FilterObj) object;
                if (filterObj != null && filterObj.getTag() instanceof List) {
                    @SuppressWarnings("unchecked")
                    List<PoiObj> list = (List<PoiObj>) filterObj.getTag();
                    int index = filterObj.getPosition();
                    // An index outside the list changes nothing; neither the markers nor the
                    // board.
                    if (index >= 0 && index < list.size()) {
                        showPoiList(list);
                        showPoi(toPoiFavorite(list.get(index)));
                    }
                }
                break;
            case checkPrePoi:
            case checkNextPoi:
                // Previous and next carry the target index and are ignored while a route exists.
                if (mPoiList != null && object instanceof Integer && !mNaviManager.isRouteExist()) {
                    int index = (Integer) object;
                    if (index >= 0 && index < mPoiList.size()) {
                        showPoi(toPoiFavorite(mPoiList.get(index)));
                    }
                }
                break;
            case routed:
            case stopSimNavi:
            case exitCheckRoute:
                // Planned, simulation ended, and steps left all return to the route board.
                // Clearing mPoiList lets the same list be drawn again later.
                mTmcProgress.setVisibility(View.GONE);
                if (mNaviManager.getPointsOverLay() != null) {
                    mNaviManager.getPointsOverLay().clean();
                }
                mPoiList = null;
                showRoute();
                break;
            case routeDetail:
                if (object instanceof RouteBase) {
                    setLeftBoard(new Runnable() {
                        @Override
                        public void run() {
                            mLeftBoard.showCheckRouteDetail();
                        }
                    });
                    // The step view opens at step 0.
                    mNaviManager.notifyObservers(MapStatus.checkRouteDetail, 0);
                }
                break;
            case checkRouteDetail:
            case checkNextRoute:
            case checkPreRoute:
                // The step view takes only these events, whose payload is the step's index.
                if (object instanceof Integer) {
                    mLeftBoard.getCheckRouteDetailView().updata(status, object);
                }
                break;
            case startNavi:
            case resumeNavi:
            case startSimNavi:
                showGuide();
                // Only a real start without a fix raises the GPS dialog; resume and simulation
                // hide the board.
                if (status == MapStatus.startNavi && !mNaviManager.isGpsLocationed()) {
                    mGpsBoard.gpsDailog();
                } else {
                    mGpsBoard.setVisibility(View.GONE);
                }
                break;
            case smoothTracking:
                updateGuide();
                break;
            case tmcChang:
                RouteBean bean = mNaviManager.getmRouteBean();
                // Without a route, null is passed to the traffic bar.
                mTmcProgress.routeTmcUpdated(bean == null ? null : bean.routeBase);
                break;
            case deletRoute:
                // Removing the route resets the traffic bar, the GPS board and the left board
                // together.
                mTmcProgress.clearDrivingProgress();
                mTmcProgress.setVisibility(View.GONE);
                mGpsBoard.setVisibility(View.GONE);
                hideBoard();
                break;
            case setFav:
            case setHome:
            case setCom:
                // null asks to pick a point; a text tells a point was kept.
                if (object == null) {
                    // setHome → PICK_HOME, setCom → PICK_COMPANY, setFav → PICK_FAV.
                    mPickMode = status == MapStatus.setHome ? PICK_HOME : status == MapStatus.setCom ? PICK_COMPANY : PICK_FAV;
                    showToast("请在地图上点选位置");
                }
                break;
            case cancleSet:
                mPickMode = PICK_NONE;
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.map_back:
                onBack();
                break;
            case R.id.map_search:
                // Search opens page 100, with this page as its origin.
                mAif.showPage(getMyViewPosition(), 100, null, false, null, null);
                break;
            case R.id.btn_poi_go:
                if (mSelectedPoi != null) {
                    routeTo(mSelectedPoi);
                }
                break;
            case R.id.btn_poi_fav:
                if (mSelectedPoi != null) {
                    keepPoi(mSelectedPoi);
                }
                break;
            case R.id.btn_route_sim:
                // Simulation starts only on a route that is not already simulating. The event then
                // shows the guidance panel here.
                if (mNaviManager.isRouteExist() && !mNaviManager.isSimNavi()) {
                    mNaviManager.getmNaviSession().startSimulation();
                    mNaviManager.notifyObservers(MapStatus.startSimNavi, null);
                }
                break;
            case R.id.btn_route_exit:
            case R.id.btn_guide_exit:
                exitRoute();
                break;
        }
    }

    @Override
    public void setFilterObj(int fromPosition, FilterObj filterObj) {
        super.setFilterObj(fromPosition, filterObj);
        mFromPosition = fromPosition;
        // A null filter or flag 20008 only records the origin.
        if (filterObj == null || filterObj.getFlag() == 20008) {
            return;
        }
        Object tag = filterObj.getTag();
        if (tag instanceof List) {
            // a POI chosen from a list: browse the list from it
            mNaviManager.notifyObservers(MapStatus.checkPoiList, filterObj);
        } else if (tag instanceof PoiFavorite) {
            // A single POI is routed to straight away, with the same distance check as the go
            // button.
            routeTo((PoiFavorite) tag);
        } else if (tag == null && filterObj.getObjs() == null && (fromPosition == 100 || fromPosition == 102)) {
            // the favourites ask for a point to keep
            mPickMode = PICK_FAV;
            showToast("请在地图上点选位置");
        }
    }

    @Override
    public void onReceiveData(int fromPosition, int what, Object object) {
        super.onReceiveData(fromPosition, what, object);
        // Only data addressed from this page's own position is handled.
        if (fromPosition != getMyViewPosition()) {
            return;
        }
        if (what == 20008) {
            // the mini map on the car was switched: the map's centre follows the board again
            mNaviManager.notifyObservers(MapStatus.leftDisplayBoardChang, null);
        }
    }

    /**
     * The voice's commands on the map (SougouType's scene codes): zoom, start the guidance of the
     * route planned, end the route.
     */
    @Override
    public void onCommandReceive(CommandInfo info) {
        // Without JSON extData, the index is -1 and the command is ignored.
        JSONObject extData = info.getExtData() instanceof JSONObject ? (JSONObject) info.getExtData() : null;
        switch (extData == null ? -1 : extData.optInt("index", -1)) {
            case SougouType.ENLARGE_NAVI:
                OutCallNaviManager.zoomInMap();
                break;
            case SougouType.NARROW_NAVI:
                OutCallNaviManager.zoomOutMap();
                break;
            case SougouType.START_NAVI:
                // Guidance starts only for a planned route that is not already under real
                // guidance.
                if (mNaviManager.isRouteExist() && !mNaviManager.isRealNaving()) {
                    mNaviManager.startNavi();
                }
                break;
            case SougouType.EXIT_NAVI:
            case SougouType.STOP_NAVI:
                if (mNaviManager.isRouteExist()) {
                    exitRoute();
                }
                break;
            default:
                break;
        }
    }

    private void onBack() {
        // Back unwinds in order: step view, then pick mode, then the POI board when there is no
        // route, then the previous page.
        if (mLeftBoard.isShowCheckRouteDetailView()) {
            mNaviManager.notifyObservers(MapStatus.exitCheckRoute, null);
        } else if (mPickMode != PICK_NONE) {
            mPickMode = PICK_NONE;
            // cancleSet is sent so the observers drop pick mode too; endPick() then restores the
            // guidance or route view.
            mNaviManager.notifyObservers(MapStatus.cancleSet, null);
            endPick();
        } else if (!mNaviManager.isRouteExist() && isLeftDisplayBoardVisiable()) {
            hideBoard();
        } else {
            mAif.showPrevious(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here; onBack() decides what it closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        }
        return false;
    }

    /**
     * The map's view lies above the pages (PageManager adds it to the main container, not to the
     * page switcher), so it shows only while the map is the page shown.
     */
    @Override
    public void viewWillAppear(int fromPosition) {
        super.viewWillAppear(fromPosition);
        mView.setVisibility(View.VISIBLE);
    }

    @Override
    public void viewWillDisappear(int toPosition) {
        super.viewWillDisappear(toPosition);
        mView.setVisibility(View.GONE);
    }

    @Override
    public void viewDidAppear(int fromPosition) {
        super.viewDidAppear(fromPosition);
        // The map view resumes only once the page has fully appeared.
        mMapView.onResume();
        ((MainActivity) mContext).sendMuChannelByViewPos(getMyViewPosition());
        ((MainActivity) mContext).selectTab(2);
        StatisticsManager.onEvent_ModuleOpen(mContext, "Navigation");
    }

    /**
     * The map page is kept for the whole run (PageManager creates it once).
     */
    @Override
    public boolean destoryFlag() {
        // Returning false keeps the page, with its observers and map engine, when it is left.
        return false;
    }

    @Override
    public int getMyViewPosition() {
        return 20001;
    }
}
