/*
 * Wraps a native route handle held as a long and forwards each query or setting to a static native
 * method. Once the handle is 0, each method returns a fixed default instead: 0, false, null or a
 * named constant. The constructor calls nativeAddRef on any non-zero handle and records the object
 * in a static list under a shared lock. release(), finalize() and the static releaseAll() call
 * nativeRelease and then zero the handle, so later calls on the same object take the default
 * branch. The nested classes hold int codes that are passed to, or returned from, these methods.
 */
package com.ellaza.navi;

import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import com.ellaza.mapdal.DateTime;

import java.util.ArrayList;
import java.util.Iterator;

public class RouteBase {
	private static final String TAG = "[RouteBase]";
	
	public static final int NO_USE_CURRENT_DISTANCE = Integer.MAX_VALUE;
	
	// 该数组用于保存C++中分配的指针空间, 这些指针必需要么显式调用release(), 要么finalize()中会被调用
	private static ArrayList<RouteBase> mNeedReleasedRouteBases = new ArrayList<RouteBase>();
	/**
	 * Guards the list together with the nativeAddRef call in the constructor, and releaseAll()
	 * holds it for its whole release pass.
	 */
	private static Object mSynObject = new Object();
	
	/**
	 * Codes for setDirectionsFlag(); like the other holders below, it is an inner class with only
	 * int constants, read as RouteBase.DirectionsFlag.merged without any instance.
	 */
	public class DirectionsFlag {
		public static final int origin = 0;
		public static final int merged = 1;
		public static final int expand = 2;
	}
	
	/**
	 * Codes for setTmcStyle() and getTmcStyle(); normal is also what getTmcStyle() reports once
	 * the handle is 0.
	 */
	public class TmcStyle {
		public static final int normal = 1;
		public static final int weaker = 2;
	}
	
	/**
	 * 路径类型
	 */
	public class Type{
		/**
		 * 离线路径
		 */
		public static final int offline = 1;
		/**
		 * 在线路径
		 */
		public static final int online = 2;
	}
	
	/**
	 * Codes passed to setRouteDescriptionItemStyle().
	 */
	public class RouteDescriptionStyle {
		/**
		 * 默认的路口描述风格
		 */
		public static final int defaultMode = 0;
		
		/**
		 * 仅仅显示路口名字
		 */
		public static final int nameOnly = 1;
	}
	
	/**
	 * 路段重要性
	 */
	public class SegmentPriority{
		/**
		 * 高速
		 */
		public static final int highway = 0;
		/**
		 * 高架
		 */
		public static final int expWay = 1;
		/**
		 * 快速路
		 */
		public static final int arterial = 2;
		/**
		 * 地方主要道路
		 */
		public static final int localMajor = 3;
		/**
		 * 地方次要道路
		 */
		public static final int local = 4;
		/**
		 * 地方普通道路
		 */
		public static final int localPath = 5;
		/**
		 * 地方慢速路
		 */
		public static final int localMinor = 6;
		/**
		 * 未定义道路
		 */
		public static final int other = 8;
		/**
		 * 非机动车道
		 */
		public static final int bicycleLane = 9;
		/**
		 * 轮渡
		 */
		public static final int sailingRoute = 10;
		/**
		 * 步行街
		 */
		public static final int pedestrian = 11;
	}
	
	/**
	 * The native handle: 0 means either none was given or it has been released, and every accessor
	 * checks it before reaching native code.
	 */
	private long mRouteBase = 0;
	/**
	 * A zero ptr is stored but is neither add-ref'd nor added to the list, so releaseAll() never
	 * touches such an object.
	 */
	public RouteBase(long ptr) {
		mRouteBase = ptr;
		
		if (ptr != 0) {
			// The add-ref and the list insertion happen under the same lock that releaseAll()
			// takes, so releaseAll() never sees a registered object whose reference was not yet
			// added.
			synchronized (mSynObject) {
				nativeAddRef(ptr);
				
				mNeedReleasedRouteBases.add(this);
			}
		}
	}

	public long getRouteBase(){
		return mRouteBase;
	}
	
