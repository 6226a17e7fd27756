/*
 * Extends the map engine's view so that its callbacks become MapStatus events sent through
 * NaviManager.notifyObservers, and supplies a MapController as the renderer. mNaviManager is
 * assigned in onSurfaceCreated, and the camera, POI, long-press, annotation and gesture handlers
 * read it afterwards. onTouch swallows touches until mNaviManager is set and the map reports init
 * finished. Two flags shape what gets reported: isInterceptTouch stops POI, long-press and gesture
 * reports, and isNotifyMapCenterChang suppresses the one centre change caused by a POI click
 * re-centring the map.
 */
package com.ellaza.meldeza.launcher.views.view.navipage;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ellaza.map.Annotation;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.MapView;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.meldeza.launcher.common.constants.Commons;
import com.ellaza.meldeza.launcher.common.enums.MapStatus;
import com.ellaza.meldeza.launcher.presenters.control.MapController;
import com.ellaza.meldeza.launcher.presenters.manager.navi.NaviManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MyMapView extends MapView {
	/**
	 * Cleared by onPoiClicked just before it re-centres the map; the next centre change is then
	 * swallowed and resets this to true.
	 */
	private boolean isNotifyMapCenterChang = true;
	private NaviManager mNaviManager;
	private MapLoadListener mapLoadListener;
	private MapController mapController;
	/**
	 * When true, POI clicks, long presses and gestures are not reported, though the map itself
	 * still receives the touch.
	 */
	private boolean isInterceptTouch;

	public void setInterceptTouch(boolean isIntercept) {
		this.isInterceptTouch=isIntercept;
	}

	public MyMapView(Context context, boolean transparent, Rect aRect) {
		super(context, transparent, aRect);
	}

	public MyMapView(Context context, boolean transparent, Rect anchor, boolean user3d) {
		super(context, transparent, anchor, user3d);
	}

	public MyMapView(Context context) {
		super(context);
	}

	public MyMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		super.onSurfaceChanged(gl, width, height);
		mNaviManager.notifyObservers(MapStatus.onSurfaceChanged, new Point(width, height));
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
		mNaviManager = NaviManager.getNaviManager();
		// On the first surface, this reports loaded to the listener and sets the resolution from
		// the view size. On later surfaces, it moves the shared expandViewRect's top edge up by
		// one instead.
		if (!mNaviManager.isMapInitFinish()) {
			mapLoadListener.OnMapLoadListener(MapStatus.loaded);
			Commons.setHighResolution(getContext(), getWidth(), getHeight());
		} else {
			Rect rect = mNaviManager.expandViewRect;
			rect.top--;
			mNaviManager.expandViewRect = rect;
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 2 is Configuration.ORIENTATION_LANDSCAPE. Landscape picks 270 when the roll angle is
		// negative on SDK 8 or later, otherwise 90; any other orientation resets the offset to 0.
		if (newConfig.orientation == 2) {
			if (Commons.SDK_INT >= 8 && Commons.rollAngle < 0) {
				Commons.azimuthOffset = 270;
			} else {
				Commons.azimuthOffset = 90;
			}
		} else {
			Commons.azimuthOffset = 0;
		}

	}

	public void setMapStatuChangeListener(MapLoadListener listener) {
		this.mapLoadListener = listener;
	}

	public static interface MapLoadListener {
		public void OnMapLoadListener(MapStatus status);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		super.onDrawFrame(gl);
	}

	@Override
	public void onCameraChanged(int type) {
		// type is a bit mask, so one call can report heading, centre and zoom together; each bit
		// is handled on its own.
		super.onCameraChanged(type);
		// heading changed
		if ((type & 4) == 4) {
			mNaviManager.notifyObservers(MapStatus.heading, mapController.getHeading());
		}
		// center changed
		if ((type & 1) == 1) {
			if (isNotifyMapCenterChang) {
				mNaviManager.notifyObservers(MapStatus.centerChang, null);
			} else {
				// Swallows this one change and re-arms reporting for the next.
				isNotifyMapCenterChang = true;
			}
		}
		// zoom level changed
		if ((type & 0x80) == 0x80) {
			mNaviManager.notifyObservers(MapStatus.zoomChang, getMapRenderer().getZoomLevel());
		}
	}

	@Override
	public void onCameraAnimationEnded() {
		super.onCameraAnimationEnded();
		// Zooming is cleared only once the controller reports no animation still running.
		if (!mapController.isInAnimation()) {
			mapController.setZooming(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	protected MapRenderer createMapRenderer(Rect anchor, MapRenderer.Listener listener) {
		// If MapController construction throws, the trace is printed and null is returned, so
		// getController returns null as well.
		try {
			mapController = new MapController(anchor, listener, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mapController;
	}

	public MapController getController() {
		return mapController;
	}

	@Override
	public void onPoiClicked(String category, Point docCoord) {
		super.onPoiClicked(category, docCoord);
		// Reported only when there is no route bean, the category is non-empty and a point is
		// given. The flag is cleared before re-centring so that this move is not also reported as
		// centerChang.
		if (!isInterceptTouch && NaviManager.getNaviManager().getmRouteBean()==null && category != null && !category.equals("") && docCoord != null) {
			isNotifyMapCenterChang = false;
			mNaviManager.getMapController().setMapCenter(docCoord);
			NaviManager.getNaviManager().drawCursorLine();
			PoiFavorite favorite = new PoiFavorite(docCoord);
			// The POI category text becomes the favourite's name.
			favorite.name = category;
			mNaviManager.notifyObservers(MapStatus.onPoiClicked, favorite);
		}
	}

	@Override
	public void onLongPressDown(Point aPoint) {
		super.onLongPressDown(aPoint);
		Log.e("LLL", "onLongPressDown-->"+aPoint);
		// Long presses are reported when no route exists, or during a route while the map page is
		// picking a point.
		if (!isInterceptTouch && (NaviManager.getNaviManager().getmRouteBean()==null || mNaviManager.getmapPage().isPicking()) && aPoint != null) {
			mNaviManager.notifyObservers(MapStatus.onLongPressDown, aPoint);
		}
	}

	@Override
	public void onAnnotationClicked(Annotation annotation, int index) {
		super.onAnnotationClicked(annotation, index);
		if (!mNaviManager.getmapPage().getLeftDisplayBoardView().isShowCheckRouteDetailView()) {
			// Clicks are ignored while the route detail view shows. A negative index means the
			// annotation is not in the points overlay, so nothing is reported.
			int annotationIndex = mNaviManager.getPointsOverLay().getAnnotationIndex(annotation);
			if (annotationIndex >= 0) {
				mNaviManager.notifyObservers(MapStatus.checkPrePoi, annotationIndex);
			}
		}
	}

	/**
	 * Single taps, scrolls and flings all report touchMap; double taps fall through to the default
	 * handling.
	 */
	private GestureDetector mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			mNaviManager.notifyObservers(MapStatus.touchMap, null);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			mNaviManager.notifyObservers(MapStatus.touchMap, null);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			mNaviManager.notifyObservers(MapStatus.touchMap, null);
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return super.onDoubleTap(e);
		}
	});

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Before init finishes, or before onSurfaceCreated sets mNaviManager, every touch is
		// consumed here, so the map never receives it.
		if (mNaviManager != null && mNaviManager.isMapInitFinish()) {
			// Each touch releases the map lock and redraws the cursor line before the gesture
			// detector and the map see it.
			NaviManager.getNaviManager().setLockMap(false);
			NaviManager.getNaviManager().drawCursorLine();
			if(!isInterceptTouch)
				mGestureDetector.onTouchEvent(event);
			return super.onTouch(v, event);
		} else {
			return true;
		}
	}
}
