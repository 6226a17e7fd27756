/*
 * Encodes a mirrored view to H.264 and passes the encoded bytes to a WLCodecListener. configure
 * stores the screen and video sizes. startCapture then runs start2, which sets up the encoder and
 * renderer and starts the encode thread; it then creates a presentation virtual display that draws
 * into the renderer's input surface, shows a SwapViewDialog on it, and swaps the view in 10 ms
 * later. The encode thread runs encodeLoop, which sends SPS/PPS with callback codes 1 and 2 and
 * frame data with 3 for key frames and 4 otherwise, and calls release2 once stop sets
 * stopRequested. The paused, pendingResume and swapOkTime values are shared by the caller's
 * thread, handler runnables, the encode thread and the render thread.
 */
package com.meldeza.android.welink.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.meldeza.android.welink.codecapi.WLCodecListener;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class RecordController extends RecorderBase {
    /**
     * Physical screen size from configure; it sizes both SurfaceTexture buffers and is the input
     * to SizeCalculator for the virtual display.
     */
    int width;
    int height;
    int frameRate = 30;
    /**
     * Encoder frame size; the bitrate in configureEncoder is derived from it.
     */
    int videoWidth;
    int videoHeight;
    int screenDensity;
    /**
     * Bitmap destination in drawFrame, covering the full physical screen from the origin.
     */
    Rect drawRect;
    boolean paused = false;
    SurfaceRenderer surfaceRenderer = new SurfaceRenderer();
    MediaCodec encoder;
    Surface inputSurface;
    Surface previewSurface;
    private VirtualDisplay virtualDisplay;
    private DisplayManager displayManager = null;
    SwapViewDialog presentation;
    View view;
    WLCodecListener codecListener;
    Activity activity;
    /**
     * Set by pause and pauseAfterSwap; encodeLoop clears it on its next paused pass, and
     * configureEncoder also clears it.
     */
    boolean pendingResume = false;
    boolean encoderStarted = true;
    /**
     * Written by stop and release2, polled by the encode thread at the top of each encodeLoop
     * pass.
     */
    AtomicBoolean stopRequested = new AtomicBoolean(false);
    /**
     * Reused by every dequeueOutputBuffer call; drainOutput reads its flags, offset and size, so
     * it must run right after the dequeue on the same thread.
     */
    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    FrameRateCounter fpsCounter = new FrameRateCounter();

    private void requestStop() {
        stopRequested.set(true);
    }

    public RecordController(Activity service) {
        super(service);
        this.activity = service;
    }

    @Override
    protected void start2() {
        DebugLog.log("recordStart");
        // Tries constant-quality bitrate mode first; if configuring or starting throws, the
        // encoder is released and a second attempt uses the default bitrate mode.
        if (!configureEncoder(
                true // allow constant quality
        )
        ) {
            // fall back to the default bitrate mode
            configureEncoder(false);
        }

        // The encoder is already started in configureEncoder.

        Thread t = new Thread() {
            @Override
            public void run() {
                DebugLog.log("start startRecord");
                recordLoop();
            }
        };

        t.start();

    }

    /**
     * Forwards the output buffer at index only while the presentation exists and reports
     * isSwapped; otherwise the buffer is released by encodeLoop unsent.
     */
    protected void drainOutput(int index) {

        if (presentation != null && presentation.isSwapped()) {
            boolean isKeyFrame = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
            // For the first five key frames, SPS/PPS are resent just before the frame except on
            // the first: count 0 sends nothing and becomes 1, counts 1 to 4 resend, and from 5 on
            // nothing is resent.
            if (isKeyFrame && spsData != null && ppsData != null && codecListener != null && keyFrameResendCount < 5) {
                if (keyFrameResendCount != 0) {
                    codecListener.onCallBack(1, spsData);
                    codecListener.onCallBack(2, ppsData);
                }
                keyFrameResendCount++;
                DebugLog.log("keyFrame resent cnt=" + keyFrameResendCount + ",sps len=" + spsData.length);
            }
            ByteBuffer encoderOutputBuffer = encoder.getOutputBuffer(index);

            // Codec config buffers are dropped by zeroing size, because SPS/PPS already go out
            // through resetOutputFormat.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                // Codec config data is sent from the output format instead.
                bufferInfo.size = 0;
            }

            if (bufferInfo.size == 0) {
                DebugLog.log("info.size == 0, drop it.");
                encoderOutputBuffer = null;
            }

            if (encoderOutputBuffer != null) {
                // adjust the ByteBuffer values to match BufferInfo
                encoderOutputBuffer.position(bufferInfo.offset);
                encoderOutputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                byte[] data = new byte[bufferInfo.size];
                encoderOutputBuffer.get(data);
                if (isKeyFrame) {
                    codecListener.onCallBack(3, data);
                } else {
                    codecListener.onCallBack(4, data);
                }
            }

        }

    }


    @Override
    public void forwardEvent(int keycode, int keyaction) {
        if (presentation != null) {
            presentation.sendKeyEvent(keycode, keyaction);
        }
    }

    @Override
    public void forwardEvent(int action, int x, int y) {
        if (presentation != null) {
            presentation.sendTouchEvent(action, x, y);

        }
    }

    @Override
    public void configure(int physicalScreenWidth, int physicalScreenHeight, int videoWidth, int videoHeight, int frameRate) {
        final WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        this.width = physicalScreenWidth;
        this.height = physicalScreenHeight;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.frameRate = frameRate;
        drawRect = new Rect(0, 0, physicalScreenWidth, physicalScreenHeight);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        this.screenDensity = metrics.densityDpi;
    }

    @Override
    public void forwardEvent(int type, int[] x, int[] y) {
        if (presentation != null) {
            presentation.sendMultiTouchEvent(type, x, y);

        }
    }

    @Override
    public void startCapture(Surface surface) {

        if (displayManager == null) {
            displayManager = (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
        }

        swapOkTime = 0;
        final WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        if (this.width > this.height) {
            metrics.widthPixels = this.width;
            metrics.heightPixels = this.height;
        } else {
            metrics.widthPixels = this.width;
            metrics.heightPixels = this.height;
        }
        // The orientation flag is true when width exceeds height.
        Size realScreenSize = SizeCalculator.calculateSize(this.width > this.height ? true : false, metrics.widthPixels, metrics.heightPixels);


        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        start2();

        // The presentation flag lets a Presentation-style window be shown on this virtual display.
        virtualDisplay = displayManager.createVirtualDisplay("WLThirdRecord", realScreenSize.getWidth(), realScreenSize.getHeight(), metrics.densityDpi,
                this.inputSurface, DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION);
        DebugLog.log("createVirtualDisplay size.getWidth()=" + realScreenSize.getWidth() + ",h=" + realScreenSize.getHeight() + ",video_width=" + videoWidth + ",video_height=" + videoHeight);


        presentation = new SwapViewDialog(activity, virtualDisplay.getDisplay(), view, metrics.widthPixels, metrics.heightPixels);
        Window window = presentation.getWindow();

        window.setType(WindowManager.LayoutParams.TYPE_PRIVATE_PRESENTATION);

        presentation.show();

        // A Handler built without a Looper uses the calling thread's Looper, so startCapture must
        // be called on a thread that has one. The swap runs 10 ms later, and its timestamp starts
        // the 900 ms hold in SurfaceRenderer.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                presentation.swapView();
                swapOkTime = System.currentTimeMillis();
                DebugLog.log("recordController start() swapview  sync");
            }
        }, 10);
        DebugLog.log("recordController start() end isPause=" + paused);

    }

    @Override
    public void setMirrorView(View view) {
        this.view = view;
    }

    @Override
    public void setCodecListener(WLCodecListener codecListener) {
        this.codecListener = codecListener;
    }

    /**
     * Created once, on the first drawFrame.
     */
    Paint paint;

    @Override
    void drawFrame(byte[] bmpBytes) {
        if (paint == null) {
            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(Color.WHITE);
            paint.setTextSize(40);
        }

        // Only logged when sampleFps returns a positive value.
        int fps = fpsCounter.sampleFps();
        if (fps > 0)
            DebugLog.log("drawBMP sync fps=" + fps);
        try {
            acquireLock();
            if (!paused) {
                Bitmap bitmapOnCar = CodecController.mBitmapOnCar;
                if (bitmapOnCar != null && previewSurface != null) {
                    DebugLog.log("drawBMP sync begin");
                    Canvas c2 = previewSurface.lockCanvas(null);
                    c2.drawBitmap(bitmapOnCar, null, drawRect, paint);
                    previewSurface.unlockCanvasAndPost(c2);
                    DebugLog.log("drawBMP sync end");
                }
            }
            surfaceRenderer.notifyFrame();
            DebugLog.log("surfaceRecorder.record()");
        } finally {
            releaseLock();
        }
    }


    /**
     * Builds an AVC surface-input format. For example, 1280x720 gives a bitrate of 1280*720*7 =
     * 6,451,200 bps, with a key frame every second; baseline profile level 4 is set only on API 28
     * and above. Returns false after releasing the encoder if any step throws.
     */
    boolean configureEncoder(boolean allowConstantQuality) {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, videoWidth, videoHeight);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, videoWidth * videoHeight * 7);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);  // 1 seconds between I-frames
        if (Build.VERSION.SDK_INT > 27) {
            DebugLog.log("AVCProfileBaseline sync");
            format.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline);
            format.setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.AVCLevel4);
        }
        if (allowConstantQuality) {
            DebugLog.log("BITRATE_MODE_CQ sync");
            format.setInteger(MediaFormat.KEY_BITRATE_MODE,
                    MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ);
        }
        DebugLog.log("video_width=" + videoWidth + ",video_height=" + videoHeight +
                ",screenDensity=" + screenDensity);

        try {
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);

            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            Surface surface = encoder.createInputSurface();
            // The encoder's input surface becomes the renderer's output. The renderer returns two
            // textures: [0] is wrapped as inputSurface for the virtual display and [1] as
            // previewSurface for drawFrame. If the renderer is already running, start3 returns
            // null and indexing it sends control to the catch block.
            SurfaceTexture[] st = surfaceRenderer.start3(surface);
            st[0].setDefaultBufferSize(width, height);
            st[1].setDefaultBufferSize(width, height);
            this.inputSurface = new Surface(st[0]);
            this.previewSurface = new Surface(st[1]);
            this.paused = false;
            encoder.start();
            this.encoderStarted = true;

            this.paused = false;
            pendingResume = false;

            return true;
        } catch (Exception e) {

            DebugLog.log("configureMedia got Exception=" + e.toString());
            if (encoder != null) {
                encoder.release();
                encoder = null;
            }
        }
        return false;

    }


    @Override
    protected void release2() {
        this.activity = null;
        this.inputSurface = null;
        stopRequested.set(false);

        if (presentation != null) {
            presentation.release();
        }
        try {
            acquireLock();
            DebugLog.log("recordController release() ");
            surfaceRenderer.stop();
            if (encoder != null) {
                encoder.stop();
                encoder.release();
                encoder = null;
            }
            if (virtualDisplay != null) {
                virtualDisplay.release();
            }
            virtualDisplay = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseLock();
            CodecController.ifIsThenSet(6, 1);
        }

    }

    protected void recordLoop() {

        DebugLog.log("startRecord thread in");
        try {
            encodeLoop();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Releases only if the encoder was set up, judged by inputSurface or encoderStarted.
            if (inputSurface != null || encoderStarted) {
                release2();
            }
        }
        DebugLog.log("startRecord thread out");

    }

    @Override
    public void resume() {
        DebugLog.log("recordController resume");
        resetOutputFormat();
        this.paused = false;
        this.surfaceRenderer.resume();
    }

    @Override
    public void pause() {

        DebugLog.log("recordController pause");

        this.paused = true;
        this.surfaceRenderer.pause();
        pendingResume = true;
        CodecController.ifIsThenSet(4, 1);
    }

    /**
     * Read and reset to 0 by swapRunnable.
     */
    int pendingSwapAction = 0;//1: swap view; 2: swap back

    Runnable swapRunnable = new Runnable() {

        @Override
        public void run() {
            switch (pendingSwapAction) {
                case 1:
                    DebugLog.log("recordController makesure_status_swap_view");
                    presentation.swapView();
                    break;
                case 2:
                    DebugLog.log("recordController makesure_status_not_swap_view");
                    presentation.swapBack();
                    break;
            }
            pendingSwapAction = 0;
        }

    };

    @Override
    public void requestResumeSwap() {
        // Removing the queued runnable first collapses rapid requests: a resume request followed
        // by a pause request within 20 ms runs only swapBack. It uses the inherited handler field.
        handler.removeCallbacks(swapRunnable);
        pendingSwapAction = 1;
        handler.postDelayed(swapRunnable, 20);
    }

    @Override
    public void requestPauseSwap() {
        handler.removeCallbacks(swapRunnable);
        pendingSwapAction = 2;
        handler.postDelayed(swapRunnable, 20);
    }

    @Override
    public void resumeAfterSwap() {
        swapOkTime = 0;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {


            @Override
            public void run() {
                presentation.swapView();
                swapOkTime = System.currentTimeMillis();
                DebugLog.log("recordController resume_swap swapview  sync swapOKTime=" + swapOkTime);
                resetOutputFormat();
                surfaceRenderer.resume();
                paused = false;
            }
        }, 10);
    }

    @Override
    public void pauseAfterSwap() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {


            @Override
            public void run() {
                DebugLog.log("recordController pause_swap swapback");
                presentation.swapBack();
                surfaceRenderer.pause();
                paused = true;
                pendingResume = true;
                CodecController.ifIsThenSet(3, 1);
            }
        }, 10);
    }

    @Override
    public void stop() {
        DebugLog.log("recordController stop");
        if (presentation != null) {
            presentation.hide();
        }
        requestStop();
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    /**
     * While paused it sleeps 10 ms per pass. Otherwise it waits up to 50 microseconds for output.
     * A format change resends SPS/PPS, and a ready buffer is drained and released; both loop again
     * immediately. Try-again falls through to the 10 ms sleep, and other negative codes loop at
     * once. An interrupted sleep is ignored.
     */
    protected void encodeLoop() {
        while (true) {

            if (stopRequested.get()) {
                break;
            }

            if (paused) {
                if (pendingResume) {
                    pendingResume = false;
                }
            } else {
                int index = encoder.dequeueOutputBuffer(bufferInfo, 50);
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    resetOutputFormat();
                    continue;
                } else if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // no output available yet
                } else if (index >= 0) {
                    CodecController.ifIsThenSet(2, 1);
                    CodecController.ifIsThenSet(5, 1);
                    drainOutput(index);
                    encoder.releaseOutputBuffer(index, false);
                    continue;
                } else {
                    continue;
                }

            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
            }

        }
    }

    /**
     * Reads csd-0 and csd-1 into spsData and ppsData, which drainOutput reuses for key-frame
     * resends. Any exception, such as a missing csd entry or a buffer without a backing array, is
     * logged and swallowed.
     */
    protected void resetOutputFormat() {
        DebugLog.log("resetOutputFormat in");
        try {
            MediaFormat newFormat = encoder.getOutputFormat();
            ByteBuffer spsByteBuffer = newFormat.getByteBuffer("csd-0");
            ByteBuffer ppsByteBuffer = newFormat.getByteBuffer("csd-1");
            spsData = spsByteBuffer.array();
            ppsData = ppsByteBuffer.array();
            codecListener.onCallBack(1, spsData);
            codecListener.onCallBack(2, ppsData);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.log("onOutputFormatChanged error");
        }
        DebugLog.log("resetOutputFormat out");
    }

}
