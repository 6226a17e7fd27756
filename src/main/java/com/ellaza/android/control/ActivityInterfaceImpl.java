/*
 * Connects a BaseActivity to its page stack. Almost every navigation method is an overload that
 * fills in defaults and hands off to one PageShowManager, which the constructor builds from the
 * activity. Forward moves default to the module name "app", page index -1 and the push-left
 * animation pair, while backward and jump moves default to the push-right pair. It also wraps
 * activity services: the soft keyboard, toasts, one shared progress dialog, package version
 * lookup, dialing and network checks. Lifecycle and location events go to the page manager or the
 * current page, and onRelease must come last because it drops the manager.
 */
package com.ellaza.android.control;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.MAnimation;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.android.model.PageObject;
import com.ellaza.android.model.VersionInfo;
import com.ellaza.android.net.MyHttpHandler;

import java.util.ArrayList;

/********************************************************
* Comments：实现地图显示界面的回调。
*/
public class ActivityInterfaceImpl implements ActivityInterface {
	/** 屏幕宽度 */
	private int mScreenWidth = 0;
	/** 屏幕高度 */
	private int mScreenHeight = 0;
	/**
	 * Host activity, used as the Context for system services, resources, dialogs and intents, and
	 * as the source of the current location.
	 */
	private BaseActivity mBaseActivity;
	/**
	 * The one progress dialog this object manages. It is replaced on each show, and
	 * hideProgressDialog only dismisses it, never clears the reference.
	 */
	private ProgressDialog mProgressDialog ;
	/**界面切换管理类**/
	private PageShowManager pageShowManager;
	
	/**
	 * Leaves both screen sizes at 0, so getScreenWidth and getScreenHeight return 0 for objects
	 * built this way.
	 */
	public ActivityInterfaceImpl(BaseActivity activity) {
		mBaseActivity = activity;
		pageShowManager = new PageShowManager(activity);
	}
	
	/**
	 * Stores the given sizes as they are; only the two getters below read them back.
	 */
	public ActivityInterfaceImpl(BaseActivity activity, int screenwidth, int screenheight) {
		mBaseActivity = activity;
		pageShowManager = new PageShowManager(activity);
		mScreenWidth = screenwidth;
		mScreenHeight = screenheight;
	}
    
	public int getScreenWidth() {
		return mScreenWidth;
	}

	public int getScreenHeight() {
		return mScreenHeight;
	}
	
	/**
	 * 入栈
	 */
	public void pushPage(PageObject pageObj, int modulePosition, FilterObj pageFilterObj) {
		pageShowManager.pushPage(pageObj, modulePosition, pageFilterObj);
	}
	
	/**
	 * 入栈
	 */
	public PageObject pushPage(int modulePosition, int pagePosition, FilterObj pageFilterObj) {
		// Fills in the module name "app". For example, pushPage(2, 5, f) becomes
		// pageShowManager.pushPage("app", 2, 5, f) and returns whatever PageObject the manager
		// gives back.
		return pageShowManager.pushPage("app", modulePosition, pagePosition, pageFilterObj);
	}
	
	/**
	 * 入栈
	 */
	public PageObject pushPage(String moduleName, int modulePosition, int pagePosition, FilterObj pageFilterObj) {
		return pageShowManager.pushPage(moduleName, modulePosition, pagePosition, pageFilterObj);
	}
	
	/**
	 * 出栈
	 */
	public void popCurrentPage() {
		pageShowManager.popCurrentPage();
	}
	
	/**
	 * 显示页面
	 */
	public void showPage(int pagePosition) {
		// Passes a null filter, and the chain then ends with page index -1, the push-left
		// animations and isCreate false.
		showPage("app", pagePosition, null);
	}
	
	/**
	 * 显示页面
	 */
	public void showPage(String moduleName, int pagePosition) {
		showPage(moduleName, pagePosition, null);
	}
	
