/*
 * Hosts the trip page's three child views (main, history destinations and favourites) and shows
 * one at a time through showContentView, which also retitles the bar. Back handling goes in order:
 * the progress dialog first, then the page that opened this one, then the visible child. When a
 * child's onBack returns true, the main view sends the user to the previous page and the other two
 * return to the main view. setFilterObj picks a child from the caller's flag and re-initialises
 * views for certain filter types. The lifecycle methods reset fromOutPage and refresh the main
 * view when it can route.
 */
package com.ellaza.meldeza.launcher.views.view.navipage;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.common.util.CommonUtil;
import com.ellaza.meldeza.launcher.common.util.navi.Utils;
import com.ellaza.meldeza.launcher.presenters.manager.navi.OutCallNaviManager;
import com.ellaza.meldeza.launcher.views.widget.ToastView;
import com.meldeza.welink.launcher.R;

public class MyTripPage extends BasePage {
    private MyTripMainView mTripMainView;
    private MytripHistDestView mHistDestView;
    private FavoriteView mFavoriteView;
    private Context mContext;
    private View mView;
    private ActivityInterface mAif;
    private ToastView mToastView;
    private ProgressDailogView mDialog;
    private TitleBarView mTitleBarView;
    /**
     * Set through setFromOutPage. When true, back leaves this page directly instead of going
     * through the child views. It is cleared on use, on disappearance and on destroy.
     */
    private boolean fromOutPage = false;

    public MyTripPage(Context context, View view, ActivityInterface aif) {
	super(context, view, aif);
	mContext = context;
	mView = view;
	mAif = aif;
	initView();
    }

    private void initView() {
	initTitleBar();
	mTripMainView = (MyTripMainView) mView.findViewById(R.id.mytrip_main_view);
	mTripMainView.setPage(this);
	mHistDestView = (MytripHistDestView) mView.findViewById(R.id.mytrip_hisdest_view);
	mHistDestView.setPage(this);
	mFavoriteView = (FavoriteView) mView.findViewById(R.id.mytrip_favorite_view);
	mFavoriteView.setPage(null, this, true);
	mToastView = (ToastView) mView.findViewById(R.id.myToastView);
	mDialog = (ProgressDailogView) mView.findViewById(R.id.mapPage_progress_bar);
	// The background follows day or night mode once, at construction.
	if (CommonUtil.isNight()) {
	    mView.findViewById(R.id.rootLayout).setBackgroundResource(R.drawable.page_bg_night);
	} else {
	    mView.findViewById(R.id.rootLayout).setBackgroundResource(R.drawable.page_bg_day);
	}

    }

    public void initTitleBar() {
	mTitleBarView = (TitleBarView) mView.findViewById(R.id.ll_title_bar);
	mTitleBarView.setLeftAndRightImageButton(R.drawable.setting_back, -1);
	mTitleBarView.setLeftMiddleRightTitle("我的行程", "", "");
	mTitleBarView.setTitleBarClickListener(new TitleBarView.TitleBarClickListener() {
	    @Override
	    public void rightClick() {
		// The right button acts only while the favourites view is visible; adding a point is
		// handed to OutCallNaviManager.requestPermission as its callback.
		if(mFavoriteView.getVisibility() == View.VISIBLE){
			OutCallNaviManager.requestPermission(new OutCallNaviManager.FilterPhoneFunction() {

				@Override
				public void filter() {
				    mFavoriteView.addFavoritePoi();
				}

			    });
		}
	    }

	    @Override
	    public void leftClick() {
		onBack();
	    }
	});
    }
    public void setLeftTitle(String title,int rightImage){
    	mTitleBarView.setLeftMiddleRightTitle(title, "", "");
    	mTitleBarView.setLeftAndRightImageButton(R.drawable.setting_back, rightImage);
    }
    public void showProgressDialog(String txt) {
	mDialog.setVisibility(View.VISIBLE);
	mDialog.setDes(txt);
    }
    

    public FavoriteView getFavoriteView() {
	return mFavoriteView;
    }
    public MytripHistDestView getHistDestView() {
        return mHistDestView;
    }
    public void hideProgressDialog() {
	mDialog.setVisibility(View.GONE);
    }

    private boolean isShowDialog() {
	return mDialog.getVisibility() == View.VISIBLE;
    }

    public void setFromOutPage(boolean value) {
	this.fromOutPage = value;
    }

