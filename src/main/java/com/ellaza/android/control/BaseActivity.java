/*
 * Hosts a page-based screen on top of ActivityInterfaceImpl and adds one-time startup and optional
 * location tracking to it. On the first onResume it checks location permission, runs stage-1 setup
 * through SystemInit and reports it through the AsyncTaskInterface callbacks, unless a subclass
 * asks to wait and triggers doEnterBackgroundInit itself. Location is off unless isUseLocation is
 * overridden. When it is on, listeners are queued until the LocationClient exists and are attached
 * when it starts. Lifecycle, back-key and activity-result events are forwarded to aifImpl or to
 * its current page, and onRelease undoes the setup when the activity is destroyed.
 */
package com.ellaza.android.control;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.location.LocationClient;
import com.ellaza.android.location.LocationClientOption;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.AsyncTaskInterface;
import com.ellaza.android.model.PageObject;
import com.ellaza.android.model.ViewManagerInterface;
import com.ellaza.android.provider.FileHelper;

import java.util.ArrayList;

public abstract class BaseActivity extends Activity
		implements AsyncTaskInterface, ViewManagerInterface, LocationListener {

	/**
	 * Set on the first onResume so stage-1 setup runs once; onRelease clears it again.
	 */
	private boolean isFinishInit;
	/**
	 * Makes doEnterBackgroundInit run SystemInit at most once.
	 */
	private boolean isFinishBackgroundInit;
	/**
	 * Makes initLocation one-shot, even when isUseLocation returns false and no client is created.
	 */
	private boolean isLocationInited;
	/**
	 * Pairs enableLocation with disableLocation so the client is never started or stopped twice in
	 * a row.
	 */
	private boolean isLocationStarted;
 
	private Location mLocation;
	
	private LocationClient mLocationClient;
	private SystemInit mSystemInit;

	private ActivityInterfaceImpl aifImpl;
	/**
	 * Holds listeners added before mLocationClient exists; enableLocation hands them to the client
	 * and then empties the list.
	 */
	private ArrayList<LocationListener> mlocationListenerList = new ArrayList<LocationListener>();
	/**
	 * 实际内容view
	 */
	private View realView = null;

	public abstract boolean getDebugState();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen width and height in pixels are read once here and passed to the page manager.
		aifImpl = new ActivityInterfaceImpl(this, dm.widthPixels, dm.heightPixels);

		mSystemInit = new SystemInit(this);
		// 获取contentView,也就是xml布局里面的根布局.
		View content = getWindow().getDecorView();
		ViewGroup vg = (ViewGroup) content;
		// The decor view's first child becomes the root for findViewById; it stays null if the
		// decor view has no children yet.
		realView = vg.getChildAt(0);

		mlocationListenerList.clear();
	}

	/***
	 * 获取当前页面
	 */
	public View CurrentRealView() {
		return realView;
	}

	/**
	 * 查找当前页面view
	 */
	@Override
	public View findViewById(int id) {
		// With realView set, lookups search only that subtree instead of the whole window.
		if (realView == null) {
			return super.findViewById(id);
		} else {
			return realView.findViewById(id);
		}
	}

	public int getScreenIndex() {
		return 0;
	}

	public void setScreenIndex(int screenIndex) {

	}
	

	public abstract void onFinishedInit(int initStage);

	public void appWillEnterBackgroundInit(int initStage) {

	}

	public void appDidEnterBackgroundInit(int initStage) {

	}

	public boolean waitEnterBackgroundInit(int initStage) {
		return false;
	}

	public void onPageActivity() {
		
	}

	/**
	 * Builds the client only when isUseLocation is true, with a 500 ms GPS interval and a 15000 ms
	 * network interval; mLocationClient stays null otherwise.
	 */
	private void initLocation() {
		if(isLocationInited) {
			return;
		}
		isLocationInited =true;
		if (isUseLocation()) {
			mLocationClient = new LocationClient(this);
			mLocationClient.setForbidNetLocBack(true);
			LocationClientOption option = new LocationClientOption();
			option.setPriority(4369); // 设置GPS和network都定位
			option.setScanSpanGPS(500);
			option.setScanSpanNetWork(15000);
			option.setResultType(2); // 设置结果类型
			option.setHostType(LocationClientOption.HostType.WIRELESS); // 网络定位服务器的类型
			option.setGPSCoorType("wd"); // gps坐标系的类型为原始坐标
			mLocationClient.setOption(option);
		}
	}
	
	/**
	 * Stops the client, changes the priority and restarts it; priority 1 maps to 1 and 2 maps to
	 * 4369, while any other value keeps the old priority but still restarts.
	 */
	public void setGPSPriority(int priority) {
		if(isLocationInited && mLocationClient != null) {
			LocationClientOption option = mLocationClient.getOption();
			disableLocation();
			if(priority == 1) {
				option.setPriority(1);
			} else if(priority == 2) {
				option.setPriority(4369); // 设置GPS和network都定位
			}
			mLocationClient.setOption(option);
			enableLocation();
		}
	}

	public void addLocationListener(LocationListener Listener) {

		// Ignored entirely unless isUseLocation is true.
		if (isUseLocation()) {
			if (mLocationClient != null) {
				mLocationClient.addListener(Listener);
			} else {
				mlocationListenerList.add(Listener);
			}
		}
		
	}

	public void enableLocation() {
		if (isUseLocation()) {
			if (mLocationClient != null && !isLocationStarted) {
				mLocationClient.addListener(this);
				for (int i = 0; i < mlocationListenerList.size(); i++) {
					mLocationClient.addListener(mlocationListenerList.get(i));
				}
				mlocationListenerList.clear();
				// Debug logging follows the subclass's getDebugState.
				mLocationClient.enableDebug(getDebugState(), "/sdcard/mcarnavi/locationData/");
				mLocationClient.start();
				isLocationStarted = true;
			}
		}
	}

	public void disableLocation() {
		if (isUseLocation()) {
			if (mLocationClient != null && isLocationStarted) {
				mLocationClient.removeListener(this);
				mLocationClient.stop();
				isLocationStarted = false;
			}
		}
	}

	/**
	 * 项目是否使用到定位功能
	 */
	public boolean isUseLocation() {
		// Returns false here, so every location method does nothing unless a subclass overrides
		// this.
		return false;
	}
	/**
	 * 是否在后台允许定位
	 */
	public boolean isBackgroundLocation(){
		return false;
	}
	@Override
	public void onProviderDisabled(String arg0) {

	}

	@Override
	public void onProviderEnabled(String arg0) {

	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

	}
	
	@Override
	public void onResume() {
		super.onResume();
		aifImpl.onResume();
		// Passes true only on the first resume; either way location starts only if fine-location
		// permission is already granted, or always below API 23.
		requestPermission(!isFinishInit);
		if (isFinishInit) {
			return;
		}
		isFinishInit = true;
		appWillEnterBackgroundInit(1);

		// When a subclass returns true, stage 1 stops after appWillEnterBackgroundInit, and
		// SystemInit runs only once doEnterBackgroundInit is called.
		if (waitEnterBackgroundInit(1)) { // 等待后台执行初始化
			return;
		} else {
			mSystemInit.execute();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				initLocation();
				enableLocation();
			}
		}
	}

	private void requestPermission(boolean isFirst) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if ((checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) ==
					PackageManager.PERMISSION_GRANTED || !isFirst) &&
					checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) ==
							PackageManager.PERMISSION_GRANTED) {
				initLocation();
				enableLocation();
			}
		} else {
			initLocation();
			enableLocation();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Location keeps running while paused only when background location is allowed; onRelease
		// then stops it instead.
		if(!isBackgroundLocation()){
			disableLocation();
		}
		aifImpl.onPause();
	}

	/**
	 * Fixed stage 1: onFinishedInit(1) is reported after appDidEnterBackgroundInit(1) has run in
	 * doInBackground.
	 */
	public final void onPostExecute(Boolean result) {
		onFinishedInit(1);
	}

	public final Boolean doInBackground(Void... params) {
		appDidEnterBackgroundInit(1);
		return true;
	}

	public final void doEnterBackgroundInit() {
		if (isFinishBackgroundInit) {
			return;
		}
		isFinishBackgroundInit = true;

		mSystemInit.execute();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		aifImpl.onRestart();
	}

	/**
	 * Clears isFinishInit so a new instance would repeat startup; the file cleanup runs on its own
	 * thread so onDestroy does not wait for it.
	 */
	public void onRelease() {
		if (isBackgroundLocation()) {
			disableLocation();
		}
		aifImpl.onRelease();
		isFinishInit =false;
		new Thread(new Runnable() {
			public void run() {
				FileHelper.deleteFile();
			}
		}).start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		onRelease();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes first to the current page; if the page does not consume it, the activity
			// still swallows it when canExit is false.
			if (aifImpl.getCurrentPageObj().getPage().onKeyDown(keyCode, event)) {
				return true;
			} else {
				if(!aifImpl.canExit()){
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PageObject obj = this.aifImpl.getCurrentPageObj();
		if (obj != null) {
			obj.getPage().onActivityResult(requestCode, resultCode, data);
		}
	}
	
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	public Location getMyLocation() {
		return mLocation;
	}
	
	@Override
	public void onLocationChanged(Location location) {
		// Kept for getMyLocation and also forwarded to the page manager.
		mLocation = location;		
		aifImpl.onLocationChanged(location);
	}

	@Override
	public Context getContext() {
		return this;
	}

	public ActivityInterface getActivityInterface() {
		return aifImpl;
	}
}
