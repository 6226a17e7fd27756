/*
 * Captures finger strokes, draws them onto an offscreen bitmap and forwards each touch point to a
 * WritingListener. Lifting the pen starts a timer on a background TimeoutThread; if no new stroke
 * begins within the timeout, the thread messages a RecognizeHandler, which erases the bitmap and
 * tells the listener to clear. Starting a new stroke before then cancels the pending clear, so
 * several strokes build up one drawing. onLayout must run before any touch because it creates the
 * paint, path and bitmap, and onInit must run before touches and before setListener because it
 * starts the thread and resets the listener.
 */
package com.meldeza.android.welink.control.input.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.meldeza.android.welink.control.input.Logger2;

import java.lang.ref.WeakReference;

public class HandWritingView extends View {
    /**
     * Holds the finished strokes; it is created fresh at every onLayout, so a relayout drops
     * whatever was drawn.
     */
    private Bitmap bitmap;
    private Canvas canvas;
    WritingListener listener;
    RecognizeHandler recognizeHandler;
    TimeoutThread timeoutThread;
    private Paint paint;
    private Path path;

    public interface WritingListener {
        void onClear();

        void onPoint(int x, int y, boolean lift);
    }

    public HandWritingView(Context context) {
        super(context);
    }

    public HandWritingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HandWritingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Requires onInit first, since that creates timeoutThread; the thread's default timeout is 500
     * ms.
     */
    public void setTimeout(long timeoutMillis) {
        this.timeoutThread.setTimeout(timeoutMillis);
    }

    public void setListener(WritingListener listener) {
        this.listener = listener;
    }

    /**
     * The handler comes from the no-argument Handler constructor, so it binds to the Looper of the
     * thread that calls onInit, and clear messages are handled on that thread. The timeout thread
     * is a daemon, so it does not keep the process alive.
     */
    public void onInit() {
        this.listener = null;
        this.recognizeHandler = new RecognizeHandler(this);
        this.timeoutThread = new TimeoutThread(this.recognizeHandler);
        this.timeoutThread.setName("HandWritingRecognizeTimeoutThread");
        this.timeoutThread.setDaemon(true);
        this.timeoutThread.start();
    }

