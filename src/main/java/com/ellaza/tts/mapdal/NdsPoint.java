/*
 * Holds a mutable integer point in NDS coordinates. Conversions from Point or double coordinates
 * are done by native methods that write into the object passed to them. Conversions back return
 * new Point or PointD objects from native code. Equality and hashing use x and y only, and Parcel
 * transfer writes x then y.
 */
package com.ellaza.tts.mapdal;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

public class NdsPoint implements Parcelable {
	
	public int x;
	public int y;
	
	/**
	 * Gives (0, 0). CREATOR relies on this constructor before reading the fields from the parcel.
	 */
	public NdsPoint() {
	}
	
	public NdsPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}
	
	public NdsPoint(NdsPoint ndsPoint) {
		this.x = ndsPoint.x;
		this.y = ndsPoint.y;
	}
	
	/**
	 * 由 Point 构造
	 * 
	 * @param point
	 */
	public NdsPoint(Point point) {
		// The Java code assigns no fields here. The native call is given this object to fill, and
		// a null point throws before that call.
		nativeFromPoint(this, point.x, point.y);
	}
	
	/**
	 * 构造函数
	 * 
	 * @param x
	 * @param y
	 */
	public NdsPoint(double x, double y) {
		nativeFromDouble(this, x, y);
	}
	
	/**
	 * 由 PointD 构造
	 * 
	 * @param pointD
	 */
	public NdsPoint(PointD pointD) {
		nativeFromDouble(this, pointD.x, pointD.y);
	}
	
	
	/**
	 * 生成 point
	 */
	public Point toPoint() {
		return nativeToPoint(x, y);
	}
	
	/**
	 * 生成 pointD
	 */
	public PointD toPointD() {
		return nativeToDouble(x, y);
	}
	
	/**
	 * 直接操作 x, y
	 * @param x
	 * @param y
	 */
	public void set(int x, int y) {
		this.x = x;
		this.y = y;
	}
	
	/**
	 * 由双精度坐标设置 x, y
	 * @param x
	 * @param y
	 */
	public void set(double x, double y) {
		// Unlike set(int, int), the values are converted by native code rather than stored
		// directly.
		nativeFromDouble(this, x, y);
	}
	
	/**
	 * 复制另一个点的 x, y
	 * @param ndsPoint
	 */
	public void set(NdsPoint ndsPoint) {
		this.x = ndsPoint.x;
		this.y = ndsPoint.y;
	}
	
	/**
	 * 判断两个点是否相等
	 * 
	 * @param x
	 * @param y
	 */
	public final boolean equals(int x, int y) {
		return this.x == x && this.y == y;
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// The exact class is compared, so an instance of a subclass is never equal to a plain
		// NdsPoint.
		if (o == null || getClass() != o.getClass())
			return false;

		NdsPoint NdsPoint = (NdsPoint) o;

		if (x != NdsPoint.x)
			return false;
		if (y != NdsPoint.y)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		// For (1, 2) the hash is 31 * 1 + 2 = 33. A different (x, y) can collide, but equal points
		// always hash alike.
		int result = x;
		result = 31 * result + y;
		return result;
	}

	@Override
	public String toString() {
		return "NdsPoint(" + x + ", " + y + ")";
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match readFromParcel, which reads x then y.
		dest.writeInt(this.x);
		dest.writeInt(this.y);
	}
	
	public void readFromParcel(Parcel source) {
		this.x = source.readInt();
		this.y = source.readInt();
	}
	
	public static final Parcelable.Creator<NdsPoint> CREATOR = new Parcelable.Creator<NdsPoint>() {
		@Override
		public NdsPoint createFromParcel(Parcel source) {
			NdsPoint point = new NdsPoint();
			point.readFromParcel(source);
			return point;
		}

		@Override
		public NdsPoint[] newArray(int size) {
			return new NdsPoint[size];
		}
	};
	
	///////////////////////native/////////////////////////////
	private static native void nativeFromDouble(NdsPoint NdsPoint, double x, double y);
	
	private static native void nativeFromPoint(NdsPoint ndsPoint, int x, int y);
	
	private static native Point nativeToPoint(int x, int y);
	
	private static native PointD nativeToDouble(int x, int y);
}
