/*
 * Mutable integer point in NDS coordinates that can travel in a Parcel. The int constructors and
 * setters copy values as they are. Conversions from Point or from doubles go through native
 * methods that write into this object's x and y, and toPoint and toPointD convert back.
 */
package com.ellaza.mapdal;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

public class NdsPoint implements Parcelable {
	public int x;
	public int y;
	
	
	public NdsPoint() {
	}
	public NdsPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}
	public NdsPoint(NdsPoint point) {
		x = point.x;
		y = point.y;
	}
	public NdsPoint(Point point) {
		// Native code fills this object's fields; before that call x and y hold their Java default
		// of 0.
		nativeFromPoint(this, point.x, point.y);
	}
	/**
	 * Overloads matter: new NdsPoint(1, 2) stores 1 and 2 directly, while new NdsPoint(1.0, 2.0)
	 * goes through native conversion.
	 */
	public NdsPoint(double x, double y) {
		nativeFromDouble(this, x, y);
	}
	public NdsPoint(PointD pointD) {
		nativeFromDouble(this, pointD.x, pointD.y);
	}
	
	public Point toPoint() {
		return nativeToPoint(x, y);
	}
	public PointD toPointD() {
		return nativeToDouble(x, y);
	}
	
	public void set(int x, int y) {
		this.x = x;
		this.y = y;
	}
	public void set(double x, double y){
		// Same split as the constructors: set(int, int) copies, and set(double, double) converts
		// through native code.
		nativeFromDouble(this, x, y);
	}
	public void set(NdsPoint ptNds) {
		this.x = ptNds.x;
		this.y = ptNds.y;
	}
	
	public final boolean equals(int x, int y) {
		// Compares the raw stored ints, so it agrees with equals(Object) for the same pair.
		return this.x == x && this.y == y;
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		NdsPoint ndsPoint = (NdsPoint) o;

		if (x != ndsPoint.x) return false;
		if (y != ndsPoint.y) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Consistent with equals; for example (1, 2) gives 31 * 1 + 2 = 33.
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
		// Writes x then y; readFromParcel reads them back in that same order.
		dest.writeInt(x);
		dest.writeInt(y);
	}
	
	public void readFromParcel(Parcel in) {
		x = in.readInt();
		y = in.readInt();
	}
	
	public static final Creator<NdsPoint> CREATOR = new Creator<NdsPoint>() {
		public NdsPoint createFromParcel(Parcel in) {
			// Starts from the no-argument constructor and then fills x and y from the parcel.
			NdsPoint object = new NdsPoint();
			object.readFromParcel(in);
			return object;
		}

		public NdsPoint[] newArray(int size) {
			return new NdsPoint[size];
		}
	};

	private static native void nativeFromPoint(NdsPoint nds, int x, int y);
	private static native void nativeFromDouble(NdsPoint nds, double x, double y);
	private static native Point nativeToPoint(int x, int y);
	private static native PointD nativeToDouble(int x, int y);
}
