/*
 * Keeps route line overlays and one route arrow overlay on the renderer taken from NaviManager,
 * adding, layering and removing them. Route lines pile up in mRouteLine until clean() removes them
 * together with the arrow.
 */
package com.ellaza.meldeza.launcher.views.view.navipage.overlay;

import com.ellaza.map.ArrowOverlay;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.RouteOverlay;
import com.ellaza.meldeza.launcher.common.enums.MapStatus;
import com.ellaza.meldeza.launcher.presenters.interfaces.navi.MapObserver;
import com.ellaza.meldeza.launcher.presenters.manager.navi.NaviManager;

import java.util.ArrayList;
import java.util.List;

public class MRouteItemizedOverlay implements MapObserver {

	protected List<RouteOverlay> mRouteLine = new ArrayList<RouteOverlay>();

	private NaviManager mNaviManager;

	private RouteOverlay o_smallRoute;

	protected ArrowOverlay mRouteArraw; // 路径箭头

	private MapRenderer mapRenderer;

	public MRouteItemizedOverlay() {
		mNaviManager = NaviManager.getNaviManager();
		mapRenderer = mNaviManager.getMapController();
	}

	/**
	 * With isDraw false the existing lines and arrow are cleared first, so setRouteLine(null,
	 * false) acts as a plain clear; each added line is sent to the back so other overlays draw
	 * over it.
	 */
	public void setRouteLine(RouteOverlay mRouteOverlay, boolean isDraw) {
		if (!isDraw) {
			clean();
		}
		// 如果mRouteOverlay为null,返回
		if (mRouteOverlay == null) {
			return;
		}
		mapRenderer.addOverlay(mRouteOverlay); // 添加覆盖物
		mapRenderer.sendOverlayToBack(mRouteOverlay);
		mRouteLine.add(mRouteOverlay);
	}

	public void setRouteArraw(ArrowOverlay arrowOverlay) {

		if (mRouteArraw != null) {
			mapRenderer.removeOverlay(mRouteArraw);
		}

		// The arrow is sent to the back first and then the first route line is sent behind it, so
		// the arrow ends up drawn above that line.
		mapRenderer.addOverlay(arrowOverlay);
		mapRenderer.sendOverlayToBack(arrowOverlay);

		if (mRouteLine != null && mRouteLine.size() > 0) {
			mapRenderer.sendOverlayToBack(mRouteLine.get(0));
		}
		mRouteArraw = arrowOverlay;
	}

	public void removeRouteArraw() {
		if (mRouteArraw != null) {
			mapRenderer.removeOverlay(mRouteArraw);
			mRouteArraw = null;
		}
	}

	// 删除路径了
	public void clean() {
		for (int i = 0; i < mRouteLine.size(); i++) {
			RouteOverlay mRouteOverlay = mRouteLine.get(i);
			mapRenderer.removeOverlay(mRouteOverlay);
		}
		mRouteLine.clear();

		if (mRouteArraw != null) {
			mapRenderer.removeOverlay(mRouteArraw);
		}
		mRouteArraw = null;
	}

	@Override
	public void updata(MapStatus state, Object obj) {
		switch (state) {
		case routed:
			break;
		default:
			break;
		}
	}

}
