/*
 * Creates a native mask for a chosen draw method, binds it to a texture's native handle, and lets
 * callers set its rectangle and alpha. The constructor creates the mask and then attaches the
 * texture, so the handle is ready once construction returns. Unlike the Mark family, these calls
 * take no lock.
 */
package com.ellaza.map;

import android.graphics.Rect;

/**
 * 地图遮罩类
 * 创建mask对象时，依赖texture
 *
 */
public class MaskDrawer {
	private static final String TAG = "[MaskDrawer]";

	private long mHandle = 0;
	private Texture mTexture = null;
	private int mMethod;
	
	/**
	 * 遮罩类
	 * @param texture 纹理
	 * @param method   mask的方法，参考Method的定义
	 */
	public MaskDrawer(Texture texture, int method) {
		mHandle = nativeCreate(method);
		mTexture = texture;
		// Reads the texture's handle immediately, so the texture must be non-null.
		nativeSetMaskWithTexture(mHandle, mTexture.getHandle());
		mMethod = method;
	}

	/**
	 * 设置mask的显示范围
	 * @param rect 矩形范围
	 */
	public void setRect(Rect rect) {
		if (mHandle != 0) {
			// The Rect edges are passed as left, top, right, bottom, not as width and height.
			nativeSetRect(mHandle, rect.left, rect.top, rect.right, rect.bottom);
		} 
	}

	/**
	 * 设置透明度
	 * @param alpha 透明度
	 */
	public void setAlpha(float alpha){
		if (mHandle != 0) {
			nativeSetAlpha(mHandle, alpha);
		}
	}
	
	public long getHandle(){
		return mHandle;
	}
	
	public int getMethod(){
		return mMethod;
	}
	
	private static native long nativeCreate(int method);
	private static native void nativeSetMaskWithTexture(long handle, long tex);
	private static native void nativeSetRect(long handle, int left, int top, int right, int bottom);
	private static native void nativeSetAlpha(long handle, float alpha);
	/**
	 * mask在屏幕上显示的方法
	 *
	 */
	public class Method {
		/**
		 * 不显示
		 */
		public static final int none = 0;
		/**
		 * 模版
		 */
		public static final int stencil = 1;
		/**
		 * 帧缓存
		 */
		public static final int fbo = 2;
		/**
		 * 清空帧缓存深度缓存
		 */
		public static final int clear = 3;
	}
}