	/**
	 * Folds the 64-bit handle into an int, e.g. 0x100000001 gives 0x100000001 ^ 0x1 = 0x100000000,
	 * cast to int 0, so the result is 31; the hash changes when release() zeroes the handle, so an
	 * object put in a hash-based collection before release() is not found by hash afterwards.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (mRouteBase ^ (mRouteBase >>> 32));
		return result;
	}

	/**
	 * Equality depends only on the handle: two wrappers of one pointer are equal, and any two
	 * released objects (handle 0) are equal too.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RouteBase other = (RouteBase) obj;
		if (mRouteBase != other.mRouteBase)
			return false;
		return true;
	}

	/**
	 * Runs only once the object is unreachable, which for a registered object needs releaseAll()
	 * to have cleared the list first; the zero check keeps it from releasing again after release()
	 * or releaseAll().
	 */
	@Override
	protected void finalize() throws Throwable {
		// 释放C++中分配的指针
		try{
			if (mRouteBase != 0) {
				nativeRelease(mRouteBase);
				mRouteBase = 0;
			}
		}finally{
			// Kept in finally so the superclass finalizer runs even if nativeRelease throws.
			super.finalize();
		}
	}
	
	/**
	 * 获取路径类型
	 * 
	 * @return
	 */
	public int getType() {
		if (mRouteBase != 0) {
			return nativeGetType(mRouteBase);
		}
		// A released or empty wrapper reports offline rather than an error code.
		return Type.offline;
	}

	/**
	 * @return 路径长度,单位为米
	 */
	public int getLength() {
		// Like the other int accessors, a released object answers 0 here instead of throwing.
		if (mRouteBase != 0) {
			return nativeGetLength(mRouteBase);
		}
		
		return 0;
	}
	
	public int getEstimatedTime(){
		if(mRouteBase != 0)	{
			return nativeGetEstimatedTime(mRouteBase);
		}
		
		return 0;
	}
	
	/**
	 * @return 路径的收费
	 */
	public int getToolCharge() {
		if (mRouteBase != 0) {
			return nativeGetToolCharge(mRouteBase);
		}
		
		return 0;
	}
	
	/**
	 * Null when the handle is 0; the other object- and array-returning accessors follow the same
	 * rule, so callers must check for null.
	 */
	public RoutePlan getPlan() {
		if (mRouteBase != 0) {
			return nativeGetPlan(mRouteBase);
		}
		
		return null;
	}
	
	public int getStartDirection() {
		if (mRouteBase != 0) {
			return nativeGetStartDirection(mRouteBase);
		}
		
		return 0;
	}
	
	public Rect getBoundingBox() {
		if (mRouteBase != 0) {
			return nativeGetBoundingBox(mRouteBase);
		}
		return null;
	}
	
	public Point getFirstShapePoint() {
		if (mRouteBase != 0) {
			return nativeGetFirstShapePoint(mRouteBase);
		}
		
		return null;
	}

	public Point getLastShapePoint() {
		if (mRouteBase != 0) {
			return nativeGetLastShapePoint(mRouteBase);
		}
		
		return null;
	}
	
	/**
	 * Setters such as this one do nothing once the handle is 0, with no error.
	 */
	public void setDirectionsFlag(int flag){
		if (mRouteBase != 0) {
			nativeSetDirectionsFlag(mRouteBase, flag);
		}
	}
	
	public int getCurrentIndexInDescriptions(int mainIndex) {
		if (mRouteBase != 0) {
			return nativeGetCurrentIndexInDescriptions(mRouteBase, mainIndex);
		}
		
		return 0;
	}
	
	public int getDescriptionNumber() {
		if (mRouteBase != 0) {
			return nativeGetDescriptionNumber(mRouteBase);
		}
		
		return 0;
	}
	
	public RouteDescriptionItem getDescriptionItem(int mainIndex, int subIndex) {
		if (mRouteBase != 0) {
			return nativeGetDescriptionItem(mRouteBase, mainIndex, subIndex);
		}
		
		return null;
	}
	
	public TmcSections getDescriptionItemTmcSection(int mainindex) {
		// A negative mainindex returns null without reaching native code; the other index-taking
		// methods pass their indices through unchecked.
		if (mRouteBase != 0 && mainindex >= 0) {
			return nativeGetDescriptionItemTmcSection(mRouteBase, mainindex);
		}
		return null;
	}
	
	public DateTime getTmcTime() {
		if (mRouteBase != 0 ) {
			return nativeGetTmcTime(mRouteBase);
		}
		return null;
	}
	
	public TmcSections getTmcBar(int barId) {
		if (mRouteBase != 0) {
			return nativeGetTmcBar(mRouteBase, barId);
		}
		return null;
	}
	
	public int getSegmentNumber() {
		if (mRouteBase != 0) {
			return nativeGetSegmentNumber(mRouteBase);
		}
		
		return 0;
	}
	
	public Point[] getSegmentFinePoints(int offset) {
		if (mRouteBase != 0) {
			return nativeGetSegmentFinePoints(mRouteBase, offset);
		}
		return null;
	}
	
