/*
 * Base type for icon layers backed by a native object. The public constructors create a native
 * icon layer from a file path or a Bitmap and set mCreated. The protected constructor adopts a
 * handle made elsewhere, which is how CompassOverlay builds on it. Every accessor checks the
 * inherited mHandle and calls its native twin under NativeEnv.SyncObject. With a zero handle,
 * setters do nothing and getters return 0 or null.
 */
package com.ellaza.map;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.ellaza.mapdal.NativeEnv;

public class IconOverlay extends Overlay {
	private static final String TAG = "[IconOverlay]";
	
	/**
	 * Does not set mCreated; only the two public constructors do.
	 */
	protected IconOverlay(long handle) {
		super(handle);
	}
	
	/**
	 * 以图标文件创建图标图层。
	 * @param iconFile 图标文件路径
	 * @param centered 是否居中
	 **/
	public IconOverlay(String iconFile, boolean centered) {
		super(nativeCreate(iconFile, centered));
		// mCreated is set here and in the Bitmap constructor, after Overlay has stored the new
		// handle.
		mCreated = true;
	}
	
	
	/**
	 * 以图像创建图标图层。
	 * @param bitmap 图像
	 * @param centered 是否居中
	 **/
	public IconOverlay(Bitmap bitmap, boolean centered) {
		super(nativeCreateWithBitmap(bitmap, centered));
		mCreated = true;
	}
	
	
	/**
	 * 设置图标。
	 * @param iconFile 图标
	 **/
	public void setImage(String iconFile) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetImage(mHandle, iconFile);
			}
		}
	}
	
	
	/**
	 * 标注该图层可进行动画显示。使用interval参数对动画进行控制。
	 * @param interval 动画更新间隔，单位为毫秒
	 * @param iconFilePattern 图标序列文件路径模板
	 **/
	public void markAsAnimated(int interval, String iconFilePattern) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				// interval is in milliseconds; the file-path pattern is passed through unchanged.
				nativeMarkAsAnimated(mHandle, interval, iconFilePattern);
			}
		}
	}
	
	
	/**
	 * 设置缩放比例。
	 * @param factor 缩放比例
	 **/
	public void setScaleFactor(float factor) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetScaleFactor(mHandle, factor);
			}
		}
	}
	
	
	/**
	 * 获取缩放比例。
	 * @return factor 缩放比例
	 **/
	public float getScaleFactor() {
		// 0.0f is returned when there is no native layer.
		float factor = 0.0f;
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				factor = nativeGetScaleFactor(mHandle);
			}
		}
		return factor;
	}
	
	
	/**
	 * 设置图标的显示位置。
	 * @param position 显示位置
	 **/
	@Override
	public void setPosition(Point position) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				// position is read only when the handle is nonzero, so a null position throws only
				// for a valid layer. Its int x and y go to native code as they are.
				nativeSetPosition(mHandle, position.x, position.y);
			}
		}
	}
	
	
	/**
	 * 获取图标的显示位置。
	 * @return 图标的显示位置，图层无效时为null。
	 */
	@Override
	public Point getPosition() {
		Point point = null;
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				// The Point object is built by native code; it stays null when the handle is zero.
				point = nativeGetPosition(mHandle);
			}
		}
		return point;
	}
	
	
	/**
	 * 设置图标的方向角（顺时针）。
	 * @param angle 方向角
	 **/
	public void setOrientAngle(float angle) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				// The angle is measured clockwise, and it turns around the point given to
				// setPivot.
				nativeSetOrientAngle(mHandle, angle);
			}
		}
	}
	
	
	/**
	 * 获取图标的方向角（顺时针）。
	 * @return angle 方向角
	 **/
	public float getOrientAngle() {
		float angle = 0.0f;
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				angle = nativeGetOrientAngle(mHandle);
			}
		}
		return angle;
	}
	
	
	/**
	 * 设置方向角旋转中心。<br />
	 * 使用一个在图标图像中的点的坐标作为方向角旋转中心。
	 * @param x 旋转中心点的X坐标
	 * @param y 旋转中心点的Y坐标
	 * @see #setOrientAngle(float)
	 **/
	public void setPivot(float x, float y) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				// The pivot is given in the icon image's own coordinates, as floats.
				nativeSetPivot(mHandle, x, y);
			}
		}
	}
	
	
	private static native long nativeCreate(String iconFile, boolean centered);
	private static native long nativeCreateWithBitmap(Bitmap image, boolean centered);
	private static native void nativeSetImage(long handle, String iconFile);
	private static native void nativeMarkAsAnimated(long handle, int interval, String iconFilePattern);
	private static native void nativeSetScaleFactor(long handle, float factor);
	private static native float nativeGetScaleFactor(long handle);
	private static native void nativeSetPosition(long handle, int x, int y);
	private static native Point nativeGetPosition(long handle);
	private static native void nativeSetOrientAngle(long handle, float angle);
	private static native float nativeGetOrientAngle(long handle);
	private static native void nativeSetPivot(long handle, float x, float y);
}
