/*
 * Runs a dedicated thread that sets up a UdsListener renderer on the surface passed to start3 and
 * draws into it when woken. start3 blocks until that thread has built the renderer, then returns
 * the renderer's SurfaceTextures. notifyFrame wakes the thread, which draws only when not paused
 * and more than 900 ms after RecorderBase.swapOkTime was set. stop ends the loop and joins the
 * thread, which releases the renderer on its way out.
 */
package com.meldeza.android.welink.core;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import java.util.concurrent.Semaphore;

public class SurfaceRenderer {

    boolean paused=false;


    Surface surface;



    private String statusText;
    private boolean running;
    /**
     * The render thread releases this once the renderer exists, so start3 can safely read it.
     */
    private Semaphore surfaceReady;
    private Object frameLock = new Object();

    private Thread renderThread = null;
    private  UdsListener renderer;

    /**
     * Volatile because the resume thread writes it and the render thread reads it.
     */
    private volatile boolean drainPending=false;

    public void pause(){
        this.paused=true;
    }

    public SurfaceTexture[] start3(Surface previewSurface) {
        if (isRunning()) {
            return null;
        }

        this.surface=previewSurface;
        this.statusText = null;
        running = true;
        surfaceReady = new Semaphore(0);

        renderThread = new Thread(new Runnable() {
            @Override
            public void run() {
                renderLoop();
            }
        });
        renderThread.start();
        try {
            // Blocks until renderLoop has run initRenderer; if interrupted, the renderer may not
            // exist yet.
            surfaceReady.acquire(1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return renderer.getSurfaceTextures();
    }

    public void resume(){
        this.paused=false;
        // Keeps drainPending raised for 12 rounds of 500 ms, about 6 s, so each wake-up in that
        // window takes a draw pass even without a new image.
        Thread t=new Thread(new Runnable() {

            @Override
            public void run() {
                drainPending=true;
                for(int i=0;i<12;i++){
                    try {
                        Thread.sleep(500);
                        drainPending=true;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
                drainPending=false;
            }
        });
        t.start();
    }

    /**
     * Creates the renderer that draws into the given surface.
     */
    void initRenderer(Surface previewSurface) {
        renderer = new UdsListener();
        renderer.setSurface(previewSurface);
        renderer.eglSetup();
        // The EGL context becomes current on the calling thread, which is why renderLoop, not
        // start3, calls this.
        renderer.makeCurrent();
    }

    /**
     * Ignored while paused. A notify sent while the render thread is not waiting is not
     * remembered.
     */
    public void notifyFrame() {
        if (this.paused) {
            return;
        }
        synchronized (frameLock) {
            frameLock.notify();
        }
    }
    public void stop() {
        if (renderThread != null) {
            synchronized (frameLock) {
                // Cleared under frameLock, so the loop's check-then-wait cannot miss the stop.
                running = false;
                frameLock.notify();
            }
            try {
                renderThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        renderThread = null;
    }

    private void renderLoop() {
        initRenderer(surface);

        surfaceReady.release();

        long prevtime = System.currentTimeMillis();

        while (running) {
            try {
                synchronized (frameLock) {
                    if (running) {
                        frameLock.wait();
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            long curtime = System.currentTimeMillis();
            // A pass runs on a new image, during a drain window, or when more than 300 ms have
            // passed since the last pass. It then calls awaitNewImage until it returns false.
            if (renderer.awaitNewImage() || drainPending || curtime - prevtime > 300) {
                // drain all pending images
                while (renderer.awaitNewImage()) {
                }
                if (paused) {
                    DebugLog.log("awaitNewImage succ continue bPause="+paused);
                } else if(RecorderBase.swapOkTime!=0 && (System.currentTimeMillis()-RecorderBase.swapOkTime>900) ){
                    if (!paused) {
                        renderer.drawImage();
                        renderer.setPresentationTime(System.nanoTime());
                        renderer.swapBuffers();
                    } else {
                        DebugLog.log("render bPause continue");
                    }
                }else{
                    DebugLog.log("render loop swapOKTime continue");
                }

                // Updated only when a pass is taken, so the 300 ms rule measures from the last
                // pass.
                prevtime = curtime;
            }

        }

        // Released on the render thread, where its context was made current.
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
    }

    private boolean isRunning() {
        return renderThread != null;
    }
}
