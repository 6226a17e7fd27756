/*
 * Draws planned routes on the main map through one shared MRouteItemizedOverlay, and draws a copy
 * of the chosen route on the small overview map with start and end markers. All state is static:
 * the itemized overlay is created lazily by the first showRoute, and the small-map route and
 * marker overlays live until clearRouteOverLay drops them. showRoute(RouteBean) draws both maps.
 * showAllRoute draws only the main map, with the chosen route plus the other routes dimmed. The
 * arrow methods need the itemized overlay to exist already.
 */
package com.ellaza.meldeza.launcher.common.util.navi;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import com.ellaza.map.ArrowOverlay;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.RouteOverlay;
import com.ellaza.map.RouteOverlayStyleLoader;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.navi.ArrowInfo;
import com.ellaza.meldeza.launcher.models.bean.navi.GLAnnotIconInfo;
import com.ellaza.meldeza.launcher.models.bean.navi.RouteBean;
import com.ellaza.meldeza.launcher.presenters.manager.navi.NaviManager;
import com.ellaza.meldeza.launcher.views.view.navipage.overlay.MMarker;
import com.ellaza.meldeza.launcher.views.view.navipage.overlay.MRouteItemizedOverlay;
import com.ellaza.meldeza.launcher.views.view.navipage.overlay.OverLayPoints;

import java.util.List;

/**
 * 路线图层工具, 通用
 */
public class RouteUtil {

    /**
     * 无路况
     */
    private static final int TMC_ROUTE_STYLE_NO = 0;

    /**
     * 强路况
     */
    private static final int TMC_ROUTE_STYLE_STRONG = 1;

    /**
     * 弱路况
     */
    private static final int TMC_ROUTE_STYLE_WEAK = 2;

    /**
     * The route currently shown on the small map. It is non-null only between showSmallRoute and
     * clearRouteOverLay.
     */
    private static RouteOverlay o_smallRoute = null;

    private static OverLayPoints startOverLay;
    private static OverLayPoints endOverLay;

    // 路线覆盖物
    private static MRouteItemizedOverlay mRouteItemizedOverlay;

    /**
     * 路线多路线清除处理
     */
    public static void clearRouteOverLay() {
        // The main-map overlay is only cleaned, not dropped, so later calls reuse the same
        // instance.
        if (mRouteItemizedOverlay != null) {
            mRouteItemizedOverlay.clean();
        }
        if (startOverLay != null) {
            startOverLay.cleanSmallMap();
            startOverLay = null;
        }
        if (endOverLay != null) {
            endOverLay.cleanSmallMap();
            endOverLay = null;
        }
        if (o_smallRoute != null) {
            // Removes every overlay on the small map renderer, markers included. The field is then
            // nulled so showSmallRoute does not remove it a second time.
            NaviManager.getNaviManager().getMapView().getSmallMapRenderer().removeAllOverlays();
            o_smallRoute = null;
        }
    }

    /**
     * int 转double
     *
     * @param num
     * @param index
     * @return
     */
    public static double intToDouble(int num, int index) {
        // Puts a decimal point into the digits of num. Seven digits place it after two digits and
        // eight digits after three. Other lengths use the given index. For example, 3990812 gives
        // "39.90812" and 11639012 gives "116.39012". An index outside the digits adds no point, so
        // the plain integer value is returned.
        char c[] = String.valueOf(num).toCharArray();
        if (c != null && c.length == 7) {
            index = 2;
        } else if (c.length == 8) {
            index = 3;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < c.length; i++) {
            if (i == index) {
                builder.append('.');
            }
            builder.append(c[i]);
        }
        return Double.parseDouble(builder.toString());
    }

