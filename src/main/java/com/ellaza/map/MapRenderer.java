package com.ellaza.map;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import com.ellaza.mapdal.InitializationException;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;

import java.util.ArrayList;

/**
 * The map engine's renderer: the camera (centre, zoom level, heading, elevation), the style, the
 * overlays and annotations on the map, and the drawing of a frame in the GL thread. World points
 * are in 1/100000 degree, screen points in pixels of the viewport. Every native call is made under
 * NativeEnv.SyncObject; once the handle is 0 setters do nothing and getters return defaults.
 */
public class MapRenderer {
	private static final String TAG = "[MapRenderer]";

	/**
	 * What the renderer tells its owner; the calls come from the thread that drives the renderer.
	 */
	public interface Listener {
		/** A new frame should be drawn. */
		void onNeedsDisplay();

		void onFocusChanged(int reason, int status);

		void onTileLoadingFinished();

		void onUserRasterDataUpdated(int id);

		void onOnlineDataVersionChecked(boolean newVersion);

		void onAnnotationClicked(Annotation annotation, int area);

		void onAnnotationSelected(Annotation annotation);

		void onAnnotationDeselected(Annotation annotation);

		void onLayerTilesLoaded(int[] layerType);

		void onLayerTilesReadyForDraw(int[] layerType);

		void onOverlayClicked(Overlay overlay, int id);

		void onOverlaySelected(Overlay overlay, Point point);

		void onOverlaySelectedNds(Overlay overlay, NdsPoint point);

		void onOverlayDeselected(Overlay overlay);

		void onPoiClicked(String name, Point point);

		void onPoiSelected(String name, Point point);

		void onPoiSelectedNds(String name, NdsPoint point);

		void onPoiDeselected(String name, Point point);

		void onPoiDeselectedNds(String name, NdsPoint point);

		/** @param mask what changed: 1 world centre, 2 scale, 4 heading, 8 elevation, 0x80 zoom level */
		void onCameraChanged(int mask);

		void onCameraAnimationEnded();

		void onGestureAnimationEvent(boolean started);

		void onTrafficEventIconClicked(int index, TrafficEventInfo event);
	}

	private long mHandle = 0;
	private final ArrayList<Annotation> mAnnotations = new ArrayList<Annotation>();
	private final ArrayList<Overlay> mOverlays = new ArrayList<Overlay>();

	/**
	 * Needs NativeEnv.init first.
	 */
	public MapRenderer(Listener listener) throws InitializationException {
		if (!NativeEnv.isInited()) {
			throw new InitializationException("NativeEnv is not initialized, so that MapRenderer cann't be created!");
		}
		synchronized (NativeEnv.SyncObject) {
			mHandle = nativeCreate(listener);
		}
		if (mHandle == 0) {
			throw new InitializationException("Failed to create the native map renderer!");
		}
	}