    // 1: main view, 2: history destinations, 3: favorites
    public void showContentView(int contentID, boolean isInit) {
	// Any other id changes nothing. isInit re-runs the shown child's init, which callers skip when
	// merely returning to a view.
	switch (contentID) {
	case 1:
	    mHistDestView.setVisibility(View.GONE);
	    mFavoriteView.setVisibility(View.GONE);
	    mTripMainView.setVisibility(View.VISIBLE);
	    setLeftTitle("我的行程",-1);
	    if (isInit)
		mTripMainView.init();
	    break;
	case 2:
	    mFavoriteView.setVisibility(View.GONE);
	    mTripMainView.setVisibility(View.GONE);
	    mHistDestView.setVisibility(View.VISIBLE);
	    setLeftTitle("历史目的地", -1);
	    if (isInit)
		mHistDestView.init();
	    break;
	case 3:
	    mTripMainView.setVisibility(View.GONE);
	    mHistDestView.setVisibility(View.GONE);
	    mFavoriteView.setVisibility(View.VISIBLE);
	    // Only the favourites view passes a right-hand image here; the other two pass -1.
	    setLeftTitle("收藏夹", R.drawable.nav_ic_addapp_normal);
	    if (isInit) {
		mFavoriteView.init();
	    }
	    break;
	}
    }

    public void showToast(String txt) {
	if (!Utils.isNull(txt)) {
	    mToastView.showToast(txt);
	}
    }
    public void showToast(int resId) {
	String msg=mContext.getString(resId);
	if (!Utils.isNull(msg)) {
	    mToastView.showToast(msg);
	}
    }
    public void onBack() {
	// An open progress dialog is closed first; only the next back press moves between views or
	// pages.
	if (isShowDialog()) {
	    hideProgressDialog();
	} else if (fromOutPage) {
	    fromOutPage = false;
	    ((MainActivity) mContext).showPrevious(null);
	} else {
	    if (mTripMainView.getVisibility() == View.VISIBLE) {
		if (mTripMainView.onBack()) {
		    ((MainActivity) mContext).showPrevious(null);
		}
	    } else if (mHistDestView.getVisibility() == View.VISIBLE) {
		// Returning to the main view passes isInit false, so its init is not run again.
		if (mHistDestView.onBack())
		    showContentView(1, false);
	    } else if (mFavoriteView.getVisibility() == View.VISIBLE) {
		if (mFavoriteView.onBack())
		    showContentView(1, false);
	    }
	}
    }

    @Override
    public int getMyViewPosition() {
	return 102;
    }

    @Override
    public void setFilterObj(int filterType, FilterObj filterObj) {
	super.setFilterObj(filterType, filterObj);
	// the view the caller names: 173/174 the history destinations, 175 the favourites
	int flag = filterObj == null ? 0 : filterObj.getFlag();
	if (flag == 173 || flag == 174) {
	    showContentView(2, true);
	} else if (flag == 175) {
	    showContentView(3, true);
	}
	// The child switch above runs first, so the visibility tests below see the newly chosen view.
	switch (filterType) {
	case 100:
	    if (mFavoriteView.getVisibility() == View.VISIBLE) {
		mFavoriteView.init();
	    }
	    break;
	case 20001:
	    if (mFavoriteView.getVisibility() == View.VISIBLE) {
		mFavoriteView.init();
	    } else if (mTripMainView.getVisibility() == View.VISIBLE && mTripMainView.canRoute()) {
		mTripMainView.init();
	    }
	    break;
	}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	switch (keyCode) {
	case KeyEvent.KEYCODE_BACK:
	    onBack();
	    break;
	}
	// Every key is reported as handled, not just back.
	return true;
    }

    @Override
    public void viewDidDisappear(int currentViewPosition) {
	super.viewDidDisappear(currentViewPosition);
	// Leaving the page hides any progress dialog and drops the from-outside state, so the next
	// visit starts with normal back handling.
	hideProgressDialog();
	fromOutPage = false;
    } 
    @Override
    public void viewDidAppear(int currentViewPosition) {
    	super.viewDidAppear(currentViewPosition);
    	((MainActivity)mContext).sendMuChannelByViewPos(1);
    	((MainActivity)mContext).selectTab(1);
    	// Each appearance re-initialises the main view when it can route.
    	if (mTripMainView != null && mTripMainView.canRoute()) {
    	    mTripMainView.init();
    	}
    }

    @Override
    public void onDestroy() {
	super.onDestroy();
	fromOutPage = false;
	if (mTripMainView != null) {
	    // Detaches the main view's observer when the page is destroyed.
	    mTripMainView.removeObserver();
	}
    }
}
