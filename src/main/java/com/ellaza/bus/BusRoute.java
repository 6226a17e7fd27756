/*
 * Holds one planned bus route from the native planner: summary text, costs, travel time, distance
 * and an ordered list of segments.
 */
package com.ellaza.bus;

import java.util.Arrays;

/** 公交路线规划结果 */
public final class BusRoute {

	/** 换乘简介  */
	public String transferBrief;

	/** 换乘明细 */
	public String transferDetail;

	/** 公交、地铁费用 */
	public float transferCost;

	/** 出租车费用 */
	public float taxiCost;

	/** 是否是夜班车 */
	public boolean isNight;

	/** 总时长 */
	public int travelTime;

	/** 距离 */
	public int distance;

	/** 具体的路线段，存放顺序即为路线的顺序，其中存放的类有BusWalkSegment和BusSegment，可通过运行时判断每个具体的类型 */
	public BusSegmentBase[] segments;

	/**
	 * Private, so other classes cannot call it; routes reach callers through BusQuery's route
	 * getters.
	 */
	private BusRoute(String transferBrief, String transferDetail,
			float transferCost, float taxiCost, boolean isNight, int travelTime,
			int distance, BusSegmentBase[] segments) {
		this.transferBrief = transferBrief;
		this.transferDetail = transferDetail;
		this.transferCost = transferCost;
		this.taxiCost = taxiCost;
		this.isNight = isNight;
		this.travelTime = travelTime;
		this.distance = distance;
		this.segments = segments;
	}

	@Override
	public String toString() {
		// Arrays.toString calls each segment's own toString, so walk and ride segments print their
		// own fields.
		return "BusRoute [transferBrief=" + transferBrief
				+ ", transferDetail=" + transferDetail + ", transferCost="
				+ transferCost + ", taxiCost=" + taxiCost + ", isNight="
				+ isNight + ", travelTime=" + travelTime + ", distance="
				+ distance + ", segments=" + Arrays.toString(segments) + "]";
	}
}
