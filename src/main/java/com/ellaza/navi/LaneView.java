/*
 * Draws lane guidance in a transparent OpenGL ES 2.0 surface that sits above other views, with all
 * drawing done by a LanePainter. The view listens to the painter, passes each painter event on to
 * the handlers callers have added, and redraws only when event 0 arrives, since it renders only on
 * request. Frames are drawn on the GL thread while holding NativeEnv.SyncObject. While the native
 * message loop or timer pump is running, visibility changes are posted to the main looper instead
 * of being applied at once.
 */
package com.ellaza.navi;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.SharedGLContext;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class LaneView extends GLSurfaceView implements GLSurfaceView.Renderer {

	/**
	 * Set in onSurfaceChanged with its origin at 0,0, so a 480x120 surface gives (0,0,480,120);
	 * each frame passes it as both viewport and render area.
	 */
	private Rect mArea = new Rect();
	private LanePainter mLanePainter;

	/**
	 * Callers' handlers; each painter event reaches them before the redraw check runs.
	 */
	private ArrayList<LanePainter.EventHandler> mEventHandlers = new ArrayList<LanePainter.EventHandler>();
	private LanePainter.EventHandler mInternalHandler = null;
	private static final int MESSAGE_SET_VISIBILITY = 1;

	/**
	 * Tied to the main looper, so deferred visibility changes always run on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_SET_VISIBILITY:
				setVisibilityOfParent((Integer) msg.obj);
				break;
			}
		}
	};
	
	public LaneView(Context context) {
		super(context);
		init();
	}

	public LaneView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LaneView(Context context, AttributeSet attrs, int style) {
		super(context, attrs);
		init();
	}

	/**
	 * The context factory, client version and config chooser must be set before setRenderer, which
	 * GLSurfaceView requires.
	 */
	private void init() {
		setEGLContextFactory(new SharedGLContext());
		setEGLContextClientVersion(2);
	    setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		// RGBA at 8 bits each, 16-bit depth and no stencil; with the translucent holder format,
		// undrawn pixels show the views beneath.
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		setRenderer(this);
		setRenderMode(RENDERMODE_WHEN_DIRTY);

		mLanePainter = new LanePainter();

		// Kept in a field so onDestory can remove this same instance from the painter.
		mInternalHandler = new LanePainter.EventHandler() {
			@Override
			public void onLanePainterEvent(int event, LaneModel data) {
				for (LanePainter.EventHandler handler : mEventHandlers) {
					handler.onLanePainterEvent(event, data);
				}
				// event 0 means the lane data changed and needs a redraw
				if (event == 0) {
					requestRender();
				}
			}
		};

		mLanePainter.addListener(mInternalHandler);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	public void onSurfaceChanged (GL10 gl, int width, int height) {
		mArea.set(0, 0, width, height);
	}

	public void onDrawFrame(GL10 gl) {
			// Holding this lock keeps the painter calls on the GL thread from running alongside
			// other code that locks the same object.
			synchronized(NativeEnv.SyncObject) {
				mLanePainter.setViewport(mArea);
				mLanePainter.render(mArea);
			}
	}

	public void addEventHandler(LanePainter.EventHandler handler) {
		mEventHandlers.add(handler);
	}

	public void removeEventHandler(LanePainter.EventHandler handler) {
		mEventHandlers.remove(handler);
	}

	/**
	 * After this call, painter events no longer reach added handlers or trigger redraws; the
	 * handler list itself is not cleared.
	 */
	public void onDestory() {
		mLanePainter.removeListener(mInternalHandler);
	}

	public void setRenderPadding(Rect padding) {
		mLanePainter.setPadding(padding);
	}

	public Rect getRenderPadding() {
		return mLanePainter.getPadding();
	}

	public void setAlignment(int align) {
		mLanePainter.setAlignment(align);
	}

	public int getAlignment() {
		return mLanePainter.getAlignment();
	}

	/**
	 * Calls super directly, so a posted change is applied rather than checked and posted again.
	 */
	private void setVisibilityOfParent(int visibility) {
		super.setVisibility(visibility);
	}

	@Override
	public void setVisibility(int visibility) {
		// While the native message loop or timer pump is running, defer to the main looper
		if (NativeEnv.isInRunMessageLoop() || NativeEnv.isInTimerPump()) {
			// The value is boxed into msg.obj and unboxed in handleMessage; the change takes
			// effect later, so getVisibility may still return the old value right after.
			Message msg = mHandler.obtainMessage();
			msg.what = MESSAGE_SET_VISIBILITY;
			msg.obj = visibility;
			mHandler.sendMessage(msg);
		} else {
			super.setVisibility(visibility);
		}
	}
	
	

}
