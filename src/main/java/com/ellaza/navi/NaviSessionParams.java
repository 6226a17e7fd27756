/*
 * Holds option flags for a navigation session, filled in one of two ways. The no-argument
 * constructor lets the native nativeSetDefault supply values and then forces debugGPSMode off. The
 * ten-argument constructor sets only the fields it is given, so useNaviCoreGPS,
 * enableOnlineJunctionView and speakNavigationHasBegun keep Java's default of false. All fields
 * are public and may be changed after construction.
 */
package com.ellaza.navi;

public class NaviSessionParams {
	
	public int modules;

	public boolean autoTakeRoute;
	public boolean autoReroute;
	public boolean autoRemoveRoute;
	public boolean allowManualStartMode;
	public boolean enableOnlineJunctionView;
	
	public boolean voiceFeedback;
	public boolean useNaviCoreGPS;
	public boolean debugGPSMode;
	public boolean enableEtaLog;
	public boolean needNavInfoId;
	public boolean speakNavigationHasBegun; // 开始导航播放"路线引导中"
	public boolean needPhysicalRestrictions; 
	/**
	 * enableOnlineJunctionView, speakNavigationHasBegun and useNaviCoreGPS are not parameters
	 * here, so they stay false on objects built this way.
	 */
	public NaviSessionParams(int modules, boolean autoTakeRoute, boolean autoReroute, boolean autoRemoveRoute, boolean allowManualStartMode, 
			boolean voiceFeedback, boolean debugGPSMode, boolean enableEtaLog, boolean needNavInfoId,boolean needPhysicalRestrictions) {
		super();
		this.modules = modules;
		this.autoTakeRoute = autoTakeRoute;
		this.autoReroute = autoReroute;
		this.autoRemoveRoute = autoRemoveRoute;
		this.allowManualStartMode = allowManualStartMode;
		this.voiceFeedback = voiceFeedback;
		this.debugGPSMode = debugGPSMode;
		this.enableEtaLog = enableEtaLog;
		this.needNavInfoId = needNavInfoId;
		this.needPhysicalRestrictions = needPhysicalRestrictions;
	}
	
	/**
	 * Overwrites eleven fields in one call and leaves useNaviCoreGPS and debugGPSMode unchanged.
	 */
	private void set(int modules, boolean autoTakeRoute, boolean autoReroute, boolean autoRemoveRoute,
			boolean allowManualStartMode, boolean voiceFeedback, boolean enableEtaLog, boolean needNavInfoId,
			boolean enableOnlineJunctionView,boolean speakNavigationHasBegun,boolean needPhysicalRestrictions) {
		this.modules = modules;
		this.autoTakeRoute = autoTakeRoute;
		this.autoReroute = autoReroute;
		this.autoRemoveRoute = autoRemoveRoute;
		this.allowManualStartMode = allowManualStartMode;
		this.voiceFeedback = voiceFeedback;
		this.enableEtaLog = enableEtaLog;
		this.needNavInfoId = needNavInfoId;
		this.enableOnlineJunctionView = enableOnlineJunctionView;
		this.speakNavigationHasBegun = speakNavigationHasBegun;
		this.needPhysicalRestrictions = needPhysicalRestrictions;
	}
	
	/**
	 * The assignment comes after the native call, so debugGPSMode ends up false whatever the
	 * native defaults contain.
	 */
	public NaviSessionParams() {
		nativeSetDefault(this);
		debugGPSMode = false;
	}
	
	@Override
	public String toString() {
		return "NaviSessionParams [modules=" + modules + ", autoTakeRoute=" + autoTakeRoute
				+ ", autoReroute=" + autoReroute + ", autoRemoveRoute=" + autoRemoveRoute
				+ ", allowManualStartMode=" + allowManualStartMode + ", enableOnlineJunctionView"
				+ enableOnlineJunctionView + ", voiceFeedback=" + voiceFeedback + ", useNaviCoreGPS=" 
				+ useNaviCoreGPS + ", debugGPSMode=" + debugGPSMode + ", needNavInfoId=" + needNavInfoId + ", speakNavigationHasBegun=" + 
				speakNavigationHasBegun + ", needPhysicalRestrictions=" + needPhysicalRestrictions+"]";
	}
	
	/**
	 * Receives the object under construction. The no-argument constructor depends on it to supply
	 * every default except debugGPSMode.
	 */
	private native static void nativeSetDefault(NaviSessionParams params);
}
