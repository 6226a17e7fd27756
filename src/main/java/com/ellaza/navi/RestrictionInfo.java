package com.ellaza.navi;

/**
 * A restriction of a route segment or for the vehicle (RouteBase.getRestrictionInfo,
 * NaviSession.getVehicleRestrictions). Made by native code; the Java side reads no member of it.
 */
public class RestrictionInfo {
}
