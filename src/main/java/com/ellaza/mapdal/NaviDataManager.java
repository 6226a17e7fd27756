/*
 * Forwards map data store management to native code once init has run. init hands native code one
 * internal listener, and that listener relays each event to the listeners registered from Java.
 * Until init succeeds the other instance calls do nothing and return null, -1 or false. The
 * required order is NativeEnv first, then init, then registerListener; cleanup clears the
 * listeners before native cleanup. The flag and the listener fields are static, so every instance
 * shares them.
 */
package com.ellaza.mapdal;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Iterator;

public class NaviDataManager {
	private static final String TAG = "[NaviDataManager]";

	/**
	 * Static and shared; it gates every instance call to native code except the test methods.
	 */
	private static boolean mInited = false;
	
	private static Listener mInternalListener;
	/**
	 * Guarded by synchronizing on the list itself, both in register/unregister and in the internal
	 * dispatch loop.
	 */
	private static ArrayList<Listener> mListenerList;
	
	/**
	 * what and param are passed through unchanged from the native callback, and each call is made
	 * while the list lock is held.
	 */
	public interface Listener {
		void onNaviDataManagerEvent(int what, Object param);
	}
	
	/**
	 * Holds only constants; they are read statically, so no instance of this inner class is
	 * needed.
	 */
	public class Event {
		/**
		 * 数据刷新取消。
		 */
		public static final int datastoreRefreshCancel = 0;
		
		/**
		 * 数据刷新成功。
		 */
		public static final int datastoreRefreshed = 1;
		
		/**
		 * 数据刷新失败。
		 */
		public static final int datastoreRefreshFailed = 2;
		/**
		 * NaviDataEntity数据更新,跟新后需要重新获取
		 */
		public static final int dataEntitiesChanged = 3;
		/**
		 * Apply开始
		 */
		public static final int applyStarted = 4;
		/**
		 * Apply正在进行中.
		 */
		public static final int applyProgressChanged = 5;
		/**
		 * Apply成功.
		 */
		public static final int applySucceed = 6;
		/**
		 * Apply失败. 参考ApplyErrorCode.
		 */
		public static final int applyFailed = 7;
	}
	/**
	 * Error codes that the applyFailed event's comment points to.
	 */
	public class ApplyErrorCode {
		public static final int noError = 0;
		public static final int noTmpFile = 1;
		public static final int fileLengthError = 2;
		public static final int md5Error = 3;
		public static final int noTarget = 4;
		public static final int noSource = 5;
		public static final int openDestFailed = 6;
		public static final int attachPatchFailed = 7;
		public static final int commitTransactionFailed = 8;
		public static final int noOperationColumn = 9;
		public static final int copyTableFailed = 10;
		public static final int insertOrUpdateFailed = 11;
		public static final int deleteFailed = 12;
		public static final int tableNameError = 13;
	};
	
	/**
	 * Holder idiom: the instance is created on first access by class initialization, which the JVM
	 * runs once and thread-safely.
	 */
	public static NaviDataManager getInstance() {
		return SingletonHolder.instance;
	}

	private static class SingletonHolder {
		public static final NaviDataManager instance = new NaviDataManager();
	}

	/**
	 * Must run on the main thread and after NativeEnv is initialized, or it throws. Once it has
	 * succeeded, later calls do nothing.
	 */
	public void init() throws Exception {
		NativeEnv.enforceMainThread();

		if (!NativeEnv.isInited()) {
			throw new InitializationException("NativeEnv is not initialized, so that NaviDataManager cann't be initialized!");
		}
		
		if (!mInited) {
			// A single native callback fans each event out to every registered listener; holding
			// the lock stops registration changes during dispatch, and iterating over a copy lets a
			// listener unregister itself from inside the callback.
			mInternalListener = new Listener(){
				@Override
				public void onNaviDataManagerEvent(int what, Object param) {
					synchronized (mListenerList) {
						Iterator<Listener> it = new ArrayList<Listener>(mListenerList).iterator();
						while(it.hasNext()) {
							Listener listener = it.next();
							listener.onNaviDataManagerEvent(what, param);
						}
					}
				}};
			
			// mInited is set only after nativeInit returns, so if nativeInit throws the manager
			// stays uninitialized and a later init call tries again.
			nativeInit(mInternalListener);
			mInited = true;
		}
	}

	/**
	 * Does nothing unless initialized. The flag is cleared first, so register and unregister calls
	 * made from here on are ignored.
	 */
	public void cleanup() {
		if (mInited) {
			NativeEnv.enforceMainThread();
			mInited = false;
			/* 1. Clear listeners. */
			synchronized (mListenerList) {
				mListenerList.clear();
			}
			/* 2. Cleanup native objects. */
			nativeCleanup();
		}
	}

	public boolean isInited() {
		return mInited;
	}

	public NaviDataManager() {
		mListenerList = new ArrayList<Listener>();
	}
	
	/**
	 * Ignored before init and for null. Duplicates are kept, so a listener added twice receives
	 * each event twice.
	 */
	public void registerListener(Listener listener) {
		if (mInited) {
			if (listener != null) {
				synchronized (mListenerList) {
					mListenerList.add(listener);
				}
			}
		}
	}
	
	/**
	 * ArrayList.remove drops only the first occurrence of a listener registered more than once.
	 */
	public void unregisterListener(Listener listener) {
		if (mInited) {
			if (listener != null) {
				synchronized (mListenerList) {
					mListenerList.remove(listener);
				}
			}
		}
	}

	/* Interfaces */
	
