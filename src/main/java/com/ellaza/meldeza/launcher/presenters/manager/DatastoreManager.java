/*
 * Wraps a map-data Datastore as a process-wide singleton, exposes its items as a two-level list of
 * DatastoreInfo objects, and forwards download actions to it. init registers the event handler and
 * requests a refresh. Refresh-complete, progress and state-change events rebuild the list and then
 * notify the single registered refresh listener. The action methods check a task's state code
 * before resuming or retrying, and otherwise pass item ids straight through to the Datastore.
 */
package com.ellaza.meldeza.launcher.presenters.manager;

import android.util.Log;

import com.ellaza.mapdal.DataUpdateTask;
import com.ellaza.mapdal.Datastore;
import com.ellaza.mapdal.DatastoreItem;
import com.ellaza.meldeza.launcher.common.constants.Commons;
import com.ellaza.meldeza.launcher.models.bean.navi.DatastoreInfo;

import java.util.ArrayList;

public class DatastoreManager {

	private String appPath = Commons.naviPath; 
	private String datastoreUrl = "http://datamobile.example/map/project/nc/v1/datastore/cn/006000000/";
	private DatastoreItem[] tempDatastoreItems = null;
	private DataUpdateTask[] tempDataUpdateTasks = null;
	/**
	 * Only onDatastoreRefreshed, the two progress callbacks and onDataItemStateChanged rebuild the
	 * list; every other event is only logged.
	 */
	private Datastore.EventHandler datastoreEventHandler = new Datastore.EventHandler() {
		// Invoked when datastore is refreshed.
		// also see invoking to Datastore.setNeedsRefresh()
		public void onDatastoreRefreshed() {
			refreshDatastore();
			Log.d("datastoremanager", "onDatastoreRefreshed");
		}

		// Invoked when datastore refresh process is failed for network
		// reason
		public void onDatastoreRefreshedNoNetwork() {
			Log.d("datastoremanager", "network");
		}

		public void onDatastoreRefreshCanceled() {
			Log.d("datastoremanager", "onDatastoreRefreshCanceled");
		}

		// When datastore refresh is failed, this method will be invoked.
		public void onDatastoreRefreshFailed() {
			Log.d("datastoremanager", "onDatastoreRefreshFailed");
		}

		public void onDatastoreDataItemQueryFileListSucceeded(String itemId) {
			Log.d("datastoremanager", "onDatastoreDataItemQueryFileListSucceeded");
		}

		public void onDatastoreDataItemQueryFileListFailed(String itemId, int errorCode) {
			Log.d("datastoremanager", "onDatastoreDataItemQueryFileListFailed");
		}

		// When data task queue start to download an item, this method will be
		// invoked.
		public void onDatastoreDownloadingDataItemBegan(String itemId) {
			Log.d("datastoremanager", "onDatastoreDownloadingDataItemBegan");
		}

		public void onDatastoreDownloadingDataItemProgressUpdated(String itemId,
				float progress) {
			Log.d("datastoremanager", "onDatastoreDownloadingDataItemProgressUpdated");
			refreshDatastore();
		}

		// When data task queue finish downloading an item, this method will be
		// invoked.
		public void onDatastoreDownloadingDataItemCompleted(String itemId) {
			Log.d("datastoremanager", "onDatastoreDownloadingDataItemCompleted");
		}

		public void onDatastoreDownloadingDataItemFailed(String itemId, int errorCode) {
			Log.d("datastoremanager", "onDatastoreDownloadingDataItemFailed");
		}

		// When data task queue start to install downloaded item, this method
		// will be invoked.
		public void onDatastoreInstallDataItemBegan(String itemId) {
			Log.d("datastoremanager", "onDatastoreInstallDataItemBegan");
		}

		public void onDatastoreInstallDataItemProgressUpdated(String itemId, float progress) {
			Log.d("datastoremanager", "onDatastoreInstallDataItemProgressUpdated");
			refreshDatastore();
		}

		public void onDatastoreInstallDataItemFinished(String itemId) {
			Log.d("datastoremanager", "onDatastoreInstallDataItemFinished");
		}

		public void onDatastoreInstallDataItemFailed(String itemId, int errorCode) {
			Log.d("datastoremanager", "onDatastoreInstallDataItemFailed");
		}

		public void onDataItemStateChanged(String itemId) {	
			Log.d("datastoremanager", "onDataItemStateChanged");
			refreshDatastore();
		}
	};
	/**
	 * Field initializers run in declaration order, so this must stay below datastoreUrl and
	 * appPath, which it reads.
	 */
	private Datastore datastore = new Datastore(datastoreUrl, appPath);

	/**
	 * The holder class is loaded, and the singleton built, on first access to datastoreManager.
	 */
	public static class InstanceHolder {
		public static final DatastoreManager datastoreManager = new DatastoreManager();
	}

