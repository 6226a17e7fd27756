/*
 * Draws a navigation route line over an ImageView, using point lists that a native object produces
 * for a given line width. Call `init()` once `NaviSession` is initialized: it allocates the native
 * object through `mHandle` and registers a handler. When the handler gets `Event.pointsChanged`,
 * `updatePoint` fetches points for the main width, the outline width and each gradient band. It
 * then sets `mNeedDraw` or `mClearBackground` and invalidates the view, so `onDraw` paints on the
 * next frame. Setters change style fields only after `init()`, and `cleanup()` frees the native
 * object.
 */
package com.ellaza.navi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ellaza.mapdal.InitializationException;

/**
 * RoutePointView 提供绘制指定长度路径的功能
 * 
 */
public class RoutePointView extends ImageView {
	private static final String TAG = "[RoutePointView]";

	/**
	 * Sentinel for an x or y value that breaks the route: `drawPath` ends the current sub-path at
	 * such a point instead of drawing through it.
	 */
	private static final float INVALID_VALUE = -10000.0F;

	/**
	 * `setScale` and `getScale` convert between scale and the native angle as `MAX_SCALE - value`,
	 * so the conversion is its own inverse.
	 */
	private static final float MAX_SCALE = 40.0F;

	private static final int ROUTE_POINT_LEN = 2000;

	private static final int ROUTE_UPDATE_LEN = 100;

	/**
	 * Zero means no native object exists; every native call is guarded on it. It is volatile
	 * because it can be read outside the synchronized `cleanup` and `getDrawPoints`.
	 */
	private volatile long mHandle = 0;

	private Paint mPaint = null;

	private Path mPath = null;

	private float mRouteOutlineWidth = 20;

	private float mRouteWidth = 12;

	private int mRouteColor = 0xFFFFFF00;

	private int mRouteOutlineColor = 0xFFFF0000;

	private boolean mInited = false;

	private int mMode = Mode.SKY;

	/**
	 * Set by `updatePoint` and cleared by the clear branch of `drawPath`; `onDraw` draws nothing
	 * while it is false.
	 */
	private boolean mNeedDraw = false;

	/**
	 * True when the last update returned fewer than two points, so the next draw only paints color
	 * 0 instead of the route.
	 */
	private boolean mClearBackground = false;

	private float[] mRoutePoints = null;

	private float[] mRouteOutlinePoints = null;

	// 用于绘制线条（彩虹）
	private Object[] mRoutePointsArr = new Object[8];

	/**
	 * Width step added per gradient band: band i is fetched and drawn at `mRouteWidth + (i + 1) *
	 * mWidthGradient`.
	 */
	private float mWidthGradient = 1;

	private boolean mEnableSmooth = true;

	private boolean mEnableShadow = false;

	private float mShadowRadius = 2;

	public RoutePointView(Context context) {
		super(context);
		init(context);
	}

