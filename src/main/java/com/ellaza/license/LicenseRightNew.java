/*
 * Holds an application name, a key and an expiry moment; the private set stores the two strings
 * and builds the DateTime from six short parts, and toString prints the three fields in braces.
 */
package com.ellaza.license;

public class LicenseRightNew {
	public String appName = null;
	public String key = null;
	public DateTime expiredTime = null;//失效日期

	public LicenseRightNew() {
		
	}
	
	private void set(String appName, String key, short hour, short minute, short second, short year, short month, short day) {
		this.appName = appName;
		this.key = key;
		// DateTime takes the time first, then the date, as set lists them.
		this.expiredTime = new DateTime(hour,minute,second,year,month,day);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{")
			.append("appName: ").append(appName)
			.append(", key: ").append(key)
			.append(", expiredTime: ").append(expiredTime.toString())
			.append("}");
		return sb.toString();
	}
}
