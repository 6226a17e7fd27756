/*
 * Holds one activity entry: an int id fixed by the constructor, with no getter or setter for it,
 * and four strings. The short-named accessors (Name, Infor, Img, Url) read and write the matching
 * activity fields, which stay null until set.
 */
package com.ellaza.meldeza.launcher.models.bean;

public class ActionBean{
	private int id;
	private String activityImg;
	private String activityName;
	private String activityInfo;
	private String activityUrl;



	public ActionBean(int id) {
		this.id = id;
	}

	public void setName(String simpleName) {
		this.activityName = simpleName;
	}

	public String getName() {
		return activityName;
	}

	public void setInfor(String simpleName) {
		this.activityInfo = simpleName;
	}

	public String getInfor() {
		return  activityInfo;
	}

	public void setImg(String simpleName) {
		this.activityImg = simpleName;
	}

	public String getImg() {
		return  activityImg;
	}

	public void setUrl(String simpleName) {
		this.activityUrl = simpleName;
	}

	public String getUrl() {
		return activityUrl;
	}
}
