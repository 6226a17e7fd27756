/*
 * Plain holder for the metadata of a navigation data file: whether the file exists, its GUID
 * bytes, its version infos, its compile time, ISBN and censorship number. All fields are public
 * and mutable. The private constructor builds compileTime from six separate shorts.
 */
package com.ellaza.mapdal;

import java.util.Arrays;

public class NaviDataMetadata {
	public boolean fileExist;
	/**
	 * Data GUID.
	 */
	public byte[] guid;
	/**
	 * Data version infos.
	 */
	public NaviDataVersion[] dataVersions;
	/**
	 * Mapbar version.
	 */
	public NaviDataVersion mapbarVersion;
	/**
	 * Compile time
	 */
	public DateTime compileTime;
	/**
	 * International standard Book Number
	 */
	public String ISBN;
	/**
	 * Censorship No
	 */
	public String censorshipNo;
	
	/**
	 * Parameters arrive as year, month, day, hour, minute, second, and are passed to DateTime as
	 * hour, minute, second, year, month, day. That matches the hours-first order in which
	 * NaviCoreUtil reads DateTime fields.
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
		this.compileTime = new DateTime(compileTimeHour,
				compileTimeMinute, compileTimeSecond, compileTimeYear,
				compileTimeMonth, compileTimeDay);
		this.ISBN = ISBN;
		this.censorshipNo = censorshipNo;
	}

	@Override
	public String toString() {
		// Arrays.toString prints the guid bytes as signed decimals, for example [-1, 16].
		return "NaviDataMetadata [fileExist=" + fileExist + ", guid="
				+ Arrays.toString(guid) + ", dataVersions="
				+ Arrays.toString(dataVersions) + ", mapbarVersion="
				+ mapbarVersion + ", compileTime=" + compileTime + ", ISBN="
				+ ISBN + ", censorshipNo=" + censorshipNo + "]";
	}
}
