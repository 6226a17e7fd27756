/*
 * Holds one bus or subway station result with a read-only id, a name, the lines passing through
 * and a position.
 */
package com.ellaza.bus;

import android.graphics.Point;

import java.util.Arrays;

/** 公交站结果 */
public final class BusStation {
	/** 站点id */
	public String getId() {
		return id;
	}

	/** 公交站类型  */
	public class Type{
		/**
		 * These codes are separate from BusLine.Type and have no walking value.
		 */
		public static final int unknow = 0;
		public static final int subway = 1;
		public static final int bus = 2;
	}

	private String id;

	/**
	 * 站类型
	 * 参见{@link Type}
	 */
	public int type;

	/** 站名 */
	public String name;

	/** 途经的公交线路 */
	public BusLine[] lines;

	/** 站点坐标 */
	public Point pos;

	private BusStation(int type, String id, String name, BusLine[] lines,
			int x, int y) {
		this.type = type;
		this.id = id;
		this.name = name;
		this.lines = lines;
		// x and y are combined into a new Point, so pos is never null after construction.
		this.pos = new Point(x, y);
	}

	@Override
	public String toString() {
		return "BusStation [id=" + id + ", type=" + type + ", name=" + name
				+ ", lines=" + Arrays.toString(lines) + ", pos=" + pos + "]";
	}
}
