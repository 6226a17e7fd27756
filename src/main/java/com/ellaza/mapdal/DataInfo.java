/*
 * Pairs a data item's id with an expiry DateTime; the constructor fills both through set.
 */
package com.ellaza.mapdal;

public final class DataInfo {

	public String id;

	/**
	 * 数据的过期时间
	 */
	public DateTime expiredTime;

	/* 方法区 */

	public DataInfo(String id, short year, short month, short day, short hour, short minute, short second) {
		set(id, year, month, day, hour, minute, second);
	}

	public void set(String id, short year, short month, short day, short hour, short minute, short second) {
		this.id = id;
		// DateTime takes the time fields before the date fields here.
		this.expiredTime = new DateTime(hour, minute, second, year, month, day);
	}

	@Override
	public String toString() {
		return "DataInfo [id=" + id + ", expiredTime=" + expiredTime + "]";
	}
}
