/*
 * Wraps one PageShowManager per screen and exposes it through the ViewInterface contract. Most
 * methods are overload chains that fill in defaults and end in a single PageShowManager call. The
 * rest read page state from its page manager or forward lifecycle events to it. The screen index
 * is a plain stored value that the owner sets after construction. After onRelease the wrapped
 * manager is gone, so no other method may be called on the instance.
 */
package com.ellaza.android.control;

import android.view.animation.Animation;

import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.MAnimation;
import com.ellaza.android.model.PageObject;
import com.ellaza.android.model.ViewInterface;
import com.ellaza.android.model.ViewManagerInterface;

import java.util.ArrayList;

/** 页面管理类的实现类 
 * @see com.ellaza.android.model.ViewInterface
 * */

public class ViewInterfaceImpl implements ViewInterface{
	
	/**
	 * Created in the constructor and cleared in onRelease; each delegating method reads it without
	 * a null check.
	 */
	private PageShowManager pageShowManager;
	
	public ViewInterfaceImpl(ViewManagerInterface viewManagerInterface){
		pageShowManager = new PageShowManager(viewManagerInterface);
	}

	/**
	 * Stays 0 until setScreenIndex is called, which ViewBaseManager does right after construction.
	 */
	private int mScreenIndex = 0;
	
	@Override
	public int getScreenIndex() {
		return mScreenIndex;
	}

	@Override
	public void setScreenIndex(int iIndex) {
		mScreenIndex = iIndex;
	}
	
	/**
	 * Both size getters return 0, because this class does not track screen size.
	 */
	@Override
	public int getScreenWidth() {
		return 0;
	}

	@Override
	public int getScreenHeight() {
		return 0;
	}
	
	@Override
	public void showPage(String nameTag, int iPageTag) {
		showPage(nameTag, iPageTag, null);
	}

	@Override
	public void showPage(String nameTag, int iPageTag, FilterObj filterObj) {
		showPage(-1, nameTag, iPageTag, filterObj);
	}

	@Override
	public void showPage(int indexNum, String nameTag, int iPageTag, FilterObj filterObj) {
		//这个打开页面是往左边拨页面
		showPage(indexNum, nameTag, iPageTag, filterObj, 
				MAnimation.push_left_in, MAnimation.push_left_out);
	}
	
	@Override
	public void showPage(int indexNum, String nameTag, int iPageTag, FilterObj filterObj, Animation inAnimation, Animation outAnimation) {
		// Passes false as isRemoveOld for plain forward navigation.
		showPage(indexNum, nameTag, iPageTag, filterObj, false, inAnimation, outAnimation);
	}
	
	@Override
	public void showPage(int indexNum, String nameTag, int iPageTag, FilterObj filterObj, boolean isBack) {
		showPage(indexNum, nameTag, iPageTag, filterObj, isBack, 
				MAnimation.push_left_in, MAnimation.push_left_out);
	}

	@Override
	public void showPage(int indexNum, String nameTag, int iPageTag,FilterObj filterObj, boolean isRemoveOld, Animation inAnimation, Animation outAnimation) {
		// PageShowManager takes isRemoveOld as its last argument, after the animations, unlike
		// this overload's order.
		pageShowManager.showPage(indexNum, nameTag, iPageTag, 
				filterObj, inAnimation, outAnimation, isRemoveOld);
	}

	@Override
	public PageObject pushPage(String nameTag, int iIndex, int iPageTag, FilterObj filterObj) {
		return pageShowManager.pushPage(nameTag, iIndex, iPageTag, filterObj);
	}

	@Override
	public void pushPage(PageObject pageObject, int iIndex, FilterObj filterObj) {
		pageShowManager.pushPage(pageObject, iIndex, filterObj);
	}

	@Override
	public void showPrevious() {
		showPrevious(null);
	}

	@Override
	public void showPrevious(FilterObj filterObj) {
		showPrevious(-1, filterObj);
	}

