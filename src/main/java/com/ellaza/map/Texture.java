package com.ellaza.map;

public class Texture {

	@SuppressWarnings("unused")
	private static final String TAG = "[Texture]";
	
	/**
	 * A handle of 0 means there is no native texture. The getters then return 0 instead of calling
	 * native code.
	 */
	private long mHandle = 0;
	
	/**
	 * Create an empty texture.
	 * 
	 * @param width
	 * @param height
	 */
	public Texture(int width, int height) {
		mHandle = nativeCreate(width, height);
	}
	
	/**
	 * Create a texture from the image file.
	 * @param filename
	 */
	public Texture(String filename) {
		mHandle = nativeCreateWithFile(filename);
	}
	
	// =========================================================================
	//
	// Internal methods.
	//
	// =========================================================================
	protected long getHandle() {
		return mHandle;
	}
	
	// =========================================================================
	//
	// Public methods.
	//
	// =========================================================================
	/**
	 * @return Return the texture id.
	 */
	public int getTextureId() {
		if (mHandle != 0) {
			return nativeGetTextureId(mHandle);
		}
		return 0;
	}
	
	/**
	 * Return the width after the padded.
	 */
	public int getWidthAfterPadded() {
		if (mHandle != 0) {
			return nativeGetWidthAfterPadded(mHandle);
		}
		return 0;
	}
	
	/**
	 * Return the height after the padded.
	 */
	public int getHeightAfterPadded() {
		if (mHandle != 0) {
			return nativeGetHeightAfterPadded(mHandle);
		}
		return 0;
	}
	
	// =========================================================================
	//
	// Protected methods.
	//
	// =========================================================================
	/**
	 * Release the handle.
	 */
	protected void release() {
		if (mHandle != 0) {
			nativeRelease(mHandle);
			mHandle = 0;
		}
	}
	
	// =========================================================================
	//
	// Native methods.
	//
	// =========================================================================
	private static native long nativeCreate(int width, int height);
	private static native long nativeCreateWithFile(String filename);
	private static native int nativeGetTextureId(long handle);
	private static native int nativeGetWidthAfterPadded(long handle);
	private static native int nativeGetHeightAfterPadded(long handle);
	private static native void nativeRelease(long handle);
	

	/**
	 * This is a fallback for textures never released explicitly. Because of release's guard, the
	 * native object is not freed twice.
	 */
	@Override
	protected void finalize() throws Throwable {
		release();
		super.finalize();
	}
}