	private DatastoreManager() {
	}

	private ArrayList<DatastoreInfo> datastoreInfos = new ArrayList<DatastoreInfo>();

	public static interface DatastoreRefreshListener {
		void datastoreRefresh();
	}

	private DatastoreRefreshListener datastoreRefreshListener;

	public void setDatastoreRefreshListener(DatastoreRefreshListener datastoreRefreshListener) {
		this.datastoreRefreshListener = datastoreRefreshListener;
	}

	/**
	 * Asks the Datastore to refresh; results arrive later through the event handler rather than on
	 * return.
	 */
	public void refresh() {
		datastore.setNeedsRefresh();
	}

	public void init(DatastoreRefreshListener datastoreRefreshListener) {
		this.datastoreRefreshListener = datastoreRefreshListener;
		datastore.addEventHandler(datastoreEventHandler);
		datastore.setNeedsRefresh();
	}

	/**
	 * Rebuilds datastoreInfos in place from the root's subnodes, attaching each item's update task
	 * by id; items with subnodes get a second-level list built the same way. The listener must
	 * already be set by init or the setter, since it is called unconditionally at the end.
	 */
	private void refreshDatastore() {
		datastoreInfos.clear();
		tempDatastoreItems = datastore.getRoot().getSubnodes();
		for (DatastoreItem datastoreItem : tempDatastoreItems) {
			DatastoreInfo datastoreInfo = new DatastoreInfo(datastoreItem);
			
			datastoreInfo.setDataUpdateTask(datastore.getDataUpdateTaskWithId(datastoreItem.id));
			if (datastoreItem.hasSubnodes) {
				ArrayList<DatastoreInfo> cityInfos = new ArrayList<DatastoreInfo>();
				DatastoreItem[] cityItems = datastoreItem.getSubnodes();
				for (DatastoreItem itemCity : cityItems) {
					DatastoreInfo cityInfo = new DatastoreInfo(itemCity);
					cityInfo.setDataUpdateTask(datastore.getDataUpdateTaskWithId(itemCity.id));
					cityInfos.add(cityInfo);
				}
				datastoreInfo.setCityInfos(cityInfos);
				datastoreInfo.setCityItems(cityItems);
				
			}
			datastoreInfos.add(datastoreInfo);
		}
		datastoreRefreshListener.datastoreRefresh();
	}
	
	
	
	/**
	 * Resumes only when the item's task exists and reports the paused state code, returning the
	 * Datastore's result; otherwise returns false.
	 */
	public boolean resumeItems(DatastoreInfo info) {
		if (canResume(info)) {
			return resumuDataItem(info.getItemId());
		}
		return false;
	}
	
	
	private boolean canResume(DatastoreInfo info) {
		if (info == null || info.getDataUpdateTask() == null) {
			return false;
		}
		// 6: 任务已暂停
		return info.getDataUpdateTaskState() == 6;
	}
	
	
	/**
	 * retryItemInner always returns true, so the result only tells whether the task was in the
	 * failed state.
	 */
	public boolean retryItems(DatastoreInfo info) {
		if (isFailed(info)) {
			return retryItemInner(info.getItemId());
		}
		return false;
	}
	
	private boolean isFailed(DatastoreInfo info) {
		if (info == null || info.getDataUpdateTask() == null) {
			return false;
		}
		// 7: 任务失败
		return info.getDataUpdateTaskState() == 7;
	}
	
	private boolean retryItemInner(String itemId) {
		datastore.retryDataItem(itemId);
		return true;
	}
	
	
	/**
	 * info must be non-null here, unlike in the state checks. With no task yet, a new update task
	 * is created. With an existing task, only a paused one is resumed; any other state, such as
	 * failed (7), returns false and leaves retries to retryItems.
	 */
	public boolean downloadOrUpgradeItem (DatastoreInfo info) {
		if (info.getDataUpdateTask() != null) {
			if (canResume(info)) {
				return resumeItems(info);
			}
			return false;
		} else {
			return datastore.createUpdateTaskForItem(info.getItemId());
		}
	}
	
	
	public void cancleDataItem (String itemId) {
		datastore.cancelDataItem(itemId);
	}
	
	public void createUpdataTaskForItem (String itemId) {
		datastore.createUpdateTaskForItem(itemId);
	}
	
	public void deleteDataItem (String itemId) {
		datastore.deleteDataItem(itemId);
	}
	
	
	public void pauseDataItem (String itemId) {
		datastore.pauseDataItem(itemId);
	}
	
	private boolean resumuDataItem (String itemId) {
		return datastore.resumeDataItem(itemId);
	}
	
	/**
	 * Returns the same list that refreshDatastore clears and refills, so holders see it change
	 * after each rebuilding event.
	 */
	public ArrayList<DatastoreInfo> getDatastoreDatas () {
		return datastoreInfos;
	}
	
}
