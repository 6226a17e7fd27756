/*
 * Keeps the car's map layers in step with navigation: a car icon or 3D model, a smaller copy on
 * the small-map renderer, a location-accuracy circle, a compass icon and a two-point line from the
 * car to the route's end. It registers with NaviManager as an observer, and updata turns each
 * MapStatus event into layer, zoom and view-mode changes; smoothTracking data moves every layer
 * through setCarPosition and may rescale the map. The view mode in mNaviType (0 top-down, 1
 * heading-up, 2 heading-up at a 20-degree elevation) decides whether the map turns with the car
 * and how far its center is offset. When no route, GPS fix or speed is known, smoothed and
 * throttled orientation-sensor readings drive the car's rotation instead. The layers are created
 * lazily by setCarImage, so getCarPosition and the wxGroupNavi branch assume it has already run.
 */
package com.ellaza.meldeza.launcher.views.view.navipage.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Handler;
import android.os.Message;

import com.ellaza.map.CircleOverlay;
import com.ellaza.map.IconOverlay;
import com.ellaza.map.ModelOverlay;
import com.ellaza.map.Overlay;
import com.ellaza.map.PolylineOverlay;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.navi.SmoothNaviData;
import com.ellaza.meldeza.launcher.common.constants.Commons;
import com.ellaza.meldeza.launcher.common.constants.Configs;
import com.ellaza.meldeza.launcher.common.enums.MapStatus;
import com.ellaza.meldeza.launcher.models.dao.UserMsg;
import com.ellaza.meldeza.launcher.presenters.interfaces.navi.MapObserver;
import com.ellaza.meldeza.launcher.presenters.manager.navi.NaviManager;

import java.util.List;

/**图层控制类
 */
public class MCarItemizedOverlay implements MapObserver, SensorEventListener {
    private IconOverlay mIconCompass; //直达车模式 指南针图层
    private Overlay mSmallIconArrow; //直达车模式 差的三角箭头图层
    private Overlay mIconArrow; //车的图层 两D APP使用 为三角箭头图标
    private CircleOverlay mCircle; //车周围的定位精度圆圈图层
    /**
     * Degrees; setCarRotate() uses it unchanged as the icon angle, and setMapHeading uses it
     * negated as the map heading in modes 1 and 2.
     */
    private float mCarRotate = -90F; //车的角度
    private PolylineOverlay mPolyline;//车到目的地的虚线

    private Context mContext;
    private int mNaviType = 0; //设置车行状态车头朝上或者车行朝北或者车行第一人称视角
    private String carImagePath = "res/loc/car.png"; //默认车的图标地址
    private String compassImagePath = "res/loc/compass.png";//指南针
    private String smallCarImgPath = "res/loc/smallmap_point.png";//小车子的图标

    private NaviManager mNaviManager; //导航控制类
    /**
     * Nanosecond timestamp of the last sensor event acted on; onSensorChanged skips events less
     * than 100 ms after it.
     */
    private long timeStamp; //感应
    private long animOverTime;

    private boolean enableCompass; //指南针控制是否开启
    private boolean isWxGroupNavi;

    private SensorManager mSensorManager;
    private Sensor mSensor;
    /**
     * Set by smoothTracking updates and cleared on deletRoute and gpsDisConnected; while set,
     * orientation-sensor readings are ignored so navigation data keeps control of the heading.
     */
    private boolean isHasSpeed;
    /**
     * While true, zoom changes keep skimRouteBeforeZoomLevel; set by setNeedRecordZoomLevel and
     * cleared by the skimRoute event.
     */
    private boolean isNeedRecordZoomLevel;

    /**
     * Registers as an observer first, so NaviManager may call updata from then on; mContext is
     * stored before enableCompassImp needs it for the sensor service.
     */
    public MCarItemizedOverlay(Context contex) {
        mNaviManager = NaviManager.getNaviManager();
        mNaviManager.addObserver(this);
        this.mContext = contex;
        if (Commons.isUseSensor) {
            enableCompassImp();
        }
        // Field initializers, including isAutoZoomMap = false below, run before this body, so this
        // value is the one that holds: auto zoom is on exactly when manual map zoom is off.
        isAutoZoomMap = !UserMsg.getHandMapZoomEnable();//设置是否开启自动地图自动缩放

    }

    private boolean isAutoZoomMap = false;

