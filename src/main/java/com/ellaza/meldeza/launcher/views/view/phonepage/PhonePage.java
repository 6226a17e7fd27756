/*
 * Shows a phone screen with three tabs (call log, contacts and dial pad), all drawn by one
 * CustomView. The tabs share two pieces of state: the selected ImageView in currentMenu and a tab
 * number in index. update(type) records a statistics event and asks CustomView to show that tab.
 * Lifecycle hooks report module statistics and channel 3, and onResume re-checks read permissions
 * before refreshing. Filter flags and incoming messages are turned into delayed CustomView calls
 * or simulated tab clicks.
 */
package com.ellaza.meldeza.launcher.views.view.phonepage;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.ellaza.android.control.AppActivity;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.scale.ScaleLinearLayout;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.common.util.CommonUtil;
import com.ellaza.meldeza.launcher.presenters.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.presenters.manager.XPermissionManager;
import com.ellaza.meldeza.launcher.presenters.manager.sendDataToCarManager;
import com.meldeza.welink.launcher.R;

public class PhonePage extends BasePage implements View.OnClickListener{
	private ImageView imvDialPad;
	private ImageView imvContacts;
	private ImageView imvCallLogs;
	private CustomView mCustomView;
	private Context mContext;
	private View mView;
	private View currentMenu;
	/**
	 * Tab number: 0 is the call log, 1 is contacts, 2 is the dial pad. It starts at 0 to match the
	 * call log tab that the constructor selects.
	 */
	private int index = 0;
	private int screenHeight; // 屏幕高度
	private int measuredHeight; // 标题栏高度
	private ActivityInterface mAif;

	public PhonePage(Context context, View view, ActivityInterface activityInterface) {
		super(context, view, activityInterface);
		mView = view;
		mContext = context;
		mAif=activityInterface;
		if (mContext instanceof MainActivity) {
			Point size = CommonUtil.getScreenSize(((MainActivity) mContext));
			if (size != null) {
				screenHeight = size.y;
			}
		}
		mCustomView = (CustomView) view.findViewById(R.id.custom_view);
		imvDialPad = (ImageView) view.findViewById(R.id.imv_dial_pad);
		imvContacts = (ImageView) view.findViewById(R.id.imv_contacts);
		imvCallLogs = (ImageView) view.findViewById(R.id.imv_call_log);
		final ScaleLinearLayout lnlytTitle = (ScaleLinearLayout) view.findViewById(R.id.lnlyt_phone_title);
		// The post runs after layout, so the title height has been measured. Each dial key is a
		// quarter of what remains, for example (1920 - 120 - 0 - 138) / 4 = 415 with a 1920
		// screen, a 120 title, no navigation bar and 46dp at density 3. screenHeight stays 0 if
		// the context is not a MainActivity.
		lnlytTitle.post(new Runnable() {
			@Override
			public void run() {
				measuredHeight = lnlytTitle.getMeasuredHeight();
				int statusHeight = ((MainActivity)mContext).getNavigationBarHeight();
				mCustomView.setDialOneKeyHeight((screenHeight - measuredHeight - statusHeight - CommonUtil.dip2px(mContext, 46))/4);
			}
		});
		
		view.findViewById(R.id.imv_back).setOnClickListener(this);
		imvDialPad.setOnClickListener(this);
		imvContacts.setOnClickListener(this);
		imvCallLogs.setOnClickListener(this);
		// The call log tab is selected at start; onClick relies on currentMenu never being null.
		currentMenu = imvCallLogs;
		currentMenu.setSelected(true);
	}

	/**
	 * Maps the tab number to a statistics event id. An unknown type sends an empty id but is still
	 * passed to updateView.
	 */
	public void update(int type) {	
		String eventID = "";
		switch (type) {
			case 0:
				eventID = "Phone_CallRecords";
				break;
			case 1:
				eventID = "Phone_Contacts";
				break;
			case 2:
				eventID = "Phone_DialPhone_DialPhone";
				break;
			default:
				break;
		}
		StatisticsManager.onEvent_View_OnClick(mContext, eventID);
		mCustomView.updateView(type);
	}

	@Override
	public void viewDidAppear(int schemeID) {
		// After the base handling, tells the activity that view position 3 is now showing.
		super.viewDidAppear(schemeID);
		((MainActivity) mAif).sendMuChannelByViewPos(3);
	}

	@Override
	public void viewWillAppear(int schemeId) {
		super.viewWillAppear(schemeId);
		StatisticsManager.onEvent_ModuleOpen(mContext,"Phone");
		StatisticsManager.onEvent_View_OnClick(mContext, "Phone_CallRecords");
		// Channel 3 is the same value getMyViewPosition returns.
		sendDataToCarManager.getInstance(mContext).onMuChannel(3);
		// Starts the module timer with true; onDestroy ends it with false.
		StatisticsManager.onEvent_ModuleTime(mContext, "ModuleTime_Phone", true, System.currentTimeMillis());
		
		// The background is picked again each time the page is about to appear, so it follows
		// day/night changes.
		if (CommonUtil.isNight()){
			mView.setBackground(mContext.getResources().getDrawable(R.drawable.page_bg_night));
		}else {
			mView.setBackground(mContext.getResources().getDrawable(R.drawable.page_bg_day));
		}
	}
	
