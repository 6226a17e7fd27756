/*
 * Holds one license entry: a kind taken from the nested Type codes, a data vendor name, a year and
 * a month, all public and freely changed. The four-argument constructor fills them through set,
 * the empty one keeps the defaults (invalid, null, 0, 0), and toString prints the kind by name.
 */
package com.ellaza.license;

public class LicenseRight {

	public int type = Type.invalid;//该项的类型
	public String dataVendor = null;//提供的数据商
	public int year = 0;//年
	public int month = 0;//月

	public LicenseRight() {
		
	}
	public LicenseRight(int type, String dataVendor, int year, int month) {
		set(type, dataVendor, year, month);
	}
	//==========================================================
	private void set(int type, String dataVendor, int year, int month) {
		this.type = type;
		this.dataVendor = dataVendor;
		this.year = year;
		this.month = month;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{").append("type: ");
		switch (type) {
		case Type.use:
			sb.append("use");
			break;
		// Any code other than use, such as 5, also prints as invalid.
		case Type.invalid:
		default:
			sb.append("invalid");
			break;
		}
		sb.append(", dataVendor: ").append(dataVendor)
			.append(", year: ").append(year)
			.append(", month: ").append(month)
			.append("}");
		return sb.toString();
	}

	//==========================================================
	public class Type {
		/** 无效的 */
		public static final int invalid = 0;
		/** 可用的 */
		public static final int use = 1;
	}
}
