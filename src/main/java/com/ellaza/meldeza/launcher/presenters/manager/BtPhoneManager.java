/*
 * Tracks phone-call state and moves the launcher in and out of call mode. registerPhoneReceiver
 * listens for phone-state broadcasts and creates the timer. Ringing and off-hook events mark a
 * call and run incomingCall, while an idle event schedules endingCall 500 ms later on the timer
 * thread. Both paths are guarded by the shared Configs.isTelphoneState flag, so repeated events of
 * the same kind do nothing, and onControlPhoneState lets other code drive the same two paths.
 */
package com.ellaza.meldeza.launcher.presenters.manager;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.common.constants.Configs;
import com.ellaza.meldeza.launcher.common.receive.PhoneReceiver;
import com.ellaza.meldeza.launcher.common.util.OutRecordingManager;
import com.ellaza.meldeza.launcher.presenters.control.VoiceBroadcast;

import java.util.Timer;
import java.util.TimerTask;

public class BtPhoneManager {
	/**
	 * True from a ringing or off-hook event until the delayed idle task runs; onControlPhoneState
	 * does not change it.
	 */
	public boolean isBtPhone = false;
	private Context context;
	private static final int PHONE_START_STATE = 1;
	private static final int PHONE_END_STATE = 2;
	private PhoneReceiver phoneReceiver;
	private Timer mTimer;

	public BtPhoneManager(Context context) {
		this.context = context;
	}
	public void registerPhoneReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.PHONE_STATE");
		phoneReceiver = new PhoneReceiver();
		phoneReceiver.setTelePhonyWorkListener(telePhonyWorkListener);
		context.registerReceiver(phoneReceiver, intentFilter);
		mTimer = new Timer();
	}

	public void unRegisterPhoneReceiver() {
		if(phoneReceiver != null){
			context.unregisterReceiver(phoneReceiver);
		}
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
	}

	private PhoneReceiver.DoTelePhonyWorkListener telePhonyWorkListener = new PhoneReceiver.DoTelePhonyWorkListener() {

		@Override
		public void callStateIdle() {
			// mTimer is created by registerPhoneReceiver, so the receiver must be registered
			// before idle events arrive.
			mTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					isBtPhone = false;
					endingCall();
				}
			}, 500);
			
		}

		@Override
		public void callStateRinging() {
			isBtPhone = true;
			incomingCall();
		}

		@Override
		public void callStateOffHook() {
			isBtPhone = true;
			incomingCall();
		}
	};

	public void onControlPhoneState(int controlState) {

		// 1 enters call mode and 2 leaves it; any other value is ignored.
		switch (controlState) {
		case PHONE_START_STATE:
			incomingCall();
			break;
		case PHONE_END_STATE:
			endingCall();
			break;

		}

	}

	private void incomingCall() {
		if (Configs.isTelphoneState) {
			return;
		}
		MainActivity.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The flag is set inside the UI runnable, while the guard above reads it on the
				// calling thread.
				Configs.isTelphoneState = true;
				OutRecordingManager.sendDataToNews(MainActivity.getInstance(), 102, null);
				MainActivity.getInstance().sendToPage(1, 102, null);
				if (Configs.isShowAitalkView) {
					SoundRecordManager.getSoundRecordManager().dismiss();
				}
				VoiceBroadcast.getInstance(context).suspend();
				StatisticsManager.onEvent_ModuleTime(context, "ModuleTime_Phone", true,
						System.currentTimeMillis());
			}
		});

	}

	private void endingCall() {
		if (!Configs.isTelphoneState) {
			return;
		}
		// Cleared synchronously, before the UI work is posted, so a second end event returns at
		// the guard.
		Configs.isTelphoneState = false;

		StatisticsManager.onEvent_ModuleTime(context, "ModuleTime_Phone", false,
				System.currentTimeMillis());
		
		MainActivity.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				VoiceBroadcast.getInstance(context).resuspend();
			}

		});
		// 延时通知各页面通话已结束
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				MainActivity.getInstance().sendToPage(1, 101, null);
				MainActivity.getInstance().sendToPage(8, 101, null);
				MainActivity.getInstance().sendToPage(3, 101, null);
			}
		}, 1600);

	}
}