	/**
	 * 取一个路径段是否被限行(有可能被限行)
	 *
	 * @param offset 路径段索引
	 * @return
	 */
	public RestrictionInfo getRestrictionInfo(int offset) {
		if (mRouteBase != 0) {
			return nativeGetRestrictionInfo(mRouteBase, offset);
		}
	
		return null;
	}
	
	public int getSegmentLength(int offset) {
		if (mRouteBase != 0) {
			return nativeGetSegmentLength(mRouteBase, offset);
		}
		
		return 0;
	}
	
	public boolean hasSailingRoute() {
		if (mRouteBase != 0) {
			return nativeHasSailingRoute(mRouteBase);
		}
		
		return false;
	}
	
	public boolean hasToll() {
		if (mRouteBase != 0) {
			return nativeHasToll(mRouteBase);
		}
		
		return false;
	}
	
	public boolean hasHighWay() {
		if (mRouteBase != 0) {
			return nativeHasHighway(mRouteBase);
		}
		return false;
	}
	
	public String getDescription(){
		if (mRouteBase != 0) {
			String str = nativeGetDescription(mRouteBase);
			// TextUtils.isEmpty treats both null and "" as empty, so callers get either a
			// non-empty string or null.
			if(TextUtils.isEmpty(str)){
				str = null;
			}
			return str;
		}
		return null;
	}
	
	/**
	 * 设置路线的交通状态指示条是否要显示
	 * 
	 * @param enabled
	 */
	public void enableTmcColors(boolean enabled) {
		if (mRouteBase != 0) {
			nativeEnableTmcColors(mRouteBase, enabled);
		}
	}
	
	/**
	 * @return 设置路线的交通状态指示条是否要显示
	 */
	public boolean isTmcColorsEnabled() {
		if (mRouteBase != 0) {
			return nativeIsTmcColorsEnabled(mRouteBase);
		}
		
		return false;
	}
	
	public void setTmcStyle(int style){
		if (mRouteBase != 0) {
			nativeSetTmcStyle(mRouteBase, style);
		}
	}
	
	public void setRouteDescriptionItemStyle(int style){
		if (mRouteBase != 0) {
			nativeSetRouteDescriptionItemStyle(mRouteBase, style);
		}
	}
	
	public int getTmcStyle(){
		if (mRouteBase != 0) {
			return nativeGetTmcStyle(mRouteBase);
		}
		
		// Released objects report the normal style.
		return TmcStyle.normal;
	}
	
	/**
	 * Returns 0 when released, which is also the first segment index, so the result alone does not
	 * show that the handle is gone.
	 */
	public int _getSegmentIndexByDistance(int distance) {
		if (mRouteBase != 0) {
			return nativeGetSegmentIndexByDistance(mRouteBase, distance);
		}
		
		return 0;
	}
	
	/** 判断一个屏幕点是否在路线的指定容差范围之内
	 * @param pt
	 * @param tolerance
	 * @return
	 */
	public boolean testPoint(Point pt, int tolerance) {
		if (mRouteBase != 0) {
			// pt is read only when the handle is non-zero; a null pt with a live handle throws
			// NullPointerException, while with handle 0 it is ignored.
			return nativeTestPoint(mRouteBase, pt.x, pt.y, tolerance);
		}
		
		return false;
	}

	public byte[] getTmcStates() {
		if (mRouteBase != 0) {
			return nativeGetTmcStates(mRouteBase);
		}
		return null;
	}
	
	public byte[] toJson() {
		if (mRouteBase != 0) {
			return nativeToJson(mRouteBase);
		}
		return null;
	}

	/**
	 * directionIndex is passed to native code without a range check; 0 is returned when released.
	 */
	public long getNavInfoId(int directionIndex) {
		if (mRouteBase != 0) {
			return nativeGetNavInfoId(mRouteBase, directionIndex);
		}
		
		return 0;
	}

	public long[] getNaviInfoIds() {
		if (mRouteBase != 0) {
			return nativeGetNavInfoIds(mRouteBase);
		}
		
		return null;
	}
	
	public int getTrafficLightNumber() {
		if (mRouteBase != 0) {
			return nativeGetTrafficLightNumber(mRouteBase);
		}
		
		return 0;
	}
	
	public int getLengthByTmcState(int tmcState) {
		if (mRouteBase != 0) {
			return nativeGetLengthByTmcState(mRouteBase, tmcState);
		}
		
		return 0;
	}

