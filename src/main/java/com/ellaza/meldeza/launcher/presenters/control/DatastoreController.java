/*
 * Coordinates downloading, updating, pausing, resuming, retrying and deleting data packages held
 * by DatastoreManager; a package may group child packages. start() must run first: it registers a
 * listener that, on each manager refresh, replaces allDatas, rebuilds downloadingDatas and
 * notifies the DataRefreshListener. User actions pass through doingItemWithNetworkNotice, which
 * gates them on the network state. Most download paths also check free space and push the first
 * two entries of allDatas along before the chosen package.
 */
package com.ellaza.meldeza.launcher.presenters.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.common.constants.Commons;
import com.ellaza.meldeza.launcher.common.util.navi.NetInfoUtil;
import com.ellaza.meldeza.launcher.common.util.navi.Utils;
import com.ellaza.meldeza.launcher.models.bean.navi.DatastoreInfo;
import com.ellaza.meldeza.launcher.models.dao.MyPreferenceManager;
import com.ellaza.meldeza.launcher.presenters.manager.DatastoreManager;
import com.ellaza.meldeza.launcher.presenters.manager.PopDialogManager;
import com.meldeza.welink.launcher.R;

import java.util.ArrayList;
import java.util.Arrays;

public class DatastoreController {
	
    /**
     * Private constructor; the single instance is InstanceHolder.DATASTORECONTROLLER, built when
     * that holder class is first loaded.
     */
    private DatastoreController() {
    }
    
    public static class InstanceHolder {
    	public static final DatastoreController DATASTORECONTROLLER 
        	= new DatastoreController();
    }
    /**
     * isBaseData and isEye compare item ids to these exact strings; the second one here is
     * "cn/cmr".
     */
    public static final String DATA_ID_BASE = "cn";
    public static final String DATASOTRE_ITEM_ID_CMR = DATA_ID_BASE + "/" + "cmr";
	
	/** 最小需要剩余的空间 */
	private static final long DEFAULT_MIN_FREE_SPACE = 10 * 1024 * 1024;
	/** 最大需要操作的空间 */
	private static final long DEFAULT_MAX_EXPAND_SPACE = 600 * 1024 * 1024;
	
	/**
	 * Replaced by a new list on every refresh, so a list returned by getAllDatas earlier is not
	 * updated. Indices 0 and 1 must exist before autoDownloadOrUpgradeCoreData or getNeedSpace
	 * runs, or get() throws IndexOutOfBoundsException.
	 */
	private ArrayList<DatastoreInfo> allDatas = new ArrayList<DatastoreInfo>();
	private ArrayList<DatastoreInfo> downloadDatas = new ArrayList<DatastoreInfo>();
	/**
	 * Holds only leaf packages that have a task, need an update, or report isDownLoadedAndUpdate.
	 * Rebuilt from allDatas by initDownLoadingDatas.
	 */
	private ArrayList<DatastoreInfo> downloadingDatas = new ArrayList<DatastoreInfo>();

	public ArrayList<DatastoreInfo> getDownloadDatas() {
		return downloadDatas;
	}

	public ArrayList<DatastoreInfo> getDownloadingDatas() {
		return downloadingDatas;
	}

	public ArrayList<DatastoreInfo> getAllDatas() {
		return allDatas;
	}
	
	/**
	 * Kept as a field because DatastoreManager.init is handed this instance in start().
	 */
	private DatastoreManager.DatastoreRefreshListener listener;
	
	private DataRefreshListener refreshListener;
	
