/*
 * Forwards route, navigation and car-position events to the native 3D data layer. The single
 * instance is built when the holder class loads, and init runs nativeInit at most once;
 * Real3d.init calls it on its first reference. Every public method checks mIsInited first and, if
 * init has not run, logs and returns without calling native code. No method in this class sets
 * mIsInited back to false, so once set it stays true for the instance's life.
 */
package com.ellaza.map;

import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.mapdal.PointD;
import com.ellaza.navi.Real3dRoute;
import com.ellaza.navi.RouteBase;

public class Real3dDataDriver {
	private static final String TAG = "[Real3dDataDriver]";
	private boolean mIsInited = false;

	private static class SingletonHolder {
		public static Real3dDataDriver instance = new Real3dDataDriver();
	}

	public static Real3dDataDriver getInstance() {
		return SingletonHolder.instance;
	}

	private Real3dDataDriver() {
	}
	
	protected void init() {
		if(!mIsInited) {
			nativeInit();
			mIsInited = true;
		}
	}
	
	public void newRouteTakenWithNaviInfo(Real3dRoute route, boolean isSlaveRoute) {
		if(!mIsInited) {
			Logger.w(TAG, "[newRouteTakenWithNaviInfo] UNINITAILIZED");
			return;
		}
		
		// The route shape is passed as parallel arrays read from the route unchanged; a null route
		// throws here, after the init check. A missing init is logged as a warning here, where the
		// other methods log at debug level.
		nativeNewRouteTakenWithNaviData(
				route.getTotalPointNum(),
				route.getLinkIds(),
				route.getLinkDirs(),
				route.getLinkLengths(),
				route.getLinkShapePointNums(),
				route.getPointX(),
				route.getPointY(),
				route.getVersionCode(),
				isSlaveRoute);
	}
	
	/**
	 * 设置路线
	 */
	public void newRouteTakenWithBase(long nativePtr) {
		if(!mIsInited) {
			Logger.d(TAG, "[newRouteTakenWithBase] UNINITAILIZED");
			return;
		}
		
		// The pointer is passed through as a long, with no conversion on the Java side.
		nativeNewRouteTakenWithBase(nativePtr);
	}
	
	public void naviBegan() {
		if(!mIsInited) {
			Logger.d(TAG, "[naviBegan] UNINITAILIZED");
			return;
		}
		
		nativeNaviBegan();
	}
	
	public void naviEnded() {
		if(!mIsInited) {
			Logger.d(TAG, "[naviEnded] UNINITAILIZED");
			return;
		}
		
		nativeNaviEnded();
	}
	
	public void routeRemoved() {
		if(!mIsInited) {
			Logger.d(TAG, "[routeRemoved] UNINITAILIZED");
			return;
		}
		
		nativeRouteRemoved();
	}
	
	public void simNaviPaused() {
		if(!mIsInited) {
			Logger.d(TAG, "[simNaviPaused] UNINITAILIZED");
			return;
		}
	
		nativeSimNaviPaused();
	}
	
	public void simNaviReset() {
		if(!mIsInited) {
			Logger.d(TAG, "[simNaviReset] UNINITAILIZED");
			return;
		}
	
		nativeSimNaviReset();
	}
	
	/**
	 * 路线重算即将开始
	 */
	public void rerouteWillBegin() {
		if(!mIsInited) {
			Logger.d(TAG, "[rerouteWillBegin] UNINITAILIZED");
			return;
		}
		
		nativeRerouteWillBegin();
	}
	
	public void tiUpdated(RouteBase routeBase) {
		if(!mIsInited) {
			Logger.d(TAG, "[tiUpdated] UNINITAILIZED");
			return;
		}
		
		// Passes the native handle held by routeBase, not the Java object.
		nativeTiUpdated(routeBase.getRouteBase());
	}
	
	public void carPositionChanged(NdsPoint pt, float fSpeed, int dir) {
		if(!mIsInited) {
			Logger.d(TAG, "[carPositionChanged] UNINITAILIZED");
			return;
		}
		
		nativeCarPositionChanged(pt.x, pt.y, fSpeed, dir);
	}
	
	public void carPositionChanged(PointD pt, float fSpeed, int dir) {
		if(!mIsInited) {
			Logger.d(TAG, "[carPositionChanged] UNINITAILIZED");
			return;
		}
		
		// The PointD is first converted through the NdsPoint constructor, so both overloads reach
		// native code with the same integer x and y.
		NdsPoint ndsPoint = new NdsPoint(pt);
		nativeCarPositionChanged(ndsPoint.x, ndsPoint.y, fSpeed, dir);
	}
	
	private static native void nativeInit();
	private static native void nativeNewRouteTakenWithNaviData(int totalPointNum,
			long[] linkIds, boolean[] linkDirs, int[] linkLengths, int[] linkShapePointNums,
			int[] pointX, int[] pointY, String versionCode, boolean isSlaveRoute);
	private static native void nativeNewRouteTakenWithBase(long routeBase);
	private static native void nativeNaviBegan();
	private static native void nativeNaviEnded();
	private static native void nativeRouteRemoved();
	private static native void nativeSimNaviPaused();
	private static native void nativeSimNaviReset();
	private static native void nativeRerouteWillBegin();
	private static native void nativeTiUpdated(long lRouteBase);
	private static native void nativeCarPositionChanged(int xMC, int yMC, float fSpeed, int dir);
}
