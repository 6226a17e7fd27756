package com.ellaza.android.tools;

import android.os.Environment;

public class Tools {

	/** Whether external storage is mounted and writable. */
	public static boolean isHasSdcard() {
		// Read-only media reports a different state, so it counts as no card.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