    /**
     * 计算中心点
     *
     * @param minYCoord
     * @param minXCoord
     * @param maxYCoord
     * @param maxXCoord
     * @return
     */
    public static Point getCenter(double minYCoord, double minXCoord, double maxYCoord, double maxXCoord) {
        // Any bound that is zero or negative gives (0,0). Otherwise the midpoints are scaled by
        // 100000 and truncated. For example, x bounds of 116.0 and 116.5 give 11625000.
        if (minYCoord > 0 && minXCoord > 0 && maxXCoord > 0 && maxYCoord > 0) {
            int centerx = (int) (((maxXCoord + minXCoord) / 2) * 100000);
            int centery = (int) (((maxYCoord + minYCoord) / 2) * 100000);
            return new Point(centerx, centery);
        }
        return new Point(0, 0);
    }

    /**
     * 全览全部的线
     */
    public static void showAllRoute(int curindex) {
        List<RouteBean> routes = NaviManager.getNaviManager().getRoutes();
        // curindex must be non-negative. An index at or past the list size draws nothing and
        // leaves the stored route bean unchanged.
        if (routes != null && routes.size() > curindex) {

            RouteBean curRouteBean = routes.get(curindex);
            NaviManager.getNaviManager().setmRouteBean(curRouteBean);

            // 当前选中的，用蓝色
            showRoute(routes.get(curindex), true, false, getRoutePaint(curindex, true), 0, 1);
            for (int i = 0; i < routes.size(); i++) {
                if (i != curindex) {
                    showRoute(routes.get(i), true, true, getRoutePaint(i, false), 0, 2);
                }
            }
        }
    }

    /**
     * 绘制单独的线
     *
     * @param routeBean
     */
    public static void showRoute(RouteBean routeBean) {
        // Draws one route as the undimmed default line on the main map, then redraws the small
        // overview map for it.
        showRoute(routeBean, true, false, getRoutePaint(0, true), 0, TMC_ROUTE_STYLE_STRONG);
        showSmallRoute(routeBean);
    }

    /**
     * 绘制路线
     *
     * @param selected 是否选择,
     * @param dimmed 锁定状态
     * @param paint 画笔
     * @param labelAlign 标注align
     * @param routeStyle 绘制线样式
     */
    private static void showRoute(RouteBean routeBean, boolean selected, boolean dimmed, Paint[] paint, int labelAlign,
            int routeStyle) {

        // Created on first use. updataArrow and deleteArrow rely on this having run.
        if (mRouteItemizedOverlay == null) {
            mRouteItemizedOverlay = new MRouteItemizedOverlay();
        }

        // Each call builds a fresh RouteOverlay from the route base and hands it to the itemized
        // overlay. Only routeStyle and dimmed affect the result.
        RouteOverlay bean = new RouteOverlay(routeBean.routeBase);
        bean.setStyleLoader(new RouteOverlayStyleLoader("route_style_sheet.json.png"));

        if (routeStyle == TMC_ROUTE_STYLE_WEAK) {
            bean.selectStyleClass("weaker");
        } else {
            bean.selectStyleClass("DEFAULT");
        }
        mRouteItemizedOverlay.setRouteLine(bean, dimmed);
    }

    /**
     * 添加路线箭头
     *
     * @param object
     */
    public static void updataArrow(Object object) {
        // A null argument is ignored. Any other object must be an ArrowInfo, or the cast throws.
        if (object == null) {
            return;
        }
        ArrowOverlay bean = new ArrowOverlay((ArrowInfo) object);
        // 直接配置到overlay
        mRouteItemizedOverlay.setRouteArraw(bean);
    }

    /**
     * 清除路线箭头
     */
    public static void deleteArrow() {
        mRouteItemizedOverlay.removeRouteArraw();
    }

    /**
     * 获取画笔
     *
     * @param type
     * @param isSelected
     * @return
     */
    private static Paint[] getRoutePaint(int type, boolean isSelected) {
        // Each route index gets its own stroke colour when not selected. Indices above 2 share the
        // default colour, and selected routes are always the same blue. The paint is a
        // round-jointed 6px stroke wrapped in a one-element array.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        switch (type) {
            case 0:
                if (isSelected) {
                    paint.setColor(Color.parseColor("#182CD6"));
                } else {
                    paint.setColor(Color.parseColor("#d2cc72"));
                }
                break;
            case 1:
                if (isSelected) {
                    paint.setColor(Color.parseColor("#182CD6"));
                } else {
                    paint.setColor(Color.parseColor("#6ec270"));
                }
                break;
            case 2:
                if (isSelected) {
                    paint.setColor(Color.parseColor("#182CD6"));
                } else {
                    paint.setColor(Color.parseColor("#c36dba"));
                }
                break;

            default:
                if (isSelected) {
                    paint.setColor(Color.parseColor("#182CD6"));
                } else {
                    paint.setColor(Color.parseColor("#E97D6D"));
                }
                break;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(6);// 线宽
        return new Paint[] {
            paint
        };
    }


