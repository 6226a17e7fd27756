/*
 * Holds a fixed array of per-screen page controllers plus an optional location client, and
 * forwards the host's lifecycle events to both. The constructor fills only slot 0; addViewManager
 * fills later slots on demand. Location work runs only while isUseLocation returns true, which it
 * does not in this class, so every location method here does nothing unless that method is
 * overridden. Listeners added before the client exists wait in a queue until enableLocation starts
 * the client.
 */
package com.ellaza.android.control;

import android.content.Context;
import android.location.LocationListener;

import com.ellaza.android.location.LocationClient;
import com.ellaza.android.location.LocationClientOption;
import com.ellaza.android.model.ViewInterface;
import com.ellaza.android.model.ViewManagerInterface;
import com.ellaza.android.provider.FileHelper;

import java.util.ArrayList;

public class ViewBaseManager{
	private ViewManagerInterface mViewManagerInterface=null;
	/**
	 * Sized once by the screen count, and empty slots hold null, so readers of getViewArray must
	 * expect null elements.
	 */
	private ViewInterfaceImpl[] mViewInterfaceImpl;
	private LocationClient mLocationClient=null;
	private ArrayList<LocationListener> mlocationListenerList=new ArrayList<LocationListener>();
	private boolean isLocationInited=false;
	private boolean isLocationStarted=false;
	private boolean isFinishInit;
	
	public ViewBaseManager(ViewManagerInterface viewManagerInterface,int iScreennum){
		mViewManagerInterface=viewManagerInterface;
		mViewInterfaceImpl=new ViewInterfaceImpl[iScreennum];
		
		for (int i = 0; i < iScreennum; i++) {
			if(i==0){
				mViewInterfaceImpl[i]=new ViewInterfaceImpl(mViewManagerInterface);
				mViewInterfaceImpl[i].setScreenIndex(i);
			}else{
				mViewInterfaceImpl[i]=null;
			}
		}
		
		mlocationListenerList.clear();
		
	}
	
	/**
	 * When true, location keeps running across onPause and is stopped only in onRelease; when
	 * false, it is stopped on every pause.
	 */
	public boolean isBackgroundLocation(){
		return false;
	}
	
	public boolean isUseLocation(){
		return false;
	}
	
	/**
	 * Takes the lowest null slot, so with three screens and only slot 1 free the new controller
	 * gets index 1; returns -1 when all slots are taken.
	 */
	public int addViewManager(ViewManagerInterface viewManagerInterface){
		int index=-1;
		for (int i = 0; i < mViewInterfaceImpl.length; i++) {
			if(mViewInterfaceImpl[i]==null){
				index=i;
				break;
			}
		}
		// no free slot
		if(index==-1)
			return index;
		mViewInterfaceImpl[index]=new ViewInterfaceImpl(viewManagerInterface);
		mViewInterfaceImpl[index].setScreenIndex(index);
		
		return index;
	}
	
	public void initLocation(){
		if(isLocationInited)
			return;
		
		if (isUseLocation()) {
			mLocationClient = new LocationClient(mViewManagerInterface.getContext());
			mLocationClient.setForbidNetLocBack(true);
			LocationClientOption option = new LocationClientOption();
			option.setPriority(4369);
			option.setScanSpanGPS(500);
			option.setScanSpanNetWork(15000);	
			option.setResultType(2);
			option.setHostType(LocationClientOption.HostType.WIRELESS);
			
			option.setGPSCoorType("wd");
			mLocationClient.setOption(option);
			
			// Set only after a client is built, so calls made while isUseLocation is false leave
			// the guard open.
			isLocationInited = true;
		}
	}
	
