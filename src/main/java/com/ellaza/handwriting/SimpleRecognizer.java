/*
 * Keeps one HandWritingRecognizer behind a lazily created shared instance, with a static flag
 * controlling access to it. init builds the engine and sets its language mask to Chinese GB,
 * English, symbols and numerals, but sets the flag only on success. recognize and getRecognoizer
 * work only while the flag is set, and cleanup clears it so init can run again.
 */
package com.ellaza.handwriting;

import android.content.Context;
import android.util.Log;

/**
 * 手写识别简单使用封装类
 *
 */
public class SimpleRecognizer {

	private static final String TAG = "[SimpleRecognizer]";
	
	private HandWritingRecognizer mHandWritingRecognizer = null;

	/**
	 * Static and shared by all callers; set only after the engine initializes without error and
	 * cleared by cleanup.
	 */
	private static boolean mInited = false;
	
	public static SimpleRecognizer getInstance() {
		return SingletonHolder.mInstance;
	}
	
	/**
	 * The holder class delays creating the instance until getInstance first runs, and JVM class
	 * initialization makes that creation happen once.
	 */
	private static final class SingletonHolder {
		private static final SimpleRecognizer mInstance = new SimpleRecognizer();
	}
	
	private SimpleRecognizer() {
	}

	/**
	 * 初始化
	 */
	public int init(Context context) {
		return init(context, null);
	}
	
	/**
	 * 初始化
	 * @param backupProgram 备用路径, HWR 数据文件存放到某个地方
	 */
	public int init(Context context, String backupProgram) {
		int errorCode = HandWritingRecognizer.ErrorCode.none;
		// Calling init again without cleanup returns invalidCall rather than replacing the running
		// engine.
		if (mInited == false) {
			Log.d(TAG, "[" + "init" + "] -> " + "Begin initialize hand writing recognize engine!");
			mHandWritingRecognizer = new HandWritingRecognizer();
			errorCode = mHandWritingRecognizer.init(context, backupProgram);
			if (errorCode == HandWritingRecognizer.ErrorCode.none) {
				mHandWritingRecognizer.setLanguage(HandWritingRecognizer.Language.chineseGB
						| HandWritingRecognizer.Language.english | HandWritingRecognizer.Language.symbols
						| HandWritingRecognizer.Language.numerals);
				mInited = true;
			} else {
				Log.e(TAG, "[" + "init" + "] -> " + "Failed to initialize hand writing recognize engine! ErrorCode: " + errorCode);
			}
			
			Log.d(TAG, "[" + "init" + "] -> " + "End initialize hand writing recognize engine!");
		} else {
			Log.e(TAG, "[" + "init" + "] -> " + "Has been initialized somewhere!");
			errorCode = HandWritingRecognizer.ErrorCode.invalidCall;
		}
		return errorCode;
	}
	
	/**
	 * 识别
	 * @param collection 笔画数据集合
	 * @return 返回候选字
	 */
	public String recognize(HandWritingRecognizer.RecognizeStrokeCollection collection) {
		if (mInited) {
			return mHandWritingRecognizer.recognize(collection);
		} else {
			Log.e(TAG, "[" + "recognize" + "] -> " + "Uninitialized!");
		}
		// Calls made before init return an empty string, not null.
		return "";
	}
	
	/**
	 * 获取手写识别器句柄
	 */
	public HandWritingRecognizer getRecognoizer() {
		if (mInited) {
			return mHandWritingRecognizer;
		} else {
			Log.e(TAG, "[" + "getRecognoizer" + "] -> " + "Uninitialized!");
			return null;
		}
	}
	
	/**
	 * 反初始化
	 */
	public int cleanup() {
		int errorCode;
		if (mInited) {
			// The flag is cleared before the engine's cleanup, so later calls see the wrapper as
			// uninitialized even if that cleanup returns an error.
			mInited = false;
			Log.d(TAG, "[" + "cleanup" + "] -> " + "Begin cleanup hand writing recognize engine!");
			errorCode = mHandWritingRecognizer.cleanup();
			Log.d(TAG, "[" + "cleanup" + "] -> " + "End cleanup hand writing recognize engine!");
		} else {
			errorCode = HandWritingRecognizer.ErrorCode.invalidCall;
			Log.e(TAG, "[" + "cleanup" + "] -> " + "Uninitialized!");
		}
		return errorCode;
	}
}
