/*
 * Hosts a history of pages inside one MViewAnimator and drives their transitions, location updates
 * and one-time startup for subclasses. Show, previous and jump requests all resolve a target page
 * through PageManager and take a single transition lock. They then call the pages' will-appear and
 * will-disappear hooks and start the animator. The animator's end callback calls the did-appear
 * and did-disappear hooks, trims the history and releases the lock. On the first onResume,
 * appWillEnterBackgroundInit runs and SystemInit is started, and the AsyncTaskInterface callbacks
 * here carry on to appDidEnterBackgroundInit and onFinishedInit. Location, back key, activity
 * results and sendToPage data are forwarded to the pages.
 */
package com.ellaza.android.control;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.ellaza.android.location.LocationClient;
import com.ellaza.android.location.LocationClientOption;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.AsyncTaskInterface;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.MAnimation;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.android.model.PageObject;
import com.ellaza.android.model.VersionInfo;
import com.ellaza.android.net.MyHttpHandler;
import com.ellaza.android.provider.FileHelper;
import com.ellaza.android.tools.LogUtil;
import com.ellaza.android.widget.MViewAnimator;

import java.util.ArrayList;

/**
 * Subclasses must supply the layout ids of the root view and of the animator, build pages in
 * createPage and react to the end of startup in onFinishedInit; everything else is an optional
 * hook.
 */
