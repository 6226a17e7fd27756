package com.ellaza.mapdal;

/**
 * A POI object of the world manager found near a point (WorldManager.queryPoiWmrObj). Made by
 * native code; the Java side reads no member of it.
 */
public class PoiWmrObj {
}
