/*
 * A mutable holder that a provider fills after parsing a reply. It keeps the raw text next to the
 * parsed object, so a listener can use either one.
 */
package com.ellaza.android.model;

/** A server's reply as a provider parsed it: response code 1 is success. */
public class ProviderResult {

	/**
	 * An unset result has code 0, not the success code 1.
	 */
	private int responseCode;
	private long actTime;
	private String reason;
	private String toast;
	private Object object;
	private String responseStr;

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public long getActTime() {
		return actTime;
	}

	public void setActTime(long actTime) {
		this.actTime = actTime;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getToast() {
		return toast;
	}

	public void setToast(String toast) {
		this.toast = toast;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public String getResponseStr() {
		return responseStr;
	}

	public void setResponseStr(String responseStr) {
		this.responseStr = responseStr;
	}
}
