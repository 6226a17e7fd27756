/*
 * Navigation map view that, in one GL frame, draws the base map, an optional 3D schematic view
 * from the Real3d singleton, and a small map, each gated by its own flag. Real3d is initialized on
 * each surface creation, its viewport follows surface size changes, and it is cleaned up in
 * onDestroy. Real3d events go to registered listeners first and then update the open and display
 * flags. The 3D view draws only when it is enabled, opened and flagged for display. All drawing
 * runs under NativeEnv.SyncObject between drawBegin and drawEnd.
 */
package com.ellaza.map;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.ellaza.mapdal.NativeEnv;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 导航专用地图
* <p>使用方法</p>
* <ul>
* <li>在界面Java文件中，实例化NaviMapView控件</li>
* <li><div><pre>
* 　　Rect viewport = new Rect(0, 0, width, height);
* 　　NaviMapView mapView = new NaviMapView(this, true, viewport);</pre></div></li>
* </ul>
*/
public class NaviMapView extends MapView {

	private boolean mEnableRenderMap = true;
	private boolean mEnableRenderReal3d = true;
	/**
	 * Set by openReal3d and closeReal3d, and also by Real3d events 1 and 4.
	 */
	private boolean mIsOpenReal3d;
	/**
	 * Set only by event 5 and cleared by event 4; no public method changes it.
	 */
	private boolean mNeedDisplayReal3d;
	private Rect mReal3dViewport = new Rect();

	public NaviMapView(Context context) {
		super(context);
	}

	public NaviMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NaviMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NaviMapView(Context context, boolean translucent, Rect viewport) {
		super(context, translucent, viewport);
	}

	private void initReal3d() {
		Real3d.getInstance().init();
		Real3d.getInstance().setListener(new Real3d.Listener() {
			@Override
			public void onReal3dEvent(int type) {
				// Listeners run before the flags change, so a handler that reads isReal3dViewOpen
				// sees the state from before this event.
				for (Real3d.Listener handler : mEventHandlers) {
					handler.onReal3dEvent(type);
				}

				// Event 1 opens the view. Event 4 closes it, clears the display flag and asks for
				// a redraw. Event 5 marks it ready to display, and any other type leaves the flags
				// unchanged.
				switch (type) {
				case 1:
					mIsOpenReal3d = true;
					break;
				case 4:
					mNeedDisplayReal3d = false;
					mIsOpenReal3d = false;
					onNeedsDisplay();
					break;
				case 5:
					mNeedDisplayReal3d = true;
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		drawBegin();

		synchronized (NativeEnv.SyncObject) {
			// Copied to a local so the null check and the draw use the same reference.
			MapRenderer temp = mMapRenderer;
			if (temp != null && mEnableRenderMap) {
				temp.draw();
			}

			// 绘制3D示意图
			if (mEnableRenderReal3d && mIsOpenReal3d && mNeedDisplayReal3d) {
				// The viewport is pushed every frame before drawing, so a resize takes effect on
				// the next frame.
				Real3d.getInstance().setViewport(mReal3dViewport);
				Real3d.getInstance().draw(mReal3dViewport);
			}

			// 绘制小地图
			if (mSmallMapRenderer != null && mSmallMapRendererVisiable) {
				mSmallMapRenderer.draw();
			}
		}

		// Runs after all layers are drawn and outside the lock, so the snapshot includes the map,
		// the 3D view and the small map.
		snapshotOnDrawFrame(gl);

		drawEnd();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		super.onSurfaceChanged(gl, width, height);

		// Runs after the base class setup, and sets the 3D view to cover the whole surface.
		mReal3dViewport.set(0, 0, width, height);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);

		initReal3d();
	}

	public void enableRenderMap(boolean on) {
		mEnableRenderMap = on;
	}

	public boolean isRenderMapEnabled() {
		return mEnableRenderMap;
	}

	public void enableRenderSmallMap(boolean on) {
		mSmallMapRendererVisiable = on;
	}

	public boolean isRenderSmallMapEnabled() {
		return mSmallMapRendererVisiable;
	}

	public void enableRenderReal3d(boolean on) {
		mEnableRenderReal3d = on;
	}

	public boolean isRenderReal3dEnabled() {
		return mEnableRenderReal3d;
	}

	/**
	 * 打开3D示意图
	 */
	public void openReal3d() {
		// Opening only sets this flag; nothing is drawn until event 5 also sets
		// mNeedDisplayReal3d.
		mIsOpenReal3d = true;
		onNeedsDisplay();
	}

	/**
	 * 关闭3D示意图
	 */
	public void closeReal3d() {
		mIsOpenReal3d = false;
		onNeedsDisplay();
	}

	/**
	 * 获得3D实景图是否打开
	 * @return true:打开 false:关闭
	 */
	public boolean isReal3dViewOpen() {
		return mIsOpenReal3d;
	}

	public void addReal3dEventHandler(Real3d.Listener handler) {
		mEventHandlers.add(handler);
	}

	public void removeReal3dEventHandler(Real3d.Listener handler) {
		mEventHandlers.remove(handler);
	}
	
	/**
	 * Handlers are called in registration order. Duplicates are kept and each copy is called, and
	 * remove drops only the first match.
	 */
	private ArrayList<Real3d.Listener> mEventHandlers = new ArrayList<Real3d.Listener>();

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Real3d is shut down after the base view has been destroyed.
		Real3d.getInstance().cleanup();
	}
}