    /**设置自动缩放开关
     * @param autoZoomMap
     */
    public void setAutoZoomMap(boolean autoZoomMap) {
        if (isWxGroupNavi) {
            return;
        }
        // The stored flag follows the argument: passing true turns auto zoom on. Group
        // navigation ignores this setting entirely.
        this.isAutoZoomMap = autoZoomMap;
    }

    /**
     * 设置虚线路劲
     */
    public void drawCarDestLine() {
        // Any missing piece (no route, map not locked to the car, no end POI or no end position)
        // removes the line instead of drawing it.
        if (!mNaviManager.isRouteExist() || !mNaviManager.isLockMap()
                || mNaviManager.getRouteEndPoi() == null || mNaviManager.getRouteEndPoi().pos == null) {
            clearCarDestLine();
            return;
        }
        // Starts at the car icon's position, or at getCenter's fallback point when the icon is not
        // yet created.
        NdsPoint tempStart = new NdsPoint(getCenter());
        NdsPoint tempEnd = new NdsPoint(mNaviManager.getRouteEndPoi().pos);
        NdsPoint[] pts = new NdsPoint[2];
        pts[0] = tempStart;
        pts[1] = tempEnd;
        // The old line is removed before the new one is added, so at most one car-to-destination
        // line is on the map; this runs on every car position update.
        clearCarDestLine();
        PolylineOverlay tempPolyline = new PolylineOverlay(pts, false);
        tempPolyline.setStrokeStyle(3); //设置画笔样式
        tempPolyline.setColor(Color.parseColor("#c11e00"));
        tempPolyline.setOutlineColor(Color.WHITE);
        tempPolyline.setWidth(Commons.DPI_SCALE * 2f);
        tempPolyline.setLayer(3);
        mNaviManager.addOverlay(tempPolyline);
        mPolyline = tempPolyline;
    }

    /**
     * 清除虚线路径
     */
    public void clearCarDestLine() {
        if (mPolyline != null) {
            mNaviManager.removeOverlay(mPolyline);
            mPolyline = null;
        }
    }

    /**
     * Offsets the center by 0.18 on the left when the left display board is visible and the mini
     * map is off, and by 0.18 on the right in modes 1 and 2 while a route exists; e.g. mode 1 with
     * a route and the board shown gives (0.18, 0.18), mode 0 with no board gives (0, 0). The
     * cursor line is redrawn afterwards.
     */
    private void changMapOffCenterRatio() {
        float left = 0;
        float right = 0;
        if (!Configs.isOpenMIniMap && mNaviManager.getmapPage().isLeftDisplayBoardVisiable()) {
            left = 0.18f;
        }
        if (mNaviType != 0 && mNaviManager.isRouteExist()) {
            right = 0.18f;
        }
        mNaviManager.getMapController().setOffCenterRatio(left, right);
        mNaviManager.drawCursorLine();
    }

    /**设置车的角度
     * @param naviRotate
     */
    public void setCarRotate(float naviRotate) {
        // When the map is locked, setMapHeading also turns the map and already rotates the icons;
        // the call below then applies the same angle again.
        mCarRotate = naviRotate;
        if (NaviManager.getNaviManager().isLockMap()) {
            setMapHeading();
        }
        setCarRotate();
    }

    /**设置车图标的旋转角度
     */
    private void setCarRotate() {
        // Model layers take an integer heading, so 45.7 becomes 45; icon layers take the float
        // angle unchanged.
        if (mIconArrow != null) {
            if (mIconArrow instanceof ModelOverlay) {
                ((ModelOverlay) mIconArrow).setHeading((int) mCarRotate);
            } else {
                ((IconOverlay) mIconArrow).setOrientAngle(mCarRotate);
            }
        }
        if (mSmallIconArrow != null) {
            if (mSmallIconArrow instanceof ModelOverlay) {
                ((ModelOverlay) mSmallIconArrow).setHeading((int) mCarRotate);
            } else {
                ((IconOverlay) mSmallIconArrow).setOrientAngle(mCarRotate);
            }
        }
    }

    /**设置地图朝向
     */
    private void setMapHeading() {
        // Only modes 1 and 2 turn the map, to the negated car angle: a car at 30 degrees gives a
        // map heading of -30. Mode 0 leaves the map heading alone.
        if (mNaviType != 0 && mNaviManager.isLockMap()) {
            NaviManager.getNaviManager().getMapController().setHeading(-mCarRotate);
        }
        setCarRotate();
    }

