/*
 * Draws single characters with Android text rendering and passes their measurements to native
 * setters. A static init stores the context and an optional font path, which all instances share.
 * putSize builds a square bitmap, a canvas and a white anti-aliased paint and caches the metrics,
 * so it must run before the glyph, rect and metrics methods, which all use them.
 */
package com.ellaza.mapdal;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.graphics.Typeface;

/**
 * 引擎中所使用字库的实现.
 */
@Internal
final class GLFontImp {
	private static Context mContext;
	private static String mFontFilePath;

	public GLFontImp() {
		mSize = 0; // 当前设置的字号
		mBitmap = null; // 单个汉字编码的Bitmap对象
		mCanvas = null;
		mPaint = null;
		mAscent = 0;
		mBitDepth = 0;
		mLineHeight = 0;
		mEllipsisWidth = 0;
	}

	/**
	 * 通过传参的形式被引擎调用，设置字体所使用的资源.
	 */
	public static void init(Context context, String path) {
		mContext = context;
		mFontFilePath = path;
	}

	/**
	 * 产生Typeface对象.
	 */
	private static Typeface createFont(String filePath) {
		Typeface tf;
		try {
			// Paths starting with a slash load from the file system and others from app assets.
			// Any exception, including a null context when init has not run, falls back to the
			// default typeface.
			if (filePath.startsWith("/")) {
				tf = Typeface.createFromFile(filePath);
			} else {
				AssetManager am = mContext.getAssets();
				tf = Typeface.createFromAsset(am, filePath);
			}
		} catch (Exception e) {
			e.printStackTrace();
			tf = Typeface.DEFAULT;
		}

		return tf;
	}

	private int mSize; // 当前设置的字号
	private Bitmap mBitmap; // 单个汉字编码的Bitmap对象
	private Canvas mCanvas;
	private Paint mPaint;
	private int mAscent;
	private int mBitDepth;
	private int mLineHeight;
	private int mEllipsisWidth;

	/**
	 * 当相对引擎指定字号时，调用该函数应用规定字号的字体.
	 */
	private void putSize(int size, String fontName) {
		mSize = size;

		// Rounds the bitmap side up to a multiple of 4: size 21 gives (24 >> 2) << 2 = 24, and 24
		// stays 24.
		int tmpSize = (size + 3) >> 2 << 2;
		mBitmap = Bitmap
				.createBitmap(tmpSize, tmpSize, Bitmap.Config.ARGB_8888);

		mCanvas = new Canvas();
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		mPaint.setAntiAlias(true);
		mCanvas.setBitmap(mBitmap);

		mPaint.setTextSize(size);

		// A path set by init overrides fontName; otherwise only the name clearview, in any letter
		// case, loads the bundled asset.
		if (null != mFontFilePath) {
			mPaint.setTypeface(createFont(mFontFilePath));
		} else {
			if (fontName.equalsIgnoreCase("clearview")) {
				mPaint.setTypeface(createFont("navicore/res/data/MapbarMiniFont.ttf.png"));
			} else {
				mPaint.setTypeface(Typeface.DEFAULT);
			}
		}

		FontMetrics metrics = mPaint.getFontMetrics();
		// Android reports ascent as negative, above the baseline, so it is negated; line height is
		// that distance plus the descent.
		mAscent = -(int) metrics.ascent;
		mBitDepth = 8;
		mLineHeight = (int) (-metrics.ascent + metrics.descent);
		mEllipsisWidth = (int) mPaint.measureText(new String("."));
	}

	/**
	 * 取得字符编码数据.
	 * @param data
	 *            用于接收数据的通道.
	 * @param code
	 *            目标Unicode.
	 */
	private void getGlyphData(long data, String code) {
		int advance = (int) mPaint.measureText(code);
		// The alpha byte of this color is 0, so the bitmap is cleared to transparent before the
		// next glyph is drawn.
		mBitmap.eraseColor(0xFFFFFF); // 清空数据
		Rect rect = new Rect();
		mPaint.getTextBounds(code, 0, 1, rect);
		// A character with empty bounds gets a height of mSize, so native code still receives a
		// cell.
		if (rect.height() == 0) {
			rect.bottom = rect.top + mSize;
		}

		// Offsetting by the bounds puts the glyph box's top-left at 0,0: bounds with left 1 and
		// top -15 draw at x = -1 with the baseline at y = 15.
		mCanvas.drawText(code, -rect.left, -rect.top, mPaint);

		nativeSetGlyphData(data, rect.width(), rect.height(), advance, 0,
				rect.left, -rect.top);
	}

	/**
	 * 返回Bitmap. 所返回的Bitmap对象中存放的是单个字符的编码信息.
	 */
	private Bitmap getBitmap() {
		return mBitmap;
	}

	private void getRect(long data, String codeString) {
		nativeSetFontRect(data, 0, 0, (int) mPaint.measureText(codeString),
				mLineHeight);
	}

	private void getFontMetrics(long data) {
		nativeSetFontMetrics(data, mAscent, mLineHeight, mBitDepth,
				mEllipsisWidth);
	}

	private static native void nativeSetGlyphData(long data, int width,
			int height, int advance, int left, int top, int bitmapTop);

	private static native void nativeSetFontRect(long data, int x, int y,
			int width, int height);

	private static native void nativeSetFontMetrics(long data, int ascent,
			int lineHeight, int bitDepth, int ellipsisWidth);

}
