/*
 * Draws two dashed magenta polylines that join a route's action points to its shape: one from the
 * first action point to the first shape point, and one from the last shape point to the
 * destination. The overlays stay in mPolylines so that clean() can take them off the renderer and
 * empty the list.
 */
package com.ellaza.meldeza.launcher.views.view.navipage.overlay;

import android.graphics.Color;
import android.graphics.Point;

import com.ellaza.map.PolylineOverlay;
import com.ellaza.meldeza.launcher.models.bean.navi.RouteBean;
import com.ellaza.meldeza.launcher.presenters.manager.navi.NaviManager;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 虚线(越野>导航)
 *
 */
public class NaviLineOverlay {
	// 用作导航结束时，我们也需要把第一条直线去除
	private ArrayList<PolylineOverlay> mPolylines = new ArrayList<PolylineOverlay>();

	public NaviLineOverlay() {
	}

	/**
	 * 设置路线数据
	 * @param routeBean   路线数据
	 * @param endPoint    终点
	 */
	public void setRouteInfo(RouteBean routeBean, Point endPoint) {
		Vector<RouteBean.MActionInfo> mActionInfos = routeBean.getActionInfos();
		int size = mActionInfos.size();
		if (size > 0) {
			// 第一点
			Point startFirstPoint = mActionInfos.get(0).getActPoint();
			Point endFristPoint = routeBean.routeBase.getFirstShapePoint();
			// 第二虚线
			Point startEndPoint = routeBean.routeBase.getLastShapePoint();
			Point endEndPoint = mActionInfos.get(mActionInfos.size() - 1).getActPoint();
			// A null endPoint falls back to the last action point, so the second line then ends
			// where the last action is.
			if (endPoint == null) {
				endPoint = endEndPoint;
			}
			Point[] points = { startFirstPoint, endFristPoint };
			mPolylines.add(createPolylineOverlay(points)); // 第一条线
			// The same array is refilled with the two points of the second line.
			points[0] = startEndPoint;
			points[1] = endPoint;
			mPolylines.add(createPolylineOverlay(points)); // 第二条线
		}
		// Every polyline in the list is added here, including any from an earlier call that
		// clean() has not yet removed.
		for (int i = 0; i < mPolylines.size(); i++) {
			NaviManager.getNaviManager().getMapView().getMapRenderer()
					.addOverlay(mPolylines.get(i));
		}
	}

	private PolylineOverlay createPolylineOverlay(Point[] points) {
		PolylineOverlay polyLine = new PolylineOverlay(points, false);
		polyLine.setColor(Color.parseColor("#fb00ec"));
		polyLine.setStrokeStyle(0);// 虚线
		return polyLine;
	}

	public void clean() {
		for (int i = 0; i < mPolylines.size(); i++) {
			NaviManager.getNaviManager().getMapView().getMapRenderer()
					.removeOverlay(mPolylines.get(i));
		}
		mPolylines.clear();
	}
}
