/*
 * Carries the settings that NaviSession.init forwards to native code: which modules to enable,
 * routing automation, GPS prediction permissions, expanded-view size and fonts, and voice and
 * logging flags. Callers either pass the values to the full constructor, or start from the
 * no-argument constructor, which loads defaults from native code, and then assign the public
 * fields directly.
 */
package com.ellaza.tts.navi;

public class NaviSessionParams {
	/**
	 * A bitmask of NaviSession.Module flags, such as 513 for cameraWarning plus laneDetector.
	 */
	public int modules;		// it can also be set as NaviSession.Module.all
	public boolean autoTakeRoute;
	public boolean autoReroute;
	public boolean autoRemoveRoute;
	
	public boolean allowManualStartMode;
	public boolean allowTunnelGpsPredicting;
	public boolean allowObdGpsPredicting;
	
	/**
	 * The size of the expanded view, passed on as plain ints; no range is checked here.
	 */
	public int expandViewWidth;
	public int expandViewHeight;
	public int expandViewSmallFontSize;
	public int expandViewBigFontSize;
	public int expandViewSuperDigitFont;
	/**
	 * The full constructor does not assign this field, so there it stays false unless set
	 * afterwards.
	 */
	public boolean enableOnlineJunctionView;
	
	public boolean voiceFeedback;
	/**
	 * Shown in toString but not passed by NaviSession.init to native code.
	 */
	public boolean useNaviCoreGPS;
	public boolean debugGPSMode;
	public boolean enableEtaLog;
	public boolean needNavInfoId;
	
	/**
	 * Sixteen of the eighteen fields are assigned here; enableOnlineJunctionView and
	 * useNaviCoreGPS keep Java's default of false.
	 */
	public NaviSessionParams(int modules, boolean autoTakeRoute, boolean autoReroute, boolean autoRemoveRoute,
			boolean allowManualStartMode, boolean allowTunnelGpsPredicting, boolean allowObdGpsPredicting, 
			int expandViewWidth, int expandViewHeight, 
			int expandViewSmallFontSize, int expandViewBigFontSize, int expandViewSuperDigitFont,
			boolean voiceFeedback,
			boolean debugGPSMode, boolean enableEtaLog, boolean needNavInfoId) {
		this.modules = modules;
		this.autoTakeRoute = autoTakeRoute;
		this.autoReroute = autoReroute;
		this.autoRemoveRoute = autoRemoveRoute;
		this.allowManualStartMode = allowManualStartMode;
		this.allowTunnelGpsPredicting = allowTunnelGpsPredicting;
		this.allowObdGpsPredicting = allowObdGpsPredicting;
		this.expandViewWidth = expandViewWidth;
		this.expandViewHeight = expandViewHeight;
		this.expandViewSmallFontSize = expandViewSmallFontSize;
		this.expandViewBigFontSize = expandViewBigFontSize;
		this.expandViewSuperDigitFont = expandViewSuperDigitFont;
		this.voiceFeedback = voiceFeedback;
		this.debugGPSMode = debugGPSMode;
		this.enableEtaLog = enableEtaLog;
		this.needNavInfoId = needNavInfoId;
	}
	
	private void set(int modules, boolean autoTakeRoute, boolean autoReroute, boolean autoRemoveRoute,
			boolean allowManualStartMode, boolean allowTunnelGpsPredicting, boolean allowObdGpsPredicting,  
			int expandViewWidth, int expandViewHeight,
			boolean voiceFeedback,
			boolean enableEtaLog,
			boolean needNavInfoId,
			boolean enableOnlineJunctionView) {
		this.modules = modules;
		this.autoTakeRoute = autoTakeRoute;
		this.autoReroute = autoReroute;
		this.autoRemoveRoute = autoRemoveRoute;
		this.allowManualStartMode = allowManualStartMode;
		this.allowTunnelGpsPredicting = allowTunnelGpsPredicting;
		this.allowObdGpsPredicting = allowObdGpsPredicting;
		this.expandViewWidth = expandViewWidth;
		this.expandViewHeight = expandViewHeight;

		this.voiceFeedback = voiceFeedback;
		this.enableEtaLog = enableEtaLog;
		this.needNavInfoId = needNavInfoId;
		this.enableOnlineJunctionView = enableOnlineJunctionView;
	}
	
	/**
	 * The native call fills in the defaults first. The four assignments after it then override
	 * whatever it wrote for the three font sizes and debugGPSMode, so the font defaults are 22, 30
	 * and 32 whatever the native values are.
	 */
	public NaviSessionParams() {
		nativeSetDefault(this);
		this.expandViewSmallFontSize = 22;
		this.expandViewBigFontSize = 30;
		this.expandViewSuperDigitFont = 32;
		this.debugGPSMode = false;
	}
	
	@Override
	public String toString() {
		return "NaviSessionParams [modules=" + modules
				+ ", autoTakeRoute=" + autoTakeRoute + ", autoReroute=" + autoReroute
				+ ", autoRemoveRoute=" + autoRemoveRoute + ", allowManualStartMode=" + allowManualStartMode
				+ ", allowTunnelGpsPredicting=" + allowTunnelGpsPredicting + ", allowObdGpsPredicting=" + allowObdGpsPredicting
				+ ", expandViewWidth=" + expandViewWidth + ", expandViewHeight=" + expandViewHeight
				+ ", expandViewSmallFontSize=" + expandViewSmallFontSize + ", expandViewBigFontSize=" + expandViewBigFontSize
				+ ", expandViewSuperDigitFont=" + expandViewSuperDigitFont 
				+ ", enableOnlineJunctionView=" + enableOnlineJunctionView
				+ ", voiceFeedback=" + voiceFeedback + ", useNaviCoreGPS=" + useNaviCoreGPS
				+ ", debugGPSMode=" + debugGPSMode + ", needNavInfoId=" + needNavInfoId + "]";
	}
	
	/**
	 * Writes default values into the given object's fields.
	 */
	private static native void nativeSetDefault(NaviSessionParams params);
}
