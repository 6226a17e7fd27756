package com.ellaza.navi;

/**
 * A toll station along a route (RouteBase.getTollStations). Made by native code; the Java side
 * reads no member of it.
 */
public class TollStation {
}
