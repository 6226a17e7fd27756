/*
 * Wraps native creation and updating of an NDS database behind a singleton. init requires an
 * initialized NativeEnv and calls native init only once, tracked by a static flag. updateDb
 * returns false until init has run. The public two-argument form throws on the main thread, while
 * updateDbInMainThread skips that thread check.
 */
package com.ellaza.tts.mapdal;

public class NdsUpdater {

	private static final String TAG = "[NdsUpdater]";
	private static boolean mInited;

	private NdsUpdater() {

	}

	private static class SingletonHolder {
		public static final NdsUpdater instance = new NdsUpdater();
	}

	public static NdsUpdater getInstance() {
		return SingletonHolder.instance;
	}

	public void init() throws InitializationException {
		if (!NativeEnv.isInited()) {
			throw new InitializationException(
					"NativeEnv is not initialized, so that NdsUpdater cannot be initialized!");
		}
		if (!mInited) {
			nativeInit();
			mInited = true;
		}
	}

	public void cleanup() {
		if (mInited) {
			mInited = false;

			nativeCleanup();
		}
	}

	/**
	 * 创建数据库
	 * 
	 * @param dbPathDestination
	 * @param ignoreErr
	 */
	public boolean createDb(String dbPathDestination, boolean ignoreErr) {
		// This call goes to native code with no initialization check, unlike updateDb.
		return nativeCreateDB(dbPathDestination, ignoreErr);
	}

	// //////////////////////

	/**
	 * 更新 NDS 数据库, 不可在主线程调用
	 * 
	 * @param dbpath
	 *            数据库路径
	 * @param texpath
	 *            升级文件路径
	 * @return true 为更新成功, 否则更新失败
	 */
	public boolean updateDb(String dbpath, String texpath) {
		return updateDb(dbpath, texpath, false);
	}
	
	/**
	 * 在主线程更新数据库
	 * 
	 * @param dbpath
	 * @param texpath
	 */
	public boolean updateDbInMainThread(String dbpath, String texpath) {
		return updateDb(dbpath, texpath, true);
	}
	
	private boolean updateDb(String dbpath, String texpath, boolean isMainThread) {
		// The initialization check comes first, so calling before init returns false even on the
		// main thread instead of throwing.
		if (!mInited) {
			return false;
		}
		// The main thread is identified by comparing thread IDs with NativeEnv.getMainThreadId.
		if (!isMainThread && Thread.currentThread().getId() == NativeEnv.getMainThreadId()) {
			throw new RuntimeException("This API should be invoked in Non-MainThread!");
		}
		if (!NativeEnv.isInited()) {
			throw new RuntimeException(
					"You should initialize NativeEnv before invoke this API!");
		}
		return nativeUpdateDb(dbpath, texpath);
	}

	// //////////////////////

	private static native boolean nativeCreateDB(String dstPath,
			boolean ignorePackErr);

	private static native boolean nativeUpdateDb(String dbpath, String texpath);

	private static native void nativeInit();

	private static native void nativeCleanup();

}
