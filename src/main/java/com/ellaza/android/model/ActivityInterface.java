/*
 * Adds position-only navigation overloads to ViewInterface's module-named ones. Navigation calls
 * pass a FilterObj along to the target page. Progress dialogs can be tied to a MyHttpHandler, and
 * dialog answers come back through an OnDialogListener.
 */
package com.ellaza.android.model;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.EditText;

import com.ellaza.android.net.MyHttpHandler;

/**
 * What a page asks of the activity that hosts it: navigation by position, alerts, progress and
 * other dialogs, the soft keyboard, version and network information.
 */
public interface ActivityInterface extends ViewInterface {

	/**
	 * Returns the pushed PageObject and names no module.
	 */
	PageObject pushPage(int viewPosition, int pagePosition, FilterObj filterObj);

	void showPage(int pagePosition);

	void showPage(int pagePosition, FilterObj filterObj);

	void showPage(int viewPosition, int pagePosition, FilterObj filterObj);

	/**
	 * inAnim and outAnim take any Animation, such as MAnimation's push_left_in and push_left_out
	 * for a forward move.
	 */
	void showPage(int viewPosition, int pagePosition, FilterObj filterObj, Animation inAnim, Animation outAnim);

	void showPage(int viewPosition, int pagePosition, FilterObj filterObj, boolean isShowMainFirst);

	void showPage(int viewPosition, int pagePosition, FilterObj filterObj, boolean isRemoveCurrentPage,
			Animation inAnim, Animation outAnim);

	void showJumpPrevious(int viewPosition, int pagePosition, FilterObj filterObj);

	void showJumpPrevious(int viewPosition, int pagePosition, FilterObj filterObj, Animation inAnim,
			Animation outAnim);

	void showJumpFirstPage(int viewPosition, int pagePosition, FilterObj filterObj);

	void showJumpFirstPage(int viewPosition, int pagePosition, FilterObj filterObj, Animation inAnim,
			Animation outAnim);

	PageObject getPageObjByPos(int pagePosition);

	void hideSoftInput(EditText edit);

	void showSoftInput(EditText edit);

	void setTitle(View view, int resId);

	void setTitleCustomView(View view, View customView);

	Location getMyLocation();

	void onLocationChanged(Location location);

	void showAlert(int resId);

	void showAlert(String msg);

	/**
	 * These overloads differ in whether a MyHttpHandler is given, whether a resource id or text
	 * supplies the words, and whether cancelable is stated.
	 */
	void showProgressDialog(MyHttpHandler http, int resId);

	void showProgressDialog(MyHttpHandler http, int resId, boolean cancelable);

	void showProgressDialog(MyHttpHandler http, String title, String message);

	void showProgressDialog(int resId);

	void hideProgressDialog();

	void cancelAitalk();

	void startAitalk();

	String getVersion();

	int getVersionCode();

	void checkBaseDataDownLoad(boolean isOnClick);

	void onNewVersionUpdate(VersionInfo versionInfo);

	void tel(String number);

	boolean checkNetworkState();

	void sendToPage(int viewPosition, int flag, Object obj);

	void showDialog(String title, String message, String positiveButton, String negativeButton,
			OnDialogListener listener);

	void showDialog(int flag, int type, String title, String message, String positiveButton,
			String negativeButton, OnDialogListener listener);

	void showDialog(int flag, int type, String title, String message, String positiveButton,
			String negativeButton, OnDialogListener listener, int layoutId);

	/**
	 * Activity has no getContext, so an Activity implementing this interface must add one.
	 */
	Context getContext();

	/**
	 * finish, startActivityForResult and getWindowManager match Activity's own signatures, so an
	 * implementing Activity already meets them.
	 */
	void finish();

	void startActivityForResult(Intent intent, int requestCode);

	WindowManager getWindowManager();
}
