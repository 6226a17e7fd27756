/*
 * SurfaceView base that draws off the UI thread. surfaceCreated starts a RenderThread that
 * repeatedly locks the canvas, calls onRender with elapsed milliseconds and posts the frame,
 * pausing between frames, until surfaceDestroyed clears its running flag. Subclasses draw by
 * overriding onRender; onDraw is left empty. Each constructor places the surface on top of the
 * window with a transparent format, so undrawn areas show what lies beneath.
 */
package com.ellaza.meldeza.launcher.views.interfaces;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public abstract class RenderView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Integer division gives 16 ms, so frames start at most about 62 times a second, and less
     * often when onRender is slow.
     */
    private static long SLEEP_TIME = 1000 / 60;

    /**
     * Held for each whole frame, so surfaceDestroyed waits for a frame in progress to be posted
     * before stopping the thread.
     */
    private final Object surfaceLock = new Object(); // 保证onDraw的线程安全
    private RenderThread renderThread;

    public RenderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getHolder().addCallback(this);
        // 设置SurfaceView在最顶部
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
    }

    public RenderView(Context context) {
        this(context, null);
        getHolder().addCallback(this);
        // 设置SurfaceView在最顶部
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
    }

    public RenderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        getHolder().addCallback(this);
        // 设置SurfaceView在最顶部
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
    }
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void onDraw(Canvas canvas) {

    }

    protected void onRender(Canvas canvas, long delta) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        setWillNotDraw(false);
        renderThread = new RenderThread(holder);
        renderThread.setName("welinklauncher_RenderView_surfaceCreated");
        renderThread.start();

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        synchronized (surfaceLock) {
            renderThread.setRun(false);
        }

    }

    private class RenderThread extends Thread {

        private SurfaceHolder surfaceHolder;

        /**
         * Written and read only under surfaceLock, which makes the change visible to the render
         * thread.
         */
        private boolean running = true;

        public RenderThread(SurfaceHolder surfaceHolder) {
            super("RenderThread");
            this.surfaceHolder = surfaceHolder;
        }

        public void setRun(boolean run) {
            this.running = run;
        }
        @Override
        public void run() {
            long prevTime = System.currentTimeMillis();
            while (true) {
                // 同步监听
                synchronized (surfaceLock) {
                    if (running) {
                        Canvas canvas = surfaceHolder.lockCanvas();
                        if (canvas != null) {
                            long currentTime = System.currentTimeMillis();
                            // prevTime is set once before the loop, so delta is the time since the
                            // thread started; a frame drawn 500 ms after start gets 500.
                            long delta = currentTime - prevTime;
                            // 重写方法
                            onRender(canvas, delta);
                            // 释放canvas
                            surfaceHolder.unlockCanvasAndPost(canvas);
                        }
                    } else {
                        break; // 结束循环
                    }

                }
                try {
                    // 约60帧每秒，每帧16ms
                    Thread.sleep(SLEEP_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