    /**设置车的位置以及中心点(两D)
     * @param carPoint
     */
    public void setCarPoint(Point carPoint) {
        // The map is recentered and turned only while locked to the car; the car layers move
        // either way.
        if (NaviManager.getNaviManager().isLockMap()) {
            NaviManager.getNaviManager().getMapController().setWorldCenter(carPoint);
            setMapHeading();
        }
        setCarPosition(carPoint);
    }

    /**设置车的位置以及中心点
     * @param smoothPoint
     */
    public void setCarPoint(SmoothNaviData smoothPoint) {
        // Unlike the Point overload, setMapHeading is called even when unlocked, but it only
        // rotates the icons then since it checks the lock itself.
        if (NaviManager.getNaviManager().isLockMap()) {
            NaviManager.getNaviManager().getMapController().setWorldCenterNds(smoothPoint.carPos);
        }
        setMapHeading();
        setCarPosition(smoothPoint.carPos);
    }

    private Point privPt;
    private long time = 0;

    /**
     * Returns true when no animation should be used: outside simulated navigation, more than 15 s
     * since the previous call, or a jump over 200 from the previous point in getDistance's units.
     * Each call records the time and point, so the first call always returns true because time
     * starts at 0.
     */
    private boolean isUnableAnim(Point pt) {
        boolean temp = !NaviManager.getNaviManager().isSimNavi()//不是模拟导航不使用动画
                || System.currentTimeMillis() - time > 15000//超过15秒的不使用动画
                || privPt != null
                && NaviManager.getNaviManager().getDistance(privPt, pt) > 200;//当前点与上一点距离大于200不走动画
        time = System.currentTimeMillis();
        privPt = pt;
        return temp;
    }

    /**
     * 当显示车模型并且定位有效跟随导航经纬度进行移动 同时调整角度 地图中心点
     */
    private void setCarPointAndRotate(SmoothNaviData point) {
        // The heading comes from the smoothed navigation data, overriding any sensor angle; the
        // scale is applied only when getAntoScale returns a positive value and a route exists, so
        // -1 or a non-positive mapScale leaves the zoom unchanged.
        mCarRotate = point.carHeading;
        setCarPoint(point);
        final float s = getAntoScale(point);
        if (0 < s && mNaviManager.isRouteExist()) {
            mNaviManager.getMapController().setScale(s);
        }
    }

    /**返回当前图层的位置
     * @return
     */
    public Point getCarPosition() {
        // Assumes the car layer exists; setCarImage creates it.
        return mIconArrow.getPosition();
    }

    /**设置车图层的位置以及其他相应图层的位置
     * @param nds
     */
    private void setCarPosition(Object nds) {
        // Accepts an NdsPoint or an android Point; anything else would fail the Point cast. Layers
        // that are still null are skipped.
        if (mIconArrow != null) {
            if (nds instanceof NdsPoint) {
                mIconArrow.setPositionNds((NdsPoint) nds);
            } else {
                mIconArrow.setPosition((Point) nds);
            }
        }
        if (mIconCompass != null) {
            if (nds instanceof NdsPoint) {
                mIconCompass.setPositionNds((NdsPoint) nds);
            } else {
                mIconCompass.setPosition((Point) nds);
            }
        }
        if (mSmallIconArrow != null) {
            if (nds instanceof NdsPoint) {
                mSmallIconArrow.setPositionNds((NdsPoint) nds);
            } else {
                mSmallIconArrow.setPosition((Point) nds);
            }
        }
        if (mCircle != null) {
            if (nds instanceof NdsPoint) {
                mCircle.setCenterNds((NdsPoint) nds);
            } else {
                mCircle.setCenter((Point) nds);
            }
            // The circle's radius is refreshed on every move, replacing the initial 75.
            mCircle.setRadius(mNaviManager.getLocationAccuracy());
        }
        // Ends by reapplying the rotation and rebuilding the destination line at the new position.
        setCarRotate();
        drawCarDestLine();
    }