	/**
	 * Draws one frame; called in the GL thread.
	 */
	public void draw() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeDraw(mHandle);
			}
		}
	}

	/**
	 * Releases the native renderer and drops its overlays and annotations.
	 */
	public void clearAll() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeRelease(mHandle);
				mHandle = 0;
				mAnnotations.clear();
				mOverlays.clear();
			}
		}
	}

	public void setViewport(Rect viewport) {
		setViewport(viewport, true);
	}

	/**
	 * @param keepWorldCenter true to keep the world centre in the middle of the new viewport
	 */
	public void setViewport(Rect viewport, boolean keepWorldCenter) {
		// the handle is read under the lock: the GL thread's onSurfaceChanged calls this, while
		// clearAll may release the handle in another thread
		synchronized (NativeEnv.SyncObject) {
			if (mHandle != 0) {
				nativeSetViewport(mHandle, viewport.left, viewport.top, viewport.right, viewport.bottom, keepWorldCenter);
			}
		}
	}

	public Rect getViewport() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetViewport(mHandle);
			}
		}
		return null;
	}

	public void setClipRect(Rect rect) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetClipRect(mHandle, rect.left, rect.top, rect.right, rect.bottom);
			}
		}
	}

	public void loadStyleSheet(String fileName) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeLoadStyleSheet(mHandle, fileName);
			}
		}
	}

	/**
	 * Selects a class of the style sheet, such as "DEFAULT", "night" or "navigation".
	 */
	public void setStyleClass(String styleClass) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetStyleClass(mHandle, styleClass);
			}
		}
	}

	public void switchToBackground() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSwitchToBackground(mHandle);
			}
		}
	}

	public void switchToForeground() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSwitchToForeground(mHandle);
			}
		}
	}

	public void compactCache() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeCompactCache(mHandle);
			}
		}
	}

	public void enableTmc(boolean enable) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeEnableTmc(mHandle, enable);
			}
		}
	}

	// camera

	public void setWorldCenter(Point center) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetWorldCenter(mHandle, center.x, center.y, false);
			}
		}
	}

	public void setWorldCenterNds(NdsPoint center) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetWorldCenter(mHandle, center.x, center.y, true);
			}
		}
	}

	public Point getWorldCenter() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return (Point) nativeGetWorldCenter(mHandle, false);
			}
		}
		return null;
	}

	public NdsPoint getWorldCenterNds() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return (NdsPoint) nativeGetWorldCenter(mHandle, true);
			}
		}
		return null;
	}

	/**
	 * Moves the world centre away from the middle of the viewport, in parts of half its width and
	 * height (0 is the middle, 1 the right or bottom edge).
	 */
	public void setViewShiftXY(float x, float y) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetViewShiftXY(mHandle, x, y);
			}
		}
	}

	public void setZoomLevel(float zoomLevel) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetZoomLevel(mHandle, zoomLevel);
			}
		}
	}

	public float getZoomLevel() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetZoomLevel(mHandle);
			}
		}
		return 0;
	}

	/**
	 * @return the lowest zoom level as x and the highest as y
	 */
	public Vector2DF getZoomLevelRange() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetZoomLevelRange(mHandle);
			}
		}
		return null;
	}

	/**
	 * Zooms keeping the world point under the given screen point where it is.
	 */
	public void setZoomLevelAtPoint(float zoomLevel, Point screenPoint) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetZoomLevelAtPoint(mHandle, zoomLevel, screenPoint.x, screenPoint.y);
			}
		}
	}

	/**
	 * Sets the scale in metres per screen pixel.
	 */
	public void setScale(float scale) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetScale(mHandle, scale);
			}
		}
	}

	/**
	 * @return the scale as 1:N between the screen and the world at the current zoom level
	 */
	public float getTraditionalMapScale() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetTraditionalMapScale(mHandle);
			}
		}
		return 0;
	}

	/**
	 * @param heading degrees clockwise from north
	 */
	public void setHeading(float heading) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetHeading(mHandle, heading);
			}
		}
	}

	public float getHeading() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetHeading(mHandle);
			}
		}
		return 0;
	}

	/**
	 * @param elevation degrees above the horizon the map is seen from; 90 looks straight down
	 */
	public void setElevation(float elevation) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetElevation(mHandle, elevation);
			}
		}
	}

	public float getElevation() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetElevation(mHandle);
			}
		}
		return 0;
	}

	/**
	 * Sets the camera so that the whole world area is in view.
	 */
	public void fitWorldArea(Rect area) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeFitWorldArea(mHandle, area.left, area.top, area.right, area.bottom);
			}
		}
	}

	// animations: camera changes between beginAnimations and commitAnimations are animated

	public void beginAnimations() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeBeginAnimations(mHandle);
			}
		}
	}

	/**
	 * @param duration milliseconds
	 * @param curve the easing curve, 0 for the default
	 */
	public void commitAnimations(int duration, int curve) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeCommitAnimations(mHandle, duration, curve);
			}
		}
	}

	public boolean isInAnimation() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeIsInAnimation(mHandle);
			}
		}
		return false;
	}

	public void cancelAnimations() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeCancelAnimations(mHandle);
			}
		}
	}

	// points

	public Point screen2World(PointF screenPoint) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return (Point) nativeScreen2World(mHandle, screenPoint.x, screenPoint.y, false);
			}
		}
		return null;
	}

	public NdsPoint screen2WorldNds(PointF screenPoint) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return (NdsPoint) nativeScreen2World(mHandle, screenPoint.x, screenPoint.y, true);
			}
		}
		return null;
	}

	public PointF world2screenNds(NdsPoint worldPoint) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeWorld2Screen(mHandle, worldPoint.x, worldPoint.y, true);
			}
		}
		return null;
	}

	// touches: n pointers with their ids and screen positions

	public boolean onTouchDown(int n, int[] ids, int[] xs, int[] ys) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeOnTouchDown(mHandle, n, ids, xs, ys);
			}
		}
		return false;
	}

	public void onTouchMove(int n, int[] ids, int[] xs, int[] ys) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeOnTouchMove(mHandle, n, ids, xs, ys);
			}
		}
	}

	public void onTouchUp(int n, int[] ids, int[] xs, int[] ys) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeOnTouchUp(mHandle, n, ids, xs, ys);
			}
		}
	}

	public void onTouchClicked(Point screenPoint) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeOnTouchClicked(mHandle, screenPoint.x, screenPoint.y);
			}
		}
	}

	public void onTouchDoubleClicked(Point screenPoint) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeOnTouchDoubleClicked(mHandle, screenPoint.x, screenPoint.y);
			}
		}
	}

	public void resetTouch() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeResetTouch(mHandle);
			}
		}
	}

	// overlays and annotations: the renderer keeps the Java objects while they are on the map

	public void addOverlay(Overlay overlay) {
		if (mHandle != 0 && overlay.getOverlay() != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeAddOverlay(mHandle, overlay.getOverlay());
				mOverlays.add(overlay);
			}
		}
	}

	public void removeOverlay(Overlay overlay) {
		if (mHandle != 0 && overlay.getOverlay() != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeRemoveOverlay(mHandle, overlay.getOverlay());
				mOverlays.remove(overlay);
			}
		}
	}

	public void sendOverlayToBack(Overlay overlay) {
		if (mHandle != 0 && overlay.getOverlay() != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSendOverlayToBack(mHandle, overlay.getOverlay());
			}
		}
	}

	public void removeAllOverlays() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeRemoveAllOverlays(mHandle);
				mOverlays.clear();
			}
		}
	}

	public void addAnnotation(Annotation annotation) {
		if (mHandle != 0 && annotation.getAnnotation() != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeAddAnnotation(mHandle, annotation.getAnnotation());
				mAnnotations.add(annotation);
			}
		}
	}

	public void removeAnnotation(Annotation annotation) {
		if (mHandle != 0 && annotation.getAnnotation() != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeRemoveAnnotation(mHandle, annotation.getAnnotation());
				mAnnotations.remove(annotation);
			}
		}
	}

	/**
	 * @return the annotations on the map under the screen point, the top one first
	 */
	public Annotation[] hitTestAnnotations(Point screenPoint) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				long[] handles = nativeHitTestAnnotations(mHandle, screenPoint.x, screenPoint.y);
				ArrayList<Annotation> result = new ArrayList<Annotation>();
				if (handles != null) {
					for (long handle : handles) {
						for (Annotation annotation : mAnnotations) {
							if (annotation.getAnnotation() == handle) {
								result.add(annotation);
								break;
							}
						}
					}
				}
				return result.toArray(new Annotation[result.size()]);
			}
		}
		return null;
	}

	private static native long nativeCreate(Listener listener);
	private static native void nativeRelease(long handle);
	private static native void nativeDraw(long handle);
	private static native void nativeSetViewport(long handle, int left, int top, int right, int bottom, boolean keepWorldCenter);
	private static native Rect nativeGetViewport(long handle);
	private static native void nativeSetClipRect(long handle, int left, int top, int right, int bottom);
	private static native void nativeLoadStyleSheet(long handle, String fileName);
	private static native void nativeSetStyleClass(long handle, String styleClass);
	private static native void nativeSwitchToBackground(long handle);
	private static native void nativeSwitchToForeground(long handle);
	private static native void nativeCompactCache(long handle);
	private static native void nativeEnableTmc(long handle, boolean enable);
	private static native void nativeSetWorldCenter(long handle, int x, int y, boolean nds);
	private static native Object nativeGetWorldCenter(long handle, boolean nds);
	private static native void nativeSetViewShiftXY(long handle, float x, float y);
	private static native void nativeSetZoomLevel(long handle, float zoomLevel);
	private static native float nativeGetZoomLevel(long handle);
	private static native Vector2DF nativeGetZoomLevelRange(long handle);
	private static native void nativeSetZoomLevelAtPoint(long handle, float zoomLevel, int x, int y);
	private static native void nativeSetScale(long handle, float scale);
	private static native float nativeGetTraditionalMapScale(long handle);
	private static native void nativeSetHeading(long handle, float heading);
	private static native float nativeGetHeading(long handle);
	private static native void nativeSetElevation(long handle, float elevation);
	private static native float nativeGetElevation(long handle);
	private static native void nativeFitWorldArea(long handle, int left, int top, int right, int bottom);
	private static native void nativeBeginAnimations(long handle);
	private static native void nativeCommitAnimations(long handle, int duration, int curve);
	private static native boolean nativeIsInAnimation(long handle);
	private static native void nativeCancelAnimations(long handle);
	private static native Object nativeScreen2World(long handle, float x, float y, boolean nds);
	private static native PointF nativeWorld2Screen(long handle, int x, int y, boolean nds);
	private static native boolean nativeOnTouchDown(long handle, int n, int[] ids, int[] xs, int[] ys);
	private static native void nativeOnTouchMove(long handle, int n, int[] ids, int[] xs, int[] ys);
	private static native void nativeOnTouchUp(long handle, int n, int[] ids, int[] xs, int[] ys);
	private static native void nativeOnTouchClicked(long handle, int x, int y);
	private static native void nativeOnTouchDoubleClicked(long handle, int x, int y);
	private static native void nativeResetTouch(long handle);
	private static native void nativeAddOverlay(long handle, long overlay);
	private static native void nativeRemoveOverlay(long handle, long overlay);
	private static native void nativeSendOverlayToBack(long handle, long overlay);
	private static native void nativeRemoveAllOverlays(long handle);
	private static native void nativeAddAnnotation(long handle, long annotation);
	private static native void nativeRemoveAnnotation(long handle, long annotation);
	private static native long[] nativeHitTestAnnotations(long handle, int x, int y);
}
