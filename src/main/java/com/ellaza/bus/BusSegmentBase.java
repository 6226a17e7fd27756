/*
 * Base for route segments; type starts as BusLine.Type.none until a subclass constructor sets it.
 */
package com.ellaza.bus;

/** 公交线路段，常与BusRoute配合使用 */
public class BusSegmentBase {
	/**
	 * 公交线路类型，参见 BusLine.Type
	 */
	public int type = BusLine.Type.none;

	@Override
	public String toString() {
		return "BusSegmentBase [type=" + type + "]";
	}
}
