/*
 * Holds metadata for a data file: whether the file exists, its guid, its version entries and its
 * compile time. The private constructor has no Java caller, so native code builds instances. The
 * six separate compile-time parts are folded into one DateTime.
 */
package com.ellaza.tts.mapdal;

import java.util.Arrays;

public class NaviDataMetadata {
	public boolean fileExist;
	/**
	 * 16 字节的 guid
	 */
	public byte[] guid;
	public NaviDataVersion[] dataVersions;
	public NaviDataVersion mapbarVersion;
	/**
	 * 编译时间
	 */
	public DateTime compileTime;	
	public String ISBN;
	public String censorshipNo;		// 审图号
	
	/**
	 * 由内核构造
	 */
	@Internal
	private NaviDataMetadata(
			boolean fileExist,
			byte[] guid,
			NaviDataVersion[] dataVersions,
			NaviDataVersion mapbarVersion,
			short compileTimeYear,
			short compileTimeMonth,
			short compileTimeDay,
			short compileTimeHour,
			short compileTimeMinute,
			short compileTimeSecond,
			String ISBN,
			String censorshipNo) {
		this.fileExist = fileExist;
		this.guid = guid;
		this.dataVersions = dataVersions;
		this.mapbarVersion = mapbarVersion;
		// The parts are passed to DateTime as year, month, day, hour, minute, second. If DateTime
		// expects a different order, this call must change with it.
		this.compileTime = new DateTime(compileTimeYear, compileTimeMonth, compileTimeDay
				, compileTimeHour, compileTimeMinute, compileTimeSecond);
		this.ISBN = ISBN;
		this.censorshipNo = censorshipNo;
	}
	
	@Override
	public String toString() {
		// The guid prints as a list of signed decimal bytes, and each version prints through
		// NaviDataVersion's native toString.
		return "NaviDataMetadata [fileExist=" + fileExist + ", guid="
				+ Arrays.toString(guid) + ", dataVersions="
				+ Arrays.toString(dataVersions) + ", mapbarVersion="
				+ mapbarVersion + ", compileTime=" + compileTime + ", ISBN="
				+ ISBN + ", censorshipNo=" + censorshipNo + "]";
	}
	
}
