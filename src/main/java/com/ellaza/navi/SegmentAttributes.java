package com.ellaza.navi;

/**
 * The attributes of a route segment (RouteBase.getSegmentAttributes). Made by native code; the
 * Java side reads no member of it.
 */
public class SegmentAttributes {
}
