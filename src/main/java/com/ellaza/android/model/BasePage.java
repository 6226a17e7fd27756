/*
 * Abstract base for pages. It keeps the context, an optional parent page, the root view and a
 * ViewInterface. It supplies empty or fixed-value versions of the lifecycle, key, data and
 * location callbacks, so subclasses override only what they need. The defaults return null for
 * data, false for key and voice handling, and 0 for the view position.
 */
package com.ellaza.android.model;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.view.KeyEvent;
import android.view.View;

public abstract class BasePage implements PageInterface {
	public final String getString(int id) {
		// Resolves through the stored context, so it depends on the constructor having set
		// mContext; an unknown id makes Resources throw NotFoundException.
		return mContext.getResources().getString(id);
	}

	/**
	 * Leaves mParent null, so getParent returns null for pages built this way.
	 */
	public BasePage(Context context, View view,ViewInterface viewInterface) {
		mContext = context;
		mAif = viewInterface;
		mRootView = view;
	}

	public BasePage(Context context, View view,
			ViewInterface viewInterface, BasePage basePage) {
		mContext = context;
		// The parent is only stored; this class never forwards callbacks to it.
		mParent = basePage;
		mAif = viewInterface;
		mRootView = view;
	}

	public final void setTitle(int titleId) {
	}

	// 自定义title view
	public final void setTitleCustomView(View view) {
	}
	

	public final BasePage getParent() {
		return this.mParent;
	}

	public Object getPageData() {
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}

	@Override
	public void onProviderResponse(int provider,
			int code,ProviderResult result) {
	}

	@Override
	public void viewWillAppear(int position) {
	}

	@Override
	public void viewDidAppear(int position) {
	}

	@Override
	public void viewWillDisappear(int position) {
	}

	@Override
	public void viewDidDisappear(int position) {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onRestart() {
	}

	public void goBack() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public void onPerformAction() {
	}

	public PageRestoreData getRestoreData() {
		// The default of null goes with onRestoreData, which does nothing unless a subclass
		// overrides both.
		return null;
	}

	public boolean onVoiceCommand(String command) {
		return false;
	}

	public boolean isMainPage() {
		return false;
	}

	public void onCommandReceive(CommandInfo info) {
	}

	// 是否允许随时销毁，default true
	public boolean destoryFlag() {
		return true;
	}

	// 默认false
	public boolean animationFlag() {
		return false;
	}

	// 默认true
	public boolean multiObjectFlag() {
		return true;
	}

	@Override
	public FilterObj getFilterObj() {
		return null;
	}

	@Override
	public void setFilterObj(int position, FilterObj obj) {
	}

	@Override
	public void onReadResponse(int Position, int type) {
	}

	@Override
	public void onReceiveData(int requestCode, int resultCode, Object object) {
		
	}
	@Override
	public void cancelProgress() {
	}
	
	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public int getMyViewPosition() {
		return 0;
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		return false;
	}

	public void onRestoreData(PageRestoreData pageRestoreData) {
	}

	private Context mContext;

	private BasePage mParent;
	private View mRootView;
	private ViewInterface mAif;

}
