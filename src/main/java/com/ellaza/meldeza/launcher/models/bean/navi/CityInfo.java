/*
 * Mutable bean that describes a place by id, name, latitude and longitude, along with level flags,
 * a code, a location string and a Point. A list of child CityInfo objects lets instances nest into
 * a tree. Every field is reached through its own getter and setter pair.
 */
package com.ellaza.meldeza.launcher.models.bean.navi;

import android.graphics.Point;

import java.util.List;

public class CityInfo {

	// {'id':1, cname':'北京市','lat':39.9056060000,'lon':116.3958767051}
	private int id;
	private String cname;
	private double lat;
	private double lon;
	/**
	 * Children of the same type. This stays null until setCityInfo is called, so code that walks
	 * the tree must check for null at each level.
	 */
	private List<CityInfo> cityInfo;

	private int cityCode;
	private boolean isCity;
	private String location;
	private Point point;
	private String directoryName;
	private String first;
	private boolean isHighLevel;
	private boolean specialAdmin;
	private boolean isDistrint;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public List<CityInfo> getCityInfo() {
		return cityInfo;
	}

	public void setCityInfo(List<CityInfo> cityInfo) {
		this.cityInfo = cityInfo;
	}

	public int getCityCode() {
		return cityCode;
	}

	public void setCityCode(int cityCode) {
		this.cityCode = cityCode;
	}

	public boolean isCity() {
		return isCity;
	}

	/**
	 * The setter follows the bean convention of dropping the is prefix, so setCity(true) sets the
	 * flag that isCity reads.
	 */
	public void setCity(boolean isCity) {
		this.isCity = isCity;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public Point getPoint() {
		return point;
	}

	public void setPoint(Point point) {
		this.point = point;
	}

	public String getDirectoryName() {
		return directoryName;
	}

	public void setDirectoryName(String directoryName) {
		this.directoryName = directoryName;
	}

	public String getFirst() {
		return first;
	}

	public void setFirst(String first) {
		this.first = first;
	}

	public boolean isHighLevel() {
		return isHighLevel;
	}

	public void setHighLevel(boolean isHighLevel) {
		this.isHighLevel = isHighLevel;
	}


	@Override
	public String toString() {
		// The cityInfo list is printed through List.toString, which calls toString on each child,
		// so a deep tree produces one long nested string. specialAdmin is not part of the output.
		return "CityInfo [id=" + id + ", cname=" + cname + ", lat=" + lat
				+ ", lon=" + lon + ", cityInfo=" + cityInfo 
				+ ", cityCode=" + cityCode + ", isCity=" + isCity
				+ ", location=" + location + ", point=" + point
				+ ", directoryName=" + directoryName + ", first=" + first
				+ ", isHighLevel=" + isHighLevel + ",isDistrint=" + isDistrint + "]";
	}

	public boolean isSpecialAdmin() {
		return specialAdmin;
	}

	public void setSpecialAdmin(boolean specialAdmin) {
		this.specialAdmin = specialAdmin;
	}

	public boolean isDistrint() {
		return isDistrint;
	}

	public void setDistrint(boolean isDistrint) {
		this.isDistrint = isDistrint;
	}

	
	

}