	public void setRefreshListener(DataRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * Example: a group with three children, one of them needing an update, adds only that child;
	 * the group itself is never added, even when it matches.
	 */
	private void initDownLoadingDatas() {
		downloadingDatas.clear();
		
		for (DatastoreInfo info : allDatas) {
			if (info.getDataUpdateTask() != null || info.isNeedUpdate() 
					|| info.isDownLoadedAndUpdate()) {
				if (!info.isHasChildren()) {
					downloadingDatas.add(info);
				}
			}
			if (!info.isHasChildren()) continue;
			for (DatastoreInfo childInfo : info.getCityInfos()) {
				if (childInfo.getDataUpdateTask() != null || childInfo.isNeedUpdate() 
						|| childInfo.isDownLoadedAndUpdate()) {// 加入需要更新的包
					downloadingDatas.add(childInfo);
				}
			}
		}
	}
	
    /**
     * 点击城市列表项，下载或更新对应数据包
     * @param info
     * */
    public void onCityListItemClick(final DatastoreInfo info) {
    	
    	// Group entries are ignored; only leaf packages are downloaded.
    	if (info.isHasChildren()) {// 只处理当前类型
    		return;
    	}
		doingItemWithNetworkNotice(new Runnable() {
			
			@Override
			public void run() {
				// The space check counts the first two entries of allDatas as well as info, so it
				// runs before either is started.
				if (isStorageEnough(info)) {
					autoDownloadOrUpgradeCoreData();
					addDownloadOrUpgrade(info);
				} else {
					noticeStorageNotEnough();
				}
			}
		});
    	
    }
    
    
    /**
     * 设备定位后，请求下载或者更新对应的数据
     * 
     * @param adCode
     */
    public void setLocationDownload(String adCode) {
    	// If the package is already listed and not pausable, it is resumed, retried or updated
    	// first. The lookup below then runs regardless, so onCityListItemClick may also fire for
    	// the same package.
    	DatastoreInfo info = isDownloading(adCode);
    	if (info != null) {
    		if (!info.canPause()) {
    			onDownloadingItemClick(info);
    		}
    	}
    	
    	info = getInfoByName(adCode);
    	if (info != null) {// 下载或者更新
    		onCityListItemClick(info);
    	}
    }
    
    /**
     * 根据名称获取数据包信息
     * 
     * @param name
     * @return
     */
    public DatastoreInfo getInfoByName(String name) {
    	for (DatastoreInfo info : allDatas) {
    		// name must be non-null. Top-level names are checked before their children, and the
    		// first match wins.
    		if (name.equals(info.getItemName())) {
    			return info;
    		}
    		if (info.isHasChildren()) {
    			for (DatastoreInfo child : info.getCityInfos()) {
    				if (name.equals(child.getItemName())) {
    					return child;
    				}
    			}
    		}
    	}
    	return null;
    }
    
    /**
     * 根据数据包名称 ，判断是否存在于下载集合，从控制器的获取
     * 
     * @param name
     * @return
     */
    public DatastoreInfo isDownloading(String name) {
    	// Only leaf names can match, because downloadingDatas never holds groups.
    	for (DatastoreInfo info : downloadingDatas) {
    		if (name.equals(info.getItemName())) {
    			return info;
    		}
    	}
    	
    	return null;
    }
    
    public void onDownloadingItemClick(final DatastoreInfo info) {
        if(info == null){
            return;
        }
         
        // States are tested in order (pause, resume, retry, update), and only the first match
        // acts. A pausable package is paused even if it also needs an update.
        if(info.canPause()){
            DatastoreManager.InstanceHolder.datastoreManager.pauseDataItem(info.getItemId());
        }else if(info.canResume()){
        	doingItemWithNetworkNotice(new Runnable() {
				
				@Override
				public void run() {
					DatastoreManager.InstanceHolder.datastoreManager.resumeItems(info);
				}
			});
           
        }else if(info.carRetry()){
        	doingItemWithNetworkNotice(new Runnable() {
				
				@Override
				public void run() {
					if (isStorageEnough(info)) {
					    DatastoreManager.InstanceHolder.datastoreManager.retryItems(info);
					} else {
						noticeStorageNotEnough();
					}
				}
			});
        }else if(info.isNeedUpdate()){
        	doingItemWithNetworkNotice(new Runnable() {
				
				@Override
				public void run() {
					if (isStorageEnough(info)) {
						autoDownloadOrUpgradeCoreData();
						addDownloadOrUpgrade(info);
					} else {
						noticeStorageNotEnough();
					}
				}
			});
        }
    }

    /**
     * The message text is stored under the same number, as a string, that is queued as the dialog
     * id.
     */
    protected void noticeStorageNotEnough() {
    	MyPreferenceManager.getInstance(MainApplication.getInstance()
				.getBaseContext()).commitString(
				String.valueOf(63),
				LayouteUtils.getString(R.string.datastore_nospace));
		PopDialogManager.getInstance(
				MainApplication.getInstance().getBaseContext()).addDialogID(
				63);
    }
    
    /**
     * 操作前，检测数据包更改
     * 
     * @param info
     */
    private void addDownloadOrUpgrade(DatastoreInfo info) {
    	addDownloadAndUpgrades(info);
    }
    
    /**
     * Handles the first two entries before the given packages. A null array skips only the loop,
     * not that step.
     */
    public void addDownloadAndUpgrades(DatastoreInfo... infos) {
    	autoDownloadOrUpgradeCoreData();
    	if (infos != null) {
    		for (DatastoreInfo info : infos) {
				DatastoreManager.InstanceHolder.datastoreManager
		        	.downloadOrUpgradeItem(info);
			}
    	}
    }
    
    public boolean isEye(String itemId) {
        return itemId != null && itemId.equals(DatastoreController.DATASOTRE_ITEM_ID_CMR);
    }
    
    public boolean isBaseData(String itemId) {
        return itemId != null && itemId.equals(DatastoreController.DATA_ID_BASE);
    }
    
    /**
     * 刷新概览
     */
    public void refresh() {
    	DatastoreManager.InstanceHolder.datastoreManager.refresh();
    }

	/**
	 * The three checks are separate ifs, so one entry can trigger several calls in a single pass.
	 */
	private void autoDownloadOrUpgradeCoreData() {
		ArrayList<DatastoreInfo> infos = new ArrayList<DatastoreInfo>();
		infos.add(allDatas.get(0));
		infos.add(allDatas.get(1));
		for (DatastoreInfo info : infos) {
			if (info.isPaused()) {
				DatastoreManager.InstanceHolder.datastoreManager.resumeItems(info);
			}
			if (info.isFailed()) {
				DatastoreManager.InstanceHolder.datastoreManager.retryItems(info);
			}
			if (info.isNotDownLoaded()) {
				DatastoreManager.InstanceHolder.datastoreManager.downloadOrUpgradeItem(info);
			}
		}
	}
	
	/**
	 * Bytes free at Commons.naviPath must be strictly greater than getNeedSpace; equal counts as
	 * not enough.
	 */
	protected boolean isStorageEnough(DatastoreInfo... infos) {
		String naviPath = Commons.naviPath;
		long sdAideSize = Utils.getSdcardAvailableSize(naviPath);
		return sdAideSize > getNeedSpace(infos);
	}
	
	public void resumeAllDownloadsClick() {
		// Nothing happens, not even a network notice, when there is nothing in the downloading
		// list.
		if (downloadingDatas != null && !downloadingDatas.isEmpty()) {
			doingItemWithNetworkNotice(new Runnable() {
				
				@Override
				public void run() {
					// Iterates a snapshot, so a refresh that clears and refills downloadingDatas
					// during the resumes does not disturb the loop.
					ArrayList<DatastoreInfo> cpList = copyDownloadingDatas();
					DatastoreInfo[] cps =cpList.toArray(new DatastoreInfo[cpList.size()]);
					// Space is checked for every listed package, although only the paused ones are
					// resumed.
					if (isStorageEnough(cps)) {
						for (DatastoreInfo info : cpList) {
							if (info.isPaused()) {
								DatastoreManager.InstanceHolder.datastoreManager.resumeItems(info);
							}
						}
					} else {
						noticeStorageNotEnough();
					}
				}
			});
		}
	}
	
	private ArrayList<DatastoreInfo> copyDownloadingDatas() {
		ArrayList<DatastoreInfo> cpList = new ArrayList<DatastoreInfo>();
		for (DatastoreInfo info : downloadingDatas) {
			cpList.add(info);
		}
		return cpList;
	}
	
	/**
	 * Sums bytes still to fetch plus headroom, capping the headroom at max(600 MiB, largest single
	 * headroom). If the first two entries are passed in, they are counted twice. Example: one
	 * update of 100 MiB with 20 MiB loaded gives headroom 10 + 200 = 210 MiB and 80 MiB to fetch;
	 * 210 is below 600, so the result is 290 MiB. Two updates of 300 MiB with nothing loaded give
	 * 610 MiB headroom each; the sum of 1220 exceeds 610, so the result is 600 + 610 = 1210 MiB.
	 */
	protected long getNeedSpace(DatastoreInfo... infos) {
		ArrayList<DatastoreInfo> cSpaves = new ArrayList<DatastoreInfo>();
		cSpaves.add(allDatas.get(0));
		cSpaves.add(allDatas.get(1));
		cSpaves.addAll(Arrays.asList(infos));
		long maxExpendSize = DEFAULT_MAX_EXPAND_SPACE;
		long updateOrDownloadExpendSize = 0;
		long realOperSize = 0;
		for (DatastoreInfo info : cSpaves) {
			long expendSize = 0;
			long operSize = 0;
			if (info.isNeedUpdate()) {// 更新
				if (info.getUpdataDataSize() - info.getLoadedSize() > 0) {// 下载为新的数据包
					expendSize = DEFAULT_MIN_FREE_SPACE + 2 * info.getUpdataDataSize();
				}
				
				operSize = info.getUpdataDataSize() - info.getLoadedSize();
			}
			// When a package both needs an update and is not downloaded, this branch overwrites
			// both values set above.
			if (info.isNotDownLoaded()) {// 下载
				if (info.getLocalDataSize() - info.getLoadedSize() > 0) {// 下载为新的数据包
					expendSize = DEFAULT_MIN_FREE_SPACE;
				}
				
				operSize = info.getLocalDataSize() - info.getLoadedSize();
			}
			
			if (expendSize > maxExpendSize) {
				maxExpendSize = expendSize;
			}
			// Clamps negatives, such as loaded bytes exceeding the size, so they cannot reduce the
			// total.
			operSize = operSize < 0? 0 : operSize;
			realOperSize += operSize;
			// 累计下载或更新过程中的最大扩展空间
			updateOrDownloadExpendSize += expendSize;

		}
		if (updateOrDownloadExpendSize > maxExpendSize) {
			return realOperSize + maxExpendSize;
		}
		return realOperSize + updateOrDownloadExpendSize;
	}
	
	/**
	 * 下载之前都调用这个方法
	 */
	protected void doingItemWithNetworkNotice(@NonNull Runnable runnable) {
		if (NetInfoUtil.getInstance().isMobileLinked()) {
			showNoWifiDialog(runnable);
		} else if (!NetInfoUtil.getInstance().isNetLinked()) {
			PopDialogManager.getInstance(MainApplication.getInstance())
					.showOneButtonDialog(R.drawable.popdialog_net_program,
							LayouteUtils.getString(R.string.datasotre_nonet),
							"知道了", null, false);
		} else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}
	
	/**
	 * Stores the dialog text under "64" and queues dialog 64. It then registers a local receiver
	 * for the action "64" that runs the action once and unregisters itself. PopDialogManager is
	 * also given the receiver.
	 */
	protected void showNoWifiDialog(Runnable runnable) {
		MyPreferenceManager.getInstance(
				MainApplication.getInstance().getBaseContext())
				.commitString(
						String.valueOf(64),
						LayouteUtils
								.getString(R.string.navi_dataupdate_dialog_mobilenet));

		PopDialogManager.getInstance(
				MainApplication.getInstance().getBaseContext()).addDialogID(
				64);

		final Runnable fRun = runnable;
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (fRun != null) fRun.run();
				LocalBroadcastManager
						.getInstance(
								MainApplication.getInstance().getBaseContext())
						.unregisterReceiver(this);
			}
		};
		
