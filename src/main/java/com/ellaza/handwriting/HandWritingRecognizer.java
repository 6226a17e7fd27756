/*
 * Wraps a native handwriting-recognition library loaded as "handwrite", keeping one native
 * instance per object in mHandle. init creates that instance, every other public method forwards
 * to a matching static native function with the handle, and cleanup destroys it, so the call order
 * is init, then setters, dictionary loads and recognition, then cleanup. Without a live handle
 * each method logs and returns ErrorCode.invalidCall, an empty string or char 0 instead of calling
 * native code. Ink is gathered in RecognizeStrokeCollection as a flat list of x,y shorts with
 * (-1,-1) ending each stroke, and that buffer is handed to recognize or learnChar.
 */
package com.ellaza.handwriting;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import java.util.Arrays;

/**
 * The public methods call no native function until init has stored a non-zero handle, and none
 * after cleanup has reset it.
 */
public class HandWritingRecognizer {

	private static final String TAG = "[HandWritingRecognizer]";

	/**
	 * 返回码
	 * 
	 */
	public static final class ErrorCode {

		/**
		 * 无错
		 */
		public static final int none = 0x0;

		/**
		 * 错误(未知)
		 */
		public static final int error = -0x1;

		/**
		 * 无效调用
		 */
		public static final int invalidCall = -0x2;

		/**
		 * 无效参数
		 */
		public static final int invalidArgs = -0x3;

		/**
		 * 资源错误
		 */
		public static final int ressourceError = -0x4;
	}

	/**
	 * 典型的语言
	 * 
	 */
	public static final class Language {

		/**
		 * 定义:无效语言
		 */
		public static final int none = 0x00000000;

		/**
		 * 定义:英语(单词)
		 */
		public static final int english = 0x00000003;

		/**
		 * 定义:英语(单词)，支持的小写字母仅'a' - 'z'
		 */
		public static final int englishLowerCase = 0x00000001;

		/**
		 * 定义:英语(单词)，支持的大写字母仅'A' - 'Z'
		 */
		public static final int englishUpperCase = 0x00000002;

		/**
		 * 定义:标点符号
		 */
		public static final int symbols = 0x00000004;

		/**
		 * 定义:数字
		 */
		public static final int numerals = 0x00000008;

		/**
		 * 定义:手势
		 */
		public static final int gestures = 0x00000010;

		/**
		 * 定义:法语(单词)
		 */
		public static final int french = 0x10000200;

		/**
		 * 定义:意大利语(单词)
		 */
		public static final int italy = 0x10000400;

		/**
		 * 定义:德语(单词)
		 */
		public static final int german = 0x10000100;

		/**
		 * 定义:葡萄牙语(单词)
		 */
		public static final int portuguese = 0x10001000;

		/**
		 * 定义:西班牙语(单词)
		 */
		public static final int spanish = 0x10000800;

		/**
		 * 定义:捷克语(单词)
		 */
		public static final int czech = 0x10008000;

		/**
		 * 定义:波兰语(单词)
		 */
		public static final int polish = 0x10002000;

		/**
		 * 定义:荷兰语(单词)
		 */
		public static final int dutch = 0x10004000;

		/**
		 * 定义:土耳其语(单词)
		 */
		public static final int turkish = 0x10400000;

		/**
		 * 定义:瑞典语(单词)
		 */
		public static final int swedish = 0x10200000;

		/**
		 * 定义:马其顿语(单词)
		 */
		public static final int macedonian = 0x14000000;

		/**
		 * 定义:匈牙利语(单词)
		 */
		public static final int hungarian = 0x10010000;

		/**
		 * 定义:希腊语(单词)
		 */
		public static final int greek = 0x12000000;

		/**
		 * 定义:俄语(单词)
		 */
		public static final int russian = 0x10800000;

		/**
		 * 定义:塞尔维亚语(单词)
		 */
		public static final int serbian = 0x11000000;

		/**
		 * 定义:丹麦语(单词)
		 */
		public static final int danish = 0x10020000;

		/**
		 * 定义:挪威语(单词)
		 */
		public static final int norwegian = 0x10100000;

		/**
		 * 定义:芬兰语(单词)
		 */
		public static final int finnish = 0x10040000;

		/**
		 * 定义:冰岛语(单词)
		 */
		public static final int icelandic = 0x10080000;

		/**
		 * 定义:阿拉伯语(单词)
		 */
		public static final int arabic = 0x30000100;

