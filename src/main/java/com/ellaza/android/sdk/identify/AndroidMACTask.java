/*
 * Starts a background MAC read through AndroidUtil and reports its result to a static
 * MACChangeListener, at most once per process. checkDeviceMac chooses one of two tasks. The first
 * is a first-time initialization; the second re-reads the device to check a MAC that was loaded
 * from the cache. After the first call to checkDeviceMac, the mInit flag makes every later call
 * return at once. The listener must be set before a task reaches its callback, or the change goes
 * unreported.
 */
package com.ellaza.android.sdk.identify;

import android.content.Context;
import android.os.AsyncTask;

public class AndroidMACTask {
	/**
	 * Set on the first call even when no task is started, so later calls with other arguments do
	 * nothing.
	 */
	private static boolean mInit;
	private static MACChangeListener mMACChangeListener;

	/**
	 * An AsyncTask can be executed only once, which is why the status checks below guard
	 * execute().
	 */
	private static AsyncTask<Void, Void, Void> mInitMacTask = new AsyncTask<Void, Void, Void>() {
		@Override
		protected Void doInBackground(Void... params) {
			if(DebugManager.bDebug){
				DebugManager.writeDebug("----mInitMacTask-------");
			}
			// Reports only when initialization succeeded and the MAC is the identifier in use. It
			// passes isMACChanged false and the 12-character source MAC.
			if (AndroidUtil.initMACdoInBackground()) {
				// 读取到mac
				if (AndroidUtil.isReaderMac() && mMACChangeListener != null) {
					if(DebugManager.bDebug){
						DebugManager.writeDebug("----onMACChanged62-------");
					}
					mMACChangeListener.onMACChanged(false,
							AndroidUtil.getMACSource());
				}
			}
			return null;
		}
	};
	private static AsyncTask<Void, Void, Void> mReaderMacFromDeviceTask = new AsyncTask<Void, Void, Void>() {
		@Override
		protected Void doInBackground(Void... params) {
			if(DebugManager.bDebug){
				DebugManager.writeDebug("----mReaderMacFromDeviceTask-------");
			}
			// 直接尝试重新读取一次mac
			String mReaderMac = AndroidUtil.getMacFromDeviceInBackground();
			if(!AndroidUtil.isReaderMac()){//如果mac模式处于不可用状态，直接保存mac地址
				if(DebugManager.bDebug){
					DebugManager.writeDebug("----Line85saveMacInfo-------");
				}
				AndroidUtil.saveMacInfo(mReaderMac,false);
			} else {
				// A fresh read that differs from the current MAC, even an empty one, is saved and
				// reported with isMACChanged true and the full formatted value.
				if (AndroidUtil.getMAC().equals(mReaderMac)) {// 新老mac相同，说明mac没有改变
					if(DebugManager.bDebug){
						DebugManager.writeDebug("----Line92saveMacInfo-------");
					}
					AndroidUtil.saveMacInfo(mReaderMac,false);
				} else {// 老mac已经失效
					AndroidUtil.saveMacInfo(mReaderMac,false);
					if (mMACChangeListener != null) {
						if(DebugManager.bDebug){
							DebugManager.writeDebug("----Line103onMACChanged-------");
						}
						mMACChangeListener.onMACChanged(true, mReaderMac);
					}
				}
			}
			return null;
		}
	};
	
	public static void setMACChangeListener(
			MACChangeListener macchangelistener) {
		mMACChangeListener = macchangelistener;
	}

	/**
	 * 检测手机mac地址 读取缓存： 异步线程读取一次mac,如果改变，会调用回调
	 * 
	 * 不读取缓存： 只异步线程初始化一次mac
	 */
	public static void checkDeviceMac(boolean isReaderFromCache,
			Context context) {
		if(DebugManager.bDebug){
			DebugManager.writeDebug("----checkDeviceMac-------");
		}
		if (mInit) {
			return;
		}
		mInit = true;

		// Without the cache, a full initialization runs. With it, the device is re-read only when
		// the current MAC came from preferences.
		if (!isReaderFromCache) {
			if (mInitMacTask != null
					&& mInitMacTask.getStatus() != AsyncTask.Status.RUNNING
					&& mInitMacTask.getStatus() != AsyncTask.Status.FINISHED) {
				mInitMacTask.execute();
			}

		} else {
			if (AndroidUtil.isReaderMACCache()) {// 当前mac读取自缓存，再从设备读取一次

				if (mReaderMacFromDeviceTask != null
						&& mReaderMacFromDeviceTask.getStatus() != AsyncTask.Status.RUNNING
						&& mReaderMacFromDeviceTask.getStatus() != AsyncTask.Status.FINISHED) {
					mReaderMacFromDeviceTask.execute();
				}
			}
		}

	}
	public interface MACChangeListener{
		public void onMACChanged(boolean isMACChanged, String mac);
	}
	public interface MACInitedListener{
		public void onMacInited(boolean isNewMac, String mac);
	}
}
