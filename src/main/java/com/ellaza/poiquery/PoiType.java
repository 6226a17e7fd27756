/*
 * Holds one POI category: its id, its level, its display name, whether it is the final level, an
 * id for navigation voice and a score, with a readable toString.
 */
package com.ellaza.poiquery;

public class PoiType {
	/**
	 * POI类型无效的值
	 */
	public static final int INVALID_TYPE_ID = 0xFFFF;
	/**
	 * Poi类型英文序号
	 */
	public int id;
	/**
	 * Poi类型等级
	 */
	public int level;
	/**
	 * Poi类型名
	 */
	public String name;
	/**
	 * 是否为最后一级
	 */
	public boolean isFinal;
	/**
	 * 给导航语音的类型
	 */
	public int naviInfoId;
	
	public short score;
	/**
	 * The constructor is private, so instances come only from inside this class or from native
	 * code calling it through JNI.
	 */
	private PoiType(int id, int level, String name, boolean isFinal, int naviInfoId, short score) {
		this.id = id;
		this.level = level;
		this.name = name;
		this.isFinal = isFinal;
		this.naviInfoId = naviInfoId;
		this.score = score;
	}

	@Override
	public String toString() {
		return "PoiType [id=" + id + ", level=" + level + ", name=" + name + ", isFinal="
				+ isFinal + ", naviInfoId=" + naviInfoId + ", score=" + score + "]";
	}
}
