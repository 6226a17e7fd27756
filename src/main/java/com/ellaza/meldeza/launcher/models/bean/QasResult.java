/*
 * Collects the parts of one query answer as mutable fields: keyword text, a status code and info,
 * a data type, poi arrays with their totals, nearby search settings, and optional route, district,
 * weather and contact-list objects. Each field has only a getter and a setter, with no checks or
 * defaults, so any object or array may be null and isNearby is 0 until set. Nothing here keeps
 * fields consistent with one another, for example total with the length of pois.
 */
package com.ellaza.meldeza.launcher.models.bean;

import com.ellaza.meldeza.launcher.models.bean.navi.CurrentDistrict;

public class QasResult {

	// 请求发出的语音
	private String keywords;

	// 路线规划拉取的路线
	private DriveResult driveResult;

	private CurrentDistrict currentDistrict;

	// 搜索到的pois总数
	private String total;

	/**
	 * Both status values are kept as the strings set; nothing in this class compares or interprets
	 * them.
	 */
	private String statusCode;

	private String statusInfo;

	// 返回内容的类型
	private String dataType;

	// 是否是在附近的poi查询
	private int isNearby;

	// 离用户地位置附近的中心点
	private NearbyParam nearbyParam;

	/**
	 * Declared with C-style array syntax but the same Poi[] type as fromPois and toPois; all three
	 * arrays are stored and returned by reference without copying.
	 */
	private Poi pois[];

	// 天气查询信息
	private Weather weather;

	/**
	 * Holds a ContactIdList exactly as set; this class neither reads nor builds it.
	 */
	private ContactIdList wechatMessageObject;

	/**
	 * fromPois and toPois are kept apart from pois. toTotal is a string like total, and nothing
	 * here ties it to the length of toPois.
	 */
	private Poi[] fromPois;
	private Poi[] toPois;
	private String toTotal;

	public String getToTotal() {
		return toTotal;
	}

	public void setToTotal(String toTotal) {
		this.toTotal = toTotal;
	}

	public Poi[] getFromPois() {
		return fromPois;
	}

	public void setFromPois(Poi[] fromPois) {
		this.fromPois = fromPois;
	}

	public Poi[] getToPois() {
		return toPois;
	}

	public void setToPois(Poi[] toPois) {
		this.toPois = toPois;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public DriveResult getDriveResult() {
		return driveResult;
	}

	public void setDriveResult(DriveResult driveResult) {
		this.driveResult = driveResult;
	}

	public CurrentDistrict getCurrentDistrict() {
		return currentDistrict;
	}

	public void setCurrentDistrict(CurrentDistrict currentDistrict) {
		this.currentDistrict = currentDistrict;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatusInfo() {
		return statusInfo;
	}

	public void setStatusInfo(String statusInfo) {
		this.statusInfo = statusInfo;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public int getIsNearby() {
		return isNearby;
	}

	public void setIsNearby(int isNearby) {
		this.isNearby = isNearby;
	}

	public NearbyParam getNearbyParam() {
		return nearbyParam;
	}

	public void setNearbyParam(NearbyParam nearbyParam) {
		this.nearbyParam = nearbyParam;
	}

	public Poi[] getPois() {
		return pois;
	}

	public void setPois(Poi[] pois) {
		this.pois = pois;
	}

	public Weather getWeather() {
		return weather;
	}

	public void setWeather(Weather weather) {
		this.weather = weather;
	}

	public ContactIdList getWechatMessageObject() {
		return wechatMessageObject;
	}

	public void setWechatMessageObject(ContactIdList wechatMessageObject) {
		this.wechatMessageObject = wechatMessageObject;
	}
}