	/**
	 * 跳过index路段绕路
	 *
	 * @param descriptionIndex
	 * @return 绕路是否可以成功(由于失败原因很多，这里无法给出错误码)
	 */
	public boolean avoidSegmentsByDescription(int descriptionIndex){
		// A released object returns false, the same answer as a failed detour.
		if(mRouteBase != 0){
			return nativeAvoidSegmentsByDescription(mRouteBase, descriptionIndex);
		}	
		return false;
	}
	
	/*
	 * @return 一些路名, 这些路名是绕路失败时, 形成的切断路线的道路名称
	 * */
	public String[] getAvoidFailedRoadNames() {
		if (mRouteBase != 0) {
			return nativeGetAvoidFailedRoadNames(mRouteBase);
		}
		
		return null;
	}
	
	/*
	 * 返回给定路段索引对应的TMC
	 * */
	public int getSegmentTmc(int offset) {
		if (mRouteBase != 0) {
			return nativeGetSegmentTmc(mRouteBase, offset);
		}
		
		return 0;
	}
	
	/*获取限行线段点*/
	public Point[] getRestrictionSegmentPoint(int offset) {
		if (mRouteBase != 0) {
			return nativeGetRestrictionSegmentPoint(mRouteBase, offset);
		}
		
		return null;
	}
	
	/*获取限行线段对应路线上的index*/
	public int[] getRestrictionSegmentIndex(int offset){
		if(mRouteBase != 0){
			return nativeGetRestrictionSegmentIndex(mRouteBase, offset);
		}
		return null;
	}
	
	/*
	 * 得到局部路径段的首点.
	 * @param offset:路径段索引号, 从0开始
	 * @return 首点的坐标
	 * */
	public Point getSegmentFirstPoint(int offset) {
		// The methods from here on test for 0 first and return early, with the same defaults as
		// the ones above.
		if (mRouteBase == 0) {
			return null;
		}
		return nativeGetSegmentFirstPoint(mRouteBase, offset);
	}
	
	/*
	 * 得到局部路径段的尾点.
	 * @param offset:路径段索引号, 从0开始
	 * @return 尾点的坐标
	 * */
	public Point getSegmentLastPoint(int offset) {
		if (mRouteBase == 0) {
			return null;
		}
		return nativeGetSegmentLastPoint(mRouteBase, offset);
	}
	
	/*
	 * 得到局部路径段的距离起点的距离.
	 * @param offset:路径段索引号, 从0开始
	 * @return 距离ruote起始点的长度
	 * */
	public int getSegmentStartDistance(int offset) {
		if (mRouteBase == 0) {
			return 0;
		}
		return nativeGetSegmentStartDistance(mRouteBase, offset);
	}
	
	/*
	 * 得到局部路径段的距离终点的距离.
	 * @param offset:路径段索引号, 从0开始
	 * @return 距离ruote终点的长度
	 * */
	public int getSegmentEndDistance(int offset) {
		if (mRouteBase == 0) {
			return 0;
		}
		return nativeGetSegmentEndDistance(mRouteBase, offset);
	}

	public boolean hasBrokenRestrictions(){
		if (mRouteBase == 0) {
			return false;
		}		
		return nativeHasBrokenRestrictions(mRouteBase);
	}
	
	/**获得路径段属性*/
	public SegmentAttributes getSegmentAttributes(int offset) {
		if (mRouteBase == 0) {
			return null;
		}
		return nativeGetSegmentAttributes(mRouteBase, offset);
	}
	
	/**获得收费站*/
	public TollStation[] getTollStations() {
		if (mRouteBase == 0) {
			return null;
		}
		
		return nativeGetTollStations(mRouteBase);
	}
	
	/**获得路段重要性*/
	public int getSegmentPriority(int offset){
		if (mRouteBase == 0) {
			// -1 is not one of the SegmentPriority codes, so it tells a released route apart from
			// every real priority.
			return -1;
		}
		return nativeGetSegmentPriority(mRouteBase, offset);
	}
	
	/**
	 * 释放资源
	 */
	public void release(){
		// The handle is zeroed after nativeRelease, so a second call, whether direct, from
		// releaseAll() or from finalize(), does nothing. The object stays in the static list until
		// releaseAll() runs.
		if(mRouteBase != 0 ) {
			nativeRelease(mRouteBase);
			mRouteBase = 0;
		}
	}
	
