/*
 * Process-wide singleton that forwards avoidance-region and avoided-segment operations to native
 * code. Every public method first checks that NaviSession reports itself initialised. If it is
 * not, the method skips the native call and returns false, 0 or null, or does nothing. Regions are
 * read back by index or index range and changed by id, while new regions get no id from the
 * caller.
 */
package com.ellaza.navi;

import android.graphics.Point;

import com.ellaza.mapdal.Logger;

/**
 * 规避管理类
 */
public class AvoidanceManager {

	private static final String TAG = "AvoidanceManager";

	/**
	 * The body is empty, so the method names passed in by the uninitialised-session branches below
	 * produce no output.
	 */
	private static void printLog(String s) {
	}
	
	/**
	 * The holder class is only loaded on the first getInstance call, so the manager and its native
	 * init are created lazily, and JVM class initialisation makes that creation happen once.
	 */
	private static class SingleHolder {
		public static final AvoidanceManager instance = new AvoidanceManager();
	}
	
	public static AvoidanceManager getInstance() {
		return SingleHolder.instance;
	}
	private AvoidanceManager() {
		// This check runs once, when the singleton is built. If the session was not yet
		// initialised then, this class never calls nativeInit, although later calls still reach
		// the other native methods once the session is up.
		if( NaviSession.getInstance().isInited()) {
			nativeInit();
		}
		else {
			Logger.e(TAG, "NaviSession Uninitialized");
		}
		
	}
	/**
	 * 保存规避区域到文件中
	 * @return
	 *   true-保存成功，false-保存失败
	 */
	public boolean saveAvoidanceInfo2File() {
		if( NaviSession.getInstance().isInited()) {
			return nativeSaveAvoidanceInfo2File();
		}
		printLog("saveAvoidanceInfo2File");
		return false;
	}
	
	/**
	 * 添加规避区域
	 * @param avoidanceArea  要添加的规避区域
	 * @return
	 *   true-添加成功，false-添加失败
	 */
	public boolean addArea(AvoidanceArea avoidanceArea) {
		if( NaviSession.getInstance().isInited()) {
			// Only the rectangle edges and the name cross to native code; the area's id field is
			// not sent.
			return nativeAddArea(avoidanceArea.area.left, avoidanceArea.area.top, avoidanceArea.area.right, avoidanceArea.area.bottom, avoidanceArea.name);
		}
		printLog("addArea");
		return false;
	}
	
	/**
	 * 根据id删除规避区域
	 * @param id   区域id
	 */
	public void removeAreaById(int id) {
		if( NaviSession.getInstance().isInited()) {
			nativeRemoveAreaById(id);
		}
		else {
			printLog("removeAreaById");
		}
	}
	
	/**
	 * 删除所有区域
	 */
  public void removeAllAreas() {
		if( NaviSession.getInstance().isInited()) {
			nativeRemoveAllAreas();
		}
		else {
			printLog("removeAllAreas");
		}
	}
	
	/**
	 * 激活/不激活所有规避区域
	 * @param bool  true-激活，false-不激活
	 */
	public void enableAllAreas(boolean bool) {
		if( NaviSession.getInstance().isInited()) {
			nativeEnableAllAreas(bool);
		}
		else {
			printLog("enableAllAreas");
		}
	}
	
	/**
	 * 获取规避区域个数
	 * @return  成功返回所设的规避个数，失败返回0
	 */
	public int getAreaNumber() {
		if( NaviSession.getInstance().isInited()) {
			return nativeGetAreaNumber();
		}
		printLog("getAreaNumber");
		return 0;
	}
	
	/**
	 * 获取指定索引的规避区域
	 * @param index  索引
	 * @return  成功返回获取到的规避对象，失败返回null
	 */
	public AvoidanceArea getArea(int index) {
		if( NaviSession.getInstance().isInited()) {
			// This requests exactly one area starting at index. If native code returns an empty
			// array the result is null; otherwise the first element is used.
			AvoidanceArea[] area = nativeGetArea(index, 1);
			if(area.length == 0) return null;
			return area[0];
		}
		printLog("getArea");
		return null;
	}
	
	/**
	 * 获取指定个数的规避区域
	 * @param startIndex  起始索引
	 * @param endIndex  终止索引
	 * @return  成功返回获取到的规避对象数组，失败返回null，当startIndex==endIndex时，返回一个元素的数组
	 */	
	public AvoidanceArea[] getArea(int startIndex, int endIndex) {
		if( NaviSession.getInstance().isInited()) {
			// The range is inclusive at both ends, so the count is end minus start plus one. For
			// example, startIndex 2 and endIndex 4 ask for 3 areas, and equal indexes ask for 1.
			return nativeGetArea(startIndex, endIndex - startIndex + 1);
		}
		printLog("getArea");
		return null;
	}
	
	/**
	 * 获取指定个数的规避区域
	 * @param start  起始索引
	 * @param num  个数
	 * @return  成功返回获取到的规避对象数组，失败返回null
	 */
	public AvoidanceArea[] getAreas(int start, int num) {
		if( NaviSession.getInstance().isInited()) {
			return nativeGetArea(start, num);
		}
		printLog("getAreas");
		return null;
	}
	
	/**
	 * 根据id修改规避区域
	 * @param id  规避区域id
	 * @param avoidanceArea  规避区域对象
	 */
	public  void replaceAreaById(int id, AvoidanceArea avoidanceArea) {
		if( NaviSession.getInstance().isInited()) {
			// The id comes from the id argument, not from avoidanceArea.id; only the rectangle
			// edges and the name are taken from the object.
			nativeReplaceAreaById(id, avoidanceArea.area.left, avoidanceArea.area.top, avoidanceArea.area.right, avoidanceArea.area.bottom, avoidanceArea.name);
		}
		else {
			printLog("replaceAreaById");
		}
	}
	
	/**
	 * 清除所有规避线路
	 */
	public  void clearAvoidedSegments() {
		if( NaviSession.getInstance().isInited()) {
			nativeClearAvoidedSegments();
		}
		else {
			printLog("clearAvoidedSegments");
		}
	}
	
	/**
	 * 指定位置，范围和长度来规避路段
	 * @param position  选中路段的一个点，使用了地图的坐标系（图幅左上角为0，0），需要和gps转换
	 * @param range   置为0即可
	 * @return  成功返回true，失败返回false
	 */
	public boolean avoidSegmentByPos(Point position, int range) {
		if( NaviSession.getInstance().isInited()) {
			// x and y are taken as map coordinates, origin at the sheet's top-left, not as GPS
			// values.
			return nativeAvoidSegmentByPos(position.x, position.y, range);
		}
		printLog("avoidSegmentByPos");
		return false;
	}
	
    private static native void nativeInit();
	private static native boolean nativeSaveAvoidanceInfo2File();
	private static native boolean nativeAddArea(int left, int top,int right,int bottom,String name);
	private static native void nativeRemoveAreaById(int id);
	private static native void nativeRemoveAllAreas();
	private static native void nativeEnableAllAreas(boolean bool);
	private static native int nativeGetAreaNumber();
	/**
	 * Every caller in this class passes a count as the second argument, despite the parameter
	 * name.
	 */
	private static native AvoidanceArea[] nativeGetArea(int start, int end);
	private static native void nativeReplaceAreaById(int id,int left, int top,int right,int bottom,String name);
	private static native void nativeClearAvoidedSegments();
	private static native boolean nativeAvoidSegmentByPos(int x, int y, int range);
}
