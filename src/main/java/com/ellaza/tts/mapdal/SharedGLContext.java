/*
 * Supplies EGL contexts to GLSurfaceView so that every context it returns shares objects with one
 * root context kept in a static field. createContext is serialized on a static lock;
 * destroyContext destroys only the context it is given and logs when that fails.
 */
package com.ellaza.tts.mapdal;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * EGL上下文工厂，多线程之间共享一个<p>
 */
public class SharedGLContext implements GLSurfaceView.EGLContextFactory {
    private static final String TAG = "[SharedGLContext]";
    // 是否使用共享GLContext
    static final boolean SHARE_CONTEXT = true;
    private static Object mSyncObject = new Object();
    private static EGLContext glContext = null;

    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
        synchronized (mSyncObject) {
            // Create a GLES 2.0 context
            int[] contextAttrs = { EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
            // The first call creates the root with no share context; every call, that one
            // included, then returns a further context sharing with the root.
            if (glContext == null) {
                // 只负责创建上下文
                glContext = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, contextAttrs);
            }
            // 函数返回一个新的EGLContext
            return egl.eglCreateContext(display, eglConfig, glContext, contextAttrs);
        }
    }

    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        if (!egl.eglDestroyContext(display, context)) {
            Logger.e(TAG, "[destroyContext] shit happened!");
        }
    }

    /**
     * Only drops the root reference without destroying it; the next createContext builds a new
     * root.
     */
    public static void cleanUp() {
        glContext = null;
    }
}
