/*
 * Provides a singleton over the native data-package manager: configure the URL and filters,
 * refresh the store, look up entities, apply or delete packages. init must run on the main thread
 * after NativeEnv is initialized. It hands native code one internal listener that forwards each
 * event to a copy of the registered listeners. Most methods do nothing, or return null, -1 or
 * false, while not initialized. All state is static, so it is shared by every instance.
 */
package com.ellaza.tts.mapdal;

import android.graphics.Rect;

import java.util.ArrayList;

/**
 * 数据管理器
 */
public class NaviDataManager {
	
	private static final String TAG = "[NaviDataManager]";
	
	// 数据包各个事件
	public class Event {

		/**
		 * 数据更新检查被取消
		 */
		public final static int datastoreRefreshCancel = 0;

		/**
		 * 更新是否可用? (如果可用, 表明所有都已检查更新完毕) 
		 * param of Object data: Boolean
		 */
		public final static int datastoreRefreshed = 1;

		/**
		 * 获取数据失败, 应该让用户知道!
		 * param of Object: data Integer (ERROR CODE) 
		 */
		public final static int datastoreRefreshFailed = 2;		

		/**
		 * 元数据包改变, 应该提醒应用层更新界面
		 */
		public final static int dataEntitiesChanged = 3; 

		/**
		 * 应用开始更新数据包
		 */
		public final static int applyStarted = 4; 

		/**
		 * 数据包更新过程进度变更 
		 * param of Object data: Integer （已完成百分比）
		 */
		public final static int applyProgressChanged = 5;
		
		/**
		 * 数据包更新成功
		 */
		public final static int applySucceed = 6;
		
		/**
		 * 数据包更新失败
		 */
		public final static int applyFailed = 7;
	}

	// 数据包主要相关错误码
	
	public class ApplyErrorCode {
		public final static int noError = 0;
		public final static int noTmpFile = 1;
		public final static int fileLengthError = 2;
		public final static int md5Error = 3;
		public final static int noTarget = 4;
		public final static int noSource = 5;
		public final static int openDestFailed = 6;
		public final static int attachPatchFailed = 7;
		public final static int commitTransactionFailed = 8;
		public final static int noOperationColumn = 9;
		public final static int copyTableFailed = 10;
		public final static int insertOrUpdateFailed = 11;
		public final static int deleteFailed = 12;
		public final static int tableNameError = 13;
	}
	
	
	/**
	 * The holder class is loaded on the first getInstance call, and class initialization creates
	 * the instance exactly once.
	 */
	private static class SingletonHolder {
		public final static NaviDataManager instance = new NaviDataManager();
	}
	
	public static NaviDataManager getInstance() {
		return SingletonHolder.instance;
	}
	
	private static boolean mInited = false;
	private static Listener mInternalListener = null;
	private static ArrayList<Listener> mListenerList;
	
	/**
	 * This constructor is public and reassigns the static list. Any extra new NaviDataManager()
	 * therefore replaces the list the singleton dispatches to and drops its registered listeners.
	 */
	public NaviDataManager() {
		mListenerList = new ArrayList<Listener>();
	}

	/**
	 * 初始化数据包
	 */
	public void init() throws Exception {
		NativeEnv.enforceMainThread();
		if (!NativeEnv.isInited()) {
			throw new InitializationException(
					"NativeEnv is not initialized, so that NaviDataManager " +
					"cann't be initialized!");
		}
		// A repeat init is a no-op, so native code keeps the listener from the first call.
		if (!mInited) {
			
			mInternalListener = new Listener() {
				
				@Override
				public void onNaviDataManagerEvent(int event, Object data) {
					synchronized (mListenerList) {
						// Iterating over a copy lets a listener register or unregister during
						// dispatch without ConcurrentModificationException. The lock is still held
						// while callbacks run, so a listener that waits on another thread taking
						// this lock can block.
						for (Listener l : new ArrayList<Listener>(mListenerList)) {
							l.onNaviDataManagerEvent(event, data);
						}
					}
				}
			};
			
			// mInited is set only after nativeInit returns. If nativeInit throws, the manager
			// stays uninitialized and the next init builds a new listener.
			nativeInit(mInternalListener);
			mInited = true;
		}
	}

