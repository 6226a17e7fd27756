/*
 * GLSurfaceView that renders itself through the native 3D renderer. Setup shares the GL context
 * and asks for OpenGL ES 2 with RGBA 8888 and a 16-bit depth buffer on a translucent surface drawn
 * on top. It draws only when a render is requested. Construction takes a Real3d reference and
 * installs a listener that sends each event to the registered handlers and requests a frame on
 * NEEDS_DISPLAY; onDestory gives the reference back.
 */
package com.ellaza.map;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.SharedGLContext;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Real3dView extends GLSurfaceView implements GLSurfaceView.Renderer {
	private static final String TAG = "[Real3dView]";
	private Rect mArea = new Rect();
	private CopyOnWriteArrayList<Real3d.Listener> mEventHandlers = new CopyOnWriteArrayList<Real3d.Listener>();
	
	private static final int MESSAGE_SET_VISIBILITY = 1;
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_SET_VISIBILITY:
				setVisibilityOfParent((Integer) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	
	public Real3dView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		init();
	}

	public Real3dView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public Real3dView(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		setEGLContextFactory(new SharedGLContext());
		setEGLContextClientVersion(2);
		setZOrderOnTop(true);
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		setRenderer(this);
		setRenderMode(RENDERMODE_WHEN_DIRTY);
		
		Real3d.getInstance().init();
		
		// Real3d keeps a single listener, so the most recently constructed view receives the
		// events.
		Real3d.getInstance().setListener(new Real3d.Listener() {
			@Override
			public void onReal3dEvent(int event) {
				// The list is copied on each change and iterated as it stood, so a handler may add
				// or remove handlers while an event is dispatched.
				Iterator<Real3d.Listener> iterator = mEventHandlers.iterator();
				while(iterator.hasNext()) {
					Real3d.Listener handler = iterator.next();
					handler.onReal3dEvent(event);
				}
				
				// 触发重绘
				if(event == Real3d.Real3dEvent.NEEDS_DISPLAY) {
					requestRender();
				}
			}});
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Logger.i(TAG, "[onSurfaceCreated]");
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// A 1080 by 720 surface gives (0,0,1080,720), passed on as left, top, right, bottom;
		// before this runs the rect is empty.
		mArea.set(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Runs on the GL thread; holding the lock keeps viewport and draw together against other
		// native calls.
		synchronized (NativeEnv.SyncObject) {
			Real3d.getInstance().setViewport(mArea);
			Real3d.getInstance().draw(mArea);
		}
	}
	
	public void addEventHandler(Real3d.Listener l) {
		mEventHandlers.add(l);
	}
	
	public void removeEventHandler(Real3d.Listener l) {
		mEventHandlers.remove(l);
	}
	
	public void onDestory() {
		Real3d.getInstance().cleanup();
	}
	
	private void setVisibilityOfParent(int v) {
		super.setVisibility(v);
	}
	
	@Override
	public void setVisibility(int v) {
		// From inside the native message loop or timer pump, the change is posted to the main
		// looper instead of applied in place. The handler then calls setVisibilityOfParent, which
		// goes straight to the superclass so it is not posted again.
		if (NativeEnv.isInRunMessageLoop() || NativeEnv.isInTimerPump()) {
			Message msg = mHandler.obtainMessage();
			msg.what = MESSAGE_SET_VISIBILITY;
			msg.obj = v;
			mHandler.sendMessage(msg);
		} else {
			super.setVisibility(v);
		}
	}
}
