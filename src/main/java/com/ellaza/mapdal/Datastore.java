/*
 * Wraps one native datastore, addressed by a handle that the constructor obtains and release gives
 * back. Every instance method that uses the handle checks it for zero first, and then returns
 * null, 0 or false, or does nothing. The native side gets a single inner EventHandler at
 * allocation, and that handler forwards each callback to the handlers registered through
 * addEventHandler, so listeners can come and go without the native side knowing. Static methods
 * keep a class-wide, reference-counted lock for reading offline data and build fixed config file
 * paths, and they use no handle.
 */
package com.ellaza.mapdal;

import java.util.concurrent.CopyOnWriteArrayList;

public class Datastore {

	private static final String TAG = "[Datastore]";

	/**
	 * Native handle: 0 means none is held, either because release has run or because allocation
	 * returned 0.
	 */
	private long mDatastoreHandle = 0;

	/**
	 * Callbacks for refreshing the store and for querying, downloading and installing a single
	 * data item; id names the item, and each failure callback also carries an int reason.
	 */
	public interface EventHandler {
		void onDatastoreRefreshed();

		void onDatastoreRefreshedNoNetwork();

		void onDatastoreRefreshCanceled();

		void onDatastoreRefreshFailed();

		void onDatastoreDataItemQueryFileListSucceeded(String id);

		void onDatastoreDataItemQueryFileListFailed(String id, int reason);

		void onDatastoreDownloadingDataItemBegan(String id);

		void onDatastoreDownloadingDataItemProgressUpdated(String id, float progress);

		void onDatastoreDownloadingDataItemCompleted(String id);

		void onDatastoreDownloadingDataItemFailed(String id, int reason);

		void onDatastoreInstallDataItemBegan(String id);

		void onDatastoreInstallDataItemProgressUpdated(String id, float progress);

		void onDatastoreInstallDataItemFinished(String id);

		void onDatastoreInstallDataItemFailed(String id, int reason);

		void onDataItemStateChanged(String id);
	}

	/**
	 * Handlers registered by callers: a CopyOnWriteArrayList is used because callbacks iterate it
	 * while other code may add or remove handlers.
	 */
	private CopyOnWriteArrayList<EventHandler> mEventHandlers;
	/**
	 * The only handler the native side knows: each of its methods passes the same arguments on to
	 * every registered handler, in the order they were added, and does nothing when none are
	 * registered.
	 */
	private EventHandler mInnerDatastoreEventHandler = new EventHandler() {
		@Override
		public void onDatastoreRefreshed() {
			// The list is copied on each change and iterated as it stood, so a handler may add or
			// remove handlers from inside a callback on the same thread.
			for (EventHandler eventHandler : mEventHandlers)
				eventHandler.onDatastoreRefreshed();
		}

		@Override
		public void onDatastoreRefreshedNoNetwork() {
			for (EventHandler eventHandler : mEventHandlers)
				eventHandler.onDatastoreRefreshedNoNetwork();
		}

		@Override
		public void onDatastoreRefreshCanceled() {
			for (EventHandler eventHandler : mEventHandlers)
				eventHandler.onDatastoreRefreshCanceled();
		}

		@Override
		public void onDatastoreRefreshFailed() {
			for (EventHandler eventHandler : mEventHandlers)
				eventHandler.onDatastoreRefreshFailed();
		}

		@Override
		public void onDatastoreDataItemQueryFileListSucceeded(String id) {
			for (EventHandler eventHandler : mEventHandlers)
				eventHandler.onDatastoreDataItemQueryFileListSucceeded(id);
		}

		@Override
		public void onDatastoreDataItemQueryFileListFailed(String id, int reason) {
			for (EventHandler eventHandler : mEventHandlers)
				eventHandler.onDatastoreDataItemQueryFileListFailed(id, reason);
		}

		@Override
		public void onDatastoreDownloadingDataItemBegan(String id) {
			for (EventHandler eventHandler : mEventHandlers)
				eventHandler.onDatastoreDownloadingDataItemBegan(id);
		}

		@Override
		public void onDatastoreDownloadingDataItemProgressUpdated(String id, float progress) {
			for (EventHandler eventHandler : mEventHandlers)
				eventHandler.onDatastoreDownloadingDataItemProgressUpdated(id, progress);
		}

		@Override
		public void onDatastoreDownloadingDataItemCompleted(String id) {
			for (EventHandler eventHandler : mEventHandlers)
				eventHandler.onDatastoreDownloadingDataItemCompleted(id);
		}

		@Override
		public void onDatastoreDownloadingDataItemFailed(String id, int reason) {
			for (EventHandler eventHandler : mEventHandlers)
				eventHandler.onDatastoreDownloadingDataItemFailed(id, reason);
		}

		@Override
		public void onDatastoreInstallDataItemBegan(String id) {
			for (EventHandler eventHandler : mEventHandlers)
				eventHandler.onDatastoreInstallDataItemBegan(id);
		}

		@Override
		public void onDatastoreInstallDataItemProgressUpdated(String id, float progress) {
			for (EventHandler eventHandler : mEventHandlers)
				eventHandler.onDatastoreInstallDataItemProgressUpdated(id, progress);
		}

		@Override
		public void onDatastoreInstallDataItemFinished(String id) {
			for (EventHandler eventHandler : mEventHandlers)
				eventHandler.onDatastoreInstallDataItemFinished(id);
		}

		@Override
		public void onDatastoreInstallDataItemFailed(String id, int reason) {
			for (EventHandler eventHandler : mEventHandlers)
				eventHandler.onDatastoreInstallDataItemFailed(id, reason);
		}

		@Override
		public void onDataItemStateChanged(String id) {
			for (EventHandler eventHandler : mEventHandlers)
				eventHandler.onDataItemStateChanged(id);
		}
	};

