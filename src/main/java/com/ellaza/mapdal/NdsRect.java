package com.ellaza.mapdal;

/**
 * A rectangle in NDS coordinates, the counterpart of NdsPoint. Made by native code.
 */
public class NdsRect {
	public int left;
	public int top;
	public int right;
	public int bottom;

	/**
	 * Values are kept as given; the constructor checks no order between the sides.
	 */
	public NdsRect(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}
