/*
 * Draws a vertical index of 29 symbols (an arrow, a star, A to Z and #) in equal-height slots and
 * turns touches into letter selections. dispatchTouchEvent maps the finger's y position to a slot
 * and updates mChoose. It then calls the OnLetterChangedListener and shows the chosen letter in
 * the optional TextView. Lifting the finger hides that TextView and resets the choice. onDraw and
 * the touch mapping both divide the view height by letters.length, so they stay aligned only while
 * they read the same array.
 */
package com.ellaza.meldeza.launcher.views.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.meldeza.welink.launcher.R;

public class LetterBar extends View {
	/**
	 * Static, so every LetterBar shares it. Its length sets both the slot height in onDraw and the
	 * index math in dispatchTouchEvent.
	 */
	public static String[] letters = { "↑", "☆",  "A",  "B", "C",
		"D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
		"R", "S", "T", "U", "V", "W", "X", "Y", "Z" , "#" };
	private Paint mPaint = new Paint();
	private TextView mTextDialog = null;
	private int mBackgroundRes = android.R.color.darker_gray;
	private OnLetterChangedListener mOnLetterChangedListener = null;
	/**
	 * Index into letters of the slot under the finger, or -1 when nothing is pressed.
	 */
	private int mChoose = -1;
	private int mCharasetResID;
	private boolean mAutoColor = true;
	private String mAutoColorChar;

	public LetterBar(Context context) {
		super(context);
		setBackgroundResource(R.color.transparent);
	}

	public LetterBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.color.transparent);
	}

	public LetterBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setBackgroundResource(R.color.transparent);
	}

	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	public int getBackgroundRes() {
		return mBackgroundRes;
	}

	public void setBackgroundRes(int mBackgroundRes) {
		this.mBackgroundRes = mBackgroundRes;
	}

	private void setCharasetRes(int charaset) {
		this.mCharasetResID = charaset;
	}

	private int getCharasetRes() {
		return mCharasetResID;
	}

	public boolean needAutoColor() {
		return mAutoColor;
	}

	/**
	 * Records the given character as the auto-color letter and schedules onDraw.
	 */
	public void reDraw(Character character) {
		this.mAutoColorChar = character.toString();
		setCharasetRes(getResources().getColor(android.R.color.holo_orange_light));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// With 29 entries and a 580 px tall view, each slot is 20 px high.
		double singleHeight = height / (double) letters.length;
		for (int index = 0; index < letters.length; index++) {
			// The paint settings are applied again on each pass because the reset at the end of
			// the loop clears them.
			mPaint.setColor(Color.parseColor("#7E8388"));
			mPaint.setTypeface(Typeface.DEFAULT_BOLD);
			mPaint.setAntiAlias(true);
			mPaint.setTextSize(20);
			if ((index != mChoose)
					&& (TextUtils.equals(mAutoColorChar, letters[index]))) {
			}
			float xPos = width / 2 - mPaint.measureText(letters[index]) / 2;
			// The text baseline sits at the bottom of its slot, so index 2 ("A") with 20 px slots
			// is drawn at y = 60.
			canvas.drawText(letters[index], xPos, (float) (index * singleHeight + singleHeight), mPaint);
			mPaint.reset();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Each event clears the auto-color letter, and auto color stays off until the finger
		// lifts.
		mAutoColorChar = null;
		mAutoColor = false;
		final int action = event.getAction();
		final float y = event.getY();
		// Captured before the switch so that a move within the same slot fires no callback.
		final int oldChoose = mChoose;
		final OnLetterChangedListener listener = mOnLetterChangedListener;
		// The integer cast truncates toward zero: y = 65 on a 580 px view gives 65 / 580 * 29 =
		// 3.25, which is slot 3 ("B").
		final int seleteIndex = (int) (y / getHeight() * letters.length);
		switch (action) {
		case MotionEvent.ACTION_UP:
			mAutoColor = true;
			// mChoose is -1 when no press or move has chosen a letter, so an up with no earlier
			// selection leaves no auto-color letter.
			mAutoColorChar = mChoose >= 0 ? letters[mChoose] : null;
			setBackgroundResource(R.color.transparent);
			setCharasetRes(getResources().getColor(android.R.color.holo_blue_light));
			// Resetting to -1 makes the next press report its letter even when it lands on the
			// slot chosen last.
			mChoose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			break;
		case MotionEvent.ACTION_DOWN:
			setBackgroundResource(mBackgroundRes);
			setAlpha(100);
			// fall through: a press also selects the letter under the finger
		case MotionEvent.ACTION_MOVE:
			if (oldChoose != seleteIndex) {
				// Drops slots outside the array when the finger slides past the bottom edge or far
				// enough above the top.
				if (seleteIndex >= 0 && seleteIndex < letters.length) {
					if (listener != null) {
						listener.onLetterChanged(letters[seleteIndex]);
					}
					if (mTextDialog != null) {
						mTextDialog.setText(letters[seleteIndex]);
						mTextDialog.setVisibility(View.VISIBLE);
					}
					mChoose = seleteIndex;
					invalidate();
				}
			}
			break;
		default:
			break;
		}
		// Returning true consumes every event, so this view keeps receiving the whole gesture.
		return true;
	}

	public void setOnLetterChangedListener(
			OnLetterChangedListener mOnLetterChangedListener) {
		this.mOnLetterChangedListener = mOnLetterChangedListener;
	}

	public interface OnLetterChangedListener {
		public void onLetterChanged(String letter);
	}

}
