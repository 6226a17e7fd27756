/*
 * Extends the map renderer with launcher-level state: navigation, roaming and night flags that
 * together pick one style class, plus helpers for zoom and centering. Each setter for those flags
 * stores its value and then recomputes the style, so the latest combination is what shows.
 * isZooming is raised by the zoom helpers and cleared only through setZooming, which leaves the
 * reset to whoever sees the zoom finish.
 */
package com.ellaza.meldeza.launcher.presenters.control;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.map.MapRenderer;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.meldeza.launcher.models.dao.UserMsg;
import com.ellaza.meldeza.launcher.views.view.navipage.MyMapView;

public class MapController extends MapRenderer {
	private boolean isZooming;

	public boolean isZooming() {
		return this.isZooming;
	}

	public void setZooming(boolean isZooming) {
		this.isZooming = isZooming;
	}

	public enum RoamingMapMode {
		COMMON, SATELLITE_IMAGERY_ONLY, SATELLITE_IMAGERY_AND_INFO
	};

	private boolean isNaviMode = false;
	private RoamingMapMode roamingMapMode = RoamingMapMode.COMMON;
	private boolean isNightMode = false;
	private MyMapView mMapView;

	public MapController(Rect rect, Listener listener,MyMapView mapView) throws Exception {
		super(listener);
		this.mMapView = mapView;
	}

	/**
	 * 地图是否处于导航模式.
	 * 
	 * @return {@code true}处于导航模式,{false}处于浏览模式.
	 */
	public boolean isNaviMode() {
		return isNaviMode;
	}

	/**
	 * 开启或关闭导航模式.
	 * 
	 * @param enable
	 *            {@code true}开启导航模式,{false}关闭导航模式.
	 */
	public void enableNaviMode(boolean enable) {
		isNaviMode = enable;
		updateMode();
	}

	/**
	 * 取得浏览模式地图状态.
	 * 
	 * @return {@linkplain RoamingMapMode}.
	 */
	public RoamingMapMode getRoamingMapMode() {
		return roamingMapMode;
	}

	/**
	 * 设置浏览模式地图状态.
	 * 
	 * @param mode
	 *            {@linkplain RoamingMapMode}.
	 */
	public void setRoamingMapMode(RoamingMapMode mode) {
		roamingMapMode = mode;
		updateMode();
	}

	/**
	 * 取得夜间模式镜头状态.
	 * 
	 * @return {@code true}处于夜间模式,{@code false}处于日间模式.
	 */
	public boolean isNightMode() {
		return isNightMode;
	}

	/**
	 * 开启或关闭日夜模式.
	 * 
	 * @param enable
	 *            {@code true}开启夜间模式,{@code false}关闭夜间模式.
	 */
	public void enableNightMode(boolean enable) {
		isNightMode = enable;
		updateMode();
	}

	/**
	 * 根据日夜和导航模式，设置样式。
	 */
	private void updateMode() {
		// Navigation mode overrides the roaming mode and gives night_navigation or navigation.
		// Otherwise COMMON and SATELLITE_IMAGERY_ONLY share the plain day or night style, and
		// SATELLITE_IMAGERY_AND_INFO uses satellite by both day and night.
		if (isNightMode()) {// 夜间
			if (isNaviMode()) {
				setStyleClass("night_navigation");
			} else {
				switch (getRoamingMapMode()) {
				case COMMON:
				case SATELLITE_IMAGERY_ONLY:
					setStyleClass("night");
					break;
				case SATELLITE_IMAGERY_AND_INFO:
					setStyleClass("satellite");
					break;
				}
			}
		} else {
			if (isNaviMode()) {
				setStyleClass("navigation");
			} else {
				switch (getRoamingMapMode()) {
				case COMMON:
				case SATELLITE_IMAGERY_ONLY:
					setStyleClass("DEFAULT");
					break;
				case SATELLITE_IMAGERY_AND_INFO:
					setStyleClass("satellite");
					break;
				}
			}
		}
	}

