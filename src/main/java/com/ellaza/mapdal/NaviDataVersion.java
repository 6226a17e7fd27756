/*
 * Holds a map-data version as a vendor name plus year, month and build numbers. Parsing from a
 * string and both string forms, plain and encrypted, are done by native methods, which receive the
 * four fields as separate arguments.
 */
package com.ellaza.mapdal;

public class NaviDataVersion {
	/**
	 * 地图商
	 */
	public String vendorName;
	public int year;
	public int month;
	public int build;
	
	public NaviDataVersion(String vendorName, int year, int month, int build) {
		this.vendorName = vendorName;
		this.year = year;
		this.month = month;
		this.build = build;
	}
	
	/**
	 * 从字符串构造对象
	 * 
	 * @param versionStr 必须为有效版本号字符串
	 */
	public NaviDataVersion(String versionStr) {
		// No field is assigned in Java here, so each keeps its default (null or 0) unless the
		// native call sets it on the object passed in.
		nativeDataVersionFromString(this, versionStr);
	}
	
	/**
	 * 用于输出的版本号字符串
	 */
	@Override
	public String toString() {
		return nativeDataVersionToString(vendorName, year, month, build); 
	}
	
	/**
	 * 加密的版本号字符串
	 */
	public String toEncryptedString() {
		return nativeDataVersionToEncryptedString(vendorName, year, month, build);
	}
	
	private static native void nativeDataVersionFromString(NaviDataVersion obj, String versionStr);

	private static native String nativeDataVersionToString(String vendorName, int year, int month, int build);
	private static native String nativeDataVersionToEncryptedString(String vendorName, int year, int month, int build);
}
