package com.ellaza.bus;

import android.graphics.Point;

/** 公交线路规划参数 */
public final class BusRoutePlan {
	/** 常量定义 --- 班次方式 */
	public class LineShift {
		/** 白班 */
		public final static int day	= 0;
		/** 夜间 */
		public final static int night = 1;
		/** 混合 */
		public final static int mix	= 2;
	}

	/** 常量定义 --- 用户偏好选项 */
	public class Option {
		/** 少步行（默认） */
		public final static int lessWalking = 0;
		/**  少换乘 */
		public final static int lessTransfer = 1;
		/** 快捷方式 */
		public final static int fastest = 2;
		/** 避开地铁 */
		public final static int avoidSubway = 3;
	}

	/** 起点 */
	public Point startPoint;

	/** 终点 */
	public Point endPoint;

	/**
	 * 参见LineShift
	 * 班次方式
	 */
	public int shift;

	/**
	 * 参见Option
	 * 用户偏好选项。用户选择偏好，可少步行距离、少换乘次数、快捷方式
	 */
	public int userOption;

	/** 线路规划参数构造函数 */
	public BusRoutePlan() {
	}

	/**
	 * 线路规划参数构造函数
	 *
	 * @param  startPoint 起点位置
	 * @param  endPoint 终点位置
	 * @param  shift 班次方式
	 * @param  option 用户偏好选项
	 */
	public BusRoutePlan(Point startPoint, Point endPoint, int shift, int option) {
		// Points are stored by reference; changing them later changes this plan.
		this.startPoint = startPoint;
		this.endPoint = endPoint;
		this.shift = shift;
		this.userOption = option;
	}

	/**
	 * Private and unused in Java; probably the constructor native code calls, taking raw
	 * coordinates instead of Point objects.
	 */
	private BusRoutePlan(int startX, int startY, int endX, int endY, int shift, int userOption) {
		startPoint = new Point(startX, startY);
		endPoint = new Point(endX, endY);
		this.shift = shift;
		this.userOption = userOption;
	}

	@Override
	public String toString() {
		return "BusRoutePlan [startPoint=" + startPoint + ", endPoint="
				+ endPoint + ", shift=" + shift + ", userOption=" + userOption
				+ "]";
	}
}
