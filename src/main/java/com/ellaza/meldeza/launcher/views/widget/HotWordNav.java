/*
 * Shows a rotating hint line in a caller-supplied view and hides it after a time limit. showHotNav
 * checks its inputs and the audio permission, writes the first hint, makes the view visible and
 * installs a listener. startHotNavTime runs a daemon Timer that calls that listener every 3000 ms.
 * Each tick posts to the Handler, advances a shared index in Configs, rewrites the text and hides
 * the view once the limit passes. resumeShowHotNav replays the last stored arguments and then
 * restarts the timer.
 */
package com.ellaza.meldeza.launcher.views.widget;

import android.Manifest;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.common.constants.AitalkConstants;
import com.ellaza.meldeza.launcher.common.constants.Configs;
import com.ellaza.meldeza.launcher.presenters.manager.XPermissionManager;
import com.ellaza.meldeza.launcher.weather.views.interfaces.ITextListenter;

import java.util.Timer;
import java.util.TimerTask;

public class HotWordNav {


	private Timer timer;
	/**
	 * Read on every timer tick; setting it to null stops text updates while the timer itself keeps
	 * running.
	 */
	private ITextListenter tTimerListenter;

	/**
	 * Created on the constructing thread; timer ticks run on the Timer's own thread, so view
	 * changes are posted through this.
	 */
	private Handler handler = new Handler();
	private boolean mNeedShowHotNav;
	private View currentShowView;
	private TextView currentShowTextView;
	private int currentType;
	private static final int LAUNCHGUIDINDEX = 1;
	private static final int MAPGUIDINDEX = 2;
	private static final int MUSICGUIDINDEX = 3;
	private static final int NAVGUIDINDEX = 4;
	private int preType = 0;
	private long musicTime;
	public void setTimerListenter(ITextListenter tTimerListenter) {
		this.tTimerListenter = tTimerListenter;
	}

	/**
	 * Each call adds another task to the same Timer, which is why resumeShowHotNav cancels before
	 * starting again.
	 */
	public void startHotNavTime() {
		if (timer == null) {
			timer = new Timer(true);
		}
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (tTimerListenter != null) {
					tTimerListenter.setText();
				}
			}
		}, 0, 3000);
	}
	public void showHotNav(final boolean mNeedShowHotNav,final View view, final TextView textView, final int type, final long currentTimeMillis){
		// The arguments are kept so resumeShowHotNav can show the same view again later.
		this.mNeedShowHotNav = mNeedShowHotNav;
		this.currentShowView = view;
		this.currentShowTextView = textView;
		this.currentType = type;
		boolean hasPermission = XPermissionManager.getInstance(MainActivity.getInstance()).checkPermission(Manifest.permission.RECORD_AUDIO);
		// Without RECORD_AUDIO permission, and with the USB record flag off, the view is hidden
		// and no listener is installed.
		if (view == null || textView == null || ( !hasPermission && !Configs.isUSBRecordState)) {
			if (view != null) {
				view.setVisibility(View.GONE);
			}
			return;
		}
		if(mNeedShowHotNav){
			if(type==MUSICGUIDINDEX){
				musicTime=currentTimeMillis;
			}
			if(type==LAUNCHGUIDINDEX){
				// An index of 0 shows element 0 unchanged; otherwise it increments and wraps, e.g.
				// launchIndex 7 becomes 8 and shows element 8 % 8 = 0.
				if(Configs.launchIndex ==0){
					setViewText(textView,AitalkConstants.EBO_HOT_LAUNCE[Configs.launchIndex]);
				}else{
					Configs.launchIndex+=1;
					setViewText(textView,AitalkConstants.EBO_HOT_LAUNCE[Configs.launchIndex%8]);
				}
			}else if(type==MAPGUIDINDEX){
				if(Configs.navIndex ==0){
					setViewText(textView,AitalkConstants.EBO_HOT_MAP[Configs.navIndex]);
				}else{
					Configs.navIndex+=1;
					setViewText(textView,AitalkConstants.EBO_HOT_MAP[Configs.navIndex%4]);
				}
			}else if(type==MUSICGUIDINDEX){
				if(Configs.musicIndex ==0){
					setViewText(textView,AitalkConstants.EBO_HOT_MUSIC[Configs.musicIndex]);
				}else{
					Configs.musicIndex+=1;
					setViewText(textView,AitalkConstants.EBO_HOT_MUSIC[Configs.musicIndex%6]);
				}
			}else if(type==NAVGUIDINDEX){
				if(Configs.startNavIndex ==0){
					setViewText(textView,AitalkConstants.EBO_HOT_STARTNAV[Configs.startNavIndex]);
				}else{
					Configs.startNavIndex+=1;
					setViewText(textView,AitalkConstants.EBO_HOT_STARTNAV[Configs.startNavIndex%3]);
				}
			}
		   view.setVisibility(View.VISIBLE);
		   setTimerListenter(new ITextListenter() {
			@Override
			public void setText() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if(type==LAUNCHGUIDINDEX){
							Configs.launchIndex+=1;
							setViewText(textView,AitalkConstants.EBO_HOT_LAUNCE[Configs.launchIndex%8]);
						}else if(type==MAPGUIDINDEX){
							Configs.navIndex+=1;
							setViewText(textView,AitalkConstants.EBO_HOT_MAP[Configs.navIndex%4]);
						}else if(type==MUSICGUIDINDEX){
							Configs.musicIndex+=1;
							setViewText(textView,AitalkConstants.EBO_HOT_MUSIC[Configs.musicIndex%6]);
						}else if(type==NAVGUIDINDEX){
							Configs.startNavIndex+=1;
							setViewText(textView,AitalkConstants.EBO_HOT_STARTNAV[Configs.startNavIndex%3]);
						}
						// The launch type expires 59700 ms after the passed timestamp and music
						// 60000 ms after musicTime; others expire after 30000 ms. Calling
						// showHotNav(false) hides the view and clears the listener, so later ticks
						// do nothing.
						if(type==LAUNCHGUIDINDEX){
							if((System.currentTimeMillis()-currentTimeMillis)>=59700){
								showHotNav(false, view, textView,type, currentTimeMillis);
							}
						}else if(type==MUSICGUIDINDEX){
							if((System.currentTimeMillis()-musicTime)>=60000){
								showHotNav(false, view, textView,type, currentTimeMillis);
							}
						}else{
							if((System.currentTimeMillis()-currentTimeMillis)>=30000){
								showHotNav(false, view, textView,type, currentTimeMillis);
							}
						}
					}
				});
			}
			});
		}else{
			preType = type;
	    	view.setVisibility(View.GONE);
	    	setTimerListenter(null);
		}
	}
	private void setViewText(TextView textView,String string){
		// Text from the last opening quote mark to the end is colored white; e.g. a quote at index
		// 5 in a 12-char string colors chars 5–11.
		int lastFirst = string.lastIndexOf("“");
		SpannableString ss = new SpannableString(string);
		ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#FFFFFF"));// 设置字体颜色
		ss.setSpan(fcs, lastFirst , string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(ss);
	}
	/**
	 * stop timer
	 */
	public void cancleTimer() {
		// The field is reset to null because a cancelled Timer cannot schedule again, so the next
		// startHotNavTime builds a new one.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	public void resumeShowHotNav(){
		if(currentShowTextView!=null&&currentShowView!=null){
			if(mNeedShowHotNav){
				// Passing the current time restarts the expiry clock for the resumed hint.
				showHotNav(true, currentShowView, currentShowTextView, currentType,System.currentTimeMillis());
				cancleTimer();
				startHotNavTime();
			}
		}

	}
}
