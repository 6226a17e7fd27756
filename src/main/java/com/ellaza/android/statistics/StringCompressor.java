/*
 * Turns a string into a deflated byte array, overwrites its first two bytes with fixed values, and
 * encodes the result through StringEncoder with iso-8859-1 into a single-line string.
 */
package com.ellaza.android.statistics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

public final class StringCompressor {
	private static String EMPTY = new String();

	private static byte[] deflate(String str) {
		byte[] bs = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			Deflater dfr = new Deflater();
			DeflaterOutputStream gzipos = new DeflaterOutputStream(baos, dfr,
					4096);
			// getBytes uses the platform default charset, so the compressed bytes depend on it.
			gzipos.write(str.getBytes());
			gzipos.close();
			try {
				baos.close();
			} catch (IOException e) {
			}
			bs = baos.toByteArray();
		} catch (Exception e) {
		}
		// Null after any exception, which compress turns into the empty result.
		return bs;
	}

	public static String compress(String str) {
		// Null, empty or whitespace-only input returns the empty string, as does any failure in
		// deflating or encoding.
		boolean isNullOrEmpty = str == null || str.trim().length() <= 0;
		if (isNullOrEmpty) {
			return EMPTY;
		}
		String res = EMPTY;
		try {
			byte[] bs = deflate(str);
			if (bs != null) {
				bs[0] = 72;
				bs[1] = -119;
				res = StringEncoder.encode(bs, "iso-8859-1");
				// Line breaks are stripped so the encoded text fits on one line.
				res = res.replaceAll("\n", "").replaceAll("\r", "");
			}
		} catch (Exception e) {
		}
		return res;
	}

}
