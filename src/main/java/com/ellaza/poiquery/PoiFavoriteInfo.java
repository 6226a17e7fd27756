/*
 * Wraps a PoiFavorite with search extras such as road distance, a bus-station flag, oil price,
 * rating and text details. The private constructor is not called in this class, so instances come
 * from native code, including the arrays getChildPois returns. getChildPois passes the wrapped
 * favorite's id, type and child count to native code, along with the caller's paging array.
 */
package com.ellaza.poiquery;

import com.ellaza.mapdal.PoiFavorite;

public class PoiFavoriteInfo {
	/**
	 * POI信息
	 */
	public PoiFavorite fav;
	/**
	 * 到POI的有路网距离
	 */
	public int distance;
	/**
	 * 是否为公交站
	 */
	public boolean busStation;
	/**
	 * 油价
	 */
	public float oilPrice;
	/**
	 * 点评打分数
	 */
	public float rateScore;
	/**
	 * 点评条数
	 */
	public int rateCount;
	/**
	 * 出口号
	 */
	public String orientation;
	/**
	 * 详细信息
	 */
	public String detail;
	/**
	 * 更多信息
	 */
	public String more;
	/**
	 * 联网poi的id
	 */
	public String nid;
	
	private PoiFavoriteInfo(
			int type, int subType, int displayX, int displayY, int borderIndex, long poiId,
			int childPoiNum, String name, String address, String phoneNumber,
			String attachment, String attachmentIndex, int distance,
			boolean busStation, float oilPrice, float rateScore,
			int rateCount, String orientation, String detail, String more,
			String nid) {
		// The first twelve arguments go directly into the wrapped PoiFavorite, and the
		// childPoiNum, poiId and type read later come from it.
		fav = new PoiFavorite(type, subType, displayX, displayY, borderIndex,
				poiId, childPoiNum, name, address, phoneNumber, attachment,
				attachmentIndex);
		this.distance = distance;
		this.busStation = busStation;
		this.oilPrice = oilPrice;
		this.rateScore = rateScore;
		this.rateCount = rateCount;
		// 空值或单个空格均视为空字符串
		this.orientation = orientation == null || orientation.equals(" ") ? ""
				: orientation;
		// Null or exactly one space becomes "", so these string fields are not null right after
		// construction; two spaces are kept as they are.
		this.detail = detail == null || detail.equals(" ") ? "" : detail;
		this.more = more == null || more.equals(" ") ? "" : more;
		this.nid = nid == null || nid.equals(" ") ? "" : nid;
	}

	/**
	 * 获取子Poi的数量
	 * 
	 * @return 子Poi的数量
	 */
	public int getChildPoiNum() {
		return fav.childPoiNum;
	}

	/**
	 * 获取子poi信息
	 * 
	 * @param pageInfo
	 *            分页信息
	 * @return 子poi信息，没有子poi时返回null
	 * 
	 */
	public PoiFavoriteInfo[] getChildPois(int[] pageInfo) {
		// A zero or negative count returns null, not an empty array, without calling native code.
		if (fav.childPoiNum > 0) {
			return nativeGetChildPois(fav.poiId, fav.type, fav.childPoiNum,
					pageInfo);
		}
		return null;
	}

	@Override
	public String toString() {
		return "PoiFavoriteInfo [fav=" + fav + ", distance=" + distance
				+ ", busStation=" + busStation + ", oilPrice=" + oilPrice
				+ ", rateScore=" + rateScore + ", rateCount=" + rateCount
				+ ", orientation=" + orientation + ", detail=" + detail
				+ ", more=" + more + ", nid=" + nid + "]";
	}

	private static native PoiFavoriteInfo[] nativeGetChildPois(long poiId,
			int poiType, int totalCount, int[] pageInfo);
}