		PopDialogManager.getInstance(
				MainApplication.getInstance().getBaseContext()).setReceiver(
				receiver);
		LocalBroadcastManager.getInstance(
				MainApplication.getInstance().getBaseContext())
			.registerReceiver(receiver,new IntentFilter(String.valueOf(64)));
	}

	public boolean hasUpdate() {
		for (DatastoreInfo info : downloadingDatas) {
			if (info.isNeedUpdate()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Iterates a snapshot because the upgrades may trigger a rebuild of downloadingDatas. Unlike
	 * the click paths, no network or space check is made here.
	 */
	public void upDataDownLoadingDatas() {
		for (DatastoreInfo info : copyDownloadingDatas()) {
			if (info.isNeedUpdate()) {
				addDownloadAndUpgrades(info);
			}
		}
	}

	/**
	 * Waiting packages do not count here, although pauseDatas pauses them too.
	 */
	public boolean hasDownLoading() {
		for (DatastoreInfo info : downloadingDatas) {
			if (info.isRealDownLoading() || info.isInstalling()) {
				return true;
			}
		}
		return false;
	}

	public void pauseDatas() {
		for (DatastoreInfo info : copyDownloadingDatas()) {
			if (info.isRealDownLoading() || info.isInstalling() || info.isWaiting()) {
				DatastoreManager.InstanceHolder.datastoreManager.pauseDataItem(info.getItemId());
			}
		}
	}

	public boolean hasPause() {
		for (DatastoreInfo info : downloadingDatas) {
			if (info.isPaused()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same as resumeAllDownloadsClick; the method shares its name with the field.
	 */
	public void downloadingDatas() {
		resumeAllDownloadsClick();
	}
	
	public void start() {
		listener = new DatastoreManager.DatastoreRefreshListener() {

			@Override
			public void datastoreRefresh() {
				// Takes the manager's list directly, without copying it.
				allDatas = DatastoreManager.InstanceHolder.datastoreManager.getDatastoreDatas();
				initDownLoadingDatas();
				if (refreshListener != null) {
					refreshListener.refreshData();
				}
			}
		};
        DatastoreManager.InstanceHolder.datastoreManager.init(listener);
    }
	
	/**
	 * info must be non-null; only its item id is passed on.
	 */
	public void deleteDownload(DatastoreInfo info) {
		DatastoreManager.InstanceHolder.datastoreManager.deleteDataItem(info.getItemId());
	}
	
	/**
	 * 数据刷新监听器
	 */
	public static interface DataRefreshListener {
		
		/**
		 * 数据发生变化
		 */
		void refreshData();
	}

}
