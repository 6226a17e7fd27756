package com.ellaza.scale;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sizes the scale widgets for the screen. Sizes in the layouts are pixels of a design screen of
 * 1920 x 1080; each is multiplied by the scale, the smaller of the screen's long side against 1920
 * and its short side against 1080, so that the design keeps its proportions. The screen is read
 * from the display metrics on every call, so nothing has to set the calculator up, and a rotation
 * or another display is followed.<br>
 * Every view is scaled once: a scale layout scales its padding and its children when it is
 * inflated, and the layout holding it then scales only its layout parameters; the text widgets
 * scale their own text.
 */
public class ScaleCalculator {

	/**
	 * Layout sizes are in pixels of this design screen.
	 */
	private static final int DESIGN_LONG_SIDE = 1920;
	private static final int DESIGN_SHORT_SIDE = 1080;

	private static ScaleCalculator instance;

	private ScaleCalculator() {
	}

	/**
	 * Synchronized so two threads never make two instances. The object holds no state of its own.
	 */
	public static synchronized ScaleCalculator getInstance() {
		if (instance == null) {
			instance = new ScaleCalculator();
		}
		return instance;
	}

	/**
	 * Example: a 1280 x 800 screen gives min(1280/1920, 800/1080) = min(0.667, 0.741) = 0.667.
	 */
	private float getScale() {
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
		int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
		// A zero short side would make every size 0, so design sizes are kept as they are.
		if (shortSide <= 0) {
			return 1f;
		}
		return Math.min((float) longSide / DESIGN_LONG_SIDE, (float) shortSide / DESIGN_SHORT_SIDE);
	}

	/**
	 * @param size a text size in design pixels
	 * @return the text size in screen pixels
	 */
	public float scaleTextSize(float size) {
		return size * getScale();
	}

	/**
	 * @param size a width or height in design pixels; 0 and the negative MATCH_PARENT and
	 *            WRAP_CONTENT are returned as they are
	 * @return the size in screen pixels, at least 1
	 */
	public int scaleWidthOrHeight(int size) {
		// MATCH_PARENT (-1) and WRAP_CONTENT (-2) are flags, not sizes, so they must pass through
		// unscaled.
		if (size <= 0) {
			return size;
		}
		// Never below 1, so a thin line survives a small scale: 1 * 0.4 would otherwise round to
		// 0.
		return Math.max(1, Math.round(size * getScale()));
	}

