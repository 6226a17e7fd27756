package com.ellaza.mapdal;

import android.graphics.Point;

/**
 * A POI or destination: where it lies (pos, in 1/100000 degree), where it is drawn (displayPos),
 * its name, address and phone number.
 */
public class PoiFavorite {
	public int type;
	/**
	 * Each POI owns its Points; the constructors copy coordinates into them and never keep a
	 * caller's Point.
	 */
	public Point pos = new Point();
	public Point displayPos = new Point();
	public long poiId;
	public int childPoiNum;
	/**
	 * Strings start empty rather than null, so a POI from the no-argument constructor has no null
	 * strings.
	 */
	public String name = "";
	public String address = "";
	public String phoneNumber = "";
	public String regionName = "";
	public String typeName = "";

	public PoiFavorite() {
	}

	/**
	 * A POI at a point: it lies and is drawn there.
	 */
	public PoiFavorite(Point pos) {
		this.pos.set(pos.x, pos.y);
		this.displayPos.set(pos.x, pos.y);
	}

	/**
	 * The form the engine's results give; the POI lies where it is drawn.
	 */
	public PoiFavorite(int type, int subType, int displayX, int displayY, int borderIndex, long poiId,
			int childPoiNum, String name, String address, String phoneNumber, String attachment,
			String attachmentIndex) {
		this.type = type;
		// Both points take the display coordinates, so for engine results pos always equals
		// displayPos.
		this.pos.set(displayX, displayY);
		this.displayPos.set(displayX, displayY);
		this.poiId = poiId;
		this.childPoiNum = childPoiNum;
		this.name = name;
		this.address = address;
		this.phoneNumber = phoneNumber;
	}

	@Override
	public String toString() {
		return "PoiFavorite [type=" + type + ", pos=" + pos + ", name=" + name + ", address=" + address + "]";
	}
}
