/*
 * Owns one EGL context bound to the encoder's input Surface and composes each frame from up to
 * three SurfaceTexture slots. Producers signal new images through onFrameAvailable, possibly on
 * another thread, which flags the matching slot. The drawing thread then calls awaitNewImage,
 * drawImage, setPresentationTime and swapBuffers, in that order, for each frame. The
 * frameAvailable array is the only state the two sides share, and it is guarded by its own lock.
 * release frees the textures, then the GL objects, then EGL, in reverse order of creation.
 */
package com.meldeza.android.welink.core;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The EGL renderer of SurfaceRenderer's thread: it draws into the encoder's input surface from three
 * surface textures, [0] the virtual display, [1] the bitmap shown on the car instead
 * (CodecController.mBitmapOnCar) and [2] the overlay drawn on top while RecorderBase.swapActive.
 * Call setSurface, eglSetup and makeCurrent on the thread that then draws.
 */
public class UdsListener implements SurfaceTexture.OnFrameAvailableListener {

    /**
     * Attribute from the EGL_ANDROID_recordable extension. Requesting it selects a config whose
     * window surfaces a video encoder can consume.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    /**
     * Positions pass through unchanged. Texture coordinates are multiplied by the SurfaceTexture
     * transform, which covers any flip or crop of the producer's buffer.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uSTMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTextureCoord;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "    gl_Position = aPosition;\n"
            + "    vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n"
            + "}\n";

    /**
     * A samplerExternalOES is required because SurfaceTexture images are bound as
     * GL_TEXTURE_EXTERNAL_OES, not as GL_TEXTURE_2D.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
            + "}\n";

    /** x, y, u, v of a full-screen strip */
    private static final float[] QUAD = {
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f,
    };

    private Surface surface;
    private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    private int program;
    private int positionHandle;
    private int texCoordHandle;
    private int stMatrixHandle;
    /**
     * Reused on every draw call and refilled from whichever slot is being drawn.
     */
    private final float[] stMatrix = new float[16];
    /**
     * Holds the interleaved QUAD data, four floats per vertex. draw points the position attribute
     * at float offset 0 and the texture coordinate at offset 2.
     */
    private FloatBuffer quad;

    /**
     * Index i is the same slot in textures, surfaceTextures and frameAvailable.
     */
    private final int[] textures = new int[3];
    private final SurfaceTexture[] surfaceTextures = new SurfaceTexture[3];
    /**
     * Set by onFrameAvailable and read-and-cleared by awaitNewImage. The array object itself
     * serves as the lock.
     */
    private final boolean[] frameAvailable = new boolean[3];

    public UdsListener() {
    }