	/**
	 * 显示页面
	 */
	public void showPage(int pagePosition, FilterObj modulePosition) {
		// Uses -1 as the page index; the next overload in the chain adds the push-left in and out
		// animations.
		showPage(-1, "app", pagePosition, modulePosition);
	}
	
	/**
	 * 显示页面
	 */
	public void showPage(String moduleName, int pagePosition, FilterObj modulePosition) {
		showPage(-1, moduleName, pagePosition, modulePosition);
	}
	
	public void showPage(int pageIndex, int pagePosition, FilterObj modulePosition) {
		showPage(pageIndex, "app", pagePosition, modulePosition, MAnimation.push_left_in, MAnimation.push_left_out);
	}
	
	public void showPage(int pageIndex, String moduleName, int pagePosition, FilterObj modulePosition) {
		showPage(pageIndex, moduleName, pagePosition, modulePosition, MAnimation.push_left_in, MAnimation.push_left_out);
	}
	
	/**
	 * Every overload that takes explicit animations but no boolean passes isCreate false.
	 */
	public void showPage(int pageIndex, int pagePosition, FilterObj pageFilterObj, Animation inAnim, Animation outAnim) {
		showPage(pageIndex, "app", pagePosition, pageFilterObj, inAnim, outAnim, false);
	}
	
	public void showPage(int pageIndex, String moduleName, int pagePosition, FilterObj pageFilterObj, Animation inAnim, Animation outAnim) {
		showPage(pageIndex, moduleName, pagePosition, pageFilterObj, inAnim, outAnim, false);
	}
	
	/**
	 * 显示页面
	 */
	public void showPage(int pageIndex, int pagePosition, FilterObj modulePosition, boolean isCreate) {
		showPage(pageIndex, "app", pagePosition, modulePosition, MAnimation.push_left_in, MAnimation.push_left_out, isCreate);
	}
	
	/**
	 * 显示页面
	 */
	public void showPage(int pageIndex, String moduleName, int pagePosition, FilterObj modulePosition, boolean isCreate) {
		showPage(pageIndex, moduleName, pagePosition, modulePosition, MAnimation.push_left_in, MAnimation.push_left_out, isCreate);
	}
		
	/**
	 * Here the boolean comes before the animations, but in the private target it comes after them,
	 * so the order is swapped when forwarding.
	 */
	public void showPage(int pageIndex, int pagePosition, FilterObj pageFilterObj, boolean isCreate, Animation inAnim, Animation outAnim) {
		showPage(pageIndex, "app", pagePosition, pageFilterObj, inAnim, outAnim, isCreate);
	}
	
	public void showPage(int pageIndex, String moduleName, int pagePosition, FilterObj pageFilterObj, boolean isCreate, Animation inAnim, Animation outAnim) {
		showPage(pageIndex, moduleName, pagePosition, pageFilterObj, inAnim, outAnim, isCreate);
	}
	
	/**
	 * 显示页面
	 * @param moduleName 模块名称
	 * @param pagePosition 显示的页面
	 * @param filterobj 页面显示属性对象
	 */
	private void showPage(int pageIndex, String moduleName, int pagePosition, FilterObj filterobj, Animation inAnim, Animation outAnim, boolean isCreate) {
		// Every showPage overload ends here, and the manager receives the full argument set with
		// all defaults already applied.
		pageShowManager.showPage(pageIndex, moduleName, pagePosition, filterobj, inAnim, outAnim, isCreate);
	}
	
	public void showPrevious() {
		showPrevious(null);
	}
	
	public void showPrevious(FilterObj pageFilterObj) {
		// Passes -1 as the module position; the next overload adds the push-right animations, the
		// reverse of forward navigation.
		showPrevious(-1, pageFilterObj);
	}
	
	public void showPrevious(int modulePosition, FilterObj pageFilterObj) {
		showPrevious(modulePosition, pageFilterObj, MAnimation.push_right_in, MAnimation.push_right_out);
	}
	
