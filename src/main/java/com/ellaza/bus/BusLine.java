/*
 * Holds one bus, subway or walking line as reported by the native query layer. Descriptive fields
 * are kept as strings, and station and shape coordinates arrive as flat int arrays that the
 * constructor turns into Point arrays. The id can only be read through getId, while every other
 * field is public and mutable.
 */
package com.ellaza.bus;

import android.graphics.Point;

import java.util.Arrays;

/** 公交线路 */
public final class BusLine {

	/** 线路类型 */
	public class Type {
		/**
		 * Codes stored in type and in BusSegmentBase.type; BusSegmentBase starts with none as its
		 * default.
		 */
		public static final int none = 0;
		public static final int subway = 1;
		public static final int bus = 2;
		public static final int walk = 3;
	}

	/** 线路id */
	public String getId() {
		return id;
	}
	private String id;

	/** 线路名称 */
	public String name;

	/** 类型，参考{@link Type} */
	public int type;

	/** 对方公交线路id，当前公交线路的反向公交线路 */
	public String oppositeLineId;

	/** 起始点 */
	public String startStation;

	/** 终点站 */
	public String endStation;

	/** 长度 */
	public String length;

	/** 是否能使用一卡通 */
	public String card;

	/** 规则 */
	public String rule;

	/** 价格 */
	public String price;

	/** 始发时间 */
	public String origTimeSpan;

	/** 终点时间 */
	public String destTimeSpan;

	/** 公交运营公司 */
	public String company;

	/** 发车间隔 */
	public String interval;

	/** 高峰时间段内的间隔 */
	public String rushTimeInterval;

	/** 月卡 */
	public String monthTicket;

	/** 是否有空调 */
	public String airCoditioner;

	/** 站点ID列表 */
	public String[] stationIds;

	/** 站点名列表 */
	public String[] stationNames;

	/** 站点位置列表 */
	public Point[] stationPositions;

	/** 路线形状点列表 */
	public Point[] points;

	/**
	 * Private, so other Java classes cannot call it; BusLine objects reach callers through
	 * BusQuery's result getters. Each coordinate array holds interleaved x,y pairs and must be
	 * non-null with even length, because an odd length makes the loop read index length and throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private BusLine(String id, String name, int type, String oppositeLineId,
			String startStation, String endStation, String length,
			String card, String rule, String price, String origTimeSpan,
			String destTimeSpan, String company, String interval,
			String rushTimeInterval, String monthTicket, String airCoditioner,
			String[] stationIds, String[] stationNames,
			int[] stationPositionCoords, int[] pointCoords) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.oppositeLineId = oppositeLineId;
		this.startStation = startStation;
		this.endStation = endStation;
		this.length = length;
		this.card = card;
		this.rule = rule;
		this.price = price;
		this.origTimeSpan = origTimeSpan;
		this.destTimeSpan = destTimeSpan;
		this.company = company;
		this.interval = interval;
		this.rushTimeInterval = rushTimeInterval;
		this.monthTicket = monthTicket;
		this.airCoditioner = airCoditioner;
		this.stationIds = stationIds;
		this.stationNames = stationNames;
		// Shifting right by one halves the length, so {10, 20, 30, 40} gives two slots, filled
		// with Point(10, 20) and Point(30, 40) as i steps through 0 and then 2.
		stationPositions = new Point[stationPositionCoords.length >> 1];
		for (int i = 0; i < stationPositionCoords.length; i += 2)
			stationPositions[i >> 1] = new Point(stationPositionCoords[i],
					stationPositionCoords[i + 1]);
		// Same pairing as above, applied to the line's shape points.
		points = new Point[pointCoords.length >> 1];
		for (int i = 0; i < pointCoords.length; i += 2)
			points[i >> 1] = new Point(pointCoords[i], pointCoords[i + 1]);
	}

	@Override
	public String toString() {
		// Leaves out stationPositions and points, so logs show station ids and names but no
		// coordinates.
		return "BusLine [id=" + id + ", name=" + name + ", type=" + type
				+ ", oppositeLineId=" + oppositeLineId + ", startStation="
				+ startStation + ", endStation=" + endStation + ", length="
				+ length + ", card=" + card + ", rule=" + rule + ", price="
				+ price + ", origTimeSpan=" + origTimeSpan + ", destTimeSpan="
				+ destTimeSpan + ", company=" + company + ", interval="
				+ interval + ", rushTimeInterval=" + rushTimeInterval
				+ ", monthTicket=" + monthTicket + ", airCoditioner="
				+ airCoditioner + ", stationIds=" + Arrays.toString(stationIds)
				+ ", stationNames=" + Arrays.toString(stationNames) + "]";
	}
}
