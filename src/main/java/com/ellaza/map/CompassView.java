/*
 * Rotates a compass image to follow the map heading, and can fade it out and hide it when it
 * points due north. updateHeading stores 360 minus the heading in mNewHeading. Off the main
 * thread, it posts message 0 to CompassViewHandler; on the main thread it calls
 * startRotationAnimation directly. That method plays a short RotateAnimation from mOldHeading to
 * mNewHeading. When it ends exactly at 0 or 360, mRunnable starts the alpha fade, and the fade's
 * end listener sets the view GONE. A click resets the attached MapView to heading 0 and elevation
 * 90, then calls the custom listener.
 */
package com.ellaza.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.ellaza.mapdal.NativeEnv;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * 地图的指南针组件类。
 * 用户可以通过{@link #updateHeading(float)}方法更新指南针的指向。
 * 按钮样式与位置需要用户手动设置。
 * 用户可以通过{@link #setCustomOnClickListener(OnClickListener)}方法自定义点击事件。
 */
public class CompassView extends ImageView {
	private static final String TAG = "[CompassView]";
	
	/** 透明动画持续时间，单位毫秒。 */
	public static final int ALPHA_ANIMATION_DURATION = 400;
	/** 点击指南针后地图旋转动画的持续时间，单位毫秒。 */
	public static final int ROTATION_ANIMATION_DURATION = 400;
	
	private MapView mMapView = null;

	/** 自定义的OnClickListener事件。 */
	private OnClickListener mOnClickListener = null;
	
	/**
	 * mOldHeading is the angle the last rotation was aimed at. mNewHeading is the requested angle
	 * in view terms, for example heading 90 becomes 270.
	 */
	private float mOldHeading = 0.0f, mNewHeading = 0.0f;

	private Context mContext = null;
	private Handler mHandler = null;
	private RotateAnimation mAnimation = null;
	/** 透明动画。 */
	private AlphaAnimation mAlphaAnimation = null;

	/** 在正北下是否隐藏，默认为隐藏。 */
	private boolean mEnableGoneUnderNorthMode = true;

	/**
	 * Runs through mHandler after a rotation ends. The fade starts only if the mode is enabled and
	 * the heading is exactly 0 or 360, so 359.9 never fades.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			if (!mEnableGoneUnderNorthMode) {
				return;
			}
			if (mNewHeading == 360 || mNewHeading == 0) {
				mAlphaAnimation.reset();
				startAnimation(mAlphaAnimation);
			}
		}
	};
	
	
	/**
	 * 构造函数
	 * @param context 上下文
	 **/
	public CompassView(Context context) {
		super(context);
		init(context);
	}
	
	
	/**
	 * 构造函数
	 * @param context 上下文
	 * @param attrs 属性
	 **/
	public CompassView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	
	private void init(Context context) {
		mOldHeading = 0;
		mContext = context;
		/** 在这里初始化透明动画。 */
		mAlphaAnimation = new AlphaAnimation(1, 0);
		mAlphaAnimation.setDuration(ALPHA_ANIMATION_DURATION);
		mAlphaAnimation.setInterpolator(new DecelerateInterpolator());
		// Keeps the view at alpha 0 after the fade until another animation replaces it.
		mAlphaAnimation.setFillAfter(true);
		// If the heading leaves north while the fade runs, the start and repeat callbacks cancel
		// it; the end callback hides the view only if it is still north.
		mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				if (mNewHeading == 360 || mNewHeading == 0) {
					setVisibility(View.GONE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				if (mNewHeading != 360 && mNewHeading != 0) {
					mAlphaAnimation.cancel();
				}
			}

			@Override
			public void onAnimationStart(Animation animation) {
				if (mNewHeading != 360 && mNewHeading != 0) {
					mAlphaAnimation.cancel();
				}
			}
		});
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMapView == null) {
					return;
				}
				// When mOldHeading is 0 the compass already points north, so the click does
				// nothing and the custom listener is not called.
				if (mOldHeading != 0) {
					// The heading and elevation changes are placed between beginAnimations and
					// commitAnimations, with ROTATION_ANIMATION_DURATION passed to the commit.
					mMapView.getMapRenderer().beginAnimations();
					mMapView.getMapRenderer().setHeading(0);
					/** 将俯仰角恢复为90度。 */
					mMapView.getMapRenderer().setElevation(90);
					mMapView.getMapRenderer().commitAnimations(ROTATION_ANIMATION_DURATION, 0);

					if (mOnClickListener != null) {
						/** 调用自定义的点击事件。 */
						mOnClickListener.onClick(v);
					}
				}
			}
		});
		// Handler() binds to the looper of the thread that constructs the view.
		mHandler = new CompassViewHandler(this);
	}

	/**
	 * 设置正北下是否隐藏，默认为true（隐藏）。
	 * 
	 * @param enable
	 *            true 隐藏，false 不隐藏
	 */
	public void enableGoneUnderNorthMode(boolean enable) {
		mEnableGoneUnderNorthMode = enable;
	}

	/**
	 * 自定义onClickListener事件。 注：如果用户要添加指南针点击事件，则调用setCustomOnClickListener 而不是
	 * {@link #setOnClickListener(OnClickListener)} 函数。
	 * 
	 * @see #setOnClickListener(OnClickListener)
	 * @see #getCustomOnClickListener()
	 * 
	 * @param onClickListener
	 *            自定义事件
	 */
	public void setCustomOnClickListener(OnClickListener onClickListener) {
		mOnClickListener = onClickListener;
	}

	/**
	 * 获取在onclick中自定义的OnClickListener。
	 * 
	 * @return OnClick 自定类的OnClickListener
	 * 
	 * @see #setCustomOnClickListener(OnClickListener)
	 */
	public OnClickListener getCustomOnClickListener() {
		return mOnClickListener;
	}

	/**
	 * 设置mapView对象。
	 * 
	 * @param mapView 点击指南针时要复位的地图
	 */
	public void setMapView(MapView mapView) {
		mMapView = mapView;
	}

	/**
	 * 更新指南针角度。
	 * @param heading 新的角度
	 **/
	public void updateHeading(float heading) {
		// Hidden views ignore updates, so while GONE mNewHeading keeps its last value.
		if (getVisibility() != View.VISIBLE) {
			return;
		}
		// Converts to the view's rotation, for example heading 30 gives 330.
		mNewHeading = 360 - heading;
		if (Thread.currentThread().getId() != NativeEnv.getMainThreadId()) {
			// Dropping pending messages first means a burst of off-thread updates animates once,
			// toward the latest mNewHeading.
			mHandler.removeMessages(0);
			mHandler.sendEmptyMessage(0);
		}
		else {
			startRotationAnimation();
		}
	}

	@Override
	public void setVisibility(int visibility) {
		// Hiding clears the fill-after rotation, so the image is drawn unrotated again. Showing
		// sets mOldHeading to 0 to match that unrotated image.
		if (visibility == View.GONE || visibility == View.INVISIBLE) {
			/** 隐藏或不可见时关闭动画。 */
			clearAnimation();
		} else {
			/** 显示时对角度进行重新校准。 */
			mOldHeading = 0;
		}
		super.setVisibility(visibility);
	}

	/**
	 * 开始旋转动画。
	 **/
	private void startRotationAnimation() {
		// Changes smaller than 1e-7 degrees start no animation.
		if (Math.abs(mOldHeading - mNewHeading) < 1e-7) {
			return;
		}

		if (mAnimation != null && !mAnimation.hasEnded()) {
			mAnimation.cancel(); /** 上次动画未完成，取消上次的动画 */
		}
		setAlpha(255); /** 设置不透明度。 */
		// If the view was hidden in the meantime, this also resets mOldHeading to 0, so the
		// rotation below starts from north.
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
		}

		float fromDegrees = mOldHeading;
		float toDegrees = mNewHeading;
		/** 跨越正北时调整角度，使指针沿较短方向旋转。 */
		if (mOldHeading > 315 && mOldHeading <= 360 && mNewHeading < 45) {
			toDegrees += 360;
		} else if (mOldHeading < 45 && mNewHeading > 315 && mNewHeading <= 360) {
			fromDegrees += 360;
		}
		mAnimation = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				// mRunnable is posted rather than called, so the fade begins after this callback
				// returns.
				if (mNewHeading == 360 || mNewHeading == 0) {
					mHandler.post(mRunnable);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		// Updated before the animation plays. If a new update cancels this one, the next rotation
		// starts from this target, not from the angle drawn at the moment of cancel.
		mOldHeading = mNewHeading;
		/** 旋转动画时长为50毫秒。 */
		mAnimation.setDuration(50);
		// Keeps the final rotation on screen after the 50 ms animation ends.
		mAnimation.setFillAfter(true);
		startAnimation(mAnimation);
		invalidate();
	}
	
	
	/**
	 * 从assets中加载图像并设置为指南针图像。
	 * @param filePath assets中的文件路径
	 */
	public void setBackground(String filePath) {
		// If the asset cannot be opened, the IOException is swallowed and the current image is
		// kept.
		try {
			InputStream is = mContext.getAssets().open(filePath);
			setImageDrawable(Drawable.createFromStream(is, filePath));
		} catch (IOException ignored) {
			/** 丢弃。 */
		}
	}

	/** 有图像时大小为48 * 48 dp，否则为0。 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Drawable drawable = getDrawable();
		if (drawable == null) {
			drawable = getBackground();
		}
		if (drawable != null) {
			// The measure specs are ignored; the size depends only on density, for example
			// densityDpi 480 gives 48 * 480 / 160 = 144 pixels per side.
			final int density = getResources().getDisplayMetrics().densityDpi;
			final int cx = (int) (48.0f * density / 160);
			final int cy = (int) (48.0f * density / 160);
			setMeasuredDimension(cx, cy);
		} else {
			setMeasuredDimension(0, 0);
		}
	}
	
	
	/**
	 * Holds the view through a WeakReference, so queued messages do not keep it alive. Every
	 * message, whatever its content, triggers startRotationAnimation.
	 */
	private static class CompassViewHandler extends Handler {
		private WeakReference<CompassView> mCompassView = null;

		public CompassViewHandler(CompassView arrow) {
			mCompassView = new WeakReference<CompassView>(arrow);
		}

		@Override
		public void handleMessage(Message msg) {
			mCompassView.get().startRotationAnimation();
		}
	};
}
