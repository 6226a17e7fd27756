/*
 * Draws an animated, mirrored wave on a surface. surfaceChanged caches the size and fills a grid
 * of 65 screen x positions, each with a matching wave coordinate from -2 to 2, which onRender
 * reads. Each onRender samples calcValue over that grid into three paths: the top curve, its
 * mirror below, and a flattened center curve. While sampling it notes crossings and crests. It
 * then fills the top and bottom shapes with per-lobe gradient bars inside an offscreen layer and
 * strokes the three curves above them. Paths, arrays and the rect are reused across frames.
 */
package com.ellaza.meldeza.launcher.views.view.aitalkpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.ellaza.meldeza.launcher.views.interfaces.RenderView;

public class RecordView extends RenderView {
    private static final String TAG = RecordView.class.getSimpleName();
    private int backGroundColor;
    private int topPathColor;
    private int centerPathColor;
    private int buttomPathColor;
    private final Paint paint = new Paint();
    private final Path topPath;
    private final Path buttomPath;
    private final Path centerPath;
    private int width, height;
    private float[] samplingX;
    private float[] mapX;
    private static final int SAMPLING_SIZE = 64;
    /**
     * Each frame this stores the x and y of every recorded crossing (y 0) or crest (signed
     * offset), alternating and starting with a crossing at index 0. It has room for nine points.
     */
    private final float[][] crestAndCrossPints;
    private int centerHeight;
    private int amplitude;
    private final RectF rectF;
    private final Xfermode xfermode;

    public RecordView(Context context) {
        this(context, null);
    }

    public RecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setDither(true);
        paint.setAntiAlias(true);
        topPath = new Path();
        buttomPath = new Path();
        centerPath = new Path();
        samplingX = new float[SAMPLING_SIZE + 1];
        mapX = new float[SAMPLING_SIZE + 1];
        crestAndCrossPints = new float[9][];
        for (int i = 0; i < 9; i++) {
            crestAndCrossPints[i] = new float[2];
        }
        //avoid gc
        rectF = new RectF();
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        backGroundColor = Color.rgb(36, 82, 229);
        topPathColor = Color.argb(100, 4, 171, 251);
        centerPathColor = Color.rgb(123, 199, 254);
        buttomPathColor = Color.argb(100, 4, 171, 251);

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.surfaceChanged(holder, format, width, height);
        this.width = width;
        this.height = height;
        // Baseline is half the height and scale a sixteenth of the width: a 640x200 surface gives
        // 100 and 40.
        centerHeight = height >> 1;
        amplitude = width >> 4;
        float tempX;
        float widthFloat = width;
        float tempXOffset = width / (float) SAMPLING_SIZE;
        // Width 640 gives a step of 10. Sample 32 is x 320, mapped to 4 * 0.5 - 2 = 0, where
        // calcValue is undamped, and sample 64 lands on 640.
        for (int i = 0; i <= SAMPLING_SIZE; i++) {
            tempX = i * tempXOffset;
            samplingX[i] = tempX;
            mapX[i] = 4 * (tempX / widthFloat) - 2;
        }
    }

    @Override
    protected void onRender(Canvas canvas, long time) {
        canvas.drawColor(backGroundColor);
        topPath.rewind();
        buttomPath.rewind();
        centerPath.rewind();
        topPath.moveTo(0, centerHeight);
        buttomPath.moveTo(0, centerHeight);
        centerPath.moveTo(0, centerHeight);
        // Phase moves by pi per 500 time units, so the pattern repeats every 1000.
        final float timeX = time / 500.0f;
        // The loop keeps a window preY, Y, Y1 so each sample is compared with both neighbours. The
        // look-ahead past the last sample is 0.
        float tempX = mapX[0], tempX1, preY = 0, Y = (float) (amplitude * calcValue(tempX, timeX)), Y1;
        int index = 0;
        boolean isRising = false;
        //draw shape and calc Trigonometric function
        for (int i = 0; i <= SAMPLING_SIZE; i++) {
            tempX = samplingX[i];
            if (i < SAMPLING_SIZE) {
                tempX1 = mapX[i + 1];
                Y1 = (float) (amplitude * calcValue(tempX1, timeX));
            } else {
                Y1 = 0;
            }
            topPath.lineTo(tempX, centerHeight + Y);
            buttomPath.lineTo(tempX, centerHeight - Y);
            centerPath.lineTo(tempX, centerHeight + Y / 5f);
            float absPreY = Math.abs(preY);
            float absY = Math.abs(Y);
            float absY1 = Math.abs(Y1);
            // The two ends, and each dip in |Y| after a crest, become baseline crossings. Each
            // peak in |Y| after a crossing becomes a crest, so entries alternate crossing, crest,
            // crossing.
            if (i == 0 || i == SAMPLING_SIZE || (isRising && absY < absPreY && absY < absY1)) {
                isRising = false;
                float[] crestAndCrossPint = crestAndCrossPints[index++];
                crestAndCrossPint[0] = tempX;
                crestAndCrossPint[1] = 0;
            } else if (!isRising && absY > absPreY && absY > absY1) {
                isRising = true;
                float[] crestAndCrossPint = crestAndCrossPints[index++];
                crestAndCrossPint[0] = tempX;
                crestAndCrossPint[1] = Y;
            }
            preY = Y;
            Y = Y1;
        }
        topPath.lineTo(width, centerHeight);
        buttomPath.lineTo(width, centerHeight);
        centerPath.lineTo(width, centerHeight);
        // White shapes go into a separate layer so SRC_IN paints the bars only over their pixels.
        // Restoring the layer composites that onto the background.
        final int saveCount = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(1);
        canvas.drawPath(topPath, paint);
        canvas.drawPath(buttomPath, paint);
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(xfermode);
        float preX;
        float crossX;
        float nextX;
        float centerY;
        Shader shader = null;
        // Each pass takes crossings i-2 and i with crest i-1 and draws a bar across that lobe from
        // +crest to -crest. A trailing point with no following crossing draws nothing.
        for (int i = 2; i < index; i += 2) {
            preX = crestAndCrossPints[i - 2][0];
            centerY = crestAndCrossPints[i - 1][1];
            crossX = crestAndCrossPints[i][0];
            shader = new LinearGradient(0, centerHeight + centerY, 0, centerHeight - centerY, topPathColor, buttomPathColor, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            rectF.set(preX, centerHeight + centerY, crossX, centerHeight - centerY);
            canvas.drawRect(rectF, paint);
        }
        // Cleared before the outline pass so the strokes use plain colours.
        paint.setShader(null);
        paint.setXfermode(null);
        canvas.restoreToCount(saveCount);
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(topPathColor);
        canvas.drawPath(topPath, paint);
        paint.setColor(buttomPathColor);
        canvas.drawPath(buttomPath, paint);
        paint.setColor(centerPathColor);
        canvas.drawPath(centerPath, paint);
    }

    // sine wave moving with time, damped towards both ends
    private double calcValue(final float X, final float finalTimeX) {
        // Damping (4 / (X^4 + 4))^2.5 is 1 at X = 0 and about 0.018 at X = ±2. Over that range the
        // sine covers 3pi, one and a half periods, and its peak is 0.5.
        return Math.sin(3 * Math.PI / 4 * X - finalTimeX * Math.PI) * 0.5 * Math.pow(4 / (Math.pow(X, 4) + 4), 2.5);
    }
}