    /**
     * Must be set before eglSetup, which turns it into the EGL window surface.
     */
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    /**
     * Creates the EGL context and window surface on the encoder's surface, then the shader program
     * and the three textures.
     */
    public void eglSetup() {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (eglDisplay == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("unable to get EGL14 display");
        }
        int[] version = new int[2];
        if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            throw new RuntimeException("unable to initialize EGL14");
        }
        int[] attribList = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Asks for at most one matching config. configs[0] is then used for both the context and
        // the window surface.
        EGL14.eglChooseConfig(eglDisplay, attribList, 0, configs, 0, configs.length, numConfigs, 0);
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        // Creates a GLES 2 context, matching the EGL_OPENGL_ES2_BIT renderable type requested
        // above.
        eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        int[] surfaceAttribs = {EGL14.EGL_NONE};
        eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, configs[0], surface, surfaceAttribs, 0);
        // The context must be current before setupGl, because the GL calls there act on this
        // thread's current context.
        makeCurrent();
        setupGl();
    }

    /**
     * Binds the context and surface to the calling thread. GL calls from a thread where they are
     * not current have no context to act on.
     */
    public void makeCurrent() {
        EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
    }

    /**
     * Returns the live array, not a copy. Its slots are filled only after eglSetup and are nulled
     * again by release.
     */
    public SurfaceTexture[] getSurfaceTextures() {
        return surfaceTextures;
    }

    /**
     * Latches the newest image of every surface texture that has one; false when none had. It does
     * not wait.
     */
    public boolean awaitNewImage() {
        // Example: if only slot 2 signalled, only surfaceTextures[2] is updated and true is
        // returned. Slots 0 and 1 keep their last latched image.
        boolean latched = false;
        for (int i = 0; i < surfaceTextures.length; i++) {
            boolean available;
            // The flag is read and cleared in one locked step, so a signal that arrives after the
            // clear stays set for the next call.
            synchronized (frameAvailable) {
                available = frameAvailable[i];
                frameAvailable[i] = false;
            }
            if (available) {
                // updateTexImage runs outside the lock, on the thread whose context is current,
                // because it writes into the bound GL texture.
                surfaceTextures[i].updateTexImage();
                latched = true;
            }
        }
        return latched;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Slots are matched by object identity. The lock is needed because this callback can
        // arrive on a different thread from the drawing one.
        synchronized (frameAvailable) {
            for (int i = 0; i < surfaceTextures.length; i++) {
                if (surfaceTextures[i] == surfaceTexture) {
                    frameAvailable[i] = true;
                }
            }
        }
    }

    /**
     * Draws the bitmap while one is shown on the car, else the virtual display, and the overlay on
     * top while the full-screen swap is on.
     */
    public void drawImage() {
        // The frame is cleared to opaque black, so any area the textures leave uncovered or
        // transparent comes out black.
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        // Exactly one base layer is drawn. Slot 1 replaces slot 0 while isLimitScreen is true, and
        // the other slot is skipped even if it latched a newer image.
        draw(CodecController.isLimitScreen() ? 1 : 0);
        if (RecorderBase.swapActive) {
            // Blending is enabled only around the overlay, so the overlay's alpha lets the base
            // show through. The base itself draws opaque.
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            draw(2);
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    public void setPresentationTime(long nanos) {
        // Sets the timestamp the encoder receives with the next swapBuffers, so it must be called
        // before swapBuffers on each frame.
        EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, nanos);
    }

    public boolean swapBuffers() {
        // Submits the drawn frame to the encoder's surface. Returns false if EGL reports a
        // failure.
        return EGL14.eglSwapBuffers(eglDisplay, eglSurface);
    }

    public void release() {
        for (int i = 0; i < surfaceTextures.length; i++) {
            // Calling release a second time does nothing more, since the slots are nulled and
            // eglDisplay is reset to EGL_NO_DISPLAY below.
            if (surfaceTextures[i] != null) {
                surfaceTextures[i].release();
                surfaceTextures[i] = null;
            }
        }
        if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
            // The GL deletes act on the current context, so release belongs on the drawing thread,
            // before that context is unbound.
            GLES20.glDeleteTextures(textures.length, textures, 0);
            GLES20.glDeleteProgram(program);
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(eglDisplay, eglSurface);
            EGL14.eglDestroyContext(eglDisplay, eglContext);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(eglDisplay);
        }
        eglDisplay = EGL14.EGL_NO_DISPLAY;
        eglContext = EGL14.EGL_NO_CONTEXT;
        eglSurface = EGL14.EGL_NO_SURFACE;
        surface = null;
    }

    private void setupGl() {
        // A direct buffer in native byte order is needed to pass client-side vertex data to
        // glVertexAttribPointer. QUAD has 16 floats of 4 bytes each, so the buffer is 64 bytes.
        quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(QUAD).position(0);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
        stMatrixHandle = GLES20.glGetUniformLocation(program, "uSTMatrix");

        GLES20.glGenTextures(textures.length, textures, 0);
        for (int i = 0; i < textures.length; i++) {
            // Each slot gets linear filtering and edge clamping, the settings external textures
            // allow, since they have no mipmaps or repeat wrapping.
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[i]);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // Ties the SurfaceTexture to its GL texture name. Producers reach these objects
            // through getSurfaceTextures.
            surfaceTextures[i] = new SurfaceTexture(textures[i]);
            surfaceTextures[i].setOnFrameAvailableListener(this);
        }
    }

    private void draw(int index) {
        surfaceTextures[index].getTransformMatrix(stMatrix);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[index]);
        quad.position(0);
        // The 16-byte stride is four floats per vertex: the position reads floats 0–1 and the
        // texture coordinate reads floats 2–3.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(positionHandle);
        quad.position(2);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glUniformMatrix4fv(stMatrixHandle, 1, false, stMatrix, 0);
        // The four vertices (-1,-1), (1,-1), (-1,1) and (1,1), drawn as a triangle strip, cover
        // the whole viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
