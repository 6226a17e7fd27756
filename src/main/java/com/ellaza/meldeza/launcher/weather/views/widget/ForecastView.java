/*
 * Draws a multi-day weather forecast: day labels run across the top, night labels across the
 * bottom, each with an icon, and two smoothed curves plot the day (yellow) and night (blue)
 * temperatures with their values printed beside the points. setData builds one text layout per
 * label, stores the temperature and icon lists, clears the cached points and requests a redraw.
 * onDraw then calls curve, which on the first pass after setData measures the view, derives column
 * spacing and the pixels-per-degree scale, collects the points and builds Bezier paths. It caches
 * all of this behind isDraw so later passes only repaint. A translucent band is drawn last over
 * the second column.
 */
package com.ellaza.meldeza.launcher.weather.views.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.ellaza.scale.ScaleCalculator;
import com.ellaza.meldeza.launcher.common.util.CommonUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ForecastView extends View {
    /**
     * Horizontal inset before the first column; the width shared by the columns is viewWidth minus
     * twice this.
     */
    private static int sMarginHor;
    /**
     * Vertical inset above the day labels and below the night labels.
     */
    private static int sMarginVer;
    /**
     * Share of the neighbouring-point difference used to place Bezier control points; at 0 each
     * segment would be straight, and larger values bow it more.
     */
    private float lineSmoothness = 0.16f;

    private Paint mPaint;
    private Paint mPaintRect;
    private TextPaint whitePaint;
    private TextPaint grayPaint;
    /**
     * Indexed by column; the highest day value sets the top of the scale and the lowest night
     * value its bottom.
     */
    private List<Float> dayTemperature, nightTemperature;
    private List<Integer> dayIcon, nightIcon;
    private List<StaticLayout> layoutsDay, layoutsNight;

    private Paint mPointPaint;
    private Path highPath, lowPath;
    /**
     * Screen positions of each column's day and night temperature, filled only on the first draw
     * after setData and reused for the curves and dots.
     */
    private List<PointF> mPointHigh, mPointLow;

    /**
     * min is the lowest night temperature and per is pixels per degree, so a temperature t is
     * drawn (t - min) * per above highPoint.
     */
    private float min, per;

    /**
     * textH is the height of the first night label and is used for every column.
     */
    private int viewWidth, viewHeight, textH;
    private float mLength;

    private DecimalFormat df = new DecimalFormat("####.#");

    private TextPaint mTextPaint;
    /**
     * Gap in pixels between two adjacent label columns.
     */
    private int blankHor;
    /**
     * Number of columns drawn: the shorter of the day and night word lists.
     */
    private int showLines;
    private int oneTextH;
    private StaticLayout mLayoutOne;
    /**
     * Full-height band spanning the second column and half of each gap beside it.
     */
    private RectF rectToday;
    /**
     * False until the first draw after setData has measured the view and cached points and paths;
     * while true, size changes are not re-measured.
     */
    private boolean isDraw;
    private int marginWordNImg;

    public ForecastView(Context context) {
        this(context, null);
    }

    public ForecastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForecastView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 设置线条状样式
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2f);

        mPaintRect = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintRect.setStyle(Paint.Style.FILL);
        mPaintRect.setColor(Color.WHITE);
        mPaintRect.setAlpha(50);

        grayPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        grayPaint.setColor(Color.parseColor("#808080"));
        grayPaint.setTextSize(CommonUtil.dp2px(12));

        whitePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setColor(Color.WHITE);
        whitePaint.setTextSize(CommonUtil.dp2px(12));

        mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPointPaint.setColor(Color.WHITE);
        mPointPaint.setStrokeCap(Paint.Cap.ROUND);
        mPointPaint.setStrokeWidth(CommonUtil.dp2px(8));

        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(CommonUtil.dp2px(12));
        mTextPaint.setColor(Color.WHITE);

        highPath = new Path();
        lowPath = new Path();

        mPointHigh = new ArrayList<>();
        mPointLow = new ArrayList<>();

        // Column width: each label wraps within the width of this three-character sample.
        mLength = mTextPaint.measureText("三个字");

        // One-character layout whose height reserves one text line for the temperature values
        // above and below the curves.
        mLayoutOne = new StaticLayout("天", mTextPaint, (int) mTextPaint.measureText("一"), Layout.Alignment.ALIGN_CENTER, 1f, 0f, true);

        rectToday = new RectF();

        marginWordNImg=(int)CommonUtil.dp2px(2);
    }

    /**
     * Each word list may differ in length. The temperature and icon lists must have at least as
     * many entries as the shorter word list. With an empty word list get(0) throws, the catch
     * discards it, and the earlier data stays in place.
     */
    public void setData(List<String> dayWord, List<String> nightWord, List<Float> dayTemperature, List<Float> nightTemperature, List<Integer> dayIcon, List<Integer> nightIcon) {
        try {
            StaticLayout firstDay = new StaticLayout(dayWord.get(0), whitePaint, (int) mLength, Layout.Alignment.ALIGN_CENTER, 1f, 0f, true);
            StaticLayout firstNight = new StaticLayout(nightWord.get(0), whitePaint, (int) mLength, Layout.Alignment.ALIGN_CENTER, 1f, 0f, true);
            layoutsDay = new ArrayList<>();
            layoutsNight = new ArrayList<>();
            layoutsDay.add(firstDay);
            layoutsNight.add(firstNight);

            int daySize = dayWord.size();
            for (int i = 1; i < daySize; i++) {
                layoutsDay.add(new StaticLayout(dayWord.get(i), whitePaint, (int) mLength, Layout.Alignment.ALIGN_CENTER, 1f, 0f, true));
            }
            int nightSize = nightWord.size();
            for (int i = 1; i < nightSize; i++) {
                layoutsNight.add(new StaticLayout(nightWord.get(i), whitePaint, (int) mLength, Layout.Alignment.ALIGN_CENTER, 1f, 0f, true));
            }
            showLines = Math.min(daySize, nightSize);

            this.dayTemperature = dayTemperature;
            this.nightTemperature = nightTemperature;
            this.dayIcon = dayIcon;
            this.nightIcon = nightIcon;

            // Fresh point lists, so the next first draw appends to empty lists instead of adding
            // to the old points.
            mPointHigh = new ArrayList<>();
            mPointLow = new ArrayList<>();

            isDraw = false;

            invalidate();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setData has supplied day labels.
        if (layoutsDay == null || layoutsDay.size() == 0) {
            return;
        }
        curve(canvas);
    }

    private void line(Canvas canvas) {
        // 第一个图标的高度，为0时才计算刻度
        int height = 0;
        int highPoint = 0;

        if (!isDraw) {
            try {
                viewWidth = getWidth();
                viewHeight = getHeight() - ScaleCalculator.getInstance().scaleWidthOrHeight(200);
            } catch (Exception e) {

            }
            int voidWidth = viewWidth - 2 * sMarginHor;
            blankHor = (int) ((voidWidth - mLength * showLines) / (showLines - 1.0f));

            textH = layoutsNight.get(0).getHeight();
            oneTextH = mLayoutOne.getHeight();
        }

        int lastX = 0, lastY = 0;
        int lastLX = 0, lastLY = 0;
        for (int i = 0; i < showLines; i++) {
            canvas.save();
            canvas.translate(sMarginHor + (blankHor + mLength) * i, sMarginVer);
            layoutsDay.get(i).draw(canvas);
            canvas.restore();

            canvas.save();
            canvas.translate(sMarginHor + (blankHor + mLength) * i, viewHeight - textH - sMarginVer);
            layoutsNight.get(i).draw(canvas);
            canvas.restore();

            // 画Bitmap
            Bitmap dayB = getBitmap(dayIcon.get(i));
            Bitmap nightB = getBitmap(nightIcon.get(i));
            int bw = dayB.getWidth();
            int bh = dayB.getHeight();
            int leftB = (int) (sMarginHor + (blankHor + mLength) * i + (mLength / 2f) - (bw / 2));
            int topD = textH;
            int topN = viewHeight - textH - bh - sMarginVer;

            canvas.drawBitmap(dayB, leftB, topD, mPaint);
            canvas.drawBitmap(nightB, leftB, topN, mPaint);

            // 画折线
            if (height == 0) {
                calculate(viewHeight - 2 * sMarginVer - 2 * textH - 2 * bh - 2 * oneTextH);
                highPoint = viewHeight - sMarginVer - textH - bh - oneTextH;
                height = bh;
            }
            int x = (int) (sMarginHor + (blankHor + mLength) * i + (mLength / 2f));
            float y = highPoint - (dayTemperature.get(i) - min) * per;
            if (lastX != 0) {
                mPaint.setColor(Color.parseColor("#F7C200"));
                canvas.drawLine(lastX, lastY, x, y, mPaint);
                canvas.drawPoint(lastX, lastY, mPointPaint);
                if (i == showLines - 1) {
                    canvas.drawPoint(x, y, mPointPaint);
                }
            }
            lastY = (int) y;

            // 画数字
            String tempWordDay = df.format(dayTemperature.get(i)) + "°";
            float wordWidth = mTextPaint.measureText(tempWordDay);
            float wordHeight = mTextPaint.getFontSpacing();
            if (i == 0) {
                mTextPaint.setColor(Color.parseColor("#808080"));
            } else {
                mTextPaint.setColor(Color.WHITE);
            }
            canvas.drawText(tempWordDay, x - wordWidth / 2f, y - 16f, mTextPaint);

            // 画 low
            float yNight = highPoint - (nightTemperature.get(i) - min) * per;
            if (lastLX != 0) {
                mPaint.setColor(Color.parseColor("#7BCDF2"));
                canvas.drawLine(lastLX, lastLY, x, yNight, mPaint);
                canvas.drawPoint(lastLX, lastLY, mPointPaint);
                if (i == showLines - 1) {
                    canvas.drawPoint(x, yNight, mPointPaint);
                }
            }
            lastLY = (int) yNight;

            // 画数字
            String tempNightDay = df.format(nightTemperature.get(i)) + "°";
            float wordWidth2 = mTextPaint.measureText(tempNightDay);
            canvas.drawText(tempNightDay, x - wordWidth2 / 2f, yNight + wordHeight, mTextPaint);


            lastX = x;
            lastLX = x;
        }
        isDraw = true;
    }

    /**
     * All positions come from the column origin sMarginHor + (blankHor + mLength) * i; x is the
     * centre of that column.
     */
    private void curve(Canvas canvas) {
        // 第一个图标的高度，为0时才计算刻度
        int height = 0;
        int highPoint = 0;

        if (!isDraw) {
            try {
                viewWidth = getWidth();
                viewHeight = getHeight();
            } catch (Exception e) {

            }
            int voidWidth = viewWidth - 2 * sMarginHor;
            // The leftover width is split evenly into showLines - 1 gaps, e.g. 1000 px wide,
            // mLength 36 and 5 columns gives (1000 - 180) / 4 = 205.
            blankHor = (int) ((voidWidth - mLength * showLines) / (showLines - 1.0f));

            textH = layoutsNight.get(0).getHeight();
            oneTextH = mLayoutOne.getHeight();

            rectToday.top = 0;
            rectToday.bottom = viewHeight;
            // Left edge at the middle of the gap after column 0; the width of one column plus one
            // gap ends it mid-gap after column 1.
            rectToday.left = sMarginHor + mLength + blankHor / 2;
            rectToday.right = rectToday.left + mLength + blankHor;
        }

        for (int i = 0; i < showLines; i++) {
            canvas.save();
            canvas.translate(sMarginHor + (blankHor + mLength) * i, sMarginVer);
            layoutsDay.get(i).draw(canvas);
            canvas.restore();

            canvas.save();
            canvas.translate(sMarginHor + (blankHor + mLength) * i, viewHeight - textH - sMarginVer);
            layoutsNight.get(i).draw(canvas);
            canvas.restore();

            // 画Bitmap
            Bitmap dayB = getBitmap(dayIcon.get(i));
            Bitmap nightB = getBitmap(nightIcon.get(i));
            int bw = dayB.getWidth();
            int bh = dayB.getHeight();
            int leftB = (int) (sMarginHor + (blankHor + mLength) * i + (mLength / 2f) - (bw / 2));
            int topD = textH+marginWordNImg;
            // Mirrors the day icon, so the night icon sits the same distance above the bottom as
            // the day icon sits below the top.
            int topN = viewHeight - topD - bh - sMarginVer;

            canvas.drawBitmap(dayB, leftB, topD, mPaint);
            canvas.drawBitmap(nightB, leftB, topN, mPaint);

            // 计算曲线上的点
            if (height == 0) {
                calculate(viewHeight - 2 * sMarginVer - 2 * textH - 2 * bh - 2 * oneTextH);
                // highPoint is where the minimum temperature lands: above the night label, night
                // icon and one text line. With the range height passed above, the maximum lands at
                // sMarginVer + textH + bh + oneTextH from the top.
                highPoint = viewHeight - sMarginVer - textH - bh - oneTextH;
                height = bh;
            }
            int x = (int) (sMarginHor + (blankHor + mLength) * i + (mLength / 2f));
            float y = highPoint - (dayTemperature.get(i) - min) * per;
            // Points are appended only on the caching pass, so repeated draws never duplicate
            // them.
            if (!isDraw) {
                mPointHigh.add(new PointF(x, y));
            }
            String tempWordDay = df.format(dayTemperature.get(i)) + "°";
            float wordWidth = mTextPaint.measureText(tempWordDay);
            float wordHeight = mTextPaint.getFontSpacing();
            // Day values sit 16 px above their point; night values sit one font spacing below
            // theirs.
            canvas.drawText(tempWordDay, x - wordWidth / 2f, y - 16f, mTextPaint);

            // 画 Low
            float yPaint = highPoint - (nightTemperature.get(i) - min) * per;
            if (!isDraw) {
                mPointLow.add(new PointF(x, yPaint));
            }

            String tempNightDay = df.format(nightTemperature.get(i)) + "°";
            canvas.drawText(tempNightDay, x - mTextPaint.measureText(tempNightDay) / 2f, yPaint + wordHeight, mTextPaint);
        }
        // Paths are rebuilt only with the cached points; later passes reuse them.
        if (!isDraw) {
            highPath = calculateBezier(mPointHigh);
            lowPath = calculateBezier(mPointLow);
        }

        mPaint.setColor(Color.parseColor("#F7C200"));
        canvas.drawPath(highPath, mPaint);

        mPaint.setColor(Color.parseColor("#7BCDF2"));
        canvas.drawPath(lowPath, mPaint);

        // Dots are drawn after both curves so they sit on top of the lines.
        for (int i = 0; i < mPointHigh.size(); i++) {
            PointF H = mPointHigh.get(i);
            PointF L = mPointLow.get(i);
            canvas.drawPoint(H.x, H.y, mPointPaint);
            canvas.drawPoint(L.x, L.y, mPointPaint);
        }

        // Drawn last, so the translucent band lies over the labels, icons and curves of that
        // column.
        canvas.drawRect(rectToday, mPaintRect);

        isDraw = true;
    }

    /**
     * Loads the drawable, scales it to half its intrinsic width and height, and converts it to a
     * bitmap; this runs for every icon on every draw.
     */
    private Bitmap getBitmap(int resId) {
        Drawable r = getResources().getDrawable(resId);
        int width = r.getIntrinsicWidth();
        int height = r.getIntrinsicHeight();
        Drawable d = CommonUtil.zoomDrawable(r, width / 2, height / 2);
        return CommonUtil.drawableToBitmap(d);
    }

    /**
     * 通过给定的一系列的点，计算曲线的走向路径
     *
     * @param points 点的集合
     * @return 三阶贝塞尔曲线路径
     */
    private Path calculateBezier(List<PointF> points) {
        // Each segment from the previous point to the current one is a cubic curve. Its control
        // points are set by the neighbours on either side, so each point's tangent follows the
        // line joining its neighbours. An empty list gives an empty path, and one point gives only
        // a moveTo.
        Path mPath = new Path();

        Path straightLinePath = new Path();
        int count = points.size();
        // NaN marks values not yet loaded; only the first iteration reads them from the list, and
        // later iterations get them by shifting the window at the loop's end.
        float curPointx = Float.NaN;
        float previousPointx = Float.NaN;
        float curPointy = Float.NaN;
        float prePreviousPointx = Float.NaN;
        float previousPointy = Float.NaN;
        float prePreviousPointy = Float.NaN;
        for (int i = 0; i < count; i++) {
            if (Float.isNaN(curPointx)) {
                PointF current = points.get(i);
                curPointx = current.x;
                curPointy = current.y;
            }
            if (Float.isNaN(previousPointx)) {
                if (i > 0) {
                    PointF previous = points.get(i - 1);
                    previousPointx = previous.x;
                    previousPointy = previous.y;
                } else {
                    previousPointx = curPointx;
                    previousPointy = curPointy;
                }
            }
            if (Float.isNaN(prePreviousPointx)) {
                if (i > 1) {
                    PointF prePrevious = points.get(i - 2);
                    prePreviousPointx = prePrevious.x;
                    prePreviousPointy = prePrevious.y;
                } else {
                    prePreviousPointx = previousPointx;
                    prePreviousPointy = previousPointy;
                }
            }
            float nextPointx;
            float nextPointy;
            // At the last point there is no next point, so the point itself stands in and that end
            // of the curve flattens.
            if (i < count - 1) {
                PointF next = points.get(i + 1);
                nextPointx = next.x;
                nextPointy = next.y;
            } else {
                nextPointx = curPointx;
                nextPointy = curPointy;
            }
            if (i == 0) {// 对第一个点做初始化操作，便于后续跟进
                mPath.moveTo(curPointx, curPointy);
                straightLinePath.moveTo(curPointx, curPointy);
            } else {
                // 两个控制点由前后相邻点的差值与系数lineSmoothness共同决定
                float firstControlPointx = previousPointx + (curPointx - prePreviousPointx) * lineSmoothness;
                // Example with (0,0), (10,10), (20,0) at 0.16: the segment to (10,10) gets
                // controls (1.6,1.6) and (6.8,10). The second control is level with the peak, so
                // the curve crests smoothly there.
                float secondControlPointy = curPointy - lineSmoothness * (nextPointy - previousPointy);
                float firstControlPointy = (curPointy - prePreviousPointy) * lineSmoothness + previousPointy;
                float secondControlPointx = curPointx - (nextPointx - previousPointx) * lineSmoothness;
                mPath.cubicTo(firstControlPointx, firstControlPointy, secondControlPointx, secondControlPointy, curPointx, curPointy);
                straightLinePath.lineTo(firstControlPointx, firstControlPointy);
                straightLinePath.lineTo(secondControlPointx, secondControlPointy);
                straightLinePath.lineTo(curPointx, curPointy);
            }
            // Shift the three-point window one step forward; cur becomes the next point, already
            // read above.
            prePreviousPointx = previousPointx;
            prePreviousPointy = previousPointy;
            previousPointx = curPointx;
            previousPointy = curPointy;
            curPointx = nextPointx;
            curPointy = nextPointy;
        }
        return mPath;
    }

    /**
     * Called with the pixel height available for the curves between the day and night icons.
     */
    private void calculate(int height) {
        try {
            float max = CommonUtil.getMax(dayTemperature);
            min = CommonUtil.getMin(nightTemperature);
            // Example: day max 30, night min 10, height 200 gives 10 px per degree. Equal max and
            // min divide by zero.
            per = height / (max - min);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
