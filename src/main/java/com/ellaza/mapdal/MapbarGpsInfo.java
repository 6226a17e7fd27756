package com.ellaza.mapdal;

/**
 * One GPS fix in the engine's units: longitude and latitude in 1/100000 degree, hop is twice the
 * accuracy in metres, ori the heading in degrees counter-clockwise from east and speed in m/s
 * shifted left by 7.
 */
public class MapbarGpsInfo {
	public boolean valid;
	public int longitude;
	public int latitude;
	public int altitude;
	/**
	 * For example, hop 20 means an accuracy of 10 m.
	 */
	public int hop;
	public int ori;
	/**
	 * For example, 10 m/s is stored as 10 << 7 = 1280.
	 */
	public int speed;
}