	public void cleanup() {
		// The main-thread check runs only when initialized, so calling cleanup twice, or before
		// init, is allowed from any thread.
		if (mInited) {
			NativeEnv.enforceMainThread();
			mInited = false;
			synchronized (mListenerList) {
				// Listeners are cleared before nativeCleanup, so any event raised during native
				// cleanup reaches no one.
				mListenerList.clear();
			}
			nativeCleanup();
		}
	}

	public boolean isInited() {
		return mInited;
	}

	public void registerListener(Listener listener) {
		// Registration before init or after cleanup is silently ignored. Duplicates are kept, so a
		// listener added twice receives each event twice.
		if (mInited && listener != null) {
			synchronized (mListenerList) {
				mListenerList.add(listener);
			}
		}
	}

	public void unregisterListener(Listener listener) {
		if (mInited && listener != null) {
			synchronized (mListenerList) {
				// ArrayList.remove drops only the first matching entry, so a listener added twice
				// needs two unregister calls.
				mListenerList.remove(listener);
			}
		}
	}

	/**
	 * 设置CDML码:适用于商务版,设置用户CDML码,如果为非CDML请求,此接口无效
	 */
	public void setPurchasedDataIds(String purchasedIds) {
		NativeEnv.enforceMainThread();
		if (mInited) {
			nativeSetPurchasedDataIds(purchasedIds);
		}
	}

	/**
	 * 设置DataFilter<br>
	 * 设置数据包过滤源串,格式字段:ID1-ID2:ID1-ID2   例:"P_1-32:T_1-36:V_1-72" 
	 * */
	public void setDataFilter(String src) {
		NativeEnv.enforceMainThread();
		if (mInited) {
			nativeSetDataFilter(src);
		}
	}
	
	/**
	 * 设置UrlBase<br>
	 * 网络更新必须调用此接口设置数据包URL
	 */
	public void setUrlBase(String urlBase) {
		NativeEnv.enforceMainThread();
		if (mInited) {
			nativeSetUrlBase(urlBase);
		}
	}
	
	/**
	 * Unlike setUrlBase, this calls native code with no initialization or main-thread check.
	 */
	public void setFullUrlBase(String fullUrlBase) {
		nativeSetFullUrlBase(fullUrlBase);
	}
	
	public String getUrlBase() {
		if (mInited) {
			return nativeGetUrlBase();
		}
		return null;
	}

	public void refreshDataStore() {
		NativeEnv.enforceMainThread();
		if (mInited) {
			nativeRefreshDataStore();
		}
	}
	
	public void refreshDatastoreFromFile(String file) {
		if (mInited) {
			nativeRefreshDatastoreFromFile(file);
		}
	}
	
	public int getEntityNumber() {
		if (mInited) {
			return nativeGetEntityNumber();
		}
		// -1 separates "not initialized" from an empty store, which returns 0.
		return -1;
	}

	public NaviDataEntity getEntityByIndex(int index) {
		if (mInited) {
			NaviDataEntity naviDataEntity = nativeGetEntityByIndex(index);
			// Native code reports "not found" as an entity whose name and dataId are both null,
			// which is mapped to null here. The check dereferences the result, so a null native
			// return throws.
			if (naviDataEntity.name == null && naviDataEntity.dataId == null) {
				return null;
			} else {
				return naviDataEntity;
			}
		}
		return null;
	}

	public NaviDataEntity getEntityByDataId(String id) {
		if (mInited) {
			NaviDataEntity r = nativeGetEntityByDataId(id);
			if (r.name == null && r.dataId == null) {
				return null;
			} else {
				return r;
			}
		}
		return null;
	}