		/**
		 * 定义:希伯来语(单词)
		 */
		public static final int hebrew = 0x30000200;

		/**
		 * 定义:泰国语(单词)
		 */
		public static final int thai = 0x70000100;

		/**
		 * 定义:越南语(单词)
		 */
		public static final int vietnamese = 0x70000200;

		/**
		 * 定义:汉语(单词)
		 */
		public static final int chineseGB = 0x80000200;

		/**
		 * 定义:汉语(单词)
		 */
		public static final int chineseGBK = 0x80000100;

		/**
		 * 定义:汉语(单词)
		 */
		public static final int chineseBig5 = 0x80000400;

		/**
		 * 定义:汉语(标点符号)
		 */
		public static final int chineseSymbols = 0x80000800;

		/**
		 * 定义:韩语(单词)
		 */
		public static final int hangul = 0x80004000;

		/**
		 * 定义:日语(汉字)
		 */
		public static final int japaneseKanji = 0x80020000;

		/**
		 * 定义:日语(平假名)
		 */
		public static final int japaneseHiragana = 0x80008000;

		/**
		 * 定义:日语(片假名)
		 */
		public static final int japaneseKatagana = 0x80010000;
	}

	/**
	 * 识别参数
	 * 
	 */
	public static final class Recognition {

		/**
		 * 识别模式标志配置部分掩码
		 */
		public static final int configFlag = 0xf000;

		/**
		 * 默认选项
		 */
		public static final int useDefault = 0x1;

		/**
		 * 支持连笔识别
		 */
		public static final int cursive = 0x1;

		/**
		 * 支持倾斜识别
		 */
		public static final int slant = 0x2;

		/**
		 * 支持乱序识别
		 */
		public static final int disordered = 0x4;

		/**
		 * 支持旋转识别
		 */
		public static final int rotation = 0x8;

		/**
		 * 识别模式标志输入笔划部分掩码
		 */
		private static final int sentMask = 0x2000;

		/**
		 * 按行输入识别方式组合值
		 */
		public static final int sentLine = sentMask | 0x1;

		/**
		 * 全屏输入识别方式组合值
		 */
		public static final int sentFullScreen = sentMask | 0x2;

		/**
		 * 同一区域输入识别方式组合值
		 */
		public static final int sentOverlap = sentMask | 0x3;

		/**
		 * 支持将笔划识别为单一汉字
		 */
		public static final int asChar = 0x1000;
	}

	/**
	 * 语言区域。请参阅典型语言：语言。
	 * 
	 */
	public static final class LanguageRegion {

		/**
		 * 未知
		 */
		public static final int other = 0xb0000000;

		/**
		 * 欧洲
		 */
		public static final int european = 0x10000000;

		/**
		 * 非洲
		 */
		public static final int african = 0x20000000;

		/**
		 * 中东
		 */
		public static final int middleEastern = 0x30000000;

		/**
		 * 印度
		 */
		public static final int indic = 0x50000000;

		/**
		 * 东亚
		 */
		public static final int eastAsian = 0x80000000;

		/**
		 * 中亚
		 */
		public static final int centralAsian = 0x90000000;

		/**
		 * 东南亚
		 */
		public static final int southEastAsian = 0x70000000;

		/**
		 * 美洲
		 */
		public static final int american = 0x40000000;

		/**
		 * 菲律宾
		 */
		public static final int philippine = 0x60000000;
		/**
		 * Region values use only the top four bits, so masking a language code with 0xf0000000
		 * leaves its region: french 0x10000200 gives european 0x10000000, and chineseGB 0x80000200
		 * gives eastAsian 0x80000000.
		 */
		public static final int ancientAsian = 0xa0000000;

		/**
		 * 区域掩码。不应使用，使用此值将返回错误的语言或与另一种语言重复。
		 */
		public static final int mask = 0xf0000000;
	}

	/**
	 * 参数索引
	 * 
	 */
	private static final class Parameter {

		/**
		 * These indices are the second argument of nativeSetParams, and each public setter passes
		 * exactly one of them, so one native entry point serves all four settings.
		 */
		public static final int language = 0;
		public static final int recognizeMode = 1;
		public static final int recognizeManner = 2;
		public static final int maxCandidateNumber = 3;
	}

	/**
	 * Zero means no native instance exists; init sets it from nativeCreate, cleanup puts it back
	 * to zero, and every public method tests it first.
	 */
	private long mHandle = 0;