	/**
	 * 设置地图中心点.
	 * 
	 * @param point
	 *            地理坐标.
	 */
	public void setMapCenter(Point point) {
		setWorldCenter(point);
	}

	/**
	 * 获取地图中心点.
	 * 
	 * @return point 地理坐标.
	 */
	public Point getMapCenter() {
		return getWorldCenter();
	}

	/**
	 * 设置地图中心点偏离当前view的比例.
	 * 
	 * @param x
	 *            横向比例.
	 * @param y
	 *            纵向比例.
	 */
	public void setOffCenterRatio(float x, float y) {

		// The ratios are doubled before they reach the renderer, so (0.25, -0.1) becomes a view
		// shift of (0.5, -0.2).
		setViewShiftXY(x * 2, y * 2);
	}

	/**
	 * 地图放大一个等级.
	 */
	public void zoomIn() {
		// Steps one whole level from the current, possibly fractional, level, so 12.5 becomes
		// 13.5; the renderer handles any bounds.
		float zoom = getZoomLevel();
		doZoom(zoom + 1);
	}

	/**
	 * 地图缩小一个等级.
	 */
	public void zoomOut() {
		float zoom = getZoomLevel();
		doZoom(zoom - 1);
	}

	/**
	 * 将地图设置到指定级别.
	 * 
	 * @param zoom
	 *            地图想要到达的地图级.
	 */
	public void zoomTo(float zoom) {
		doZoom(zoom);
	}

	private void doZoom(float zoom) {
		// zoomIn, zoomOut and zoomTo all route through here, so each of them raises isZooming.
		isZooming = true;
		setZoomLevel(zoom);
	}

	/**
	 * 地图移动到该点并将地图设置一个定值.
	 * 
	 * @param zoom
	 *            地图想要到达的地图级别.
	 * @param point
	 *            地图想要到达的地理坐标.
	 */
	public void animateToAndZoom(float zoom, Point point) {
		// Sets zoom and center directly, without the begin/commit pair that setZoomAndCenter and
		// animateTo wrap around their changes.
		isZooming = true;
		setZoomLevel(zoom);
		setWorldCenter(point);
	}

	/**
	 * 地图平移到该点.
	 * 
	 * @param point
	 *            地图想要到达的地理坐标.
	 */
	public void animateTo(Point point) {
		// Any running animation is cancelled before a new one begins.
		if (isInAnimation()) {
			cancelAnimations();
		}

		beginAnimations();
		setWorldCenter(point);
		commitAnimations(200, 0);
	}

	/**
	 * 当前地图是否处于3D视图状态.
	 * 
	 * @return {@code true}是3D视图,{@code false}不是.
	 */
	public boolean is3DView() {
		boolean is3DView;
		// Only heading 0 with elevation exactly 90 counts as flat; heading 0 with elevation 60
		// returns true.
		if (getHeading() != 0f || getElevation() != 90f) {
			is3DView = true;
		} else {
			is3DView = false;
		}
		return is3DView;
	}

	/**
	 * 移动地图到该点并将地图比例尺设置成相应大小.
	 * 
	 * @param zoom
	 *            地图想要到达的比例尺.
	 * @param point
	 *            地图想要到达的地理坐标.
	 */
	public void setZoomAndCenter(float zoom, Point point) {
		if (isInAnimation()) {
			cancelAnimations();
		}
		beginAnimations();
		setZoomLevel(zoom);
		setWorldCenter(point);
		commitAnimations(200, 0);
	}

	public void openAndCloseTmc() {
		// Toggles from the value stored in UserMsg, not from the renderer, and saves the new value
		// so the two stay in step.
		if (UserMsg.getEnableTmc()) {
			enableTmc(false);
			UserMsg.saveEnableTmc(false);
		} else {
			enableTmc(true);
			UserMsg.saveEnableTmc(true);
		}
	}

	public Point getMapPoint(Point point) {
		return NaviCoreUtil.encryptPoint(point);
	}

}
