/*
 * Supplies EGL contexts to GLSurfaceView so they share GL objects with one static root context.
 * The first createContext call makes the root with no share partner. Every call returns a new
 * context that shares with the root, and static helpers expose the root and its native handle.
 */
package com.ellaza.mapdal;

import android.opengl.GLSurfaceView;

import java.lang.reflect.Field;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * 用于创建一个共享的 GL Context。
 * <p>
 * 第一个创建的 Context 作为共享资源，之后创建的 Context 都与其共享。
 */
public class SharedGLContext implements GLSurfaceView.EGLContextFactory {
	private static final String TAG = "[SharedGLContext]";
	static final boolean SHARE_CONTEXT = true;
	private static Object mSyncObject = new Object();
	/**
	 * EGL 属性：客户端版本，其值由 {@link NativeEnv#getGLVersion()} 给出
	 * */
	private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
	private static EGLContext glContext = null;

	@Override
	public EGLContext createContext(EGL10 egl, EGLDisplay display,
			EGLConfig eglConfig) {
		synchronized (mSyncObject) {
			int[] attrib_list = { EGL_CONTEXT_CLIENT_VERSION,
					NativeEnv.getGLVersion(), EGL10.EGL_NONE };

			if (glContext == null) {
				/** 第一个创建的将做为共享资源 */
				glContext = egl.eglCreateContext(display, eglConfig,
						EGL10.EGL_NO_CONTEXT, attrib_list);
			}
			// Callers get a fresh context, never the root itself, so destroyContext leaves the
			// root alive.
			return egl.eglCreateContext(display, eglConfig, glContext,
					attrib_list);
		}
	}

	@Override
	public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
		if (!egl.eglDestroyContext(display, context)) {
			Logger.e(TAG, "[destroyContext] shit happened!");
		}
	}

	public static EGLContext getSharedContext() {
		return glContext;
	}

	/**
	 * 获取共享 Context 的句柄值
	 * 
	 * @return long Context的句柄值。
	 */
	public static long getSharedContextHandle() {
		if (glContext != null) {
			try {
				// Reads the private mEGLContext field, which holds an Integer or a Long. Any other
				// type or a missing field ends in the catch and a result of 0.
				Field field = glContext.getClass().getDeclaredField(
						"mEGLContext");
				field.setAccessible(true);
				Object obj = field.get(glContext);
				if (obj instanceof Long) {
					return (Long) obj;
				} else {
					return (Integer) obj;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
}