	public void showPrevious(int modulePosition, FilterObj pageFilterObj, Animation inAnim, Animation outAnim) {
		pageShowManager.showPrevious(modulePosition, pageFilterObj, inAnim, outAnim);
	}
	
	public void showJumpPrevious(int pageIndex, int pagePosition, FilterObj modulePosition) {
		showJumpPrevious(pageIndex, "app", pagePosition, modulePosition, MAnimation.push_right_in, MAnimation.push_right_out);
	}
	
	public void showJumpPrevious(int pageIndex, String moduleName, int pagePosition, FilterObj modulePosition) {
		showJumpPrevious(pageIndex, moduleName, pagePosition, modulePosition, MAnimation.push_right_in, MAnimation.push_right_out);
	}
	
	public void showJumpPrevious(int pageIndex, int pagePosition, FilterObj pageFilterObj, Animation inAnim, Animation outAnim) {
		// Jump-back passes isfirstPage false; the showJumpFirstPage variants differ only by
		// passing true.
		showJumpPage(pageIndex, "app", pagePosition, pageFilterObj, inAnim, outAnim, false);
	}
	
	public void showJumpPrevious(int pageIndex, String moduleName, int pagePosition, FilterObj pageFilterObj, Animation inAnim, Animation outAnim) {
		showJumpPage(pageIndex, moduleName, pagePosition, pageFilterObj, inAnim, outAnim, false);
	}
	
	public void showJumpFirstPage(int pageIndex, int pagePosition, FilterObj modulePosition) {
		showJumpFirstPage(pageIndex, "app", pagePosition, modulePosition, MAnimation.push_right_in, MAnimation.push_right_out);
	}
	
	public void showJumpFirstPage(int pageIndex, String moduleName, int pagePosition, FilterObj modulePosition) {
		showJumpFirstPage(pageIndex, moduleName, pagePosition, modulePosition, MAnimation.push_right_in, MAnimation.push_right_out);
	}
	
	public void showJumpFirstPage(int pageIndex, int pagePosition, FilterObj pageFilterObj, Animation inAnim, Animation outAnim) {
		showJumpPage(pageIndex, "app", pagePosition, pageFilterObj, inAnim, outAnim, true);
	}
	
	public void showJumpFirstPage(int pageIndex, String moduleName, int pagePosition, FilterObj pageFilterObj, Animation inAnim, Animation outAnim) {
		showJumpPage(pageIndex, moduleName, pagePosition, pageFilterObj, inAnim, outAnim, true);
	}
	
	private void showJumpPage(final int pageIndex, final String moduleName, final int pagePosition, final FilterObj pageFilterObj, final Animation inAnim, 
			final Animation outAnim, final boolean isfirstPage) {
		// Both jump families pass through here, and the last flag selects jump-to-previous (false)
		// or jump-to-first (true) inside the manager.
		pageShowManager.showJumpPage(pageIndex, moduleName, pagePosition, pageFilterObj, inAnim, outAnim, isfirstPage);
	}
	
	
	public void finish() {
		
	}

	public Context getContext() {
		return mBaseActivity;
	}
	
