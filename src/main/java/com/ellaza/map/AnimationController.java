/*
 * Animates a float between two values with an Android ValueAnimator and forwards each step, plus
 * start, end and cancel, to one AnimationEventHandler along with a fixed user object. A curvature
 * code selects the evaluator that maps elapsed fraction to a value: linear in Java, natural and
 * ease-in through native curves, and ease-out as a mirrored ease-in. The setters return this for
 * chaining before start, and the native evaluators read the current duration on each step.
 */
package com.ellaza.map;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.animation.Animation;

/**
 * 动画执行控制类.
 */
@SuppressLint("NewApi")
public class AnimationController {
	private static final String TAG = "[AnimationController]";
	
	/**
	 * 动画事件处理接口.
	 */
	public interface AnimationEventHandler {
		void onAnimationUpdated(final float percent,final Object userData);
		void onAnimationStart();
		void onAnimationEnd();
		void onAnimationCancel();
	}
	
	private AnimationEventHandler mEventHandler = null;
	private Object mUserData = null;
	private ValueAnimator mValueAnimator = null;
	
	private final ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = 
			new ValueAnimator.AnimatorUpdateListener() {
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			if (mEventHandler != null) {
				// The value is a Float because only float values are ever set, so the cast unboxes
				// it; what arrives as percent is the evaluator's output, which is a 0 to 1
				// fraction only when from and to are 0 and 1.
				mEventHandler.onAnimationUpdated((float)animation.getAnimatedValue(), mUserData);
			}
		}
	};
	
	/**
	 * The animator's start and end are relayed through this view-animation listener with a null
	 * argument, which these methods never read; repeat is ignored.
	 */
	private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			if (mEventHandler != null) {
				mEventHandler.onAnimationStart();
			}
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			if (mEventHandler != null) {
				mEventHandler.onAnimationEnd();
			}
		}
	};
	
	private final LinearEvaluator mLinearEvaluator = new LinearEvaluator();
	private final NaturalEvaluator mNaturalEvaluator = new NaturalEvaluator();
	private final EaseInEvaluator mEaseInEvaluator = new EaseInEvaluator();
	private final EaseOutEvaluator mEaseOutEvaluator = new EaseOutEvaluator();
	private TypeEvaluator<Float> mEvaluator = mLinearEvaluator;
	
	/**
	 * 曲率.
	 */
	public class Curvature {
		public static final int linear = 0; /**< 线性 */
		public static final int natural = 1; /**< 自然 */
		public static final int easeIn = 3; /**< 自然增加 */
		public static final int easeOut = 4; /**< 自然减少 */
	};
	
	/**
	 * 构造函数.
	 */
	public AnimationController(final AnimationEventHandler eventHandler) {
		this(eventHandler, null);
	}
	
	/**
	 * 构造函数.
	 */
	public AnimationController(final AnimationEventHandler eventHandler,final Object userData) {
		mEventHandler = eventHandler;
		mUserData = userData;
		mValueAnimator = new ValueAnimator();
		mValueAnimator.addUpdateListener(mAnimatorUpdateListener);
		mValueAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				mAnimationListener.onAnimationStart(null);
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				mAnimationListener.onAnimationEnd(null);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				if (mEventHandler != null) {
					mEventHandler.onAnimationCancel();
				}
			}
		});
		// ValueAnimator.setEvaluator only reaches value holders that already exist, and none exist
		// yet, so setFromTo applies mEvaluator again once the values are set.
		mValueAnimator.setEvaluator(mLinearEvaluator);
	}
	
	public AnimationController setFromTo(float from, float to) {
		mValueAnimator.setFloatValues(from, to);
		mValueAnimator.setEvaluator(mEvaluator);
		return this;
	}
	
	public AnimationController setDuration(long duration) {
		if (mValueAnimator != null) {
			mValueAnimator.setDuration(duration);
		}
		return this;
	}
	
	public long getDuration() {
		if (mValueAnimator != null) {
			return mValueAnimator.getDuration();
		}
		return -1;
	}
	
	public AnimationController setDelay(long delay) {
		if (mValueAnimator != null) {
			mValueAnimator.setStartDelay(delay);
		}
		return this;
	}
	
	public long getDelay() {
		if (mValueAnimator != null) {
			return mValueAnimator.getStartDelay();
		}
		return -1;
	}
	
	public AnimationController setCurvature(int curvature) {
		switch (curvature) {
		case Curvature.easeIn:
			mEvaluator = mEaseInEvaluator;
			break;
		case Curvature.easeOut:
			mEvaluator = mEaseOutEvaluator;
			break;
		case Curvature.natural:
			mEvaluator = mNaturalEvaluator;
			break;
		case Curvature.linear:
			mEvaluator = mLinearEvaluator;
			break;
		// Unknown codes, such as 2, leave mEvaluator as it was; it is still reapplied below.
		default:
			break;
		}
		mValueAnimator.setEvaluator(mEvaluator);
		return this;
	}
	
	public void start() {
		if (mValueAnimator != null) {
			mValueAnimator.start();
		}
	}
	
	public void cancel() {
		if (mValueAnimator != null) {
			mValueAnimator.cancel();
		}
	}
	
	public long getCurrentPlayTime() {
		if (mValueAnimator != null) {
			return mValueAnimator.getCurrentPlayTime();
		}
		return 0;
	}
	
	/**
	 * Derivative of alpha·x^beta/(x^beta + d^beta) with respect to x = currentTime/duration,
	 * scaled by to - from; it is per unit of fraction, not per unit of time, and duration must be
	 * nonzero. At x = 0 it is 0; at x = d the denominator is 2·d^beta and the result is
	 * alpha·beta/(4·d), about 2.112 times (to - from).
	 */
	public static float naturalCurveSlope(float from, float to, float duration, float currentTime) {
		float alpha = 1.052116f;
		float beta = 2.950341f;
		float d = 0.3673883f;
		float fraction = currentTime / duration;
		float denominator = (float)(Math.pow(fraction, beta) + Math.pow(d, beta));
		float fraction2 = (float)(
				Math.pow(d, beta) * -alpha * -beta * Math.pow(fraction, beta - 1)
				/ (denominator * denominator));

		return fraction2 * (to - from);
	}
	
	public static float naturalCurve(float from, float to, float duration, float currentTime) {
		return nativeNaturalCurve(from, to, duration, currentTime);
	}	
	
	private static native float nativeNaturalCurve(float from, float to, float duration, float currentTime);
	private static native float nativeEaseInCurve(float from, float to, float duration, float currentTime);
	
	public class LinearEvaluator implements TypeEvaluator<Float> {
		@Override
		public Float evaluate(float fraction, Float startValue, Float endValue) {
			// Plain interpolation: start 10, end 30, fraction 0.25 gives 10 + 0.25·20 = 15.
			return startValue + fraction * (endValue - startValue);
		}
	}
	
	public class NaturalEvaluator implements TypeEvaluator<Float> {
		@Override
		public Float evaluate(float fraction, Float startValue, Float endValue) {
			// The animator's fraction is turned back into elapsed milliseconds (duration 400,
			// fraction 0.5 gives 200) because the native curve takes time and duration rather than
			// a fraction.
			return nativeNaturalCurve(startValue, endValue, getDuration(), getDuration() * fraction);
		}
	}
	
	public class EaseInEvaluator implements TypeEvaluator<Float> {
		@Override
		public Float evaluate(float fraction, Float startValue, Float endValue) {
			return nativeEaseInCurve(startValue, endValue, getDuration(), getDuration() * fraction);
		}
	}
	
	/**
	 * Mirrors ease-in in both time and value: at fraction f it evaluates ease-in at (1 -
	 * f)·duration and reflects the result v as start + end - v. At fraction 0 this yields
	 * startValue only if ease-in returns endValue at the full duration.
	 */
	public class EaseOutEvaluator implements TypeEvaluator<Float> {
		@Override
		public Float evaluate(float fraction, Float startValue, Float endValue) {
			// 用反向的easeIn曲线得到easeOut
			return startValue + endValue - nativeEaseInCurve(startValue, endValue, getDuration(), getDuration() * (1 - fraction));
		}
	}
	
}