	@Override
	public void showPrevious(int indexNum, FilterObj filterObj) {
		//从左边拨回来，相当于显示上一页面
		showPrevious(indexNum, filterObj, 
				MAnimation.push_right_in, MAnimation.push_right_out);
	}
	
	@Override
	public void showPrevious(int indexNum, FilterObj filterObj, Animation inAnimation, Animation outAnimation) {
		pageShowManager.showPrevious(indexNum, filterObj, inAnimation, outAnimation);
	}

	@Override
	public void showJumpPrevious(int indexNum, String nameTag, int iPageTag, FilterObj filterObj) {
		showJumpPrevious(indexNum, nameTag, iPageTag, filterObj, 
				MAnimation.push_right_in, MAnimation.push_right_out);
	}
	
	@Override
	public void showJumpPrevious(int indexNum, String nameTag, int iPageTag, FilterObj filterObj, Animation inAnimation, Animation outAnimation) {
		showJumpPage(indexNum, nameTag, iPageTag, filterObj, inAnimation, outAnimation, false);
	}

	@Override
	public void showJumpFirstPage(int indexNum, String nameTag, int iPageTag, FilterObj filterObj) {
		//跳转到第一页，数据是从右边拨进去的，相当于显示上一页面
		showJumpFirstPage(indexNum, nameTag, iPageTag, filterObj, 
				MAnimation.push_right_in, MAnimation.push_right_out);
	}
	
	@Override
	public void showJumpFirstPage(int indexNum, String nameTag, int iPageTag, FilterObj filterObj, Animation inAnimation, Animation outAnimation) {
		showJumpPage(indexNum, nameTag, iPageTag, filterObj, inAnimation, outAnimation, true);
	}
	
	/**
	 * Both jump variants funnel through here, and only the isRemoveOld flag tells them apart.
	 */
	private void showJumpPage(int indexNum, String nameTag, int iPageTag, FilterObj filterObj, Animation inAnimation, Animation outAnimation, boolean isRemoveOld) {
		pageShowManager.showJumpPage(indexNum, nameTag, iPageTag, 
				filterObj, inAnimation, outAnimation, isRemoveOld);
	}
	
	@Override
	public int getCurrentPageIndex() {
		return pageShowManager.getPageManager().getCurrentPageIndex();
	}

	@Override
	public String getCurrentModuleName() {
		// Calls getModuleName on whatever getCurrentPageObj returns.
		return pageShowManager.getPageManager().getCurrentPageObj().getModuleName();
	}
	
	@Override
	public int getCurrentPagePosition() {
		return pageShowManager.getPageManager().getCurrentPagePosition();
	}
	
	@Override
	public PageObject getCurrentPageObj() {
		return pageShowManager.getPageManager().getCurrentPageObj();
	}

	@Override
	public PageObject getPageObjByPos(String stringTag, int iIndexTag) {
		return pageShowManager.getPageManager().getPageObjByPos(stringTag, iIndexTag);
	}

	@Override
	public ArrayList<PageObject> getPages() {
		return pageShowManager.getPageManager().getPages();
	}

	@Override
	public void onRelease() {
		// Releases the manager before dropping the reference. Afterwards, any method here that
		// reaches pageShowManager throws NullPointerException.
		pageShowManager.onRelease();
		pageShowManager = null;
	}
	
	@Override
	public boolean isShowingPage() {
		return pageShowManager.isShowingPage();
	}

	@Override
	public boolean canExit() {
		// Exit is always allowed in this class.
		return true;
	}
	
	@Override
	public void popCurrentPage() {
		pageShowManager.popCurrentPage();
	}

	/**
	 * ViewBaseManager calls these three lifecycle hooks for the screen slot this instance
	 * occupies.
	 */
	public void onResume() {
		pageShowManager.getPageManager().onResume();
	}

	public void onPause() {
		pageShowManager.getPageManager().onPause();
	}

	public void onRestart() {
		pageShowManager.getPageManager().onRestart();
	}

	@Override
	public void sendToPage(String nameTag, int what, int arg1, Object obj) {
		pageShowManager.sendToPage(nameTag, what, arg1, obj);
	}

}