    /**创建定位精度圆圈图层
     */
    private void creatCircleOverlay() {
        Point center = getCenter();
        // 75 is only the starting radius; setCarPosition and setCarImage(false) replace it with
        // the location accuracy.
        mCircle = new CircleOverlay(center, 75);
        mCircle.setColor(Color.parseColor("#0c000000"));
        mCircle.setBorderColor(Color.parseColor("#88FFFFFF"));
        mCircle.setBorderStyle(0);
        mCircle.setBorderWidth(Commons.DPI_SCALE * 1.2f);
        mNaviManager.addOverlay(mCircle);
    }

    /**创建指南针图层
     */
    private void createIconCompass() {
        mIconCompass = new IconOverlay(compassImagePath, true);
        mIconCompass.setScaleFactor(Commons.DPI_SCALE);
        mIconCompass.setPosition(getCenter());
        // Added through the map controller, like the car icon, while the circle and destination
        // line go through mNaviManager.addOverlay.
        mNaviManager.getMapController().addOverlay(mIconCompass);
    }

    /**创建车图标图层
     */
    private void createCarOverlay() {
        if (carImagePath.endsWith(".obj")) {
            ModelOverlay model3D = new ModelOverlay(carImagePath);
            // A model is scaled by 72 over its keep-scale size: a keep-scale size of 36 gives 2 ×
            // DPI_SCALE.
            float SCALE = 72F / model3D.getKeepScaleSize();
            model3D.setScaleFactor(SCALE * Commons.DPI_SCALE);
            mIconArrow = model3D;
        } else {
            mIconArrow = new IconOverlay(carImagePath, true);
            ((IconOverlay) mIconArrow).setScaleFactor(0.9f * Commons.DPI_SCALE);
        }
        // The initial angle is 270 minus mCarRotate (360 for the default -90), while later updates
        // in setCarRotate() use mCarRotate unchanged.
        mNaviManager.getMapController().addOverlay(mIconArrow);//添加车图层到图层队列中
        //设置车的角度
        if (mIconArrow instanceof ModelOverlay) {
            ((ModelOverlay) mIconArrow).setHeading((int) (270 - mCarRotate));
        } else {
            ((IconOverlay) mIconArrow).setOrientAngle(270 - mCarRotate);
        }
        // Starts at NaviManager's car point, while the other layers take getCenter.
        mIconArrow.setPosition(mNaviManager.getCarPoint());
    }

    /**创建二D小车图层
     */
    private void createSmallCarOverlay() {
        if (smallCarImgPath.endsWith(".obj")) {
            ModelOverlay model3D = new ModelOverlay(smallCarImgPath);
            float SCALE = 72F / model3D.getKeepScaleSize();
            model3D.setScaleFactor(SCALE * Commons.DPI_SCALE);
            mSmallIconArrow = model3D;
        } else {
            mSmallIconArrow = new IconOverlay(smallCarImgPath, true);
            ((IconOverlay) mSmallIconArrow).setScaleFactor(0.5f * Commons.DPI_SCALE);
        }
        // Without a small map renderer the layer is built and kept in mSmallIconArrow but added to
        // no map.
        if (mNaviManager.getMapView().getSmallMapRenderer() != null) {
            mNaviManager.getMapView().getSmallMapRenderer().addOverlay(mSmallIconArrow);
        }
        if (mSmallIconArrow instanceof ModelOverlay) {
            ((ModelOverlay) mSmallIconArrow).setHeading((int) (270 - mCarRotate));
        } else {
            ((IconOverlay) mSmallIconArrow).setOrientAngle(270 - mCarRotate);
        }
        //图标的中心点设置为车图标位置或默认点
        mSmallIconArrow.setPosition(getCenter());
    }

    /**返回车图标的位置，没有车图标时返回默认点
     * @return
     */
    public Point getCenter() {
        // A fixed fallback coordinate used before the car layer exists.
        if (mIconArrow != null) {
            return mIconArrow.getPosition();
        } else {
            return new Point(11639750, 3990850);
        }
    }

