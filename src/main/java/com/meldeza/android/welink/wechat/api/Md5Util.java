package com.meldeza.android.welink.wechat.api;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * <p>
 * MD5 utility class.
 * </p>
 */
public class Md5Util {
	/**
	 * The Digits.
	 */
	private static final char[] HEX_CHARS_LOWER = { '0', '1', '2', '3', '4',
			'5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	static {
		// This array is local to the static block and is discarded; only lowercase digits are
		// produced.
		char[] hexCharsUpper = { '0', '1', '2', '3', '4',
				'5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
	}

	/**
	 * <p>
	 * Returns a MD5 HEX String of the passed in content.
	 * </p>
	 * 
	 * @param content
	 *            the content containing the bytes to generate the MD5 HEX
	 *            String
	 * @return the generated MD5 HEX String
	 */
	public static String md5Hex(String content) {
		// getBytes() uses the platform default charset, so non-ASCII input hashes differently
		// across charsets. A null String throws here, before the null check in the byte overload.
		return md5Hex(content.getBytes());
	}

	/**
	 * <p>
	 * Returns a MD5 HEX String of the passed in content.
	 * </p>
	 * 
	 * @param content
	 *            the content containing the bytes to generate the MD5 HEX
	 *            String
	 * @return the generated MD5 HEX String
	 */
	public static String md5Hex(byte[] content) {
		if (content == null) {
			return "";
		}
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			WechatLog.logError("MD5Util", "MD5Util error : " + e.toString());
			e.printStackTrace();
			// Returns an empty string when MD5 is unavailable, so callers can receive "" as a file
			// name.
			return "";
		}
		digest.update(content);
		byte[] digestBuf = digest.digest();
		return toHexString(digestBuf, 0, digestBuf.length);
	}

	/**
	 * If the buffer starts with the JPEG SOI marker FF D8, this walks the segment headers and
	 * returns a copy that ends just before the SOS marker (xx DA). Each step skips the 2 marker
	 * bytes plus the big-endian length. For example, a length of 0x0010 moves the index forward by
	 * 18.
	 */
	public static byte[] trimJpegTrailer(byte buf[]) {
		if (buf == null || buf.length < 2) {
			return null;
		}
		if (!(buf[0] == (byte) 0xFF && buf[1] == (byte) 0xD8)) {
			return buf;
		}
		int index = 2;
		int recordLength;
		for (; index + 1 < buf.length; index += (recordLength + 2)) {
			if (buf[index + 1] == (byte) 0xDA) {
				break;
			}
			if (index + 3 >= buf.length) {
				return buf;
			}
			recordLength = (((buf[index + 2] & 0xFF) << 8) + ((buf[index + 3] & 0xFF)));
		}
		// A corrupt length can push the index past the end; the whole buffer is then returned
		// unchanged.
		if (index > buf.length) {
			return buf;
		}
		byte data[] = new byte[index];
		System.arraycopy(buf, 0, data, 0, index);
		return data;
	}

	public static String toHexString(byte[] data, int offset, int length) {
		StringBuffer sb = new StringBuffer(length * 2);
		int end = offset + length;
		for (int i = offset; i < end; i++) {
			// Each byte becomes two lowercase digits, high nibble first: 0x3A gives "3a".
			char hex = HEX_CHARS_LOWER[(data[i] & 0xF0) >> 4];
			sb.append(hex);
			hex = HEX_CHARS_LOWER[data[i] & 0xF];
			sb.append(hex);
		}
		return sb.toString();
	}
}