	public boolean applyData(NaviDataEntity data) {
		NativeEnv.enforceMainThread();
		if (mInited) {
			// data is dereferenced only when initialized, so a null argument throws
			// NullPointerException only in that state.
			return nativeApplyDataById(data.dataId);
		}
		return false;
	}
	
	public boolean applyDataWithMoveFile(NaviDataEntity data) {
		NativeEnv.enforceMainThread();
		if (mInited) {
			return nativeApplyDataWithMoveFile(data.dataId);
		}
		return false;
	}

	public boolean applyDataByIndex(int index) {
		NativeEnv.enforceMainThread();
		if (mInited) {
			return nativeApplyDataByIndex(index);
		}
		return false;
	}
	
	/**
	 * 删除本地数据包（*.dat）
	 */
	public void deleteLocalData(NaviDataEntity e) {
		// This method has no main-thread check, unlike deleteLocalDataByIndex.
		if (mInited) {
			nativeDeleteLocalDataById(e.dataId);
		}
	}

	/**
	 * 删除本地数据包（*.dat）
	 */
	public void deleteLocalDataByIndex(int index) {
		NativeEnv.enforceMainThread();
		if (mInited) {
			nativeDeleteLocalDataByIndex(index);
		}
	}
	
	public void refreshLocalData() {
		if (mInited) {
			nativeRefreshLocalData();
		}
	}
	
	/**
	 * The static ID conversions call native code with no initialization check.
	 */
	public static String[] convertDbId2DatId(String src) {
		return nativeConvertDbId2DatId(src);
	}
	
	public static String convertDatId2DbId(String src) {
		return nativeConvertDatId2DbId(src);
	}
	
	/**
	 * The underscore-prefixed methods also skip the initialization check and pass straight through
	 * to native code.
	 */
	public void _setVersionLimit(int versionLimit) {
		_nativeSetVersionLimit(versionLimit);
	}
	
	public int _getVersionLimit() {
		return _nativeGetVersionLimit();
	}	

	public int _getProvinceId(String src) {
		return _nativeGetProvinceId(src);
	}
	
	public int _getTableId(String src) {
		return _nativeGetTableId(src);
	}

	public Rect _getBoundingBox(int cityId, int vendor) {
		return _nativeGetBoundingBox(cityId, vendor);
	}
	
	/**
	 * Callbacks run on whatever thread native code delivers events on, while the listener-list
	 * lock is held.
	 */
	public interface Listener {
		/**
		 * @param event {@link Event}
		 * @param data 事件数据
		 */
		public void onNaviDataManagerEvent(int event, Object data);
	}

	private static native void nativeInit(Listener listener);
	private static native void nativeCleanup();
	private static native void nativeSetPurchasedDataIds(String purchasedIds);
	static private native void nativeSetDataFilter(String src);
	static private native void nativeSetUrlBase(String url);
	static private native void nativeSetFullUrlBase(String fullUrl);
	static private native String nativeGetUrlBase();
	private static native void nativeRefreshDataStore();
	private static native void nativeRefreshDatastoreFromFile(String file);
	private static native int nativeGetEntityNumber();
	private static native NaviDataEntity nativeGetEntityByIndex(int i);
	private static native NaviDataEntity nativeGetEntityByDataId(String name);
	private static native boolean nativeApplyDataById(String id);
	private static native boolean nativeApplyDataWithMoveFile(String id);
	private static native boolean nativeApplyDataByIndex(int i);
	private static native void nativeDeleteLocalDataById(String id);
	private static native void nativeDeleteLocalDataByIndex(int i);
	private static native void nativeRefreshLocalData();
	
	private static native String nativeConvertDatId2DbId(String datId);
	private static native String[] nativeConvertDbId2DatId(String dbId);

	private static native int _nativeGetVersionLimit();
	private static native void _nativeSetVersionLimit(int versionLimit);
	private static native int _nativeGetProvinceId(String datId);
	private static native int _nativeGetTableId(String datId);

	private static native Rect _nativeGetBoundingBox(int cityId, int vendor);
}