	/**
	 * serverUrl and localDataPath go straight to native allocation together with the forwarding
	 * handler; the handler list is then created empty.
	 */
	public Datastore(String serverUrl, String localDataPath) {
		mDatastoreHandle = nativeAlloc(mInnerDatastoreEventHandler, serverUrl, localDataPath);
		mEventHandlers = new CopyOnWriteArrayList<EventHandler>();
	}

	/**
	 * Safe to call more than once: the field is zeroed before the native destroy, so a second call
	 * and every later accessor see 0 and skip native code. Clearing the handlers means nothing
	 * registered before release is notified again.
	 */
	public void release() {
		if (mDatastoreHandle != 0) {
			long handle = mDatastoreHandle;
			mDatastoreHandle = 0;
			nativeDestory(handle);
			mEventHandlers.clear();
		}
	}

	/**
	 * The list allows duplicates, so adding the same handler twice delivers every event to it
	 * twice.
	 */
	public void addEventHandler(EventHandler eventHandler) {
		mEventHandlers.add(eventHandler);
	}

	/**
	 * Removes only the first entry that is equal to the argument: a handler added twice needs two
	 * removals, and removing an unknown handler does nothing.
	 */
	public void removeEventHandler(EventHandler eventHandler) {
		mEventHandlers.remove(eventHandler);
	}

	/**
	 * Returns null once released; every instance accessor below repeats this zero check, giving
	 * null for objects, 0 for ints and false for booleans.
	 */
	public String getServerUrl() {
		if (mDatastoreHandle != 0)
			return nativeGetServerUrl(mDatastoreHandle);
		else
			return null;
	}

	public void setServerVersion(int version) {
		if (mDatastoreHandle != 0)
			nativeSetServerVersion(mDatastoreHandle, version);
	}

	public int getCurrentServerVersion() {
		if (mDatastoreHandle != 0)
			return nativeGetCurrentServerVersion(mDatastoreHandle);
		else
			return 0;
	}

	public DatastoreItem getRoot() {
		if (mDatastoreHandle != 0)
			return nativeGetRoot(mDatastoreHandle);
		else
			return null;
	}

	public String getLocalDataPath() {
		if (mDatastoreHandle != 0)
			return nativeGetLocalDataPath(mDatastoreHandle);
		else
			return null;
	}

	public DataUpdateTask getDataUpdateTaskWithId(String dataItemID) {
		if (mDatastoreHandle != 0)
			return nativeGetDataUpdateTaskWithId(mDatastoreHandle, dataItemID);
		else
			return null;
	}

	public void setNeedsRefresh() {
		if (mDatastoreHandle != 0)
			nativeSetNeedsRefresh(mDatastoreHandle);
	}

	public void cancelRefreshing() {
		if (mDatastoreHandle != 0)
			nativeCancelRefreshing(mDatastoreHandle);
	}

	public DatastoreItem getDatastoreItemById(String id) {
		if (mDatastoreHandle != 0)
			return nativeGetItemWithId(mDatastoreHandle, id);
		else
			return null;
	}

	/**
	 * false means either that the store is released or that the native call returned false, and
	 * the caller cannot tell which.
	 */
	public boolean createUpdateTaskForItem(String id) {
		if (mDatastoreHandle != 0)
			return nativeCreateUpdateTaskForItem(mDatastoreHandle, id);
		else
			return false;
	}

	public boolean resumeDataItem(String id) {
		if (mDatastoreHandle != 0)
			return nativeResumeDataItem(mDatastoreHandle, id);
		else
			return false;
	}

	public boolean pauseDataItem(String id) {
		if (mDatastoreHandle != 0)
			return nativePauseDataItem(mDatastoreHandle, id);
		else
			return false;
	}

	public boolean cancelDataItem(String id) {
		if (mDatastoreHandle != 0)
			return nativeCancelDataItem(mDatastoreHandle, id);
		else
			return false;
	}

	public void deleteDataItem(String id) {
		if (mDatastoreHandle != 0)
			nativeDeleteDataItem(mDatastoreHandle, id);
	}

	public void retryDataItem(String id) {
		if (mDatastoreHandle != 0)
			nativeRetryDataItem(mDatastoreHandle, id);
	}

	/**
	 * Returns null, not an empty array, when no handle is held.
	 */
	public DataUpdateTask[] getDownloadTaskList() {
		if (mDatastoreHandle != 0)
			return nativeGetDownloadTaskList(mDatastoreHandle);
		else
			return null;
	}

