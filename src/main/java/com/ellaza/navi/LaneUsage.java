package com.ellaza.navi;

/**
 * The arrows and use of one lane (LaneModel.lanes). Made by native code; the Java side reads no
 * member of it.
 */
public class LaneUsage {
}