	static {
		// Runs once when the class is initialized, so the library is bound before any native
		// method below can be reached.
		System.loadLibrary("handwrite");
	}

	/**
	 * 初始化
	 * 
	 * @param backupProgram
	 *            备用路径, HWR 数据文件存放到某个地方
	 * @return ErrorCode.none表示成功
	 */
	public int init(Context context, String backupProgram) {
		// Looks up this app's own package to get the path of its installed package file, which is
		// passed to nativeCreate together with the asset manager.
		PackageInfo info;
		String sourceDir = null;
		try {
			info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			ApplicationInfo appInfo = info.applicationInfo;
			sourceDir = appInfo.sourceDir;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The native side returns two values in one array: element 0 is the handle and element 1
		// the error code, which is narrowed to int.
		long[] handleAndCode = nativeCreate(backupProgram, context.getAssets(), sourceDir);
		mHandle = handleAndCode[0];
		int errorCode = (int) handleAndCode[1];

		// A zero handle is only logged; the native error code is returned either way, so callers
		// must check it against ErrorCode.none.
		if (mHandle == 0) {
			Log.e(TAG, "[" + "init" + "] -> Failed to initialize, error code: " + errorCode);
		}
		return errorCode;
	}

	/**
	 * 清理
	 * 
	 * @return ErrorCode.none表示成功
	 */
	public int cleanup() {
		if (mHandle != 0) {
			int result = nativeDestory(mHandle);
			// Clearing the handle makes a second cleanup return invalidCall instead of destroying
			// the same native instance twice.
			mHandle = 0;
			return result;
		} else {
			Log.e(TAG, "[" + "cleanup" + "] -> " + "Native Handle is NULL!");
			return ErrorCode.invalidCall;
		}
	}

	/**
	 * 设置识别语言
	 * 
	 * @param language
	 *            参考Language类和LanguageRegion类取值
	 * @return ErrorCode.none表示成功
	 */
	public int setLanguage(int language) {
		if (mHandle != 0) {
			// The value is passed without checking, so any Language or LanguageRegion code, or a
			// bitwise combination of them, reaches the native side unchanged.
			return nativeSetParams(mHandle, Parameter.language, language);
		} else {
			Log.e(TAG, "[" + "setLanguage" + "] -> " + "Native Handle is NULL!");
			return ErrorCode.invalidCall;
		}
	}

	/**
	 * 设置识别模式
	 * 
	 * @return ErrorCode.none表示成功
	 */
	public int setRecognizeMode(int mode) {
		if (mHandle != 0) {
			// Flags may be OR-ed before calling: cursive | slant gives 0x3, and sentLine is 0x2000
			// | 0x1 = 0x2001.
			return nativeSetParams(mHandle, Parameter.recognizeMode, mode);
		} else {
			Log.e(TAG, "[" + "setRecognizeMode" + "] -> " + "Native Handle is NULL!");
			return ErrorCode.invalidCall;
		}
	}

	/**
	 * 设置识别风格
	 * 
	 * @return ErrorCode.none表示成功
	 */
	public int setRecognizeManner(int manner) {
		if (mHandle != 0) {
			return nativeSetParams(mHandle, Parameter.recognizeManner, manner);
		} else {
			Log.e(TAG, "[" + "setRecognizeManner" + "] -> " + "Native Handle is NULL!");
			return ErrorCode.invalidCall;
		}
	}

	/**
	 * 设置最大候选字
	 * 
	 * @return ErrorCode.none表示成功
	 */
	public int setMaxCandidateNumber(int number) {
		if (mHandle != 0) {
			// The count is forwarded unchecked; zero or negative values go to native code as they
			// are.
			return nativeSetParams(mHandle, Parameter.maxCandidateNumber, number);
		} else {
			Log.e(TAG, "[" + "setMaxCandidateNumber" + "] -> " + "Native Handle is NULL!");
			return ErrorCode.invalidCall;
		}
	}

	/**
	 * 加载自定义字典
	 * 
	 * @param filePath 文件路径
	 * @return ErrorCode.none表示成功
	 */
	public int loadUserDict(String filePath) {
		if (mHandle != 0) {
			// The path is passed as a Java string; the result code comes straight from native
			// code.
			return nativeLoadUserDict(mHandle, filePath);
		} else {
			Log.e(TAG, "[" + "loadUserDict" + "] -> " + "Native Handle is NULL!");
			return ErrorCode.invalidCall;
		}
	}

	/**
	 * 加载自定义词库
	 * 
	 * @param filePath
	 *            文件路径
	 */
	public int loadUserWord(String filePath) {
		if (mHandle != 0) {
			return nativeLoadUserWord(mHandle, filePath);
		} else {
			Log.e(TAG, "[" + "loadUserWord" + "] -> " + "Native Handle is NULL!");
			return ErrorCode.invalidCall;
		}
	}

	/**
	 * 设置手写区域
	 * 
	 * @param writingArea
	 *            Android UI布局的writingArea
	 * @return ErrorCode.none表示成功
	 * @note 手写区域Rect对象的坐标原点在左上角
	 */
	public int setWritingArea(Rect writingArea) {
		if (mHandle != 0) {
			// The arguments go in the order left, right, top, bottom, matching startX, endX,
			// startY, endY: Rect(0, 0, 480, 320) sends 0, 480, 0, 320. A null Rect throws
			// NullPointerException here.
			return nativeSetWritingArea(mHandle, writingArea.left, writingArea.right, writingArea.top,
					writingArea.bottom);
		} else {
			Log.e(TAG, "[" + "setWritingArea" + "] -> " + "Native Handle is NULL!");
			return ErrorCode.invalidCall;
		}
	}

	/**
	 * 识别
	 * 
	 * @param collection
	 *            笔划集合
	 * @return String 候选字
	 */
	public String recognize(RecognizeStrokeCollection collection) {
		if (mHandle != 0) {
			// The whole backing array is passed along with the count of used shorts, since the
			// array is usually longer: after three points it still has 128 elements, but size is
			// 6.
			return nativeRecognize(mHandle, collection.getShortBufferArray(), collection.getShortBufferSize());
		} else {
			Log.e(TAG, "[" + "recognize" + "] -> " + "Native Handle is NULL!");
			return "";
		}
	}

	/**
	 * 联想预测（与识别有关联）
	 * 
	 * @param searchWord
	 *            识别到的汉字
	 * @return String 联想预测出来的词和短语
	 */
	public String predict(String searchWord) {
		if (mHandle != 0) {
			return nativePredict(mHandle, searchWord);
		} else {
			Log.e(TAG, "[" + "predict" + "] -> " + "Native Handle is NULL!");
			return "";
		}
	}

	/**
	 * 学习词语
	 * 
	 * @param word
	 *            学习的词语或短语
	 * @return ErrorCode.none表示成功
	 */
	public int learnWord(String word) {
		if (mHandle != 0) {
			return nativeLearnWord(mHandle, word);
		} else {
			Log.e(TAG, "[" + "learnWord" + "] -> " + "Native Handle is NULL!");
			return ErrorCode.invalidCall;
		}
	}

	/**
	 * 学习汉字
	 * 
	 * @param collection
	 *            笔划集合
	 * @param chCode
	 *            汉字
	 * @return ErrorCode.none表示成功
	 */
	public int learnChar(RecognizeStrokeCollection collection, int chCode) {
		if (mHandle != 0) {
			// Here the buffer is first trimmed with Arrays.copyOf to exactly the used shorts, so
			// native code receives an array whose length equals the size argument.
			return nativeLearnChar(mHandle,
					Arrays.copyOf(collection.getShortBufferArray(), collection.getShortBufferSize()), chCode);
		} else {
			Log.e(TAG, "[" + "learnChar" + "] -> " + "Native Handle is NULL!");
			return ErrorCode.invalidCall;
		}
	}

	/**
	 * 获取汉字的同音字列表
	 * 
	 * @param chCode
	 *            汉字
	 * @return String 同音字列表
	 */
	public String getHomophone(char chCode) {
		if (mHandle != 0) {
			// A char holds a single UTF-16 unit, so characters outside the Basic Multilingual
			// Plane cannot be passed.
			return nativeGetHomophone(mHandle, chCode);
		} else {
			Log.e(TAG, "[" + "getHomophone" + "] -> " + "Native Handle is NULL!");
			return "";
		}
	}

	/**
	 * 繁体转简体
	 * 
	 * @param chCode
	 *            汉字
	 * @return char 转换后的简体字
	 */
	public char tradition2Simple(char chCode) {
		if (mHandle != 0) {
			return nativeTradition2Simple(mHandle, chCode);
		} else {
			Log.e(TAG, "[" + "tradition2Simple" + "] -> " + "Native Handle is NULL!");
			// Returns char 0 when there is no handle, which callers must tell apart from a real
			// converted character.
			return 0;
		}
	}

	/**
	 * 简体转繁体
	 * 
	 * @param chCode
	 *            汉字
	 * @return char 转换后的繁体字
	 */
	public char simple2Tradition(char chCode) {
		if (mHandle != 0) {
			return nativeSimple2Tradition(mHandle, chCode);
		} else {
			Log.e(TAG, "[" + "simple2Tradition" + "] -> " + "Native Handle is NULL!");
			return 0;
		}
	}

	/**
	 * All natives are static and take the handle explicitly, so the native side keeps its state
	 * behind that long value.
	 */
	private static native long[] nativeCreate(String filePath, AssetManager assetManager, String resource);

	private static native int nativeDestory(long handle);

	private static native int nativeSetParams(long handle, int index, int value);

	private static native int nativeLoadUserDict(long handle, String filePath);

	private static native int nativeLoadUserWord(long handle, String filePath);

	private static native int nativeSetWritingArea(long handle, int startX, int endX, int startY, int endY);

	private static native String nativeRecognize(long handle, short[] shortArray, int size);

	private static native String nativePredict(long handle, String searchWord);

	private static native int nativeLearnWord(long handle, String word);

	private static native int nativeLearnChar(long handle, short[] shortArray, int chCode);

	private static native String nativeGetHomophone(long handle, char chCode);

	private static native char nativeTradition2Simple(long handle, char chCode);

	private static native char nativeSimple2Tradition(long handle, char chCode);

	/**
	 * 识别笔画集合
	 * 
	 */
	public static final class RecognizeStrokeCollection {

		/**
		 * Initial capacity in shorts, which is room for 64 points.
		 */
		private static final int INCREMENT_SIZE = 128;

		private short[] mShortBuffer = new short[INCREMENT_SIZE];

		private int mCapacity = INCREMENT_SIZE;

		/**
		 * Counts shorts, not points; each add raises it by 2, so it is always even.
		 */
		private int mSize = 0;

		/**
		 * Returns the internal array itself, not a copy; only indices below mSize hold current
		 * data.
		 */
		private short[] getShortBufferArray() {
			return mShortBuffer;
		}

		private int getShortBufferSize() {
			return mSize;
		}

		/**
		 * 添加点
		 */
		public void add(int x, int y) {
			// The cast keeps only the low 16 bits, so coordinates outside -32768..32767 wrap:
			// 40000 becomes -25536.
			add((short) x, (short) y);
		}

		/**
		 * 添加点
		 */
		public void add(short nx, short ny) {
			// The pair is written in place only when more than two slots stay free; with capacity
			// 128 and mSize 126 the test 128 < 128 fails, so the buffer grows first.
			if (mSize + 2 < mCapacity) {
				mShortBuffer[mSize] = nx;
				mShortBuffer[mSize + 1] = ny;
			} else {
				// Growth is by about half plus one: 128 becomes 193, and 193 becomes 290.
				int newCapacity = mCapacity * 3 / 2 + 1;
				// Ensures the new array has room for at least the pair being added, whatever the
				// current capacity.
				if (newCapacity < mCapacity + 2) {
					newCapacity = mCapacity + 2;
				}
				// Copies the existing shorts into the larger array and zero-fills the new tail
				// before the pair is stored.
				mShortBuffer = Arrays.copyOf(mShortBuffer, newCapacity);

				mShortBuffer[mSize] = nx;
				mShortBuffer[mSize + 1] = ny;
				mCapacity = newCapacity;
			}
			mSize += 2;
		}

		/**
		 * 清空
		 */
		public void clear() {
			// Only the count is reset; the array and capacity are kept, and later adds overwrite
			// the old values.
			mSize = 0;
		}

		/**
		 * 结束一画
		 */
		public void endStroke() {
			// The (-1,-1) marker is stored like any point, takes two shorts and counts toward
			// mSize, which is how stroke boundaries reach native code.
			add((short) (-1), (short) (-1));
		}

		/**
		 * 添加点
		 */
		public void addPoint(Point point) {
			// The int coordinates of the Point are narrowed to short with the same wrapping as
			// add(int, int).
			add((short) point.x, (short) point.y);
		}
	}
}