    /**设置导航类型（俯视，车头朝上，第一人称）
     * @param naviType
     */
    public void setNaviType(int naviType) {
        // Values other than 0, 1 and 2 change nothing. The mode is saved only while a route
        // exists; updata restores the saved mode through UserMsg.getMapNaviType when navigation
        // starts or resumes.
        if (!checkNaviType(naviType))
            return;
        mNaviType = naviType;
        if (mNaviManager.isRouteExist()) {
            UserMsg.saveMapNaviType(mNaviType);
        }
        // Elevation 90 looks straight down and mode 2 tilts to 20. Observers, this one included,
        // then receive mapModeChang, which updata here has no case for.
        switch (naviType) {
            case 0:
                mNaviManager.getMapController().setHeading(0);//topdown模式 车子角度与地图角度一致
                mNaviManager.getMapController().setElevation(90);//设置倾斜角为0，elevation范围为0~90
                break;
            case 1:
                setMapHeading();//车头朝上
                mNaviManager.getMapController().setElevation(90);
                break;
            case 2:
                setMapHeading();
                mNaviManager.getMapController().setElevation(20);
                break;
            default:
                break;
        }
        changMapOffCenterRatio();
        mNaviManager.notifyObservers(MapStatus.mapModeChang, null);
    }

    /**设置导航类型（俯视，车头朝上，第一人称）
     * @param naviType
     */
    public void setNaviTypeNoAnim(int naviType) {
        // Same steps as setNaviType; updata calls this one when navigation starts or resumes.
        if (!checkNaviType(naviType))
            return;
        mNaviType = naviType;
        if (mNaviManager.isRouteExist()) {
            UserMsg.saveMapNaviType(mNaviType);
        }
        switch (naviType) {
            case 0:
                mNaviManager.getMapController().setHeading(0);//topdown模式 车子角度与地图角度一致
                mNaviManager.getMapController().setElevation(90);//设置倾斜角为0，elevation范围为0~90
                break;
            case 1:
                setMapHeading();//车头朝上
                mNaviManager.getMapController().setElevation(90);
                break;
            case 2:
                setMapHeading();
                mNaviManager.getMapController().setElevation(20);
                break;
            default:
                break;
        }
        changMapOffCenterRatio();
        mNaviManager.notifyObservers(MapStatus.mapModeChang, null);
    }


    public int getNaviType() {
        return mNaviType;
    }

    /**创建车的图层
     */
    private void creatCarOverLay() {
        // The main car icon is created first so the small icon, circle and compass, which take
        // getCenter, start at its position.
        if (mIconArrow == null) {
            createCarOverlay();
        }
        if (mSmallIconArrow == null) {
            createSmallCarOverlay();
        }
        if (mCircle == null) {
            creatCircleOverlay();
        }
        if (mIconCompass == null) {
            createIconCompass();
        }
    }

    /**设置是否隐藏图层
     * @param isGuiding
     */
    public void setCarImage(boolean isGuiding) {
        // Creates any missing layers, so later casts and getCarPosition can rely on them. The main
        // car icon's visibility is never changed here.
        creatCarOverLay();
        if (isGuiding) {
            mCircle.setHidden(true);
            mSmallIconArrow.setHidden(false);
            mIconCompass.setHidden(false);
        } else {
            mCircle.setHidden(false);
            mCircle.setRadius(mNaviManager.getLocationAccuracy());
            mSmallIconArrow.setHidden(true);
            mIconCompass.setHidden(true);
        }
    }

    /**自适应缩放计算
     * @param point
     * @return
     */
    private float getAntoScale(SmoothNaviData point) {
        // -1 means no automatic zoom; it is returned when auto zoom is off, no route exists, the
        // map is not locked, or a zoom button press paused zoom within the last 3 seconds.
        if (!isAutoZoomMap) {
            return -1;
        }
        if (!mNaviManager.isRouteExist() || !mNaviManager.isLockMap() || !isEnableZoom) {
            return -1;
        }
        return point.mapScale;
    }

    /**
     * False after a route is calculated or simulation stops; true again when navigation starts or
     * resumes or the route is deleted.
     */
    private boolean isRunCarGPS = true;

    public boolean isRunCarGPS() {
        return isRunCarGPS;
    }

    /**
     * -1 means no recorded level; otherwise the level to restore when navigation resumes.
     */
    private int skimRouteBeforeZoomLevel = -1;

    public void setNeedRecordZoomLevel(boolean isNeedRecordZoomLevel) {
        this.isNeedRecordZoomLevel = isNeedRecordZoomLevel;
        if (this.isNeedRecordZoomLevel) {
            // The level is truncated, e.g. 14.7 is recorded as 14.
            this.skimRouteBeforeZoomLevel = (int) mNaviManager.getMapController().getZoomLevel();
        } else {
            this.skimRouteBeforeZoomLevel = -1;
        }
    }

