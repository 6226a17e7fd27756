/*
 * Wraps a native compass layer, drawn as a red dot with a gray ring showing direction.
 * nativeCreate makes the layer, and the inherited IconOverlay(long) constructor stores its handle
 * as mHandle. Every accessor first checks that mHandle is nonzero. It then calls its native
 * counterpart while holding NativeEnv.SyncObject, so these calls are serialized with any other
 * code that locks that object. When the handle is zero, setters do nothing and getters return 0
 * without entering native code.
 */
package com.ellaza.map;

import com.ellaza.mapdal.NativeEnv;

/**
 * 表示指南针的矢量图层。该图层以红点表示一个位置，并以一圈灰色长条表示指向。
 **/
public class CompassOverlay extends IconOverlay {
	private static final String TAG = "[CompassOverlay]";
	
	/**
	 * 创建指南针图层。
	 * @param name 图层名（层名）
	 * @param radius 圆环半径
	 * @param dotRadius 指点（红点）半径
	 * @param lineWidth 指向（灰圈）宽度
	 **/
	public CompassOverlay(String name, float radius, float dotRadius, float lineWidth) {
		// Goes through the protected IconOverlay(long) constructor, so unlike the public
		// IconOverlay constructors, mCreated is not set here.
		super(nativeCreate(name, radius, dotRadius, lineWidth));
	}
	
	
	/**
	 * 手动释放图层资源。
	 **/
	public void cleanUp() {
		// A zero handle means there is no native layer to release, so nothing is called.
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeCleanUp(mHandle);
			}
		}
	}
	
	
	/**
	 * 设置目标方向角。
	 * @param angle 指向角
	 **/
	public void setTargetDirection(float angle) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				// The angle is passed through unchanged; no range normalization happens on the
				// Java side.
				nativeSetTargetDirection(mHandle, angle);
			}
		}
	}
	
	
	/**
	 * 获取目标方向角。
	 * @return angle 指向角
	 **/
	public float getTargetDirection() {
		// Stays 0.0f when the handle is zero, which a caller cannot tell apart from a real angle
		// of 0.
		float angle = 0.0f;
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				angle = nativeGetTargetDirection(mHandle);
			}
		}
		return angle;
	}
	
	
	/**
	 * 设置朝向角。
	 * @param angle 指向角
	 **/
	public void setFacingDirection(float angle) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				// Sets a separate native value from setTargetDirection; each has its own getter.
				nativeSetFacingDirection(mHandle, angle);
			}
		}
	}
	
	
	/**
	 * 获取朝向角。
	 * @return angle 指向角
	 **/
	public float getFacingDirection() {
		float angle = 0.0f;
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				angle = nativeGetFacingDirection(mHandle);
			}
		}
		return angle;
	}
	
	
	/**
	 * 设置指向（灰圈）宽度。
	 * @param lineWidth 指向（灰圈）宽度
	 **/
	public void setLineWidth(float lineWidth) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetLineWidth(mHandle, lineWidth);
			}
		}
	}
	
	
	/**
	 * 获取指向（灰圈）宽度。
	 * @return lineWidth 指向（灰圈）宽度
	 **/
	public float getLineWidth() {
		// Same fallback rule as the other getters: 0.0f when there is no native layer.
		float lineWidth = 0.0f;
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				lineWidth = nativeGetLineWidth(mHandle);
			}
		}
		return lineWidth;
	}
	
	
	/**
	 * 设置指点（红点）半径。
	 * @param dotRadius 指点（红点）半径
	 **/
	public void setDotRadius(float dotRadius) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetDotRadius(mHandle, dotRadius);
			}
		}
	}
	
	
	/**
	 * 获取指点（红点）半径。
	 * @return dotRadius 指点（红点）半径
	 **/
	public float getDotRadius() {
		float dotRadius = 0.0f;
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				dotRadius = nativeGetDotRadius(mHandle);
			}
		}
		return dotRadius;
	}
	
	
	/**
	 * 设置指南针半径。
	 * @param radius 指南针半径
	 **/
	public void setRadius(float radius) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetRadius(mHandle, radius);
			}
		}
	}
	
	
	/**
	 * 获取指南针半径。
	 * @return radius 指南针半径
	 **/
	public float getRadius() {
		float radius = 0.0f;
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				radius = nativeGetRadius(mHandle);
			}
		}
		return radius;
	}
	
	
	/**
	 * 设置指点（红点）颜色
	 * @param CCARGB 颜色值
	 **/
	public void setDotColor(int CCARGB) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				// The packed int color goes to native code as is; no channel conversion is done
				// here.
				nativeSetDotColor(mHandle, CCARGB);
			}
		}
	}
	
	
	/**
	 * 获取指点（红点）颜色
	 * @return CCARGB 颜色值
	 **/
	public int getDotColor() {
		// Returns 0 when the handle is zero, the same int as a fully transparent black color.
		int color = 0;
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				color = nativeGetDotColor(mHandle);
			}
		}
		return color;
	}
	
	
	/**
	 * Returns the native handle that the constructor passes up to IconOverlay.
	 */
	private static native long nativeCreate(String name, float radius, float dotRadius, float lineWidth);
	private static native void nativeCleanUp(long nativeHandle);
	private static native void nativeSetTargetDirection(long nativeHandle, float angle);
	private static native void nativeSetFacingDirection(long nativeHandle, float angle);
	private static native void nativeSetLineWidth(long nativeHandle, float lineWidth);
	private static native void nativeSetDotRadius(long nativeHandle, float dotRadius);
	private static native void nativeSetRadius(long nativeHandle, float radius);
	private static native void nativeSetDotColor(long nativeHandle, int CCARGB);
	private static native float nativeGetTargetDirection(long nativeHandle);
	private static native float nativeGetFacingDirection(long nativeHandle);
	private static native float nativeGetLineWidth(long nativeHandle);
	private static native float nativeGetDotRadius(long nativeHandle);
	private static native float nativeGetRadius(long nativeHandle);
	private static native int nativeGetDotColor(long nativeHandle);
}
