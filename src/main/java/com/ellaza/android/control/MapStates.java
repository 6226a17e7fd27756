package com.ellaza.android.control;

/**
 * Map display state codes; the values are not contiguous (10 to 15 are unused and 21 sits between
 * others), so do not treat them as a range.
 */
public class MapStates {
	/**
	 * 当前屏幕中心为地图中心并且无实点
	 */
	public final static int M_NOLINE = 1;

	/**
	 * 当前屏幕中心为地图中心并且有实点
	 */
	public final static int M_NORMAL_LOCK = 2;

	/**
	 * 当前处于路线中模式：路线锁车态 ,情况：有实点 ,有路线结束点
	 */
	public final static int M_ROUTE_LOCK = 3;

	/**
	 * 当前处于路线中模式：路线锁车态 ,情况：无实点 ,无路线结束点
	 */
	public final static int M_SIMULATE_LOCK = 4;

	/**
	 * 当前屏幕中心为地图中心并且有实点及实点名称
	 */
	public final static int M_NORMAL_UNLOCK = 5;

	/**
	 * 当前处于路线中模式：路线开锁态 ,情况：有实点 ,有路线结束点
	 */
	public final static int M_ROUTE_UNLOCK = 6;

	/**
	 * Simulated-navigation unlocked state, the counterpart of M_SIMULATE_LOCK.
	 */
	public final static int M_SIMULATE_UNLOCK = 7;
	
	/**
	 * <br>当前屏幕中心显示普通地图
	 * <br>情况：无实点 
	 * <br>       有实点
	 * <br>       无路线结束点
	 */
	public final static int M_VIEW_MAP = 8;
	/**
	 * 当前处于漫游模式
	 * <br>情况：无实点
	 * <br>      无路线结束点
	 */
	public final static int M_NORMAL_CAMERA = 9;
	/**
	 * <br>当前处于路线中模式：路线开锁态
	 * <br>情况：有实点
	 * <br>      有实点及实点名称
	 * <br>      有路线结束点
	 */
	public final static int M_FULL_CAMERA = 21;
	/**
	 * <br>当前处于普通模式 ---- 漫游模式时
	 */
	public final static int M_NORMAL_CROSS_VIEW = 16;
	/**
	 * <br>当前处于路径中模式 ---- 漫游模式时
	 */
	public final static int M_ROUTE_CAMERA = 17;
	/**
	 * <br>当前处于路径中模式 ---- 车头朝上时
	 */
	public final static int M_ROUTE_CROSS_VIEW = 18;
	/**
	 * <br>当前处于路径中模拟导航模式 ---- 漫游模式时
	 */
	public final static int M_SIMULATE_CAMERA = 19;
	/**
	 * <br>当前处于路径中模拟导航模式 ---- 车头朝上时
	 */
	public final static int M_SIMULATE_CROSS_VIEW = 20;
}
