/*
 * Holds one subway entrance result: its name, nearby places and line name, all as strings.
 */
package com.ellaza.bus;

/** 地铁站出入口信息 */
public final class SubwayEntrance {
	/** 出入口名 */
	public String name;

	/** 周边POI名 */
	public String nearbyPois;

	/** 线路名 */
	public String lineName;

	/**
	 * Private; entrances reach callers through BusQuery's entrance getters.
	 */
	private SubwayEntrance(String name, String nearbyPois, String lineName) {
		this.name = name;
		this.nearbyPois = nearbyPois;
		this.lineName = lineName;
	}

	@Override
	public String toString()
	{
		return "SubwayEntrance [name=" + name + ", nearbyPois=" + nearbyPois
				+ ", lineName=" + lineName + "]";
	}
}