public abstract class AppActivity extends Activity implements
		ActivityInterface, LocationListener, AsyncTaskInterface {
	private ProgressDialog mProgressDialog;
	/**
	 * Set on the first onResume so the startup steps run once; onRelease clears it so a later
	 * resume runs them again.
	 */
	private boolean isFinishInit;
	/**
	 * Guards initLocation so a LocationClient is built at most once, even if the permission is
	 * granted several times.
	 */
	private boolean isLocationInited;
	/**
	 * Tracks whether this activity is registered as a listener, so enable and disable stay paired.
	 */
	private boolean isLocationStarted;
	/**
	 * Null until the first onResume, which is why findViewById falls back to the window before
	 * then.
	 */
	private View realView = null;
	private PageManager pageManager;
	private SystemInit mSystemInit;
	private MViewAnimator mViewAnimator;
	/**
	 * Guards doEnterBackgroundInit so a subclass calling it twice starts SystemInit only once.
	 */
	private boolean isFinishBackgroundInit;
	private int mScreenWidth;
	private int mScreenHeight;
	private LocationClient mLocationClient;
	/**
	 * The last fix received; stays null until onLocationChanged first runs.
	 */
	private Location mLocation;
	/**
	 * Returns null before the first onResume.
	 */
	public View CurrentRealView() {
		return realView;
	}

	/**
	 * Once realView is set, lookups are limited to that subtree. Before the first resume they fall
	 * back to the window.
	 */
	@Override
	public View findViewById(int id) {
		if (realView == null) {
			return super.findViewById(id);
		}
		return realView.findViewById(id);
	}

	/**
	 * Id of the MViewAnimator, looked up inside the root view given by getRootviewId.
	 */
	public abstract int getAnimatorResId();

	/**
	 * Called from onPostExecute with flag 1 once the background part of startup has finished.
	 */
	public abstract void onFinishedInit(final int flag);

	/**
	 * First startup step, called on the first onResume before SystemInit can start.
	 */
	public void appWillEnterBackgroundInit(int flag) {
	};

	/**
	 * Returning true delays SystemInit until the subclass calls doEnterBackgroundInit.
	 */
	public boolean waitEnterBackgroundInit(int flag) {
		return false;
	};

	/**
	 * Called from doInBackground with flag 1, between the two other startup steps.
	 */
	public void appDidEnterBackgroundInit(int flag) {
	};

	/**
	 * Runs when MViewAnimator finishes a transition. It sends the appear callback to the incoming
	 * page, and the disappear callback to the outgoing page only when the two differ. It then lets
	 * the page manager drop pages and unlocks further transitions.
	 */
	private MViewAnimator.OnAnimatorHelperListener animationListener = new MViewAnimator.OnAnimatorHelperListener() {
		@Override
		public void onAnimationEnd(PageObject preObj, PageObject nextObj,
				int viewPosition) {
			LogUtil.E("onAnimationEnd flag = " + viewPosition);
			if (nextObj != null) {
				nextObj.getPage().viewDidAppear(viewPosition);
			}
			if (preObj != null && preObj != nextObj) {
				preObj.getPage().viewDidDisappear(viewPosition);
			}
			// The history is trimmed only after both did-callbacks have run, so the outgoing page
			// still exists while it gets viewDidDisappear.
			pageManager.clearPage();
			finishShowPage();
		}
	};

	/**
	 * Creates and configures the client once per activity. It does nothing unless the subclass
	 * returns true from isUseLocation. The option values are passed to LocationClient unchanged.
	 */
	private void initLocation() {
		if (isLocationInited) {
			return;
		}
		isLocationInited = true;
		if (isUseLocation()) {
			mLocationClient = new LocationClient(this);
			mLocationClient.setForbidNetLocBack(true);
			LocationClientOption option = new LocationClientOption();
			option.setPriority(4369);
			option.setScanSpanGPS(500L);
			option.setScanSpanNetWork(15000L);
			option.setResultType(2);
			option.setHostType(LocationClientOption.HostType.WIRELESS);
			option.setGPSCoorType("wd");
			mLocationClient.setOption(option);
		}
	}

	/**
	 * Paired with disableLocation through isLocationStarted, so repeated resumes never add the
	 * listener twice and repeated pauses never stop it twice.
	 */
	private void enableLocation() {
		if (isUseLocation()) {
			if (mLocationClient != null && !isLocationStarted) {
				mLocationClient.addListener(this);
				mLocationClient.start();
				isLocationStarted = true;
			}
		}
	}

	private void disableLocation() {
		if (isUseLocation()) {
			if (mLocationClient != null && isLocationStarted) {
				mLocationClient.removeListener(this);
				mLocationClient.stop();
				isLocationStarted = false;
			}
		}

	}

	/**
	 * With the default false, initLocation builds no client and enable or disable do nothing.
	 */
	public boolean isUseLocation() {
		return false;
	}

	/**
	 * Decides where location is stopped: true stops it only in onRelease, false stops it on every
	 * onPause.
	 */
	public boolean isBackgroundLocation() {
		return false;
	}

	public int getScreenWidth() {
		return mScreenWidth;
	}

	@Override
	public int getScreenHeight() {
		return mScreenHeight;
	}

	/**
	 * The animator is looked up lazily and cached. The layout must contain it under
	 * getAnimatorResId, otherwise this throws IllegalArgumentException. setDoMySelf and the
	 * listener are applied only on the first lookup.
	 */
	private MViewAnimator getAnimator() {
		if (mViewAnimator == null) {
			mViewAnimator = (MViewAnimator) findViewById(getAnimatorResId());
			if (mViewAnimator == null) {
				throw new IllegalArgumentException(
						"the ViewAnimator is null, the layout must contain com.ellaza.android.widget.MViewAnimator.");
			}
			mViewAnimator.setDoMySelf(true);
			mViewAnimator.setOnAnimatorHelperListener(animationListener);
		}
		return mViewAnimator;
	}

	/**
	 * Called only when PageManager has no cached page for this position.
	 */
	public abstract PageObject createPage(int viewPosition);

	/**
	 * Hands a ready page straight to the manager, with no cache lookup and no current-page check.
	 */
	@Override
	public void pushPage(PageObject nextPageObj, int viewPosition,
			FilterObj filterObj) {
		pageManager.pushPage(nextPageObj, viewPosition, filterObj);
	}

	/**
	 * Reuses a cached page when there is one, else builds it. When the target is already the
	 * current position, the page object is returned but nothing is pushed, so the history gets no
	 * duplicate of the current page.
	 */
	@Override
	public PageObject pushPage(int viewPosition, int currentViewPosition,
			FilterObj filterObj) {
		PageObject mPageObj = pageManager.getCachedPage(viewPosition);
		if (mPageObj == null) {
			mPageObj = createPage(viewPosition);
		}
		if (viewPosition != getCurrentPagePosition()) {
			pageManager.pushPage(mPageObj, currentViewPosition, filterObj);
		}
		return mPageObj;
	}

	@Override
	public PageObject pushPage(String className, int viewPosition,
			int currentViewPosition, FilterObj filterObj) {
		return null;
	}

	@Override
	public void popCurrentPage() {
		// Refused while a transition runs, so the page being animated is never removed. With an
		// empty history it does nothing.
		LogUtil.E("popCurrentPage mPageHistorys.size = " + pageManager.getPagesNum());
		if (isShowingPage()) {
			LogUtil.E("page is showing now");
			return;
		}
		if (pageManager.getPagesNum() < 1) {
			LogUtil.E("do not need to clear page");
			return;
		}
		int position = getCurrentPagePosition();
		// true is passed to getPageIndexByPosition, the same flag showJumpFirstPage uses, to pick
		// which entry for the current position is removed.
		int index = pageManager.getPageIndexByPosition(position, true);
		pageManager.popPage(index);
	}

	@Override
	public void showPage(int viewPosition) {
		showPage(viewPosition, (FilterObj) null);
	}

	@Override
	public void showPage(String className, int viewPosition) {
	};

	@Override
	public void showPage(String className, int viewPosition, FilterObj filterObj) {
	};
	
	@Override
	public void showPage(int viewPosition, FilterObj filterObj) {
		// -1 as the caller position is resolved later in startViewAnimator to the outgoing page's
		// own position.
		showPage(-1, viewPosition, filterObj);
	}

	/**
	 * 显示页面
	 * 
	 * @param viewPosition
	 *            当前的页面标识
	 * @param currentViewPosition
	 *            需要显示页面的标识
	 * @param filterObj
	 *            过滤对象
	 */
	@Override
	public void showPage(int viewPosition, int currentViewPosition,
			final FilterObj filterObj) {
		 // Forward navigation uses the left-push animations by default.
		 showPage(viewPosition, currentViewPosition, filterObj,
		 MAnimation.push_left_in, MAnimation.push_left_out);
	}

	@Override
	public void showPage(int viewPosition, int currentViewPosition,
			final FilterObj filterObj, Animation inAnim, Animation outAnim) {
		showPage(viewPosition, currentViewPosition, filterObj, inAnim, outAnim,
				false);
	}

	@Override
	public void showPage(int viewPosition, final int currentViewPosition,
			final FilterObj filterObj, boolean isShowMainFirst) {
		showPage(viewPosition, currentViewPosition, filterObj,
				MAnimation.push_left_in, MAnimation.push_left_out,
				isShowMainFirst);
	}

	@Override
	public void showPage(int viewPosition, int currentViewPosition,
			final FilterObj filterObj, boolean isRemoveCurrentPage,
			Animation inAnim, Animation outAnim) {
		showPage(viewPosition, currentViewPosition, filterObj, inAnim, outAnim,
				isRemoveCurrentPage);
	}

	/**
	 * Every forward overload ends here. Note that currentViewPosition is the target and
	 * viewPosition the caller, so they are swapped again when pushPage is called. Example:
	 * showPage(-1, 5, null) does nothing while page 5 is current; otherwise it takes the lock,
	 * pushes or reuses page 5 and animates it in.
	 */
	private void showPage(final int viewPosition, int currentViewPosition,
			final FilterObj filterObj, Animation inAnim, Animation outAnim,
			boolean isShowMainPageFirst) {

		LogUtil.E("showPage index == " + currentViewPosition);
		// This check comes before canShowingPage, so a request for the current page never takes
		// the lock, which would otherwise stay set because no animation would end.
		if (currentViewPosition == getCurrentPagePosition()) {
			LogUtil.E("will show page is the current page");
			return;
		}
		if (!canShowingPage()) {
			return;
		}
		// The outgoing page is read before pushPage changes the current page.
		PageObject nowPageObj = pageManager.getCurrentPageObj();
		if (isShowMainPageFirst) {
			// With isShowMainPageFirst the manager reorders the history before the new page is
			// pushed.
			pageManager.getMainPageToFirst();
		}
		PageObject nextPageObj = pushPage(currentViewPosition, viewPosition,
				filterObj);
		startViewAnimator(viewPosition, currentViewPosition, filterObj, inAnim,
				outAnim, nowPageObj, nextPageObj, false);
	}

	@Override
	public void showPage(int viewPosition, String className,
			int currentViewPosition, FilterObj filterObj) {
	}

	@Override
	public void showPage(int viewPosition, String className,
			int currentViewPosition, FilterObj filterObj, Animation inAnim,
			Animation outAnim) {
	}

	@Override
	public void showPage(int viewPosition, String className,
			int currentViewPosition, FilterObj filterObj,
			boolean isShowMainFirst) {
	}

	@Override
	public void showPage(int viewPosition, String className,
			int currentViewPosition, FilterObj filterObj,
			boolean isRemoveCurrentPage, Animation inAnim, Animation outAnim) {
	}

	@Override
	public void showPrevious() {
		showPrevious((FilterObj) null);
	}

	@Override
	public void showPrevious(FilterObj filterObj) {
		// -1 again means the outgoing page's own position is reported to the pages.
		showPrevious(-1, filterObj);
	}
	
	@Override
	public void showPrevious(int viewPosition, FilterObj filterObj) {
		// Going back uses the right-push animations by default.
		showPrevious(viewPosition, filterObj, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}

	@Override
	public void showPrevious(int viewPosition, FilterObj filterObj,
			Animation inAnim, Animation outAnim) {
		// preIndex below 0 means the current page is the first in the history, so there is nothing
		// to go back to. The index is moved back only after canShowingPage succeeds, so a rejected
		// call leaves the history untouched.
		int preIndex = pageManager.getCurrentPageIndex() - 1;
		if (preIndex < 0) {
			return;
		}
		if (!canShowingPage()) {
			return;
		}
		PageObject nowPageObj = pageManager.getCurrentPageObj();
		PageObject preObj = pageManager.getPageObjByIndex(preIndex);
		// The target position comes from the earlier page itself rather than from the caller.
		int currentPosition = preObj.getPage().getMyViewPosition();
		pageManager.setCurrentPageIndex(pageManager.getCurrentPageIndex() - 1);
		startViewAnimator(viewPosition, currentPosition, filterObj, inAnim,
				outAnim, nowPageObj, preObj, true);
	}

	@Override
	public void showJumpPrevious(int viewPosition, int currentPosition,
			FilterObj filterObj) {
		// Both jump methods share showJumpPage and differ only in the flag passed to
		// getPageIndexByPosition: false here, true for showJumpFirstPage.
		showJumpPrevious(viewPosition, currentPosition, filterObj,
				MAnimation.push_right_in, MAnimation.push_right_out);
	}

	@Override
	public void showJumpPrevious(int viewPosition, int currentViewPosition,
			FilterObj filterObj, Animation inAnim, Animation outAnim) {
		showJumpPage(viewPosition, currentViewPosition, filterObj, inAnim,
				outAnim, false);
	}

	@Override
	public void showJumpPrevious(int viewPosition, String className,
			int currentViewPosition, FilterObj filterObj) {
	}

	@Override
	public void showJumpPrevious(int viewPosition, String className,
			int currentViewPosition, FilterObj filterObj, Animation inAnim,
			Animation outAnim) {
	}

	@Override
	public void showJumpFirstPage(int viewPosition, int currentViewPosition,
			FilterObj filterObj) {
		showJumpFirstPage(viewPosition, currentViewPosition, filterObj,
				MAnimation.push_right_in, MAnimation.push_right_out);
	}

	@Override
	public void showJumpFirstPage(int viewPosition, int currentViewPosition,
			FilterObj filterObj, Animation inAnim, Animation outAnim) {
		showJumpPage(viewPosition, currentViewPosition, filterObj, inAnim,
				outAnim, true);
	}

	@Override
	public void showJumpFirstPage(int viewPosition, String className,
			int currentViewPosition, FilterObj filterObj) {
	}

	@Override
	public void showJumpFirstPage(int viewPosition, String className,
			int currentViewPosition, FilterObj filterObj, Animation inAnim,
			Animation outAnim) {
	}

	/**
	 * jumpIndex -1 means the target position is not in the history. In that case this falls back
	 * to a forward showPage with the given animations. isShowFirst picks which match
	 * getPageIndexByPosition returns when a position appears more than once.
	 */
	private void showJumpPage(int viewPosition, int currentViewPosition,
			FilterObj filterObj, Animation inAnim, Animation outAnim,
			boolean isShowFirst) {
		LogUtil.E("showJumpPage index == " + currentViewPosition);
		int jumpIndex = pageManager.getPageIndexByPosition(currentViewPosition,
				isShowFirst);
		if (jumpIndex == -1) {
			// The five-argument overload passes isShowMainPageFirst as false, so a missing target
			// is pushed as a new page without reordering the history.
			showPage(viewPosition, currentViewPosition, filterObj, inAnim,
					outAnim);
			return;
		}
		if (!canShowingPage()) {
			return;
		}
		PageObject nowPageObj = pageManager.getCurrentPageObj();
		PageObject jumpObj = pageManager.getPageObjByIndex(jumpIndex);
		// The current index moves straight to the target, which can skip several pages in one
		// transition.
		pageManager.setCurrentPageIndex(jumpIndex);
		startViewAnimator(viewPosition, currentViewPosition, filterObj, inAnim,
				outAnim, nowPageObj, jumpObj, true);
	}

	/**
	 * A viewPosition of -1 means "use the outgoing page's own position". The lookup is skipped
	 * when there is no current page, so -1 is passed on unchanged. The disappear and appear
	 * callbacks run before the animator starts, so pages can prepare views and filter data first.
	 * nextPageObj must not be null.
	 */
	public void startViewAnimator(int viewPosition,
			int currentViewPosition, final FilterObj filterObj,
			Animation inAnim, Animation outAnim, PageObject nowPageObj,
			PageObject nextPageObj, boolean isPrevious) {
		if (nowPageObj != null) {
			if (viewPosition == -1) {
				viewPosition = nowPageObj.getPage().getMyViewPosition();
			}
			if (nowPageObj != nextPageObj) {
				nowPageObj.getPage().viewWillDisappear(viewPosition);
			}
		}
		// The filter is set before viewWillAppear, so the incoming page already has it when
		// preparing its views.
		nextPageObj.getPage().setFilterObj(viewPosition, filterObj);
		nextPageObj.getPage().viewWillAppear(viewPosition);
		// The animator stores this call and later reports through animationListener, which runs
		// the did-callbacks and releases the lock.
		getAnimator().setDisplayedChild(nowPageObj, nextPageObj, isPrevious,
				viewPosition, inAnim, outAnim);

	}

	@Override
	public void hideSoftInput(EditText edit) {
		// With no focused view there is no window token to hide the keyboard from. The edit
		// argument is not used.
		if (getCurrentFocus() == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}

	@Override
	public void showSoftInput(EditText edit) {
		// Unlike hideSoftInput, this uses the given EditText directly and does not check for a
		// focused view.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(edit, 0);
	}

	/**
	 * These getters delegate to PageManager, which owns the history and the current index.
	 */
	public int getCurrentPageIndex() {
		return pageManager.getCurrentPageIndex();
	}

	public int getCurrentPagePosition() {
		return pageManager.getCurrentPagePosition();
	}

	public PageObject getCurrentPageObj() {
		return pageManager.getCurrentPageObj();
	}

	public PageObject getPageObjByPos(int index) {
		return pageManager.getPageObjByPos(index);
	}

	@Override
	public PageObject getPageObjByPos(String className, int index) {
		return null;
	}

	public ArrayList<PageObject> getPages() {
		return pageManager.getPages();
	}

	/**
	 * Root view id; onResume limits every later findViewById to this subtree.
	 */
	public abstract int getRootviewId();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before anything else because onResume, onPause and all navigation call into it.
		pageManager = new PageManager();
		// Screen size is read once at creation, in pixels of the default display, and is not
		// updated on rotation.
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		mScreenWidth = outMetrics.widthPixels;
		mScreenHeight = outMetrics.heightPixels;
		// Built once per instance. It is started either in onResume or through
		// doEnterBackgroundInit.
		mSystemInit = new SystemInit(this);
	}

	/**
	 * From Android 6.0 on, location starts only when ACCESS_FINE_LOCATION is already granted. On
	 * the first resume without the grant nothing starts here. Earlier versions grant at install,
	 * so location always starts.
	 */
	private void requestPermission(boolean firstRequest){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && firstRequest) {
				// the location permission is not requested here
			} else if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				initLocation();
				enableLocation();
			}
		} else {
			// 对于android 6.0以前的用户这里可能需要调用一次启动定位的接口，具体取决于您的App设计。
			initLocation();
			enableLocation();
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Request code 1 is the only code that starts location, and only when the first result was
		// granted. An empty grantResults array, which a cancelled request produces, is ignored.
		if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			initLocation();
			enableLocation();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pages are resumed before the root view is looked up again and before the startup steps
		// run.
		pageManager.onResume();
		// realView is refreshed on every resume, so findViewById searches the root view rather
		// than the whole window. The permission check runs on every resume, but the one-time init
		// below runs only until isFinishInit is set.
		realView = (View) findViewById(getRootviewId());
		// Passes true only until the first successful startup, so that call counts as the first
		// request.
		requestPermission(!isFinishInit);
		if (isFinishInit) {
			return;
		}
		isFinishInit = true;
		// The init runs in three steps. appWillEnterBackgroundInit comes first. A subclass that
		// returns true from waitEnterBackgroundInit must later call doEnterBackgroundInit to start
		// SystemInit itself.
		appWillEnterBackgroundInit(1);
		// When the subclass asks to wait, SystemInit is left for doEnterBackgroundInit.
		if (!waitEnterBackgroundInit(1)) {
			mSystemInit.execute();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Subclasses that keep location in the background stop it only in onRelease. All others
		// stop it on every pause.
		if(!isBackgroundLocation()) {
			// disableLocation checks isLocationStarted, so pausing with location already off does
			// nothing.
			disableLocation();
		}
		pageManager.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		pageManager.onRestart();
	}

	/**
	 * Resets isFinishInit so a later resume repeats the one-time init. The file cleanup runs on
	 * its own thread so onDestroy is not blocked by disk work.
	 */
	@Override
	public void onRelease() {
		if(isBackgroundLocation()) {
			disableLocation();
		}
		pageManager.onRelease();
		isFinishInit = false;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				FileHelper.deleteFile();
		
			}
		}).start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// onDestroy is the only caller of onRelease shown here, so teardown happens after the
		// platform's own onDestroy.
		onRelease();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The current page gets the back key first. canExit can then swallow the key to keep
			// the activity open. A null current page here throws.
			if (getCurrentPageObj().getPage().onKeyDown(keyCode, event)) {
				return true;
			}
			if (!canExit()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returning false makes onKeyDown consume the back key and keep the activity open.
	 */
	public boolean canExit() {
		return true;
	}

	public void showAlert(int id) {
		showAlert(getResources().getString(id));
	}

	/**
	 * A short toast; it does not stop any dialog or page transition.
	 */
	public void showAlert(String msg) {

		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

	}

	/**
	 * Empty hook for subclasses to react to a newer version.
	 */
	public void onNewVersionUpdate(VersionInfo versionInfo) {
	}

	@Override
	public void sendToPage(int viewPosition, int flag, Object obj) {
		// Only the first page found with a matching position receives the data. If none matches,
		// the call does nothing.
		for (PageObject pageObj : pageManager.getPages()) {
			if (pageObj.getPage() != null
					&& pageObj.getPage().getMyViewPosition() == viewPosition) {
				pageObj.getPage().onReceiveData(viewPosition, flag, obj);
				break;
			}
		}
	}

	@Override
	public void sendToPage(String className, int viewPosition, int flag,
			Object obj) {

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the current page gets activity results. With no current page the result is dropped.
		PageObject pageObj = this.getCurrentPageObj();
		if (pageObj != null) {
			pageObj.getPage().onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void showProgressDialog(MyHttpHandler http, int resourceId) {
		// Overloads without a cancel flag make the dialog not cancelable.
		showProgressDialog(http, resourceId, false);
	}

	@Override
	public void showProgressDialog(MyHttpHandler http, int resourceId,
			boolean cancel) {
		String msg = getResources().getString(resourceId);
		showProgressDialog(http, null, msg, cancel);
	}

	@Override
	public void showProgressDialog(MyHttpHandler http, String title,
			String message) {
		showProgressDialog(http, title, message, false);
	}

	@Override
	public void showProgressDialog(int message) {
		// Without a MyHttpHandler, the back key in this dialog has no request to cancel.
		String msg = getResources().getString(message);
		showProgressDialog(null, null, msg, false);
	}

	private void showProgressDialog(final MyHttpHandler http, String title,
			String msg, boolean cancel) {
		// Any older dialog is dismissed first, so mProgressDialog always refers to the only one
		// shown.
		hideProgressDialog();
		mProgressDialog = new ProgressDialog(this);
		// With a null message the old dialog is already gone, and the new one is never shown.
		if (msg == null) {
			return;
		}
		// A null or whitespace-only title leaves the dialog without a title.
		if (title == null || "".equals(title.trim())) {
		} else {
			mProgressDialog.setTitle(title);
		}
		mProgressDialog.setMessage(msg);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(cancel);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// the back key cancels the pending request, the search key is consumed
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back cancels the linked request and is then still passed on with false, so the
				// dialog's own cancel rule applies. Search is consumed so it cannot open the
				// search UI over the dialog.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if(http!=null){
						http.cancel(true);
					}
				} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		});
		mProgressDialog.show();
	}

	@Override
	public void hideProgressDialog() {
		// Safe to call with no dialog created or with one already dismissed.
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}

	/**
	 * The default 0 makes finishShowPage clear the transition lock right away.
	 */
	public long getShowPageDelayTime() {
		return 0;
	}

	/**
	 * The transition lock set by canShowingPage and cleared by finishShowPage.
	 */
	private boolean isShowingPage;

	public void cancelAitalk() {

	};

	public void startAitalk() {

	};
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Acts as a single-entry lock for page transitions. The first caller sets isShowingPage and
	 * gets true; every later show, previous or jump request is dropped until finishShowPage clears
	 * the flag.
	 */
	private boolean canShowingPage() {
		if (isShowingPage) {
			return false;
		}
		isShowingPage = true;
		// Runs once for each accepted transition, before any page callback or animation.
		onPageActivity();
		return true;
	}

	public void onPageActivity() {
	}

	public boolean isShowingPage() {
		return isShowingPage;
	}

	/**
	 * Clears the transition lock either at once or after getShowPageDelayTime milliseconds. For
	 * example, a delay of 300 keeps new transitions blocked for 300 ms after the animation ends.
	 * The Handler is created here, so it posts to the looper of the calling thread.
	 */
	private void finishShowPage() {
		long delayTime = getShowPageDelayTime();
		if (delayTime > 0) {
			// Until the delayed runnable runs, isShowingPage stays true and every show, previous,
			// jump or pop request is refused.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					isShowingPage = false;
				}
			}, delayTime);
		} else {
			isShowingPage = false;
		}
	}

	public String getCurrentModuleName() {
		return "";
	}

	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public Location getMyLocation() {
		return mLocation;
	}
	/**
	 * The fix is cached even when there is no current page; getMyLocation returns it later.
	 */
	public void onLocationChanged(Location location) {
		mLocation=location;
		PageObject obj = getCurrentPageObj();
		if (obj != null) {
			obj.getPage().onLocationChanged(location);
		}
	}
	/**
	 * When the package lookup fails, this returns the fixed string "1.0.0".
	 */
	public String getVersion() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			if (info != null) {
				return info.versionName;
			}
		} catch (Exception e) {
		}
		return "1.0.0";
	}
	/**
	 * When the package lookup fails, this returns the fixed code 100000.
	 */
	public int getVersionCode() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			if (info != null) {
				return info.versionCode;
			}
		} catch (Exception e) {
		}
		return 100000;
	};

	public void tel(String num) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
		// the call.
		Intent phone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + num));
		startActivity(phone);
	}

	/**
	 * 返回网络是否连接
	 * **/
	public boolean checkNetworkState() {
		boolean flag = false;
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network counts as disconnected. Otherwise the result is isAvailable of the
		// active network.
		if (cwjManager.getActiveNetworkInfo() != null) {
			// An active network that is not available also counts as disconnected.
			flag = cwjManager.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}
	@Override
	public final void onPostExecute(Boolean result) {
		onFinishedInit(1);
	}
	@Override
	public final Boolean doInBackground(Void... params) {
		// Final so subclasses add their own work only through appDidEnterBackgroundInit; it always
		// reports true.
		appDidEnterBackgroundInit(1);
		return true;
	}

	/**
	 * The isFinishBackgroundInit flag makes this start SystemInit at most once per instance.
	 */
	public final void doEnterBackgroundInit() {
		if (isFinishBackgroundInit) {
			return;
		}
		isFinishBackgroundInit = true;
		mSystemInit.execute();
	}

	/**
	 * These dialog and title methods are empty hooks that subclasses can override.
	 */
	public void showDialog(String title, String message,
			String positiveButton, String negativeButton,
			OnDialogListener listener) {
	}

	@Override
	public void showDialog(int flag, int type, String title, String message,
			String positiveButton, String negativeButton,
			OnDialogListener listener) {
	}

	@Override
	public void showDialog(int flag, int type, String title, String message,
			String positiveButton, String negativeButton,
			OnDialogListener listener, int layoutId) {
	}


	public void checkBaseDataDownLoad(boolean logiIn) {

	};


	@Override
	public void setTitle(View view, int resId) {

	}

	@Override
	public void setTitleCustomView(View view, View resId) {

	};
	@Override
	public Context getContext() {
		// Lets code holding an ActivityInterface get the activity as a Context.
		return this;
	}
}