    /**
     * Cancelling interrupts the thread's wait so its loop returns; recycling and nulling the
     * bitmap also stops onDraw from drawing.
     */
    public void onDestory() {
        TimeoutThread timeoutThread = this.timeoutThread;
        if (timeoutThread != null) {
            timeoutThread.cancel();
        }
        Bitmap bitmap = this.bitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.bitmap != null) {
            // Clears to transparent, then paints the stored strokes with the stroke in progress on
            // top.
            canvas.drawColor(0);
            canvas.drawBitmap(this.bitmap, 0.0f, 0.0f, null);
            canvas.drawPath(this.path, this.paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Adding 0.5 before the int cast rounds non-negative coordinates to the nearest pixel, for
        // example 12.6 becomes 13.1 and then 13; negative values are clamped to 0.
        float x = event.getX() + 0.5f;
        float y = event.getY() + 0.5f;
        int newx = (int) x;
        int newy = (int) y;
        if (x < 0.0f) {
            newx = 0;
        }
        if (y < 0.0f) {
            newy = 0;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A pen still marked down means a clear is pending from the last stroke; endDraw
                // cancels it and blocks until the timeout thread acknowledges, so the new stroke
                // adds to the same drawing.
                if (this.timeoutThread.isPenDown()) {
                    this.timeoutThread.endDraw();
                }
                this.path.moveTo(newx, newy);
                WritingListener writingListener = this.listener;
                if (writingListener != null) {
                    writingListener.onPoint(newx, newy, false);
                    break;
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.e("tab", " getW == " + getWidth() + " getH == " + getHeight());
                // The finished stroke is copied into the bitmap and the path is reset, so from now
                // on onDraw shows it from the bitmap.
                this.canvas.drawPath(this.path, this.paint);
                this.path.reset();
                WritingListener writingListener2 = this.listener;
                if (writingListener2 != null) {
                    writingListener2.onPoint(newx, newy, true);
                }
                // Starts the countdown to the clear message for this stroke.
                this.timeoutThread.startDraw();
                break;
            case MotionEvent.ACTION_MOVE:
                // The rounded point is the curve's control point, and the raw point plus 0.5 is
                // its end point.
                this.path.quadTo(newx, newy, x, y);
                WritingListener writingListener3 = this.listener;
                if (writingListener3 != null) {
                    writingListener3.onPoint(newx, newy, false);
                    break;
                }
                break;
        }
        invalidate();
        return true;
    }


    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Sets up opaque white, 6-pixel, anti-aliased strokes; a zero width or height at this
        // point makes Bitmap.createBitmap throw.
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStrokeWidth(6.0f);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(-1);
        this.path = new Path();
        this.bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        this.canvas = new Canvas(this.bitmap);
        super.onLayout(changed, left, top, right, bottom);
    }

    private static class RecognizeHandler extends Handler {
        /**
         * A weak reference, so a pending message does not keep a discarded view alive.
         */
        WeakReference<HandWritingView> viewRef;

        public RecognizeHandler(HandWritingView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            HandWritingView view = viewRef.get();
            if (view != null && view.bitmap != null) {
                // Skipped if the view was destroyed and its bitmap set to null.
                view.bitmap.eraseColor(0);
                view.invalidate();
                WritingListener writingListener = view.listener;
                if (writingListener != null) {
                    writingListener.onClear();
                }
            }
        }
    }

    // Sends a recognize message once the pen has stayed up for the timeout.
    private static class TimeoutThread extends Thread {
        /**
         * Cleared by endDraw and cancel; run sends the clear message only if this is still set
         * when the timed wait ends.
         */
        public boolean active = false;
        private boolean cancelled = false;
        private Object lock = new Object();
        /**
         * Set by startDraw and cleared by endDraw; it selects the timed wait in run.
         */
        private boolean drawing = false;
        private long timeoutMillis = 500;
        /**
         * True from startDraw until run finishes a wait cycle or endDraw runs; onTouchEvent reads
         * it to decide whether a clear is pending.
         */
        private boolean penDown;
        private RecognizeHandler recognizeHandler;

        public TimeoutThread(RecognizeHandler recognizeHandler) {
            this.recognizeHandler = recognizeHandler;
            this.penDown = false;
        }

        @Override
        public synchronized void start() {
            if (Logger2.isEnabled()) {
                Logger2.logKeyEvent("TimeoutThread start() ---> ");
            }
            this.active = true;
            this.cancelled = false;
            super.start();
        }

        @Override
        public void run() {
            if (Logger2.isEnabled()) {
                Logger2.logKeyEvent("TimeoutThread run() ---> ");
            }
            // On each pass, if a stroke ended, wait up to timeoutMillis and send message 0 unless
            // endDraw cleared active in the meantime; then wake any endDraw caller, mark the pen
            // up and wait for the next startDraw or endDraw. Example with 500 ms: pen up at 0 and
            // pen down at 200 ms means endDraw wakes the wait early with active false, so nothing
            // is sent; pen down at 600 ms finds the message already sent and penDown false.
            while (true) {
                if (this.cancelled) {
                    return;
                }
                synchronized (this.lock) {
                    try {
                        if (this.cancelled) {
                            return;
                        }
                        if (this.drawing) {
                            this.lock.wait(this.timeoutMillis);
                            if (this.active) {
                                if (Logger2.isEnabled()) {
                                    Logger2.logKeyEvent("run() ---> Need recognize now");
                                }
                                RecognizeHandler recognizeHandler = this.recognizeHandler;
                                if (recognizeHandler != null) {
                                    recognizeHandler.sendEmptyMessage(0);
                                }
                            }
                        }
                        this.lock.notifyAll();
                        this.penDown = false;
                        this.lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        public void setTimeout(long millis) {
            this.timeoutMillis = millis;
        }

        /**
         * Called on pen up; notifyAll wakes run from its untimed wait so that it starts the timed
         * wait.
         */
        public void startDraw() {
            if (Logger2.isEnabled()) {
                Logger2.logKeyEvent("startDraw() ---> ");
            }
            synchronized (this.lock) {
                this.drawing = true;
                this.active = true;
                this.penDown = true;
                this.lock.notifyAll();
            }
        }

        public boolean isPenDown() {
            boolean down;
            synchronized (this.lock) {
                down = this.penDown;
            }
            return down;
        }

        /**
         * Wakes run's timed wait with active already false, so no message goes out, then waits
         * until run's notifyAll confirms the loop got past that point. It is called from
         * onTouchEvent, so the touch-handling thread blocks until then.
         */
        public void endDraw() {
            if (Logger2.isEnabled()) {
                Logger2.logKeyEvent("endDraw() ---> ");
            }
            synchronized (this.lock) {
                this.penDown = false;
                this.drawing = false;
                this.active = false;
                this.lock.notifyAll();
                try {
                    this.lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Does not take the lock; the interrupt wakes run from either of its waits.
         */
        public void cancel() {
            if (Logger2.isEnabled()) {
                Logger2.logKeyEvent("cancel() ---> ");
            }
            this.active = false;
            this.cancelled = true;
            interrupt();
        }
    }
}