	public RoutePointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RoutePointView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mPaint = new Paint();
		mPath = new Path();
	}

	/**
	 * 初始化RoutePointView并创建Native层对象
	 * 
	 * @throws InitializationException
	 *             如果NaviSession没有初始化，初始化将抛出异常
	 * @see #cleanup()
	 */
	public void init() throws InitializationException {
		// The session check comes first, so an uninitialized session throws even on a repeat call.
		// The `mInited` guard makes a second successful call a no-op, and no second native object
		// is allocated.
		if (!NaviSession.getInstance().isInited()) {
			throw new InitializationException(
					"NativeEnv is not initialized, so that NaviSession cann't be initialized!");
		}
		if (!mInited) {
			// The handler passed here is the only path to `updatePoint`; event codes other than
			// `Event.pointsChanged` are ignored.
			mHandle = nativeAlloc(ROUTE_POINT_LEN, ROUTE_UPDATE_LEN,
					new InternalEventHandler() {

						@Override
						public void onRoutePointViewEvent(int event) {
							switch (event) {
							case Event.pointsChanged:
								updatePoint();
								break;
							}
						}
					});
			mInited = true;
		}
	}

	/**
	 * 反初始化同时摧毁Native层的RoutePointView对象
	 * 
	 * @see #init()
	 */
	public synchronized void cleanup() {
		// Synchronized with `getDrawPoints`, so the handle cannot be freed in the middle of a
		// point fetch. Calling it twice, or before `init()`, does nothing.
		if (mInited) {
			if (mHandle != 0) {
				nativeFree(mHandle);
				mHandle = 0;
			}
			mInited = false;
		}
	}

	/**
	 * Returns null before `init()` or after `cleanup()`, which `updatePoint` treats the same as an
	 * empty route.
	 */
	protected synchronized float[] getDrawPoints(float width) {
		if (mInited && mHandle != 0) {
			return nativeGetDrawPoint(mHandle, width);
		}
		return null;
	}

	/**
	 * 设置最小更新长度，也称为eps（精度）
	 * 
	 * @param value
	 *            最小更新长度值
	 * @see #getEps()
	 */
	public void setEps(float value) {
		if (mInited && mHandle != 0) {
			nativeSetEps(mHandle, value);
		}
	}

	/**
	 * 得到最小更新长度
	 * 
	 * @return 返回最小更新长度
	 */
	public float getEps() {
		if (mInited && mHandle != 0) {
			return nativeGetEps(mHandle);
		}
		return 0.0F;
	}

	/**
	 * 设置工作模式。Mode.SKY是默认模式，Mode.ROAD是另外一种模式（地图模式）。
	 * 示例如下：RoutePointView routeView =
	 * (RoutePointView)findViewById(R.id.routpointview_1);<br />
	 * routeView.setMode(RoutePointView.Mode.ROAD);
	 * 
	 * @param mode
	 *            设置的工作模式。
	 * @see #getMode()
	 */
	public void setMode(int mode) {
		// Like the other style setters, this is silently ignored before `init()`, while the getter
		// still returns the current field.
		if (mInited) {
			mMode = mode;
		}
	}

	/**
	 * 得到当前工作模式
	 * 
	 * @return 返回当前工作模式
	 */
	public int getMode() {
		return mMode;
	}

	/**
	 * 在Mode.ROAD模式下，设置眼睛坐标，如果需要调整角度类请修改setScale方法
	 * 
	 * @param x
	 *            眼睛坐标x轴
	 * @param y
	 *            眼睛坐标y轴
	 * @param z
	 *            眼睛坐标z轴
	 * @see #setScale(float)
	 * @see #setAspectRatio(float)
	 */
	public void setEyePos(float x, float y, float z) {
		if (mInited && mHandle != 0) {
			nativeSetEyePos(mHandle, x, y, z);
		}
	}

	/**
	 * 在Mode.ROAD模式下，修改Scale调正角度，输入值越大角度越小。
	 * 
	 * @param scale
	 *            比例尺长度
	 * @see #getScale()
	 */
	public void setScale(float scale) {
		if (mInited && mHandle != 0) {
			// Example: scale 10 gives angle 40 - 10 = 30. Because angle = 40 - scale, a larger
			// scale gives a smaller angle.
			nativeSetAngle(mHandle, MAX_SCALE - scale);
		}
	}

	/**
	 * 获得当前的比例尺
	 * 
	 * @return 如果没有初始化或者没有创建Native Object，则返回零
	 * @see #setScale(float)
	 */
	public float getScale() {
		if (mInited && mHandle != 0) {
			// Inverts `setScale`: a native angle of 30 is reported as scale 10.
			return MAX_SCALE - nativeGetAngle(mHandle);
		}
		return 0.0F;
	}

	/**
	 * 设置长宽比
	 * 
	 * @param value
	 *            长宽比长度
	 * @see #getAspectRatio()
	 */
	public void setAspectRatio(float value) {
		if (mInited && mHandle != 0) {
			nativeSetAspectRatio(mHandle, value);
		}
	}

	/**
	 * 获得长宽比
	 * 
	 * @return 如果没有初始化或者没有创建Native Object，则返回零
	 * @see #setAspectRatio(float)
	 */
	public float getAspectRatio() {
		if (mInited && mHandle != 0) {
			return nativeGetAspectRatio(mHandle);
		}
		return 0.0F;
	}

	/**
	 * 设置路径线的宽度，默认是12像素
	 * 
	 * @param width
	 *            路径线的宽度，默认是12像素
	 * @see #getRouteWidth()
	 */
	public void setRouteWidth(float width) {
		if (mInited) {
			mRouteWidth = width;
		}
	}

	/**
	 * 获得路径线的宽度
	 * 
	 * @return 得到路径线的宽度
	 */
	public float getRouteWidth() {
		return mRouteWidth;
	}

	/**
	 * 设置路径外边的宽度大小。默认是20像素
	 * 
	 * @param width
	 *            路径外边的宽度大小
	 * @see #getRouteOutlineWidth()
	 */
	public void setRouteOutlineWidth(float width) {
		if (mInited) {
			mRouteOutlineWidth = width;
		}
	}

	/**
	 * 得到路径外边的宽度
	 * 
	 * @return 返回路径外边的宽度大小。
	 */
	public float getRouteOutlineWidth() {
		return mRouteOutlineWidth;
	}

	/**
	 * 设置路径的颜色
	 * 
	 * @param color
	 *            路径的颜色。默认是0xFFFFFF00，黄色
	 * @see #getRouteColor()
	 */
	public void setRouteColor(int color) {
		if (mInited) {
			mRouteColor = color;
		}
	}

	/**
	 * 获得路径的颜色
	 * 
	 * @return 路径的颜色
	 */
	public int getRouteColor() {
		return mRouteColor;
	}

	/**
	 * 设置路径线两边外框颜色，默认是0xFFFF0000，红色
	 * 
	 * @param color
	 *            路径线两边外框颜色
	 * @see #getRouteOutlineColor()
	 */
	public void setRouteOutlineColor(int color) {
		if (mInited) {
			mRouteOutlineColor = color;
		}
	}

	/**
	 * 得到路径线外框颜色
	 * 
	 * @return 路径线外框颜色
	 */
	public int getRouteOutlineColor() {
		return mRouteOutlineColor;
	}

	/**
	 * 设置是否平滑处理路径线轨迹，默认是开启状态
	 * 
	 * @param enable
	 *            若为true时,平滑处理路径线轨迹。
	 * @see #isSmoothEnabled()
	 */
	public void enableSmooth(boolean enable) {
		if (mInited) {
			mEnableSmooth = enable;
		}
	}

	/**
	 * 获得是否平滑处理路径线轨迹状态
	 * 
	 * @return 若为true时 平滑处理路径线轨迹
	 */
	public boolean isSmoothEnabled() {
		return mEnableSmooth;
	}

	/**
	 * 设置是否开启路径线阴影
	 * 
	 * @param enable
	 *            若为true时，开启路径线阴影
	 * @see #isShadowEnabled()
	 */
	public void enableShadow(boolean enable) {
		if (mInited) {
			mEnableShadow = enable;
		}
	}

	/**
	 * 获得是否开启路径线阴影
	 * 
	 * @return 若为true时，开启路径线阴影
	 */
	public boolean isShadowEnabled() {
		return mEnableShadow;
	}

	public void setShadowRadius(float radius) {
		if (mInited) {
			mShadowRadius = radius;
		}
	}

	/**
	 * Sets how many gradient bands sit between the outline and the main line (8 by default). A
	 * negative count gives zero bands. The new array is all null, so no bands are drawn until the
	 * next `updatePoint` fills it.
	 */
	public void setDrawTimes(int times) {
		if (mInited) {
			if (times >= 0) {
				mRoutePointsArr = new Object[times];
			} else {
				mRoutePointsArr = new Object[0];
			}
		}
	}

	/**
	 * 设置线宽的渐变梯度
	 * 
	 * @param gradient
	 *            线宽的渐变梯度
	 */
	public void setWidthGradient(float gradient) {
		// Zero and negative gradients are ignored, so band widths always grow with the band index.
		if (mInited && gradient > 0) {
			mWidthGradient = gradient;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The route is drawn before `super.onDraw`, so the ImageView's own drawable is painted on
		// top of the route.
		if (mNeedDraw) {
			drawPath(canvas);
		}
		super.onDraw(canvas);
	}

	/**
	 * Blends only the RGB channels and forces alpha to 0xFF. Callers pass factors that sum to 1,
	 * which keeps each channel within 0..255. Example: yellow 0xFFFF00 with red 0xFF0000 at 0.5
	 * each gives r=255, g=127, b=0.
	 */
	private int mixColor(int color1, int color2, float factor1, float factor2) {
		int r1 = (color1 >> 16) & 0xFF;
		int g1 = (color1 >> 8) & 0xFF;
		int b1 = color1 & 0xFF;
		int r2 = (color2 >> 16) & 0xFF;
		int g2 = (color2 >> 8) & 0xFF;
		int b2 = color2 & 0xFF;
		int r = (int) (r1 * factor1 + r2 * factor2);
		int g = (int) (g1 * factor1 + g2 * factor2);
		int b = (int) (b1 * factor1 + b2 * factor2);
		return Color.argb(0xFF, r, g, b);
	}

	private void drawPath(Canvas canvas) {
		if (mClearBackground) {
			// Both flags are reset after the clear, so later `onDraw` calls draw nothing until
			// `updatePoint` runs again.
			canvas.drawColor(0);
			// 清理背景后，重置标识符
			mClearBackground = false;
			mNeedDraw = false;
		} else {
			drawPath(canvas, mRouteOutlinePoints, mRouteOutlineColor,
					mRouteOutlineWidth, false);
			float weight;
			// The layers are painted from widest to narrowest: outline first, then bands from the
			// highest index down, then the main line. Each narrower layer sits on top of the wider
			// ones. Null entries come from bands not yet fetched.
			for (int i = mRoutePointsArr.length - 1; i >= 0; i--) {
				if (mRoutePointsArr[i] == null) {
					continue;
				}
				// Example with 8 bands: band 0 has weight 1/9 and is almost route color, while
				// band 7 has weight 8/9 and is almost outline color. The bands shade from the main
				// line's color out to the outline's color.
				weight = (float) (i + 1) / (float) (mRoutePointsArr.length + 1);
				drawPath(
						canvas,
						(float[]) mRoutePointsArr[i],
						mixColor(mRouteColor, mRouteOutlineColor, 1 - weight,
								weight), mRouteWidth + (i + 1) * mWidthGradient,
						false);
			}
			drawPath(canvas, mRoutePoints, mRouteColor, mRouteWidth,
					mEnableShadow);
		}
	}

	private void drawPath(Canvas canvas, float[] pointsPair, int color,
			float width, boolean enableShadow) {
		// x is always shifted by half the view width, so x=0 falls at the horizontal center.
		// Example: width 480 and x=-40 give 200.
		float offsetW = (float) (getMeasuredWidth() / 2);
		float offsetH = (float) getMeasuredHeight();
		float lastX = pointsPair[0] + offsetW;
		float lastY;
		if (mMode == Mode.SKY) {
			lastY = pointsPair[1];
		} else {
			// In ROAD mode y is measured upward from the bottom edge. Example: height 800 and
			// y=100 give 700. SKY mode uses y unchanged.
			lastY = -pointsPair[1] + offsetH;
		}
		mPath.reset();
		mPaint.reset();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
		mPaint.setColor(color);
		mPath.setFillType(Path.FillType.EVEN_ODD);
		// The `width` argument is used only for the shadow radius here. The visible thickness
		// comes from the points, which were fetched for that width, and the shape is filled rather
		// than stroked.
		if (enableShadow) {
			mPaint.setShadowLayer(width + mShadowRadius, 0, 0, color);
		}
		mPath.moveTo(lastX, lastY);
		float x, y;
		for (int i = 2; i < pointsPair.length; i += 2) {
			x = pointsPair[i];
			y = pointsPair[i + 1];
			// A point with either coordinate at `INVALID_VALUE` ends the current piece: it is
			// drawn and a new path starts at the following point. When fewer than two points
			// follow (i + 4 >= length), the invalid point is skipped and the path continues from
			// the last valid point.
			if (x != INVALID_VALUE && y != INVALID_VALUE) {
				x = x + offsetW;
				if (mMode == Mode.ROAD) {
					y = -y + offsetH;
				}
				if (mEnableSmooth) {
					// Smoothing curves to the midpoint, using the previous point as control.
					// Example: last (0,0) and next (10,20) give `quadTo(0,0,5,10)`, so the drawn
					// path ends halfway toward the final point.
					mPath.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
				} else {
					mPath.lineTo(x, y);
				}
				lastX = x;
				lastY = y;
			} else if (i + 4 < pointsPair.length) {
				// 遇到无效点时先画出已有部分，再从下一个点开始新的路径
				canvas.drawPath(mPath, mPaint);
				mPath.reset();
				mPath.setFillType(Path.FillType.EVEN_ODD);
				// The restart reads the point after the invalid one, and `i += 2` plus the loop
				// step moves on past it. Example with 10 floats and an invalid point at i=4: the
				// new path starts at index 6, and the loop continues at i=8.
				lastX = pointsPair[i + 2] + offsetW;
				if (mMode == Mode.SKY) {
					lastY = pointsPair[i + 3];
				} else {
					lastY = -pointsPair[i + 3] + offsetH;
				}
				mPath.moveTo(lastX, lastY);
				i += 2;
			}
		}
		// Draws the last or only piece; the earlier pieces were drawn at each break.
		canvas.drawPath(mPath, mPaint);
	}

	private static native long nativeAlloc(int routePointLen,
			int routeUpdateLen, InternalEventHandler handler);

	private static native float[] nativeGetDrawPoint(long handle, float width);

	private static native void nativeSetEps(long handle, float value);

	private static native float nativeGetEps(long handle);

	private static native void nativeSetEyePos(long handle, float x, float y,
			float z);

	private static native void nativeSetAngle(long handle, float value);

	private static native float nativeGetAngle(long handle);

	private static native void nativeSetAspectRatio(long handle, float value);

	private static native float nativeGetAspectRatio(long handle);

	private static native void nativeFree(long handle);

	private interface InternalEventHandler {

		void onRoutePointViewEvent(int event);
	}

	private static final class Event {

		public static final int pointsChanged = 0;
	}

	/**
	 * The main line is fetched first. Two points (four floats) are needed to draw anything;
	 * otherwise only a clear is requested, and the outline and band arrays keep their old
	 * contents.
	 */
	private void updatePoint() {
		mRoutePoints = this.getDrawPoints(mRouteWidth);
		if (mRoutePoints != null && mRoutePoints.length >= 4) {
			mClearBackground = false;
			mRouteOutlinePoints = getDrawPoints(mRouteOutlineWidth);
			for (int i = 0; i < mRoutePointsArr.length; i++) {
				mRoutePointsArr[i] = this.getDrawPoints(mRouteWidth
						+ (i + 1) * mWidthGradient);
			}
		} else {
			mClearBackground = true;
		}
		this.mNeedDraw = true;
		this.invalidate();
	}

	/**
	 * 视图模式。描述RoutePointView视图所处的模式。
	 */
	public static final class Mode {

		/**
		 * 默认模式。
		 */
		public static final int SKY = 0;

		/**
		 * 地图模式。
		 */
		public static final int ROAD = 1;
	}
}
