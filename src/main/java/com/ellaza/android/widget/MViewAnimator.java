package com.ellaza.android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ViewAnimator;

import com.ellaza.android.model.PageObject;

/**
 * Holds the pages' views and switches between them: it adds the next page's view when it is not
 * a child yet, shows it with the given in/out animations and, when it handles transitions itself
 * (setDoMySelf), reports the end of each one to its listener once the in animation has run.
 */
public class MViewAnimator extends ViewAnimator {

	public interface OnAnimatorHelperListener {
		void onAnimationEnd(PageObject preObj, PageObject nextObj, int viewPosition);
	}

	/**
	 * The handler is on the main looper, so the end report runs on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean doMySelf;
	private OnAnimatorHelperListener listener;

	public MViewAnimator(Context context) {
		super(context);
	}

	public MViewAnimator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDoMySelf(boolean doMySelf) {
		this.doMySelf = doMySelf;
	}

	public void setOnAnimatorHelperListener(OnAnimatorHelperListener listener) {
		this.listener = listener;
	}

	public void setDisplayedChild(final PageObject nowObj, final PageObject nextObj, boolean isPrevious,
			final int viewPosition, Animation inAnim, Animation outAnim) {
		final View nextView = nextObj.getView();
		// A view is added once and kept; showing the page again finds it by indexOfChild.
		if (nextView.getParent() == null) {
			addView(nextView);
		}
		// The first page (no current page) and the same page again are shown without animation.
		boolean animate = nowObj != null && nowObj != nextObj;
		setInAnimation(animate ? inAnim : null);
		setOutAnimation(animate ? outAnim : null);
		setDisplayedChild(indexOfChild(nextView));
		// Without doMySelf no end is reported.
		if (!doMySelf) {
			return;
		}
		// Example: a 300 ms in animation reports after 300 ms; without animation the report is
		// posted with no delay, still after this call returns.
		long duration = animate && inAnim != null ? inAnim.getDuration() : 0;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// listener is read when the report runs, so a listener set in the meantime gets
				// it.
				if (listener != null) {
					listener.onAnimationEnd(nowObj, nextObj, viewPosition);
				}
			}
		}, duration);
	}
}