	@Override
	public void viewWillDisappear(int schemeId) {
		Log.e("message", "viewWillDisappear");
		super.viewWillDisappear(schemeId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("message", "onDestroy");
		StatisticsManager.onEvent_ModuleTime(mContext, "ModuleTime_Phone", false, System.currentTimeMillis());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each permission is checked through XPermissionManager, and nothing is refreshed when
		// neither is granted.
		boolean logPermission = XPermissionManager.getInstance(((AppActivity) mContext)).checkPermissions(new String[]{"android.permission.READ_CALL_LOG"});
		boolean contactPermission = XPermissionManager.getInstance(((AppActivity) mContext)).checkPermissions(new String[]{"android.permission.READ_CONTACTS"});
		if (logPermission || contactPermission){
			// With both granted, update runs when the phone is idle, and runs again when index is
			// 0 or 1, whatever the call state.
			if (logPermission && contactPermission){
				TelephonyManager tm = (TelephonyManager)mContext.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
				int callState = tm.getCallState();
				if(callState == TelephonyManager.CALL_STATE_IDLE){
					update(this.index);
				}
				if (index ==0 || index == 1){
					update(this.index);
				}
			}else {
				// With only one permission, only the tab that permission covers is refreshed; the
				// dial pad is not refreshed on this path.
				if (logPermission && index ==0){
					update(this.index);
				}
				if (contactPermission && index == 1){
					update(this.index);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key goes back to the previous page, and returning true consumes the event.
		mAif.showPrevious(null);
		return true;
	}

    @Override
    public void onClick(View v) {

		switch (v.getId()) {
			case R.id.imv_back:
				// 隐藏软键盘
				CommonUtil.closeSoftBoard(mContext);
				mAif.showPrevious(null);
				break;
			case R.id.imv_call_log:
				// Clicking the tab that is already selected does nothing; otherwise the selection
				// moves, index is set and the view is updated.
				if (currentMenu != v) {
					currentMenu.setSelected(false);
					currentMenu = imvCallLogs;
					currentMenu.setSelected(true);
					index = 0;
					update(index);
				}
				break;
			case R.id.imv_contacts:
				if (currentMenu != v) {
					currentMenu.setSelected(false);
					currentMenu = imvContacts;
					currentMenu.setSelected(true);
					index = 1;
					update(index);
				}
				break;
			case R.id.imv_dial_pad:
				if (currentMenu != v) {
					currentMenu.setSelected(false);
					currentMenu = imvDialPad;
					currentMenu.setSelected(true);
					index = 2;
					update(index);
				}
				break;
			default:
				break;
		}
	}

    @Override
    public int getMyViewPosition(){
    	return 3;
    }

	@Override
	public void setFilterObj(int schemeID, FilterObj filterObj) {
		super.setFilterObj(schemeID, filterObj);
		if (filterObj != null) {
			// Each case posts its action 200 ms later on a new Handler bound to the calling
			// thread's looper. Flags 402 and 404 show the call log through CustomView without
			// changing the selected tab, and 403 clicks the contacts tab.
			switch (filterObj.getFlag()) {
				case 401:
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mCustomView.getMissCall();
						}
					}, 200);
					break;
				case 402:
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mCustomView.updateView(0);
						}
					}, 200);
					break;
				case 403:
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							imvContacts.performClick();
						}
					}, 200);
					break;
				case 404:
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mCustomView.updateView(0);
						}
					}, 200);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onReceiveData(int flag, int what, Object obj) {
		super.onReceiveData(flag, what, obj);
		// Messages whose flag is a different view position are ignored.
		if (flag ==getMyViewPosition()){
			switch (what) {
				case 101:
					// 权限状态变化
					if (index == 0){
						if (XPermissionManager.getInstance(((AppActivity) mContext)).checkPermissions(new String[]{"android.permission.READ_CALL_LOG"})){
							update(0);
						}
					}

					break;
				// Unlike flag 402 in setFilterObj, this clicks the call log tab, so index and the
				// selection change too.
				case 402:
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							imvCallLogs.performClick();
						}
					}, 200);
					break;
				// This path uses a 100 ms delay rather than 200.
				case 401:
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mCustomView.getMissCall();
						}
					}, 100);
					break;
				case 403:
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							imvContacts.performClick();
						}
					}, 200);
					break;
				case 400:
					// Refreshes whichever tab is current.
					update(index);
					break;
				default:
					break;
			}
		}
	}

}
