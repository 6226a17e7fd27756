/*
 * Singleton that gates native database updates. init requires NativeEnv and runs nativeInit only
 * once. updateDb must run off the main thread, while updateDbInMainThread skips that check. Both
 * return false until init has run, and createDb calls native code with no init check.
 */
package com.ellaza.mapdal;

public class NdsUpdater {
	private static final String TAG = "[NdsUpdater]";
	
	/**
	 * Static flag shared by every caller; cleanup clears it before nativeCleanup.
	 */
	private static boolean mInited = false;
	
	private NdsUpdater() {
	}
	
	private static class SingletonHolder {
		public static final NdsUpdater instance = new NdsUpdater();
	}
	
	public static NdsUpdater getInstance() {
		return SingletonHolder.instance;
	}
	
	/**
	 * Unlike NaviDataManager.init, this has no main-thread requirement.
	 */
	public void init() throws InitializationException {
		if (!NativeEnv.isInited()) {
			throw new InitializationException("NativeEnv is not initialized, so that NdsUpdater cannot be initialized!");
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
	
	public boolean updateDb(String dbFile, String datFile) {
		return this.updateDb(dbFile, datFile, false);
	}
	
	public boolean updateDbInMainThread(String dbFile, String datFile) {
		return this.updateDb(dbFile, datFile, true);
	}
	
	/* 创建一个空的dbFile */
	public boolean createDb(String dbFile, boolean forceCreate) {
		// Not gated by mInited, so it reaches native code even before init.
		return nativeCreateDB(dbFile, forceCreate);
	}
	
	/* Private methods */
	
	private boolean updateDb(String dbFile, String datFile, boolean mainThreadMode) {
		// The init check comes first, so an uninitialized updater returns false even on the main
		// thread instead of throwing.
		if (!mInited) {
			return false;
		}
		
		if (!mainThreadMode) {
			// The current thread is found to be the main one by comparing its id with the id
			// recorded by NativeEnv.
			if (Thread.currentThread().getId() == NativeEnv.getMainThreadId()) {
				throw new RuntimeException("This API should be invoked in Non-MainThread!");
			}
		}
		
		if (!NativeEnv.isInited()) {
			throw new RuntimeException("You should initialize NativeEnv before invoke this API!");
		}
		
		return nativeUpdateDb(dbFile, datFile);
	}
	
	// native methods
	private static native void nativeInit();
	private static native void nativeCleanup();
	private static native boolean nativeUpdateDb(String dbFile, String datFile);
	private static native boolean nativeCreateDB(String dbFile, boolean forceCreate);
}