	/**
	 * 设置更新使用的地址
	 * @param urlBase
	 */
	public void setUrlBase(String urlBase) {
		// The main-thread check runs before the init check, so calling this off the main thread
		// throws even when uninitialized.
		NativeEnv.enforceMainThread();
		if (mInited) {
			nativeSetUrlBase(urlBase);
		}
	}
	
	/**
	 * 获取更新使用的地址
	 * @return 未初始化时返回null
	 */
	public String getUrlBase() {
		if (mInited) {
			return nativeGetUrlBase();
		}
		return null;
	}
	
	/**
	 * -1 means not initialized, as distinct from a count of 0.
	 */
	public int getEntityNumber() {
		if (mInited) {
			return nativeGetEntityNumber();
		}
		return -1;
	}
	
	/**
	 * An entity whose name and dataId are both null is treated as not found and gives null.
	 */
	public NaviDataEntity getEntityByIndex(int index) {
		if (mInited) {
			NaviDataEntity entity = nativeGetEntityByIndex(index);
			if (entity.name != null || entity.dataId != null) {
				return entity;
			}
		}
		return null;
	}
	
	public NaviDataEntity getEntityByDataId(String dataId) {
		if (mInited) {
			NaviDataEntity entity = nativeGetEntityByDataId(dataId);
			if (entity.name != null || entity.dataId != null) {
				return entity;
			}
		}
		return null;
	}
	
	/**
	 * Unlike refreshDatastoreFromFile below, this one enforces the main thread.
	 */
	public void refreshDataStore() {
		NativeEnv.enforceMainThread();
		
		if (mInited) {
			nativeRefreshDataStore();
		}
	}
	
	public void refreshDatastoreFromFile(String path) {
		if (mInited) {
			nativeRefreshDatastoreFromFile(path);
		}
	}
	
	public boolean applyDataWithMoveFile(NaviDataEntity entity) {
		NativeEnv.enforceMainThread();
		if (mInited) {
			return nativeApplyDataWithMoveFile(entity.dataId);
		}
		return false;
	}
	
	public void setPurchasedDataIds(String dataIds) {
		NativeEnv.enforceMainThread();
		if (!mInited) {
			return;
		}
		nativeSetPurchasedDataIds(dataIds);
	}
	
	public void setDataFilter(String filterString) {
		NativeEnv.enforceMainThread();
		if (mInited) {
			nativeSetDataFilter(filterString);
		}
	}
	
	/**
	 * Unlike deleteLocalDataByIndex, this has no main-thread check, and it deletes by the entity's
	 * dataId.
	 */
	public void deleteLocalData(NaviDataEntity entity) {
		if (mInited) {
			nativeDeleteLocalDataById(entity.dataId);
		}
	}
	public void deleteLocalDataByIndex(int index) {
		NativeEnv.enforceMainThread();
		if (mInited) {
			nativeDeleteLocalDataByIndex(index);
		}
	}
	
	public void refreshLocalData() {
		if (!mInited) {
			return;
		}
		
		nativeRefreshLocalData();
	}
	
	/**
	 * 根据dataId，将数据包包名转化为DAT包文件名
	 * @param dbId
	 * @return
	 */
	public static String[] convertDbId2DatId(String dbId) {
		// Static and ungated by init, so it reaches native code even before init.
		return nativeConvertDbId2DatId(dbId);
	}
	/**
	 * 根据dat文件包名转换为地图包包名。
	 * @param datId
	 * @return
	 */
	public static String convertDatId2DbId(String datId) {
		return nativeConvertDatId2DbId(datId);
	}
	/* Testing code */
	public void _setVersionLimit(int versionLimit) {
		// The test methods call native code directly without checking mInited.
		_nativeSetVersionLimit(versionLimit);
	}
	public int _getVersionLimit() {
		return _nativeGetVersionLimit();
	}
	public int _getProvinceId(String provinceName) {
		return _nativeGetProvinceId(provinceName);
	}
	public int _getTableId(String tableName) {
		return _nativeGetTableId(tableName);
	}
	public Rect _getBoundingBox(int cityCode, int divCode) {
		return _nativeGetBoundingBox(cityCode, divCode);
	}
	
	/**
	 * Receives the single internal fan-out listener, not the listeners registered from Java.
	 */
	private static native void nativeInit(Listener listener);

	private static native void nativeCleanup();

	private static native void nativeSetUrlBase(String urlBase);

	private static native String nativeGetUrlBase();

	private static native int nativeGetEntityNumber();
	
	private static native NaviDataEntity nativeGetEntityByIndex(int index);
	
	private static native NaviDataEntity nativeGetEntityByDataId(String dataId);

	private static native void nativeRefreshDataStore();
	private static native void nativeRefreshDatastoreFromFile(String file);
	
	private static native boolean nativeApplyDataWithMoveFile(String dataId);

	private static native void nativeSetPurchasedDataIds(String purchasedDataIds);
	
	private static native void nativeSetDataFilter(String filterString);
	
	private static native void nativeDeleteLocalDataById(String dataId);
	private static native void nativeDeleteLocalDataByIndex(int index);
	
	private static native void nativeRefreshLocalData();

	@SuppressWarnings("unused")
	private static native boolean nativeApplyDataById(String dataid);
	@SuppressWarnings("unused")
	private static native boolean nativeApplyDataByIndex(int index);

	private static native String[] nativeConvertDbId2DatId(String dbId);
	private static native String nativeConvertDatId2DbId(String datId);

	/* Testing code */
	private static native void _nativeSetVersionLimit(int versionLimit);
	private static native int _nativeGetVersionLimit();
	private static native int _nativeGetProvinceId(String provinceName);
	private static native int _nativeGetTableId(String tableName);
	private static native Rect _nativeGetBoundingBox(int cityCode, int divCode);
}