	public void hideSoftInput(EditText edit) {
		// With no focused view there is no window token to close the keyboard from, so it returns
		// early. The passed EditText is not used; the focused view's token is.
		if (mBaseActivity.getCurrentFocus() == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) mBaseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mBaseActivity.getCurrentFocus().getWindowToken(), 0);
	}
	
	public void showSoftInput(EditText edit) {
		InputMethodManager imm = (InputMethodManager) mBaseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Asks the input method to show for the given field with no flags.
		imm.showSoftInput(edit, 0);
	}
	
	public int getCurrentPageIndex() {
		// Read from the page manager held by the show manager.
		return pageShowManager.getPageManager().getCurrentPageIndex();
	}
	
	public int getCurrentPagePosition() {
		return pageShowManager.getPageManager().getCurrentPagePosition();
	}
	
	public int getScreenIndex() {
		return 0;
	}
	
	public void setScreenIndex(int index) {
	}
	
	public PageObject getCurrentPageObj() {
		return pageShowManager.getPageManager().getCurrentPageObj();
	}
	
	public String getCurrentModuleName() {
		// Dereferences the current page object directly, so a current page must exist.
		return pageShowManager.getPageManager().getCurrentPageObj().getModuleName();
	}
	
	public PageObject getPageObjByPos(int pagePosition) {
		// Looks the page up under module "app".
		return pageShowManager.getPageManager().getPageObjByPos("app", pagePosition);
	}
	
	public PageObject getPageObjByPos(String moduleName, int pagePosition) {
		return pageShowManager.getPageManager().getPageObjByPos(moduleName, pagePosition);
	}
	
	public ArrayList<PageObject> getPages() {
		return pageShowManager.getPageManager().getPages();
	}
	
	public void onRelease() {
		// Releases the manager and drops the reference. After this, any method here that reaches
		// pageShowManager would throw NullPointerException, so call it last.
		pageShowManager.onRelease();
		pageShowManager = null;
	}
	
	public void setTitle(View mConfigTitleView, int visiblity ) {
	}
	
	public void setTitleCustomView(View mConfigTitleView, View customView) {
	}
	
	public void startActivityForResult(Intent intent, int requestCode) {
		mBaseActivity.startActivityForResult(intent, requestCode);
	}
	
	public Location getMyLocation() {
		return mBaseActivity.getMyLocation();
	}
	
	public void onLocationChanged(Location loc) {
		// Only the page on top receives location updates; with no current page the update is
		// dropped.
		PageObject pageObject = getCurrentPageObj();
		if (pageObject != null) {
			pageObject.getPage().onLocationChanged(loc);
		}
	}
	
	public void showAlert(int resId) {
		// Resolves the resource id to text first; an unknown id makes getString throw
		// Resources.NotFoundException.
		String msg = mBaseActivity.getResources().getString(resId);
		showAlert(msg);
	}
	
	public void showAlert(String msg) {
		// Short toast shown on the activity context.
		Toast toast = Toast.makeText(mBaseActivity, msg, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	public void showProgressDialog(MyHttpHandler http, int resId) {
		// Defaults to not cancelable.
		showProgressDialog(http, resId, false);
	}
	
	public void showProgressDialog(MyHttpHandler http, int resId, boolean cancleable) {
		String buf = mBaseActivity.getResources().getString(resId);
		// Resource-based variants never set a title; they pass null.
		showProgressDialog(http, null, buf, cancleable);
	}
	
	public void showProgressDialog(MyHttpHandler http, String title, String msg) {
		showProgressDialog(http, title, msg, false);
	}
	
	public void showProgressDialog(int resId) {
		String buf = mBaseActivity.getResources().getString(resId);
		// No handler is given, so Back has no request to cancel for this dialog.
		showProgressDialog(null, null, buf, false);
	}
	
	/**
	 * Builds a new dialog on every call and overwrites mProgressDialog; a dialog still on
	 * screen from an earlier call is dismissed first.
	 */
	private void showProgressDialog(final MyHttpHandler http, String title, String msg, boolean mCancleable) {
		hideProgressDialog();
		mProgressDialog = new ProgressDialog(mBaseActivity);
		// With a null message the new dialog is built but never shown, and any earlier dialog has
		// already been hidden.
		if (msg == null) {
			return;
		}
		// A title made only of whitespace is treated as no title.
		if (title != null && !"".equals(title.trim())) {
			mProgressDialog.setTitle(title);
		}
		mProgressDialog.setMessage(msg);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(mCancleable);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back calls cancel(true) on the request handler and returns false, so the dialog
				// still handles the key itself and dismisses only when it is cancelable.
				if (KeyEvent.KEYCODE_BACK == keyCode) {
					if (http != null) {
						http.cancel(true);
					}
					return false;
				}
				// Search is consumed, so it cannot act while the dialog is up.
				if (KeyEvent.KEYCODE_SEARCH == keyCode) {
					return true;
				}
				return false;
			}
		});
		mProgressDialog.show();
	}
	
	public void hideProgressDialog() {
		// Does nothing if no dialog was ever built or the current one is no longer showing; the
		// reference itself is kept.
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}
	
	public void cancelAitalk() {
		
	}
	
	public void startAitalk() {
	}
	
	public String getVersion() {
		try {
			// Reads this app's own package info with no flags.
			PackageInfo packageInfo = mBaseActivity.getPackageManager().getPackageInfo(mBaseActivity.getPackageName(), 0);
			if (packageInfo != null) {
				return packageInfo.versionName;
			}
		} catch (Exception e) {}
		// Fallback string used when the lookup throws or returns null.
		return "1.0.0";
	}
	
	public int getVersionCode() {
		try {
			PackageInfo packageInfo = mBaseActivity.getPackageManager().getPackageInfo(mBaseActivity.getPackageName(), 0);
			if (packageInfo != null) {
				return packageInfo.versionCode;
			}
		} catch (Exception e) {}
		// Fixed fallback code used when the lookup throws or returns null.
		return 100000;
	}
	
	public WindowManager getWindowManager() {
		return mBaseActivity.getWindowManager();
	}

	public void checkBaseDataDownLoad(boolean isOnClick) {
		
	}

	public void onNewVersionUpdate(VersionInfo vi) {
		
	}
	
	/**
	 * 执行 系统的电话
	 */
	public void tel(String number){
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call. The
		// number is appended to the tel: scheme without encoding.
		Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + number));
		mBaseActivity.startActivity(intent);
	}
	
	/**
	 * 检查网络状态
	 */
	public boolean checkNetworkState() {
		boolean flag = false ;
		ConnectivityManager manager = (ConnectivityManager)mBaseActivity.getSystemService(Context.CONNECTIVITY_SERVICE); 
		// No active network gives false; otherwise the result is that network's isAvailable flag.
		if( manager.getActiveNetworkInfo() != null ) {
			flag = manager.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}
	
	/**
	 * 传递页面消息
	 */
	public void sendToPage(int moduleIndex, int pagePosition, Object object) {
		// Routes the message under module "app".
		pageShowManager.sendToPage("app", moduleIndex, pagePosition, object);
	}
	
	/**
	 * 传递页面消息
	 */
	public void sendToPage(String moduleName, int moduleIndex, int pagePosition, Object object) {
		pageShowManager.sendToPage(moduleName, moduleIndex, pagePosition, object);
	}
	
	public boolean isShowingPage() {
		return pageShowManager.isShowingPage();
	}

	@Override
	public boolean canExit() {
		// Always allows exit.
		return true;
	}

	public void onResume() {
		// Forwards the resume event to the page manager, which is how pages get lifecycle
		// notifications from this object.
		pageShowManager.getPageManager().onResume();
	}
	
	/**
	 * Protected, so only classes in this package or subclasses can forward pause and restart.
	 */
	protected void onPause() {
		pageShowManager.getPageManager().onPause();
	}
	
	protected void onRestart() {
		pageShowManager.getPageManager().onRestart();
	}

	@Override
	public void showDialog(String title, String content, String leftButton,
			String middleButton, OnDialogListener listener) {
	}

	@Override
	public void showDialog(int styleDialog, int sign ,String title,
			String content, String leftButton, String middleButton,
			OnDialogListener listener) {
	}
	
	@Override
	public void showDialog(int styleDialog, int sign, String title,
			String content, String leftButton, String middleButton,
			OnDialogListener listener, int gravity) {
	}
}
