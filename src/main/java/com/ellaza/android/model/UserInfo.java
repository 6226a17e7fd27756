/*
 * Holds one account's fields for login and registration as getter and setter pairs. Every field is
 * a String, including the id, phone and QQ number, and each one stays null until its setter is
 * called.
 */
package com.ellaza.android.model;

/** A user account as login and registration send and receive it. */
public class UserInfo {

	private String userId;
	private String pwd;
	private String phone;
	private String nickName;
	private String qqNumber;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getQqNumber() {
		return qqNumber;
	}

	public void setQqNumber(String qqNumber) {
		this.qqNumber = qqNumber;
	}
}
