/*
 * A process-wide registry of download listeners keyed by generated strings and shared through a
 * lazily created singleton. addListener returns the key a listener is stored under. The notify
 * methods walk every stored listener and call the matching callback with the action key and the
 * file details. notifyStart gives each listener its own copy of six FileInfo fields, while
 * notifyPause and notifyFinish pass the caller's object itself.
 */
package com.ellaza.android.net;

import android.os.SystemClock;

import java.util.Hashtable;
import java.util.Set;

/**
 * 下载监听管理
 */
public class DownloadListenerManager {
	/**
	 * Volatile so that the double-checked creation in getInstance publishes a fully built instance
	 * to other threads.
	 */
	private static volatile DownloadListenerManager instance;
	private Hashtable<String,DownloadListener> listeners = new Hashtable<String, DownloadListener>();
	private long nextKey = 0;
	
	private DownloadListenerManager(){
		
	}
	
	/**
	 * 获取下载监听管理对象
	 */
	public static DownloadListenerManager getInstance(){
		if (instance == null) {
			synchronized (DownloadListenerManager.class) {
				if (instance == null) {
					instance = new DownloadListenerManager();
				}
			}
		}
		return instance;
	}
	/**
	 * 添加监听器
	 * @param listener 监听器
	 * @return 返回监听器的key，如果返回key有误则返回NULL
	 */
	public final synchronized String addListener(DownloadListener listener)
	{   
		if (listeners != null) {
			// The key is the calling thread's CPU time in milliseconds plus a running count,
			// so each add gets its own key.
			String key = SystemClock.currentThreadTimeMillis() + "_" + (++nextKey);
			listeners.put(key, listener);
			return key;
		}
		return null;
	}
	
	
	/**
	 * 清空所有注册监听
	 */
	public final synchronized void clearListeners(){  
		// Drops every listener, so keys handed out earlier no longer reach anything.
		listeners.clear();
	}
	
	/**
	 * 通知任务运行
	 * @param actionKey
	 * @param fileInfo
	 */
	public final synchronized void notifyStart(String actionKey,FileInfo fileInfo)
	{
		if (listeners != null ) {
			if (listeners.size() > 0) {
				Set<String> keySets = listeners.keySet();
				// Hashtable keys do not come back in insertion order, so listeners are called in
				// no fixed sequence.
				for (String key : keySets) {
					DownloadListener listener = listeners.get(key);
					if (listener != null) {
						// Each listener gets a fresh copy, so one listener changing its FileInfo
						// cannot affect what the others see; a null fileInfo still yields an empty
						// FileInfo rather than null.
						FileInfo tempInfo = new FileInfo();
						if(NetLog.isEnabled()){
							NetLog.logError("DownloadListenerManager", "fileInfo=" + fileInfo);
						}
						if (fileInfo!=null) {
							// 复制内容。然后通知监听。
							tempInfo.downloadUrl = fileInfo.downloadUrl;
							tempInfo.filePath = fileInfo.filePath;
							tempInfo.size = fileInfo.size;
							tempInfo.downloadLocation = fileInfo.downloadLocation;
							tempInfo.id = fileInfo.id;
							tempInfo.downloadStatus = fileInfo.downloadStatus;
						}
						listener.onStart(actionKey, tempInfo);
					}
				}
			}
		}
	}
	
	
	
	/**
	 * 通知任务暂停
	 * @param fileInfo
	 */
	public final void notifyPause(String actionKey,FileInfo fileInfo){
		if (listeners != null ) {
			if (listeners.size() > 0) {
				Set<String> keySets = listeners.keySet();
				for (String key : keySets) {
					DownloadListener listener = listeners.get(key);
					if (listener != null) {
						listener.onPause(actionKey, fileInfo);
					}
				}
			}
		}
	}
	
	/**
	 * 通知任务完成
	 * @param fileInfo
	 */
	public final void notifyFinish(String actionKey,FileInfo fileInfo){
		if (listeners != null ) {
			if (listeners.size() > 0) {
				Set<String> keySets = listeners.keySet();
				for (String key : keySets) {
					DownloadListener listener = listeners.get(key);
					if (listener != null) {
						listener.onFinish(actionKey, fileInfo);
					}
				}
			}
		}
	}
	
}
