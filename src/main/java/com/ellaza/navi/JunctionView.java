/*
 * Shows the ExpandView3 output as a GLSurfaceView that acts as its own renderer. Each instance
 * adds one ExpandView3 reference in init, and onDestory must be called to release it. An internal
 * handler registered with ExpandView3 passes every event to this view's own handlers and asks for
 * a redraw on refresh. Frames are drawn only on demand, and setVisibility calls made from the
 * native message loop or timer pump are posted to the main looper.
 */
package com.ellaza.navi;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.SharedGLContext;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class JunctionView extends GLSurfaceView implements GLSurfaceView.Renderer {

	private static final int MESSAGE_SET_VISIBILITY = 1;
	
	/**
	 * Installed as the EGL context factory in init.
	 */
	private SharedGLContext mSharedGLContext = new SharedGLContext();
	/**
	 * Set on the GL thread in onSurfaceChanged and read in onDrawFrame; it stays empty until the
	 * first surface change.
	 */
	private Rect mArea = new Rect();
	private ArrayList<ExpandView3.EventHandler> mEventHandlers = new ArrayList<ExpandView3.EventHandler>();
	
	private ExpandView3.EventHandler mInternalHandler = null;
	
	/**
	 * Applies visibility changes posted by setVisibility on the main thread.
	 */
	private android.os.Handler mHandler = new android.os.Handler(Looper.getMainLooper()) {
		public void handleMessage(Message m) {
			if (m.what == MESSAGE_SET_VISIBILITY) {
				setVisibilityOfParent((Integer)m.obj);
			}
		}
	};
	
	public JunctionView(Context context) {
        super(context);
        
        init();
    }
	
	 public JunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        init();
     }
	 
	public JunctionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        
        init();
     }

	private void init() {
		this.setEGLContextFactory(mSharedGLContext);
		// Requests an OpenGL ES 2 context.
		this.setEGLContextClientVersion(2);
		this.setZOrderMediaOverlay(true);
		this.setRenderer(this);
		// With this mode a frame is drawn only on requestRender or a surface change, which is why
		// refresh events call requestRender.
		this.setRenderMode(RENDERMODE_WHEN_DIRTY);
		
		// Must come before addEventHandler, since ExpandView3 drops handlers added while its count
		// is zero.
		ExpandView3.init();
		
		mInternalHandler = new ExpandView3.EventHandler() {
			public void onExpandViewEvent(int event) {
				for (ExpandView3.EventHandler h : mEventHandlers) {
					h.onExpandViewEvent(event);
				}
				
				if (event == ExpandView3.Event.refresh) {
					// Refresh events reach this handler on native code's calling thread;
					// requestRender can be called from any thread.
					requestRender();
				}
			}
		};
		ExpandView3.addEventHandler(mInternalHandler);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		synchronized (NativeEnv.SyncObject) {
			// shouldDisplay takes the same lock again, which Java monitors allow; the viewport is
			// reset before each render.
			if (ExpandView3.shouldDisplay()) {
				ExpandView3.setViewport(mArea);
				ExpandView3.render(mArea);
			}
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// The area spans the whole surface, from (0, 0) to its new size.
		mArea.set(0, 0, width, height);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}
	
	public void addEventHandler(ExpandView3.EventHandler h) {
		mEventHandlers.add(h);
	}
	
	public void removeEventHandler(ExpandView3.EventHandler h) {
		mEventHandlers.remove(h);
	}
	
	public void onDestory() {
		// Removed before cleanup, because ExpandView3 ignores removals once its count reaches
		// zero.
		ExpandView3.removeEventHandler(mInternalHandler);
		ExpandView3.cleanup();
	}
	
	private void setVisibilityOfParent(int visibity) {
		super.setVisibility(visibity);
	}
	
	@Override
	public void setVisibility(int visiblity) {
		// In these two native contexts the value is boxed into msg.obj and applied later on the
		// main thread; otherwise it takes effect at once.
		if ((NativeEnv.isInRunMessageLoop()) || (NativeEnv.isInTimerPump())) {
			Message message = mHandler.obtainMessage();
			message.what = MESSAGE_SET_VISIBILITY;
			message.obj = visiblity;
			mHandler.sendMessage(message);
		} else {
			super.setVisibility(visiblity);
		}
	}
}
