package com.ellaza.android.model;

/** A newer version of the app as the update check reports it. */
public class VersionInfo {

	/**
	 * versionno is an int, like ActivityInterface.getVersionCode, so the two can be compared
	 * directly.
	 */
	private int versionno;
	private String versionInfo;
	private String url;

	public int getVersionno() {
		return versionno;
	}

	public void setVersionno(int versionno) {
		this.versionno = versionno;
	}

	public String getVersionInfo() {
		return versionInfo;
	}

	public void setVersionInfo(String versionInfo) {
		this.versionInfo = versionInfo;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
