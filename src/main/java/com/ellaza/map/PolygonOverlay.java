/*
 * Polygon overlay built from vertices in either Point or NdsPoint form. Each constructor splits
 * the vertices into parallel x and y arrays for native creation and keeps the Java array for
 * point-in-polygon tests. It then places the overlay on layer 0 and takes ownership. isIn reads
 * the Point array and isInNds reads the NdsPoint array, so each needs the form the overlay was
 * built with; the other array stays null. The style and border accessors follow Overlay's locked,
 * handle-checked pattern.
 */
package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;

public class PolygonOverlay extends Overlay {
	private static final String TAG = "[PolygonOverlay]";

	private Point [ ]mPoints = null;
	private NdsPoint [ ]mNdsPoints = null;
	/**
	 * 创建多边形
	 * @param points 多边形顶点坐标
	 */
	public PolygonOverlay(Point[ ] points) {
		// A static helper builds the handle because the constructor body cannot run before the
		// super call.
		super(create(points));
		// The array is stored by reference, so later changes to the caller's points affect isIn
		// but not the native polygon.
		this.mPoints = points;
		// Layer 0 is Layer.aboveBase; this is set before ownership is marked.
		setLayer(0);
		mCreated = true;
	}

	/**
	 * 创建多边形
	 * @param points 多边形顶点坐标
	 */
	public PolygonOverlay(NdsPoint[ ] points) {
		super(create(points));
		this.mNdsPoints = points;
		setLayer(0);
		mCreated = true;
	}


	private static long create(Point[ ] points) {
		// Example: points (0,0), (10,0), (0,10) give x = {0,10,0} and y = {0,0,10}.
		int [ ]x = new int[points.length];
		int [ ]y= new int[points.length];
		for (int i=0;i<points.length;i++) {
			x[i] = points[i].x;
			y[i] = points[i].y;
		}

		return nativeCreate(x, y,false); 
	}

	private PolygonOverlay(long handle) {
		super(handle);
	}
	private static long create(NdsPoint[ ] points) {
		int [ ]x = new int[points.length];
		int [ ]y= new int[points.length];
		for (int i=0;i<points.length;i++) {
			x[i] = points[i].x;
			y[i] = points[i].y;
		}

		return nativeCreate(x, y,true); 
	}
	/**
	 * 判断点是否在多边形内，以射线检测法为准
	 * @param point   Point类型相应的地图像素
	 * @return true点在多边形内
	 */
	public boolean isIn(Point point) {
		// Ray casting: with fewer than 3 vertices there is no area, so the result is false.
		int polySides=mPoints.length;
		if(polySides<3){
			return false;
		}
		// j starts at the last vertex, so the first edge runs from the last vertex to the first
		// and closes the polygon.
		int j = polySides-1;
		boolean oddNodes = false;
		int x = point.x;
		int y = point.y;

		for (int i=0; i<polySides; i++) {
			// The edge counts if its ends lie on opposite sides of the horizontal line through y
			// and it crosses that line left of x; each crossing toggles the result, and an odd
			// count means inside. The straddle test guarantees different y values, so the division
			// is never by zero, and the float cast stops integer truncation. Example with the
			// triangle (0,0), (10,0), (0,10) and point (2,2): edge (0,10)->(0,0) crosses at x=0<2
			// and toggles; edge (0,0)->(10,0) does not straddle; edge (10,0)->(0,10) crosses at 8,
			// not <2. The result is true.
			if ( (mPoints[j].y<=y && mPoints[i].y>y  || mPoints[j].y>y && mPoints[i].y<=y) &&  (mPoints[i].x+(float)(y-mPoints[i].y)/(mPoints[j].y-mPoints[i].y)*(mPoints[j].x-mPoints[i].x)<x) ) {
				oddNodes=!oddNodes; 
			}
			j=i;
		}

		return oddNodes;
	}
	/**
	 * 判断点是否在多边形内，以射线检测法为准
	 * @param point   NdsPoint类型相应的地理像素
	 * @return true点在多边形内
	 */
	public boolean isInNds(NdsPoint point) {
		int polySides=mNdsPoints.length;
		if(polySides<3){
			return false;
		}
		int j = polySides-1;
		boolean oddNodes = false;
		int x = point.x;
		int y = point.y;

		for (int i=0; i<polySides; i++) {
			// Same ray-casting test as isIn, applied to the NdsPoint vertices.
			if ( (mNdsPoints[j].y<=y && mNdsPoints[i].y>y  || mNdsPoints[j].y>y && mNdsPoints[i].y<=y) &&  (mNdsPoints[i].x+(float)(y-mNdsPoints[i].y)/(mNdsPoints[j].y-mNdsPoints[i].y)*(mNdsPoints[j].x-mNdsPoints[i].x)<x) ) {
				oddNodes=!oddNodes; 
			}
			j=i;
		}

		return oddNodes;
	}
	/**
	 * Numerically, both equals areaOnly | borderOnly.
	 */
	public class Style {
		public static final int areaOnly = 1;
		public static final int borderOnly = 2;
		public static final int both = 3;
	}

	/**
	 * 设置样式
	 * @param style Style中的变量之一
	 */
	public void setStyle(int style) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetStyle(mHandle, style);
			}
		} 
	}

	/**
	 * 获取多边形显示样式
	 * @return 多边形显示样式
	 */
	public int getStyle() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetStyle(mHandle);
			}
		} 
		return 0;
	}


	/**
	 * 设置边界颜色
	 * @param color 边界颜色
	 */
	public void setBorderColor(int color) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetBorderColor(mHandle, color);
			}
		} 
	}

	/**
	 * 获取边界颜色
	 * @return 边界颜色
	 */
	public int getBorderColor() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetBorderColor(mHandle);
			}
		} 
		return 0;
	}

	/**
	 * 设置边界宽度
	 * @param width 边界宽度
	 */
	public void setBorderWidth(float width) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetBorderWidth(mHandle, width);
			}
		} 
	}

	/**
	 * 获取边界宽度
	 * @return 边界宽度
	 */
	public float getBorderWidth() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetBorderWidth(mHandle);
			}
		} 
		return 0;
	}

	/**
	 * 设置边界线类型
	 * @param type 边界线类型
	 */
	public void setBorderStyle(int type) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetBorderStyle(mHandle, type);
			}
		} 
	}

	/**
	 * 获取边界线类型
	 * @return 边界线型
	 */
	public int getBorderStyle() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetBorderStyle(mHandle);
			}
		} 
		return 0;
	}

	/**
	 * x[i] and y[i] form vertex i, so both arrays have the same length; the flag selects the
	 * NdsPoint coordinate form.
	 */
	private static native long nativeCreate(int [ ]x, int [ ]y,boolean nds);
	private static native void nativeSetStyle(long handle, int style);
	private static native int nativeGetStyle(long handle);
	private static native void nativeSetBorderColor(long handle, int color);
	private static native int nativeGetBorderColor(long handle);
	private static native void nativeSetBorderWidth(long handle, float width);
	private static native float nativeGetBorderWidth(long handle);
	private static native void nativeSetBorderStyle(long handle, int type);
	private static native int nativeGetBorderStyle(long handle);
}