	/**
	 * Returns null after release; otherwise the keyword is handed to native code unchanged.
	 */
	public DatastoreItem[] filterNodesWithKeyword(String keyword) {
		if (mDatastoreHandle != 0)
			return nativeFilterNodesWithKeyword(mDatastoreHandle, keyword);
		else
			return null;
	}

// Native methods

	private static native long nativeAlloc(EventHandler eventHandler, String serverUrl, String localDataPath);

	private static native void nativeDestory(long datastoreHandle);

	private static native String nativeGetServerUrl(long datastoreHandle);

	private static native void nativeSetServerVersion(long datastoreHandle, int version);

	private static native int nativeGetCurrentServerVersion(long datastoreHandle);

	private static native DatastoreItem nativeGetRoot(long datastoreHandle);

	private static native String nativeGetLocalDataPath(long datastoreHandle);

	private static native DataUpdateTask nativeGetDataUpdateTaskWithId(long datastoreHandle, String id);

	private static native void nativeSetNeedsRefresh(long datastoreHandle);

	private static native void nativeCancelRefreshing(long datastoreHandle);

	private static native DatastoreItem nativeGetItemWithId(long datastoreHandle,String id);

	private static native boolean nativeCreateUpdateTaskForItem(long datastoreHandle,String id);

	private static native boolean nativeResumeDataItem(long datastoreHandle,String id);

	private static native boolean nativePauseDataItem(long datastoreHandle,String id);

	private static native boolean nativeCancelDataItem(long datastoreHandle,String id);

	private static native void nativeDeleteDataItem(long datastoreHandle,String id);

	private static native void nativeRetryDataItem(long datastoreHandle,String id);

	private static native DataUpdateTask[] nativeGetDownloadTaskList(long datastoreHandle);

	public static native DatastoreItem[] nativeFilterNodesWithKeyword(long datastoreHandle, String keyword);

	/**
	 * Counts outstanding locks: nested locks share one native lock, and the last unlock releases
	 * it.
	 */
	private static int mLockOfflineDataReferenceCount = 0;

	/**
	 * Only the first call reaches native code; later calls, even with a different userName, only
	 * add a reference until the matching unlocks.
	 */
	public static synchronized void lockForReadingOfflineData(String userName) {
		if (mLockOfflineDataReferenceCount == 0) {
			nativeLockForReadingOfflineData(userName);
		}
		++mLockOfflineDataReferenceCount;
	}

	/**
	 * Unlocks natively only when the last reference is dropped, so an unlock without a matching
	 * lock does nothing. Lock and unlock synchronize on the class.
	 */
	public static synchronized void unlockForReadingOfflineData(String userName) {
		if (mLockOfflineDataReferenceCount > 0) {
			--mLockOfflineDataReferenceCount;
			// Example: lock("a") then lock("b") locks natively with "a" and leaves the count at 2.
			// unlock("c") drops the count to 1, and unlock("d") reaches 0 and unlocks natively
			// with "d", so the native unlock gets the last caller's name.
			if (mLockOfflineDataReferenceCount == 0)
				nativeUnlockForReadingOfflineData(userName);
		}
	}

	public static native void nativeLockForReadingOfflineData(String userName);

	public static native void nativeUnlockForReadingOfflineData(String userName);

	public static native void nativeRetainLockDescriptions();

	public static native void nativeSaveLocalDataToJson(long datastoreHandle);

	/**
	 * Forwards directly to native code and checks no handle.
	 */
	public static void retainLockDescriptions() {
		nativeRetainLockDescriptions();
	}

	/**
	 * Does nothing after release.
	 */
	public void saveLocalDataToJson() {
		if(mDatastoreHandle != 0){
			nativeSaveLocalDataToJson(mDatastoreHandle);
		}
	}

	/**
	 * Appends the file name for type to a fixed config directory, so JsonType.localData gives that
	 * directory followed by local_data.json. Any value outside 0 to 2 falls to default and returns
	 * the directory alone, ending in a slash.
	 */
	public static String getJsonPath(int type){
		StringBuilder builder = new StringBuilder("/userdata/datastore/006000000/config/");
		
		switch (type) {
		case JsonType.datastoreItem:
			builder.append("datastore_item.json");
			break;
		case JsonType.datastore:
			builder.append("datastore.json");
			break;
		case JsonType.localData:
			builder.append("local_data.json");
			break;
		default:
			break;
		}
		return builder.toString();	
}
	/**
	 * Integer codes 0 to 3, named for download, directory creation, disk space and install
	 * failures.
	 */
	public static final class ErrorCode {
		public static final int downloadFailed = 0;

		public static final int createDirFailed = 1;

		public static final int notEnoughDiskSpace = 2;

		public static final int installFailed = 3;
	}

	/**
	 * Selectors for getJsonPath: the constants are static finals, as the switch there needs for
	 * case labels, and reading them needs no instance of this inner class.
	 */
	public final class JsonType {
		public static final int datastoreItem = 0;
		public static final int datastore = 1;
		public static final int localData = 2;
	}
}