    /**
     * 实现概览的功能
     */
    private static void showSmallRoute(RouteBean curRouteBean) {

        MapRenderer smallMapRenderer = NaviManager.getNaviManager().getMapView().getSmallMapRenderer();

        // With no small map renderer, nothing on the small map is changed.
        if (smallMapRenderer == null) {
            return;
        }

        // Removes the previous overview route so the small map shows only one route at a time.
        if (o_smallRoute != null) {
            smallMapRenderer.removeOverlay(o_smallRoute);
            o_smallRoute = null;
        }

        // 放大比例
        int scale = 45;

        Rect bounds = NaviManager.getNaviManager().getRouteBoundingBox();
        // Widens the longer side of the route box by 45%, half on each side, leaving the shorter
        // side as it is. For example, a box 1000 wide and 600 tall gives 1000*145/100 = 1450, so
        // 225 is added to each side of the width. This changes the Rect returned by
        // getRouteBoundingBox in place.
        if ((bounds.right - bounds.left) > (bounds.bottom - bounds.top)) {
            int allDis = (bounds.right - bounds.left);
            allDis = allDis * (100 + scale) / 100;
            int addDis = (allDis - (bounds.right - bounds.left)) / 2;
            bounds.left -= addDis;
            bounds.right += addDis;
        } else {
            int allDis = (bounds.bottom - bounds.top);
            allDis = allDis * (100 + scale) / 100;
            int addDis = (allDis - (bounds.bottom - bounds.top)) / 2;
            bounds.top -= addDis;
            bounds.bottom += addDis;
        }
        o_smallRoute = new RouteOverlay(curRouteBean.routeBase);
        o_smallRoute.setStyleLoader(new RouteOverlayStyleLoader("route_style_sheet.json.png"));
        smallMapRenderer.addOverlay(o_smallRoute);
        // The style class is chosen after the overlay is added to the renderer, unlike the
        // main-map routes.
        o_smallRoute.selectStyleClass("fly");

        // Fits the small map to the widened box so the route has margin around it.
        smallMapRenderer.fitWorldArea(bounds);

        setSmallMapRouteStartAndEndOverLay();
    }


    /**
     * 设置终点,放大图上需要起点终点
     */
    private static void setSmallMapRouteStartAndEndOverLay() {
        // Markers are created once and then cleaned and refilled on each redraw. The end marker is
        // placed before the start marker.
        if (endOverLay == null) {
            endOverLay = new OverLayPoints(null);
        }
        endOverLay.clean();
        addOverlay(endOverLay, NaviManager.getNaviManager().getRouteEndPoi(), 2005);
        if (startOverLay == null) {
            startOverLay = new OverLayPoints(null);
        }
        startOverLay.clean();
        addOverlay(startOverLay, NaviManager.getNaviManager().getPoiStart(), 2004);
    }

    private static void addOverlay(OverLayPoints overLay, PoiFavorite poi, int drawableID) {
        // Builds a marker for the poi with the given icon id and a pivot of (0.4, 1). It clears
        // this overlay's small-map markers first, so each overlay holds one marker.
        GLAnnotIconInfo annotIconInfo = new GLAnnotIconInfo();
        annotIconInfo.iconId = drawableID;
        annotIconInfo.iconPvoit = new PointF(0.4f, 1);
        MMarker mMarker = new MMarker(poi, annotIconInfo);
        overLay.cleanSmallMap();
        overLay.addSmallMapOverlay(mMarker);
    }
}
