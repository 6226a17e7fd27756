package com.ellaza.map;

/**
 * The traffic event behind an icon clicked on the map (MapRenderer.Listener
 * onTrafficEventIconClicked). Made by native code; the Java side reads no member of it.
 */
public class TrafficEventInfo {
}