	/**
	 * Scales a view: its layout size and margins, and, unless it is a scale layout (which has
	 * scaled itself), its padding, its text (unless it is a scale text widget) and its children.
	 */
	public void scaleView(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params != null) {
			params.width = scaleWidthOrHeight(params.width);
			params.height = scaleWidthOrHeight(params.height);
			if (params instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
				margins.leftMargin = scaleOffset(margins.leftMargin);
				margins.topMargin = scaleOffset(margins.topMargin);
				margins.rightMargin = scaleOffset(margins.rightMargin);
				margins.bottomMargin = scaleOffset(margins.bottomMargin);
			}
			// Setting the params again makes the view lay out with the changed sizes.
			view.setLayoutParams(params);
		}
		// A scale layout scaled its padding and children when it was inflated. Going on would
		// apply the factor twice.
		if (isScaleLayout(view)) {
			return;
		}
		scalePadding(view);
		// getTextSize is in pixels, so the new size is set in pixels, not sp.
		if (view instanceof TextView && !scalesOwnText(view)) {
			TextView textView = (TextView) view;
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleTextSize(textView.getTextSize()));
		}
		if (view instanceof ViewGroup) {
			scaleChildren((ViewGroup) view);
		}
	}

	/**
	 * Scales a scale layout once it is inflated: its padding and its children.
	 */
	public void scaleViewGroup(ViewGroup viewGroup) {
		scalePadding(viewGroup);
		scaleChildren(viewGroup);
	}

	/**
	 * Sizes a view by its background: in each direction that is not fixed by the measure spec, the
	 * background's scaled size (no more than an AT_MOST limit).
	 *
	 * @return EXACTLY measure specs of width and height (their size part, as getMeasuredWidth reads
	 *         it, is the size), or null when the background gives no size
	 */
	public int[] measureBackground(Drawable background, int widthMeasureSpec, int heightMeasureSpec) {
		if (background == null) {
			return null;
		}
		// getIntrinsicWidth is -1 for a drawable without a size. That -1 passes through scaling,
		// and resolve keeps it unless EXACTLY fixes the size.
		int width = resolve(scaleWidthOrHeight(background.getIntrinsicWidth()), widthMeasureSpec);
		int height = resolve(scaleWidthOrHeight(background.getIntrinsicHeight()), heightMeasureSpec);
		// One direction without a size makes the whole result null.
		if (width < 0 || height < 0) {
			return null;
		}
		return new int[] {MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)};
	}

	/**
	 * Sizes an image view: in each direction not fixed by the measure spec, the larger of the
	 * background's scaled size and the image's scaled size with the padding.
	 *
	 * @param padding left, right, bottom, top
	 * @return the width and height, or null when neither drawable gives a size
	 */
	public int[] measureBackgroundAndRes(Drawable background, Drawable src, int[] padding,
			int widthMeasureSpec, int heightMeasureSpec) {
		// -1 marks no size yet.
		int width = -1;
		int height = -1;
		if (src != null) {
			if (src.getIntrinsicWidth() > 0) {
				// Padding is added as given, not scaled. Indices 0 and 1 go to the width, 2 and 3
				// to the height.
				width = scaleWidthOrHeight(src.getIntrinsicWidth()) + padding[0] + padding[1];
			}
			if (src.getIntrinsicHeight() > 0) {
				height = scaleWidthOrHeight(src.getIntrinsicHeight()) + padding[2] + padding[3];
			}
		}
		if (background != null) {
			// A background without a size gives -1, which Math.max drops in favour of the image's
			// size.
			width = Math.max(width, scaleWidthOrHeight(background.getIntrinsicWidth()));
			height = Math.max(height, scaleWidthOrHeight(background.getIntrinsicHeight()));
		}
		width = resolve(width, widthMeasureSpec);
		height = resolve(height, heightMeasureSpec);
		if (width < 0 || height < 0) {
			return null;
		}
		// Unlike measureBackground, these are plain sizes, not measure specs.
		return new int[] {width, height};
	}

	// The spec's size when it is EXACTLY, else the wanted size (negative: none) within an AT_MOST
	private int resolve(int wanted, int measureSpec) {
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		if (mode == MeasureSpec.EXACTLY) {
			return size;
		}
		if (wanted <= 0) {
			return -1;
		}
		// Wanted 300 under AT_MOST 200 gives 200. Under UNSPECIFIED it stays 300.
		return mode == MeasureSpec.AT_MOST ? Math.min(wanted, size) : wanted;
	}

	// Margins and padding may be negative
	private int scaleOffset(int offset) {
		// Not held to at least 1, so a 0 stays 0 and a negative keeps its sign.
		return Math.round(offset * getScale());
	}

	private void scalePadding(View view) {
		view.setPadding(scaleOffset(view.getPaddingLeft()), scaleOffset(view.getPaddingTop()),
				scaleOffset(view.getPaddingRight()), scaleOffset(view.getPaddingBottom()));
	}

	private void scaleChildren(ViewGroup viewGroup) {
		// Each child goes through scaleView, so a nested scale layout ends the descent itself.
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			scaleView(viewGroup.getChildAt(i));
		}
	}

	/**
	 * A new scale layout class must be listed here, or its contents are scaled twice.
	 */
	private static boolean isScaleLayout(View view) {
		return view instanceof ScaleLinearLayout || view instanceof ScaleFrameLayout
				|| view instanceof ScaleRelativeLayout || view instanceof ScaleRadioGroup;
	}

	/**
	 * A new text widget that scales its own text must be listed here, or its text is scaled twice.
	 */
	private static boolean scalesOwnText(View view) {
		return view instanceof ScaleTextView || view instanceof ScaleButton
				|| view instanceof ScaleCheckBox || view instanceof ScaleEditText
				|| view instanceof ScaleRadioButton || view instanceof ScaleToggleButton
				|| view instanceof ScaleDigitalClock;
	}
}