    /* 地图状态变化回调 */
    @Override
    public void updata(MapStatus type, Object object) {
        switch (type) {
            case smoothTracking:
                {
                    // The event object carries smoothed car data; null data or a null position
                    // drops the update.
                    SmoothNaviData carLocInfo = (SmoothNaviData) object;
                    //如果导航传回数据不是正常数据则退出方法
                    if (carLocInfo == null || carLocInfo.carPos == null)
                        return;
                    // Marks that navigation supplies the heading, which stops onSensorChanged from
                    // overriding it.
                    isHasSpeed = true;
                    //设置车的位置
                    setCarPointAndRotate(carLocInfo);
                    //画出连接车和目的地的虚线的位置
                    mNaviManager.drawCursorLine();
                }
                break;
            // Switches back to the circle view and moves the layers to NaviManager's current car
            // point.
            case stopSimNavi:
                isRunCarGPS = false;
                setCarImage(false);
                clearCarDestLine();
                setCarPosition(mNaviManager.getCarPoint());
                break;
            case cancleSet:
                changMapOffCenterRatio();
                break;
            // All three cases re-enable GPS tracking, show the guiding layers and restore the
            // saved view mode.
            case startNavi:
            case startSimNavi:
            case resumeNavi:
                isRunCarGPS = true;
                setCarImage(true);
                setNaviTypeNoAnim(UserMsg.getMapNaviType());
                // A fresh start, real or simulated, zooms to level 13 unless group navigation is
                // active.
                if (!isWxGroupNavi && type != MapStatus.resumeNavi) {
                    mNaviManager.getMapController().zoomTo(13);
                }
                // On resume the level recorded by setNeedRecordZoomLevel is restored when manual
                // zoom or group navigation is on and a level was recorded; otherwise it goes to
                // 13. Inside the else branch isWxGroupNavi is already false.
                if (type == MapStatus.resumeNavi) {//如果是继续导航（前进）如果用户手动切换了地图级别，不管他
                    if (UserMsg.getHandMapZoomEnable() || isWxGroupNavi) {
                        if (skimRouteBeforeZoomLevel != -1) {
                            mNaviManager.getMapController().zoomTo(skimRouteBeforeZoomLevel);
                        }
                    } else {
                        if (!isWxGroupNavi) {
                            mNaviManager.getMapController().zoomTo(13);
                        }
                    }
                }
                break;
            case zoomChang:
                // A zoom change discards the recorded level unless recording was requested, so a
                // zoom after skimRoute cleared the flag prevents the restore on resume.
                if (!isNeedRecordZoomLevel) {
                    skimRouteBeforeZoomLevel = -1;//改变了缩放等级 置-1
                }
                mNaviManager.drawCursorLine();
                break;
            // A null object ends group navigation, a Location or the members' positions (a List)
            // are only position updates, and any other object starts it. This casts the car layer
            // to IconOverlay, so it assumes the car image is not a .obj model.
            case wxGroupNavi:
                if (object == null) {
                    if (UserMsg.getHandMapZoomEnable())
                    {
                        //手动缩放开启时保持自动缩放状态不变
                    } else {
                        this.isAutoZoomMap = true;
                    }
                    isWxGroupNavi = false;
                    ((IconOverlay) mIconArrow).setScaleFactor(0.9f * Commons.DPI_SCALE);//还原原来默认图标大小
                } else if (object instanceof Location || object instanceof List) {
                    //位置更新不做处理
                } else {
                    ((IconOverlay) mIconArrow).setScaleFactor(0.5f * Commons.DPI_SCALE);//设置组队导航的图标大小
                    isWxGroupNavi = true;
                    this.isAutoZoomMap = false;
                }
                break;
            case routed:
                isRunCarGPS = false;
                break;
            // Returns to the plain location view: the line is removed, the map unlocked and the
            // mode reset to top-down.
            case deletRoute:
                isRunCarGPS = true;
                clearCarDestLine();
                setCarImage(false);
                mNaviManager.LockMap(false);
                setNaviType(0);
                isHasSpeed = false;
                break;
            case gpsDisConnected:
                isHasSpeed = false;
                break;
            case skimRoute:
                this.isNeedRecordZoomLevel = false;
                break;
            case lockMap:
            case leftDisplayBoardChang:
                changMapOffCenterRatio();
                break;
            // Pauses automatic zoom for 3 seconds; removing pending messages first restarts the
            // countdown, so each press extends the pause. Falls through to default with no further
            // effect.
            case zoomChangByButton:
                this.isEnableZoom = false;
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessageDelayed(0, 3000);
            default:
                break;
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object; any
     * message re-enables automatic zoom.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            isEnableZoom = true;
        }
    };

