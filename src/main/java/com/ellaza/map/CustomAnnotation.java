package com.ellaza.map;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.ellaza.mapdal.NativeEnv;

/**
 * An annotation whose icon is a bitmap of the application rather than an icon of the engine's
 * style.
 */
public class CustomAnnotation extends Annotation {

	/**
	 * @param iconType how the bitmap is used as the icon (2 for a plain image)
	 * @param pos world point
	 * @param zLevel drawing order; higher is on top
	 * @param anchor point of the bitmap placed at pos, in parts of its width and height
	 * @param icon the bitmap
	 */
	public CustomAnnotation(int iconType, Point pos, int zLevel, Vector2DF anchor, Bitmap icon) {
		// Example: anchor (0.5, 1) puts the bottom middle of the bitmap on pos. The native object
		// is made first, and super gets its handle.
		super(nativeCreate(iconType, pos.x, pos.y, zLevel, anchor.getX(), anchor.getY(), icon));
		mCreated = true;
	}

	public void setCustomIcon(Vector2DF anchor, Bitmap icon) {
		// Once the handle is 0 nothing happens. The lock is the one MapRenderer uses, shared by
		// all native calls.
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetCustomIcon(mHandle, anchor.getX(), anchor.getY(), icon);
			}
		}
	}

	private static native long nativeCreate(int iconType, int x, int y, int zLevel, float anchorX, float anchorY, Bitmap icon);
	private static native void nativeSetCustomIcon(long handle, float anchorX, float anchorY, Bitmap icon);
}
