/*
 * Mirrors a view onto a virtual display, encodes it as H.264 with MediaCodec, and hands the
 * encoded data to a WLCodecListener. configure() stores the sizes and rate, then startCapture()
 * builds the encoder through start2(), creates a presentation virtual display that renders into
 * the first renderer texture, and shows a SwapViewDialog on that display. drawFrame() paints
 * CodecController's shared bitmap into the second texture while holding the base-class lock. The
 * encoder callback forwards SPS/PPS and frame bytes. The pause, resume and swap methods toggle the
 * paused flag, the renderer and the dialog, mostly through short delayed Handler posts, and stop()
 * tears everything down.
 */
package com.meldeza.android.welink.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import android.view.WindowManager;

import com.meldeza.android.welink.codecapi.WLCodecListener;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class CarScreenRecorder extends RecorderBase {
    private VirtualDisplay virtualDisplay;
    int screenWidth;
    int screenHeight;
    int videoWidth;
    int videoHeight;
    /**
     * Covers the full configured screen size, so drawFrame stretches the whole bitmap to fill that
     * size.
     */
    Rect drawRect;
    int screenDensity;
    MediaCodec encoder;
    WLCodecListener codecListener;
    Surface inputSurface;
    Surface drawSurface;
    Paint paint;
    int frameRate = 30;
    View mirrorView;
    SwapViewDialog swapView;
    /**
     * Checked by drawFrame and the encoder callback: while true, no bitmap is drawn and frames can
     * never be delivered with code 3.
     */
    boolean paused = false;
    SurfaceRenderer textureHolder = new SurfaceRenderer();
    private DisplayManager displayManager = null;
    FrameRateCounter fpsCounter = new FrameRateCounter();

    Activity activity;

    public CarScreenRecorder(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    private void releaseResources() {
        release2();
    }

    @Override
    protected void start2() {
        DebugLog.log("recordStart");
        // CQ bitrate mode is tried first. If that attempt throws, configureEncoder has already
        // released the encoder, and the format is rebuilt without CQ. The result of the second
        // attempt is not checked.
        if (configureEncoder(true) == false) {
            configureEncoder(false);
        }
    }

    @Override
    public void forwardEvent(int x, int y) {
        if (swapView != null) {
            swapView.forwardEvent(x, y);
        }
    }

    @Override
    public void forwardEvent(int action, int x, int y) {
        if (swapView != null) {
            swapView.forwardEvent(action, x, y);
        }
    }

    @Override
    public void forwardEvent(int action, int[] x, int[] y) {
        if (swapView != null) {
            swapView.forwardEvent(action, x, y);
        }
    }

    @Override
    public void configure(int screenWidth, int screenHeight, int videoWidth, int videoHeight, int rate) {
        WindowManager manager = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE));
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.frameRate = rate;
        drawRect = new Rect(0, 0, screenWidth, screenHeight);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(displayMetrics);
        screenDensity = displayMetrics.densityDpi;

    }

    @Override
    public void startCapture(Surface surface) {
        WindowManager manager;

        if (this.displayManager == null) {
            this.displayManager = (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
        }
        swapOkTime = 0;
        manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics disMetric = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(disMetric);

        // Replaces the real display size with the configured screen size, so the virtual display
        // is sized from it while keeping the real density.
        disMetric.widthPixels = screenWidth;
        disMetric.heightPixels = screenHeight;

        // The first argument is true when the configured width exceeds the height, as in
        // 1920x1080.
        Size displaySize = SizeCalculator.calculate((disMetric.widthPixels > disMetric.heightPixels), disMetric.widthPixels, disMetric.heightPixels);

        // A display left over from an earlier capture is released first, so only one remains bound
        // to the encoder path.
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }


        // Must run before createVirtualDisplay, because it sets inputSurface, which the display
        // renders into.
        start2();
        final int flags = DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION;
        virtualDisplay = displayManager.createVirtualDisplay("WLThirdRecord",
                displaySize.getWidth(),
                displaySize.getHeight(),
                disMetric.densityDpi,
                inputSurface,
                flags);
        DebugLog.log("createVirtualDisplay size.getWidth()=" + displaySize.getWidth() + ",h=" + displaySize.getHeight()
                + ",video_width=" + videoWidth + ",video_height=" + videoHeight);
        swapView = new SwapViewDialog(activity, virtualDisplay.getDisplay(), mirrorView, screenWidth, screenHeight);
        swapView.getWindow().setType(WindowManager.LayoutParams.TYPE_PRIVATE_PRESENTATION);
        swapView.show();
        // swapOkTime stays 0 until showSwapView has run 10 ms later. Because it is static in
        // RecorderBase, other code sees the same value.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swapView.showSwapView();
                swapOkTime = System.currentTimeMillis();
                DebugLog.log("recordController start() swapview");
            }
        }, 10);
        DebugLog.log("recordController recordStart() isPause=" + paused);
    }

    @Override
    public void setMirrorView(View view) {
        mirrorView = view;
    }


    @Override
    public void setCodecListener(WLCodecListener listener) {
        codecListener = listener;
    }


    @Override
    void drawFrame(byte[] byteArr) {
        int fps;
        if (paint == null) {
            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(0xffffffff);
            paint.setTextSize(40);
        }
        // Logs only when the sampler returns a positive rate.
        fps = fpsCounter.sampleFps();
        if (fps > 0) {
            DebugLog.log("drawBMP async fps=" + fps);
        }
        try {
            // The lock stops release2 from stopping the renderer or the encoder while a frame is
            // being drawn or notified.
            acquireLock();
            if (paused == false) {
                Bitmap bitmapOnCar = CodecController.mBitmapOnCar;
                if (bitmapOnCar != null && drawSurface != null) {
                    Canvas canvas = drawSurface.lockCanvas(null);
                    // A null source rect draws the whole bitmap, scaled into drawRect.
                    canvas.drawBitmap(bitmapOnCar, null, drawRect, paint);
                    drawSurface.unlockCanvasAndPost(canvas);
                    DebugLog.log("drawBMP async end");
                }
            }
            // Called even when paused or when nothing was drawn.
            textureHolder.notifyFrame();
        } finally {
            this.releaseLock();
        }
    }

    /**
     * Returns true once the encoder has started. On any exception it returns false, with the
     * encoder released and set to null.
     */
    boolean configureEncoder(boolean cqMode) {
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", videoWidth, videoHeight);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, 0x7f000789);
        // Bitrate scales with pixel count: 1280x720 gives 7*921600 = 6,451,200 bits per second.
        format.setInteger(MediaFormat.KEY_BIT_RATE, 7 * videoHeight * videoWidth);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        // Profile and level are set only on API levels above O_MR1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            DebugLog.log("AVCProfileBaseline");
            format.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline);
            format.setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.AVCLevel32);
        }
        String str_mediaType = MediaFormat.MIMETYPE_VIDEO_AVC;
        if (cqMode) {
            DebugLog.log("BITRATE_MODE_CQ");
            format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ);
        }
        DebugLog.log("video_width=" + videoWidth + ",video_height=" + videoHeight + ",screenDensity=" + screenDensity);
        try {
            encoder = MediaCodec.createEncoderByType(str_mediaType);
            // The callback is set before configure(), as asynchronous MediaCodec mode requires.
            encoder.setCallback(encoderCallback);
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            Surface es = encoder.createInputSurface();
            // The renderer gets the encoder's input surface and returns three textures: index 0
            // feeds the virtual display, index 1 feeds drawFrame, and index 2 backs the static
            // overlaySurface.
            SurfaceTexture arrSfTex[] = textureHolder.start3(es);

            // Producers on all three textures buffer frames at the configured screen size, not the
            // video size.
            arrSfTex[0].setDefaultBufferSize(screenWidth, screenHeight);
            arrSfTex[1].setDefaultBufferSize(screenWidth, screenHeight);
            arrSfTex[2].setDefaultBufferSize(screenWidth, screenHeight);

            inputSurface = new Surface(arrSfTex[0]);
            drawSurface = new Surface(arrSfTex[1]);
            overlaySurface = new Surface(arrSfTex[2]);

            paused = false;
            encoder.start();
        } catch (Exception e) {
            DebugLog.log("configureMedia got Exception=" + e.toString());
            if (encoder != null) {
                encoder.release();
                encoder = null;
            }
            return false;
        }

        return true;
    }


    @Override
    protected void release2() {
        activity = null;
        inputSurface = null;
        if (swapView != null) {
            swapView.dismissSwapView();
        }
        try {
            // Taking the lock waits for any drawFrame in progress to finish before the renderer
            // and encoder go away.
            acquireLock();
            DebugLog.log("recordController release() ");
            textureHolder.stop();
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
            this.releaseLock();
            // This is in finally, so it runs even if stopping the encoder throws.
            CodecController.ifIsThenSet(6, 1);
        }
    }


    /**
     * Counts output buffers since the last error, format change or resetOutputFormat.
     */
    int frameCount = 0;
    MediaCodec.Callback encoderCallback = new MediaCodec.Callback() {
        @Override
        public void onError(MediaCodec codec, MediaCodec.CodecException e) {
            frameCount = 0;
            DebugLog.log("onError" + e.toString());
        }

        @Override
        public void onInputBufferAvailable(MediaCodec codec, int index) {
            DebugLog.log("onInputBufferAvailable");
        }

        @Override
        public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo bufferInfo) {
            boolean bNeedSendOutBuff = true;
            boolean isKeyFrame = true;
            frameCount++;
            DebugLog.log("onOutputBufferAvailable frame_cnt=" + frameCount);
            // Fires on every buffer from the 19th onward.
            if (frameCount > 18) {
                CodecController.ifIsThenSet(2, 1);
                CodecController.ifIsThenSet(5, 1);
            }

            if (paused) {
                DebugLog.log("onOutputBufferAvailable return, isPause=" + paused);
                bNeedSendOutBuff = false;
            }
            // Output is withheld when there is no dialog or the dialog is not in swap-view status.
            if (swapView == null || !swapView.isSwapViewStatus()) {
                DebugLog.log("onOutputBufferAvailable return, isSwapViewStatus="
                        + (swapView != null && swapView.isSwapViewStatus()));
                bNeedSendOutBuff = false;
            }

            // A null bufferInfo is treated as a key frame.
            isKeyFrame = (bufferInfo == null) || (((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0));
            if (isKeyFrame && spsData != null && ppsData != null && codecListener != null) {
                // keyFrameResendCount is static. At 0, the first key frame only increments it,
                // because the format change has just sent SPS/PPS. Values 1 to 4 resend SPS/PPS
                // before the key frame. At 5, resending stops.
                if (keyFrameResendCount < 5) {
                    // the first key frame follows the format change that already sent SPS/PPS
                    if (keyFrameResendCount != 0) {
                        codecListener.onCallBack(1, spsData);
                        codecListener.onCallBack(2, ppsData);
                    }
                    keyFrameResendCount++;
                    DebugLog.log("keyFrame resent cnt=" + keyFrameResendCount + ",sps len=" + spsData.length);
                }
            }

            try {
                ByteBuffer outputBuffer = codec.getOutputBuffer(index);
                // Codec-config buffers are dropped, because SPS/PPS already reach the listener
                // from the output format.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    bufferInfo.size = 0;
                }
                if (bufferInfo.size == 0) {
                    DebugLog.log("info.size == 0, drop it.");
                    outputBuffer = null;
                }
                if (outputBuffer != null) {

                    ((Buffer) outputBuffer).position(bufferInfo.offset);
                    ((Buffer) outputBuffer).limit(bufferInfo.offset + bufferInfo.size);
                    final byte[] bytes = new byte[bufferInfo.size];
                    outputBuffer.get(bytes);
                    // Code 3 is used only for a sendable key frame. Every other buffer, including
                    // withheld ones, goes out with code 4.
                    if (bNeedSendOutBuff && isKeyFrame) {
                        codecListener.onCallBack(3, bytes);
                    } else {
                        codecListener.onCallBack(4, bytes);
                    }
                }

                // The buffer is returned to the codec even when dropped, so the codec can reuse
                // it.
                codec.releaseOutputBuffer(index, false);
            } catch (Exception e) {
                DebugLog.log("onOutputBufferAvailable except=" + e.toString());
            }
        }


        @Override
        public void onOutputFormatChanged(MediaCodec mediaCodec, MediaFormat mediaFormat) {
            frameCount = 0;
            DebugLog.log("onOutputFormatChanged in");
            try {
                spsData = mediaFormat.getByteBuffer("csd-0").array();
                ppsData = mediaFormat.getByteBuffer("csd-1").array();
                codecListener.onCallBack(1, spsData);
                codecListener.onCallBack(2, ppsData);
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.log("onOutputFormatChanged error");
            }
            DebugLog.log("onOutputFormatChanged out len=" + spsData.length + "," + ppsData.length);
        }
    };

    /**
     * 0 means nothing pending, 1 means show and 2 means hide. Only the latest request runs,
     * because each request removes the pending runnable first.
     */
    int pendingSwapAction = 0;

    /**
     * Reads the started encoder's current output format to resend SPS/PPS, so the listener has
     * them before frames flow again.
     */
    protected void resetOutputFormat() {
        frameCount = 0;
        DebugLog.log("resetOutputFormat in");
        try {
            MediaFormat mediaFormat = encoder.getOutputFormat();
            spsData = mediaFormat.getByteBuffer("csd-0").array();
            ppsData = mediaFormat.getByteBuffer("csd-1").array();
            codecListener.onCallBack(1, spsData);
            codecListener.onCallBack(2, ppsData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DebugLog.log("onOutputFormatChanged out len=" + spsData.length + "," + ppsData.length);
    }

    @Override
    public void resume() {
        DebugLog.log("recordController resume");
        resetOutputFormat();
        // SPS/PPS are resent before paused is cleared, so they reach the listener before any
        // code-3 frame.
        paused = false;
        textureHolder.resume();
    }

    @Override
    public void pause() {
        DebugLog.log("recordController pause");
        // The encoder keeps draining while paused, but drawFrame skips drawing and output cannot
        // be sent as code 3.
        paused = true;
        textureHolder.pause();
        CodecController.ifIsThenSet(4, 1);
    }

    @Override
    public void requestResumeSwap() {
        DebugLog.log("call recordController makesure_resume_swap");
        handler.removeCallbacks(swapRunnable);
        pendingSwapAction = 1;
        // The 20 ms delay debounces requests: a second call within the window replaces the first.
        handler.postDelayed(swapRunnable, 20);
    }

    @Override
    public void requestPauseSwap() {
        DebugLog.log("call recordController makesure_pause_swap");
        handler.removeCallbacks(swapRunnable);
        pendingSwapAction = 2;
        handler.postDelayed(swapRunnable, 20);
    }

    Runnable swapRunnable = new Runnable() {
        @Override
        public void run() {
            switch (pendingSwapAction) {
                case 1:
                    DebugLog.log("recordController makesure_status_swap_view");
                    swapView.showSwapView();
                    break;
                case 2:
                    DebugLog.log("recordController makesure_status_not_swap_view");
                    swapView.hideSwapView();
                    break;
                default:
                    break;
            }
            // Cleared after each run, so a stray run with nothing pending does nothing.
            pendingSwapAction = 0;
        }
    };

    @Override
    public void resumeAfterSwap() {
        DebugLog.log("call recordController resume_swap");
        // Cleared at once and set again only after the dialog is shown 10 ms later.
        swapOkTime = 0;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (swapView != null) {
                    swapView.showSwapView();
                }
                swapOkTime = System.currentTimeMillis();
                DebugLog.log("recordController resume_swap swapview swapOKTime" + swapOkTime);
                if (encoder != null) {
                    resetOutputFormat();
                }
                if (textureHolder != null) {
                    textureHolder.resume();
                }
                paused = false;
            }
        }, 10);
    }

    @Override
    public void pauseAfterSwap() {
        DebugLog.log("call recordController pause_swap");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DebugLog.log("recordController pause_swap swapback");
                if (swapView != null) {
                    swapView.hideSwapView();
                }
                if (textureHolder != null) {
                    textureHolder.pause();
                }
                if (encoder != null) {
                    // paused is set only when an encoder exists; the dialog is hidden and the
                    // renderer paused either way.
                    paused = true;
                }
                CodecController.ifIsThenSet(3, 1);
            }
        }, 10);
    }

    @Override
    public void stop() {
        DebugLog.log("rdo stop");
        if (swapView != null) {
            // The dialog is hidden before its display and the encoder are released.
            swapView.hide();
        }
        releaseResources();
    }

    @Override
    public boolean isPaused() {
        return paused;

    }


}
