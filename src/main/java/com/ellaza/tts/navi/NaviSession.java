/*
 * Holds process-wide navigation session state: init checks that the native environment is ready
 * and, once per init/cleanup cycle, hands the handler and the settings from NaviSessionParams to
 * nativeInit. The inited flag is static and gates the TTS wrappers. They forward to TTSManager
 * only between init and cleanup; otherwise they do nothing or return null. Most calls that pass
 * the flag check also go through NativeEnv.enforceMainThread.
 */
package com.ellaza.tts.navi;

import android.content.Context;

import com.ellaza.tts.mapdal.InitializationException;
import com.ellaza.tts.mapdal.NativeEnv;
import com.ellaza.tts.mapdal.SelectPort;
import com.ellaza.tts.mapdal.TTSManager;
import com.ellaza.tts.mapdal.TTSRoleDescription;

public class NaviSession {
	
	private static final String TAG = "[NaviSession]";
	private static boolean mInited = false;
	private static TTSManager mTTSManager;
	private Object object = new Object();
	
	private static class SingletonHolder {
		public static final NaviSession instance = new NaviSession();
	}
	
	public static NaviSession getInstance() {
		return SingletonHolder.instance;
	}

	private NaviSession() {
		
	}
	
	public interface EventHandler {
		public void onNaviSessionEvent(int event, Object obj);
	}
	
	/**
	 * Bit flags combined with OR into NaviSessionParams.modules. For example, cameraWarning |
	 * laneDetector gives 1 + 512 = 513, and all sets the ten bits from 1 through 512, which is
	 * 1023.
	 */
	public class Module {
		public static final int cameraWarning = 1;
		public static final int expandView = 2;
		public static final int arrowRenderer = 4;
		public static final int highwayGuide = 8;
		public static final int speedLimitWarning = 16;
		public static final int adminSpeaker = 32;
		public static final int tmcReport = 64;
		public static final int tmcCollector = 128;
		public static final int unused = 256;
		public static final int laneDetector = 512;
		public static final int all = cameraWarning | expandView | arrowRenderer
				| highwayGuide | speedLimitWarning | adminSpeaker | tmcReport
				| tmcCollector | unused | laneDetector;
	}
	
	public class Event {
		public static final int soundBegin = 21;
		public static final int soundEnd = 22;
	}
	
	public void init(Context context, EventHandler handler,
			NaviSessionParams params) throws Exception {
		// This call runs on every init, before the native-environment check, so it happens even
		// when init then throws.
		SelectPort.selectPortInThread(9898, 10020);
		if (! NativeEnv.isInited()) {
			throw new InitializationException("NativeEnv is not initialized, so that NaviSession"
					+ " cann't be initialized!");
		}
		// A repeated init while the flag is set does nothing, so the new handler and params are
		// ignored until cleanup clears the flag.
		if(!mInited) {
			NativeEnv.enforceMainThread();
			mInited = true;
			// The flags are passed by position and must follow the order of the native signature;
			// useNaviCoreGPS from the params is not among them.
			nativeInit(handler, params.modules, params.autoTakeRoute,
					params.autoReroute, params.autoRemoveRoute,
					params.allowManualStartMode, params.allowTunnelGpsPredicting, 
					params.allowObdGpsPredicting,
					params.expandViewWidth, params.expandViewHeight,
					params.expandViewSmallFontSize, params.expandViewBigFontSize, 
					params.expandViewSuperDigitFont,
					params.voiceFeedback,
					params.debugGPSMode, params.enableEtaLog, params.needNavInfoId,
					params.enableOnlineJunctionView);
		}
	}
	
	public void cleanup() {
		if(mInited) {
			NativeEnv.enforceMainThread();
			mInited = false;
			nativeCleanup();
		}
	}
	
	public boolean isInited() {
		return mInited;
	}
	
	// -----------------------------------------------------------------------
	
	public TTSRoleDescription[] TTSEnumRoles() {
		if(mInited) {
	        NativeEnv.enforceMainThread();
		    return TTSManager.enumTTSRoles();
		}
		return null;
	}

	public TTSRoleDescription TTSGetRole() {
		if(mInited) {
			NativeEnv.enforceMainThread();
		    return TTSManager.getRole();
		}
		return null;
	}
	
	public void TTSSetRole(TTSRoleDescription description) {
		if(mInited) {
			NativeEnv.enforceMainThread();
		    TTSManager.setRole(description);
		}
	}
	
	public void TTSResetRole() {
		if(mInited) {
			NativeEnv.enforceMainThread();
		    TTSManager.resetRole();
		}
	}
	
	/**
	 * Unlike the other TTS wrappers, this one does not enforce the main thread; both delays are
	 * set only while the session is inited.
	 */
	public void TTSSetDelayedDuration(long before, long after) {
		if(mInited) {
		    TTSManager.setDelayedDurationBeforePlayTTS(before);
		    TTSManager.setDelayedDurationAfterPlayTTS(after);
		}
	}

	private static native void nativeInit(EventHandler handler, int modules,
			boolean autoTakeRoute, boolean autoReroute, boolean autoRemoveRoute,
			boolean allowManualStartMode, boolean allowTunnelGpsPredicting, 
			boolean allowObdGpsPredicting,
			int expandViewWidth, int expandViewHeight, 
			int expandViewSmallFontSize, int expandViewBigFontSize, 
			int expandViewSuperDigitFont,
			boolean voiceFeedback,
			boolean debugGPSMode, boolean enableEtaLog, boolean needNavInfoId,
			boolean enableOnlineJunctionView);
	private static native void nativeCleanup();
}