	/**
	 * 释放所有已经被创建的RouteBase
	 */
	public static void releaseAll(){
		// Iterates a copy, so it.remove() changes only the copy; afterwards the shared list is
		// cleared, which drops its references and lets the released wrappers be collected. Their
		// finalize() then finds handle 0.
		synchronized (mSynObject) {
			ArrayList<RouteBase>  routeBases = new ArrayList<RouteBase>();

			// 先复制一份引用列表再遍历
			for (RouteBase routeBaseRef : mNeedReleasedRouteBases) {
				routeBases.add(routeBaseRef);
			}

			// 循环释放已经生成的引用
			for (Iterator it = routeBases.iterator(); it.hasNext();) {
				RouteBase routebase = (RouteBase) it.next();

				if (null != routebase) {
					routebase.release();
					it.remove();
				}
			}
			// 已释放的RouteBase不再保留引用
			mNeedReleasedRouteBases.clear();
		}
	}
	
	@Override
	public String toString() {
		// Shows the handle, so a released object prints 0.
		return super.toString() + "(native pointer is " + mRouteBase + ")";
	}

	/**
	 * Each constructor call to nativeAddRef is matched by at most one nativeRelease per object,
	 * because every release path zeroes the handle afterward.
	 */
	private static native void nativeAddRef(long ptr);
	private static native void nativeRelease(long ptr);
	
	/**
	 * These natives are private and take the raw handle first; the wrappers above only call them
	 * with a non-zero handle.
	 */
	private static native int nativeGetType(long ptr);
	private static native int nativeGetLength(long ptr);
	private static native int nativeGetEstimatedTime(long ptr);
	private static native int nativeGetToolCharge(long ptr);
	private static native RoutePlan nativeGetPlan(long ptr);
	private static native int nativeGetStartDirection(long ptr);
	private static native Rect nativeGetBoundingBox(long ptr);
	private static native Point nativeGetFirstShapePoint(long ptr);
	private static native Point nativeGetLastShapePoint(long ptr);
	private static native void nativeSetDirectionsFlag(long ptr, int flag);
	private static native int nativeGetCurrentIndexInDescriptions(long ptr, int mainIndex);
	private static native int nativeGetDescriptionNumber(long ptr);
	private static native RouteDescriptionItem nativeGetDescriptionItem(long ptr, int mainIndex, int subIndex);
	private static native TmcSections nativeGetDescriptionItemTmcSection(long ptr, int mainindex);
	private static native int nativeGetSegmentNumber(long ptr);
	private static native Point[] nativeGetSegmentFinePoints(long ptr, int offset);
	private static native boolean nativeHasSailingRoute(long ptr);
	private static native boolean nativeHasToll(long ptr);
	private static native boolean nativeHasHighway(long ptr);
	private static native String nativeGetDescription(long ptr);
	private static native void nativeEnableTmcColors(long ptr, boolean enabled);
	private static native boolean nativeIsTmcColorsEnabled(long ptr);
	private static native void nativeSetTmcStyle(long ptr, int style);
	private static native boolean nativeSetRouteDescriptionItemStyle(long ptr, int descriptionStyle);
	private static native int nativeGetTmcStyle(long ptr);
	private static native int nativeGetSegmentIndexByDistance(long ptr, int dist);
	private static native boolean nativeTestPoint(long ptr, int x, int y, int tolerance);
	private static native byte[] nativeGetTmcStates(long ptr);
	private static native byte[] nativeToJson(long ptr);
	private static native long nativeGetNavInfoId(long ptr, int directionIndex);
	private static native long[] nativeGetNavInfoIds(long ptr);
	private static native int nativeGetTrafficLightNumber(long ptr);
	private static native int nativeGetLengthByTmcState(long ptr, int tmcState);	
	private static native boolean nativeAvoidSegmentsByDescription( long ptr, int index);
	private static native String[] nativeGetAvoidFailedRoadNames(long ptr);
	private static native int nativeGetSegmentTmc(long ptr, int offset);
	private static native Point[] nativeGetRestrictionSegmentPoint(long ptr, int offset);
	private static native int[] nativeGetRestrictionSegmentIndex(long ptr, int offset);
	private static native RestrictionInfo nativeGetRestrictionInfo(long ptr, int offset);
	private static native int nativeGetSegmentLength(long ptr, int offset);
	private static native Point nativeGetSegmentFirstPoint(long ptr, int offset);
	private static native Point nativeGetSegmentLastPoint(long ptr, int offset);
	private static native boolean nativeHasBrokenRestrictions(long ptr);
	private static native DateTime nativeGetTmcTime(long ptr);
	private static native TmcSections nativeGetTmcBar(long ptr, int barId);
	private static native int nativeGetSegmentStartDistance(long ptr,int offset);
	private static native int nativeGetSegmentEndDistance(long ptr,int offset);
	private static native SegmentAttributes nativeGetSegmentAttributes(long ptr, int nOffset);
	private static native TollStation[] nativeGetTollStations(long mBase);
	private static native int nativeGetSegmentPriority(long ptr,int offset);
}
