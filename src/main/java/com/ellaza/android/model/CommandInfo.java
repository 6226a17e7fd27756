/*
 * Holds one broadcast command's fields. Only method and extData can be read back; moduleName,
 * version and platform have setters alone.
 */
package com.ellaza.android.model;

/** A command another app broadcast: its module, version, platform, method and extra data. */
public class CommandInfo {

	private String moduleName;
	private int version;
	private String platform;
	private String method;
	private Object extData;

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public Object getExtData() {
		return extData;
	}

	public void setExtData(Object extData) {
		this.extData = extData;
	}
}