    /**
     * Cleared for 3 seconds after a zoom button press; read by getAntoScale.
     */
    private boolean isEnableZoom = true;

    /**感应获取角度
     * @return
     */
    private boolean enableCompassImp() {
        // Registers for TYPE_ORIENTATION readings at normal delay; any exception is printed and
        // reported as false.
        try {
            mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 关闭指南针
     */
    public void disableCompass() {
        this.enableCompass = false;
        disableCompassImp();
    }

    /**
     * 关闭罗盘
     */
    private void disableCompassImp() {
        // The fields are nulled after unregistering, so later calls do nothing until the sensor is
        // registered again.
        if (mSensorManager != null && mSensor != null) {
            mSensorManager.unregisterListener(this, mSensor);
            mSensorManager = null;
            mSensor = null;
        }
    }

    /**
     * Degrees of change at or below which checkAndCalc keeps the previous azimuth.
     */
    private float myBarrier = 2f;

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Sensor rotation applies only with no known speed, no route, the map locked and no GPS
        // fix; otherwise navigation or location data owns the heading.
        if (isHasSpeed || mNaviManager.isRouteExist() || !mNaviManager.isLockMap() || mNaviManager.isGpsLocationed()) {
            return;
        }
        // event.timestamp is in nanoseconds, so at most one update per 100 ms is used; timeStamp
        // advances only for events that pass the checks.
        if (event.timestamp - timeStamp < 100000000) {
            return;
        }
        float[] angle = event.values;
        if (null == angle) {
            return;
        }
        timeStamp = event.timestamp;
        if (angle.length > 2) {
            Commons.rollAngle = (int) angle[2];
            // values[2] is the roll; the offset flips from 270 to 90 when roll exceeds 30 degrees
            // and back only below -30, so small roll changes around zero do not toggle it.
            if (Commons.azimuthOffset == 270 && (angle[2] > 30f)) {
                Commons.azimuthOffset = 90;
            } else if (Commons.azimuthOffset == 90 && (angle[2] < -30f)) {
                Commons.azimuthOffset = 270;
            }
        }
        // Smoothed azimuth plus the offset, wrapped at 360: azimuth 100 with offset 270 gives 370
        // % 360 = 10.
        this.mCarRotate = (execute(angle[0]) + Commons.azimuthOffset) % 360;
        //如果当前是在第一人称视角也就是前进方向朝上是给车的角度地图的角度都要根据感应实时获取的角度进行相应处理
        if (getNaviType() == 2) {
            // In mode 2 the map heading is set to the positive angle here; setCarRotate then calls
            // setMapHeading because the map is locked, which sets it to the negated angle.
            mNaviManager.getMapController().setHeading(mCarRotate);
        }
        setCarRotate(mCarRotate);
    }

    /**
     * Smooths an azimuth: a jump over 180 degrees is treated as crossing 0/360 and taken as is, a
     * change beyond the barrier is averaged, and a smaller change is dropped. With last 10: new
     * 350 gives 350, new 20 gives 15, new 11 stays 10.
     */
    private float checkAndCalc(float last, float values, float barrier) {
        float dif = last - values;
        if (dif > 180 || (dif < -180)) {
            //临界地带,直接取新值
            last = values;
        } else if ((dif < -barrier) || (barrier < dif)) {
            last = (last + values) / 2;
        }
        return last;
    }

    /**
     * Last smoothed azimuth, starting at 0 and updated only by execute.
     */
    private float oldV;

    private float execute(float new_val) {
        oldV = checkAndCalc(oldV, new_val, myBarrier);
        return oldV;
    }

    /**
     * Required by SensorEventListener; accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Accepts only modes 0, 1 and 2.
     */
    private boolean checkNaviType(int naviType) {
        if (naviType == 1 || naviType == 0 || naviType == 2) {
            return true;
        }
        return false;
    }

}
