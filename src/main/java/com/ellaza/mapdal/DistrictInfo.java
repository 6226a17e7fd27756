/*
 * Holds district ids, an index array and the district names as one string; the constructor is
 * private, so other Java classes cannot create one.
 */
package com.ellaza.mapdal;

import java.util.Arrays;

/**
 * 类"DistrictInfo"封装了行政区划ID和相关的属性信息.
 */
public final class DistrictInfo {

	/** 行政区ID列表的索引. */
	public int[] index;

	/** 行政区ID列表. */
	public int[] ids;

	/** 行政区名称. */
	public String cityNames;

	private DistrictInfo(int[] ids, int[] index, String cityNames) {
		this.ids = ids;
		this.index = index;
		this.cityNames = cityNames;
	}

	/**返回行政区划信息的字符串表达式. */
	@Override
	public String toString() {
		// Arrays.toString prints each element, or null for a missing array.
		return "DistrictInfo [ids=" + Arrays.toString(ids) + ", index="
				+ Arrays.toString(index) + ", cityNames=" + cityNames + "]";
	}

}