	/**
	 * Options take effect through a stop, setOption and start cycle. Priority 2 restores the value
	 * initLocation uses, and any other value restarts the client with its priority unchanged.
	 */
	public void setGPSPriority(int priority){		
		if(isLocationInited && mLocationClient != null){
			LocationClientOption option = mLocationClient.getOption();
			disableLocation();
			if (priority == 1)//GPS 模式优先
				option.setPriority(1);
			else if (priority == 2)//网络与GPS模式优先
				option.setPriority(4369);
			mLocationClient.setOption(option);
			enableLocation();
		}		
	}

	public void addLocationListener(LocationListener locationListener) {
		if(isUseLocation()){
			if (mLocationClient != null) {
				mLocationClient.addListener(locationListener);
			} else {
				// Before initLocation there is no client, so the listener waits here.
				mlocationListenerList.add(locationListener);
			}

		}		
	}
	
	public void removeLocationListener(LocationListener locationListener) {
		if(isUseLocation()){
			if(mLocationClient != null){
				mLocationClient.removeListener(locationListener);
			}
			// Also removed from the queue, in case it was never handed to the client.
			mlocationListenerList.remove(locationListener);
		}
	}
	
	public void enableLocation() {
		if (isUseLocation()) {
			if (mLocationClient != null) {
				// Keeps start from running twice and keeps the queue from being flushed into an
				// already running client.
				if (!isLocationStarted) {
					int i = 0;
					for (i = 0; i < mlocationListenerList.size(); i++) {
						mLocationClient.addListener(mlocationListenerList
								.get(i));
					}
					mlocationListenerList.clear();
					mLocationClient.start();
					isLocationStarted = true;
				}
			}
		}
	}
	
	public void disableLocation(){
		if(isUseLocation()){
			if(mLocationClient!=null){
				if(isLocationStarted){
					mLocationClient.stop();
					isLocationStarted=false;
				}
			}			
		}
	}
	
	public ViewInterface getViewInterface(int indexNum){
		if ((indexNum >= 0) && (indexNum < mViewInterfaceImpl.length)) {
			return mViewInterfaceImpl[indexNum];
		}
		return null;
	}
	
	public ViewInterface[] getViewArray(){
		// Returns the internal array itself, so writes into it change the manager's slots.
		return mViewInterfaceImpl;
	}
	public Context getContext() {
		return mViewManagerInterface.getContext();
	}
	
	public void onResume(int index) {
		if ((index >= 0) && (index < mViewInterfaceImpl.length)) {
			if (mViewInterfaceImpl[index] != null) {
				mViewInterfaceImpl[index].onResume();
			}
		}
		if(!isFinishInit){
			isFinishInit=true;
		}
	}

	/** 接收窗口暂停的消息 */
	protected void onPause(int index) {
		if((!isBackgroundLocation())){
			disableLocation();
		}
		// Callers must pass the index of a filled slot, because the element is used directly.
		if ((index >= 0) && (index < mViewInterfaceImpl.length)) {
			mViewInterfaceImpl[index].onPause();
		}
	}

	protected void onRestart(int iScreenIndex) {
		if ((iScreenIndex >= 0) && (iScreenIndex < mViewInterfaceImpl.length)) {
			mViewInterfaceImpl[iScreenIndex].onRestart();
		}

	}

	/** 程序退出时调用 */
	public void onRelease(int index) {

		if(isBackgroundLocation()){
			disableLocation();
		}
		
		if ((index >= 0) && (index < mViewInterfaceImpl.length)) {
			if (mViewInterfaceImpl[index] != null) {
				mViewInterfaceImpl[index].onRelease();
			}
		}
		
		isFinishInit=false;
		// Each call starts its own cleanup thread, so onDestroy starts one per slot.
		new Thread(new Runnable(){
			@Override
			public void run(){
				FileHelper.deleteFile();
			}
		}).start();
		
	}

	public void onDestroy() {
		// Empty slots are skipped inside onRelease, but each pass still runs the location handling
		// and starts a cleanup thread.
		for (int i = 0; i < mViewInterfaceImpl.length; i++) {
			onRelease(i);
		}
	}

}
