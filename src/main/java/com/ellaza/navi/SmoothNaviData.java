package com.ellaza.navi;

import com.ellaza.mapdal.NdsPoint;

/**
 * Where to draw the car between two fixes, sent with NaviSession.Event.smoothTracking. Made by
 * native code.
 */
public class SmoothNaviData {

	/** 车的位置 */
	public NdsPoint carPos;

	/** 车头方向，度 */
	public float carHeading;

	/** 建议的地图比例尺 */
	public float mapScale;

	/**
	 * Native code calls this by its signature. carPos is kept as passed, not copied.
	 */
	public SmoothNaviData(NdsPoint carPos, float carHeading, float mapScale) {
		this.carPos = carPos;
		this.carHeading = carHeading;
		this.mapScale = mapScale;
	}
}
