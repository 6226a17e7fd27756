/*
 * Static helpers for the connection layer. They parse and compare dotted version strings, append
 * log data to external storage, convert ints to and from big-endian bytes, extract one zip entry
 * with a CRC check, find storage paths, and query network state, IP addresses, MAC addresses and
 * hotspot state. Most methods catch exceptions and return a default value, such as 0, "", null or
 * "FF:FF:FF:FF:FF:FF", instead of throwing. The only shared state is isWriteFile, which gates the
 * writeTxtToFile overloads that take no explicit flag.
 */
package com.meldeza.android.welink.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public final class Utils {
	/**
	 * Defaults to false, so the writeTxtToFile overloads without a boolean write nothing until
	 * this is set.
	 */
	public static boolean isWriteFile;

	/** 缓存的大小 */
	private static final int BUFF_SIZE = 10240;

	/** 转化版本号 **/
	public static final int[] formatVersion(String versionString){
		// Parts that are never parsed stay 0, and when a part fails to parse, the parts assigned
		// before it are kept: "1.x.3" gives {1,0,0}.
		int[] versiontemp = { 0, 0, 0 };
		try {
			if (!TextUtils.isEmpty(versionString)) {
				// Lowercasing first lets "V" and "_V" prefixes match as well.
				versionString = versionString.toLowerCase(Locale.ENGLISH);
				// "_v" is tried before a bare "v", and only the text after the last separator is
				// kept: "App_V2.3.1" becomes "2.3.1", and "v1.7" splits into "" and "1.7", giving
				// "1.7".
				if (-1 != versionString.indexOf("_v")) {
					String[] parts = versionString.split("_v");
					versionString = parts[parts.length - 1];
				} else if (-1 != versionString.indexOf("v")) {
					String[] parts = versionString.split("v");
					versionString = parts[parts.length - 1];
				}
				String version[] = versionString.split("\\.");
				if (2 < version.length) {
					versiontemp[0] = Integer.parseInt(version[0]);
					versiontemp[1] = Integer.parseInt(version[1]);
					versiontemp[2] = Integer.parseInt(version[2]);

				} else if (1 < version.length) {
					versiontemp[0] = Integer.parseInt(version[0]);
					versiontemp[1] = Integer.parseInt(version[1]);
				} else {
					// A single part such as "5" gives {5,0,0}; null or empty input skips parsing
					// and returns {0,0,0}.
					versiontemp[0] = Integer.parseInt(version[0]);
				}
			}
		} catch (Exception e) {
		}
		return versiontemp;
	}

	/** 是否需要更新版本号 **/
	public static final boolean checkVersion(String old, String newVersion){
		// Compares major, then minor, then patch, and returns true only when the new version is
		// strictly greater. For example, old "1.7.2" and new "1.8.0" return true at the minor
		// step, and equal versions return false. Unparsable input compares as zeros.
		int[] oldVersion = formatVersion(old);
		int[] newVersions = formatVersion(newVersion);
		if (newVersions[0] > oldVersion[0]) {
			return true;
		} else if (newVersions[0] < oldVersion[0]) {
			return false;
		} else {
			if (newVersions[1] > oldVersion[1]) {
				return true;
			} else if (newVersions[1] < oldVersion[1]) {
				return false;
			} else {
				if (newVersions[2] > oldVersion[2]) {
					return true;
				} else {
					return false;
				}
			}
		}
	}

	/** 将 一段代码 写入文件。**/
	public static final void writeTxtToFile(final String strcontent) {
		// The default path is resolved relative to the external storage root by the byte-array
		// overload.
		writeTxtToFile(strcontent, "/Test/log.txt");
	}

	/** 将 一段代码写入指定文件文件 **/
	public static final void writeTxtToFile(final String strcontent,
			final String fileName) {
		writeTxtToFile(strcontent, fileName, isWriteFile);
	}

	/** 将 一段代码写入指定文件 **/
	public static final void writeTxtToFile(final String strcontent,
			final String filePath, final boolean iswrite) {
		// Appends CRLF to the text and encodes it with the platform default charset.
		writeTxtToFile((strcontent + "\r\n").getBytes(), filePath, iswrite);
	}

	// 生成文件
	public static final void writeTxtToFile(final byte[] bytes) {
		writeTxtToFile(bytes, "/Test/log.txt");
	}

	// 生成文件
	public static final void writeTxtToFile(final byte[] bytes,
			final String fileName) {
		writeTxtToFile(bytes, fileName, isWriteFile);
	}

	// 生成文件
	public static final void writeTxtToFile(final byte[] bytes,
			final String fileName, final boolean iswrite) {
		// Returns before touching storage when the flag is false, so no file or directory is
		// created.
		if (!iswrite) {
			return;
		}
		// 生成文件路径
		final String filePath = Environment.getExternalStorageDirectory()
				.toString() + fileName;
		// 每次写入时，都追加到文件末尾
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				// Missing parent directories are created before the file so that createNewFile can
				// succeed.
				File dir = new File(file.getParent());
				dir.mkdirs();
				file.createNewFile();
			}
			// "rwd" mode writes file content synchronously to the device, and seeking to the
			// current length makes every call append. Any exception is dropped silently.
			RandomAccessFile raf = new RandomAccessFile(file, "rwd");
			raf.seek(file.length());
			raf.write(bytes);
			raf.close();
		} catch (final Exception e) {
		}
	}

	/** 将 int -> byte[] 数组 **/
	public static final byte[] to4bytes(final int i) {
		// Big-endian order. The cast to byte keeps only the low 8 bits, so the top byte needs no
		// mask: 0x01020304 gives {1,2,3,4}, and -1 gives four bytes of -1.
		byte[] result = new byte[4];
		result[0] = (byte) (i >> 24);
		result[1] = (byte) (i >> 16 & 0xFF);
		result[2] = (byte) (i >> 8 & 0xFF);
		result[3] = (byte) (i & 0xFF);
		return result;
	}

	/** byte[] 数组 -> int **/
	public static final int toInt(final byte[] b, final int i) {
		// Reverses to4bytes for the four bytes starting at index i, so i+3 must be within the
		// array. Masking with 0xff stops sign extension: {0,0,1,(byte)0xFF} gives 511.
		return ((0xff & b[i]) << 24)
				+ ((0xff & b[i + 1]) << 16)
				+ ((0xff & b[i + 2]) << 8)
				+ ((0xff & b[i + 3]) << 0);
	}

	/** 字符串转 int **/
	public static final int formatInt(final String value, final int defaultValue){
		// Returns defaultValue for null, empty or non-numeric input, and for values outside the
		// int range.
		int result = defaultValue;
		try {
			result = Integer.parseInt(value);
		} catch (Exception e) {
		}
		return result;
	}

	public static final int formatCodecModec(final int mSdkVer){
		// Returns 2 for API level 18 and above and 1 below it.
		return (mSdkVer >= 18 ? 2 : 1);
	}

	/** 获取图片API 版本号 **/
	public static final String formatSdkCode(int sdk){
		// A suffix is added only for API 19 on release "4.4.2", giving "19_4_4_2"; any other
		// combination returns just the number, such as "21".
		if (sdk == 19) {
			String release = Build.VERSION.RELEASE;
			if (release.equals("4.4.2")) {
				return sdk + "_" + release.replaceAll("\\.", "_");
			}
		}
		return "" + sdk;
	}

	/** 获取系统版本号 **/
	public static final int getAndroidOsApi(){
		// Returns Build.VERSION.SDK_INT; the 0 is the fallback left in place if the catch is
		// reached.
		int sdkInt = 0;
		try {
			sdkInt = android.os.Build.VERSION.SDK_INT;
		} catch (NumberFormatException nfe) {
		}
		return sdkInt;
	}

	/** 获取Android版本号 **/
	public static final String getAndroidOSVersion() {
		String osVersion = "";
		try {
			osVersion = android.os.Build.VERSION.RELEASE;
		} catch (NumberFormatException nfe) {
		}
		return osVersion;
	}

	/** 获取手机生产商 **/
	public static final String getPhoneManufacturer(){
		// Returns Build.BRAND, the consumer-visible brand, which can differ from
		// Build.MANUFACTURER.
		return android.os.Build.BRAND;
	}

	/** 获取手机型号 **/
	public static final String getPhoneModel(){
		return android.os.Build.MODEL;
	}

	/**
	 * 读取zip中的指定对象
	 * 
	 * @return 读取成功 true 否则false
	 * @throws ZipException
	 * @throws IOException
	 */
	public static final boolean upZipFile(final File zipFile,
			final String folderPath, final String entryName) throws ZipException,
			IOException {
		// result stays true unless a delete fails or an extracted CRC mismatches. The method also
		// returns true when no entry has the given name, because nothing else sets result to
		// false.
		boolean result = true;
		final File desDir = new File(folderPath);
		if (!desDir.exists()) {
			desDir.mkdirs();
		}
		// The finally block below closes the ZipFile on every path, including the early returns
		// inside the loop.
		final ZipFile zf = new ZipFile(zipFile);
		try {
		for (final Enumeration<?> entries = zf.entries(); entries
				.hasMoreElements();) {
			final ZipEntry entry = ((ZipEntry) entries.nextElement());
			// Only an entry whose full name equals entryName exactly is extracted, and its
			// internal directories are kept under folderPath.
			if (entry.getName().equals(entryName)) {
				final CheckedInputStream zipin = new CheckedInputStream(
						zf.getInputStream(entry), new CRC32());
				final long entryCrc = entry.getCrc();
				final String targetPath = folderPath + File.separator
						+ entry.getName();
				final File targetFile = new File(targetPath);
				if (targetFile.exists()) {
					// When the existing file's length equals zipin.available(), its CRC is
					// computed and compared with the entry's CRC; a match returns true without
					// rewriting the file.
					if (zipin.available() == targetFile.length()) {
						CheckedInputStream readFilein = null;
						try {
							readFilein = new CheckedInputStream(
									new FileInputStream(targetFile), new CRC32());
							final byte buffer[] = new byte[BUFF_SIZE];
							// Reads to the end only to feed the CRC32; the bytes themselves are
							// discarded.
							while (readFilein.read(buffer) >= 0) {
							}
							final long targetCrc = readFilein.getChecksum()
									.getValue();
							// 比较
							if (entryCrc == targetCrc) {
								return true;
							}
						} catch (final IOException e) {
						} finally {
							try {
								if (readFilein != null) {
									readFilein.close();
								}
							} catch (final Exception e) {
							}
						}

					} else {
						try {
							// When the size check fails, the existing file is removed before
							// extraction.
							targetFile.delete();
						} catch (final Exception e) {
							result = false;
							return result;
						}
					}
				}
				// Extraction writes to a ".tmp" sibling, and it is renamed to the target only
				// after the CRC matches. A partial or corrupt copy therefore never takes the
				// target name.
				final File temp = new File(targetPath + ".tmp");
				// A leftover temp file is deleted and then recreated by the FileOutputStream
				// below; otherwise its parent directories are made first.
				if (temp.exists()) {
					try {
						temp.delete();
					} catch (final Exception e) {
					}
				} else {
					final File pathFile = temp.getParentFile();
					if (!pathFile.exists()) {
						pathFile.mkdirs();
					}
					temp.createNewFile();
				}
				final OutputStream os = new FileOutputStream(temp);
				final byte buffer[] = new byte[BUFF_SIZE];
				long targetCrc = -1;
				int count;
				// Stops when read returns 0 or -1.
				while ((count = zipin.read(buffer)) > 0) {
					os.write(buffer, 0, count);
				}
				// The checksum covers every byte read through zipin, which is exactly what was
				// written to the temp file.
				targetCrc = zipin.getChecksum().getValue();

				zipin.close();
				os.close();
				// On a mismatch the temp file is deleted and result becomes false, but the loop
				// still goes on to the remaining entries.
				if (targetCrc != entryCrc) {
					temp.delete();
					result = false;
				} else {
					temp.renameTo(targetFile);
				}
			}
		}
		} finally {
			zf.close();
		}
		return result;
	}

	/** 时间戳转时间 **/
	public static final String formatTime(long currentTimeMillis) {
		// Output is month-day and time to milliseconds, with no year, in the default time zone.
		Date date = new Date(currentTimeMillis);
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss.SSS",
				Locale.CHINESE);
		return sdf.format(date);
	}

	public static final boolean isNetwork(Context context) {
		// Returns true if any network reports CONNECTED, not just the active one.
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] info = cm.getAllNetworkInfo();
		for (int i = 0; i < info.length; i++) {
			if (info[i].getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
		}

		return false;
	}
	public static final boolean isWiFi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the active network counts: a null active network, or one that is connected but not
		// Wi-Fi, gives false.
		NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.isConnected()) {
			if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return true;
			}
		}

		return false;
	}
	/**
	 * Converts one char at a time with Character.toUpperCase, so the length never changes; "aB1"
	 * becomes "AB1". Null input gives "".
	 */
	public static String strToUpperCase(String str){
		StringBuffer sbFinal = new StringBuffer();
		if (str != null) {
			for(int i=0; i< str.length(); i++){
				char c= str.charAt(i);
				if(Character.isLowerCase(c)) {
					sbFinal.append(Character.toUpperCase(c));
				} else {
					sbFinal.append(c);
				}

			}
		}
		return sbFinal.toString();
	}
	/**
	 * Mirrors strToUpperCase: each uppercase char is lowered on its own, and null gives "".
	 */
	public static String strToLowerCase(String str){
		StringBuffer sbFinal = new StringBuffer();
		if (str != null) {
			for(int i=0; i< str.length(); i++){
				char c= str.charAt(i);
				if(Character.isUpperCase(c)) {
					sbFinal.append(Character.toLowerCase(c));
				} else {
					sbFinal.append(c);
				}
			}
		}
		return sbFinal.toString();
	}
	/**
	 * fileName is used as given, not prefixed with the storage root. With isSubstring false,
	 * writing starts at offset 0 without truncating, so writing 4 bytes over a 10-byte file
	 * changes only the first 4 and leaves the length at 10.
	 */
	public static void writeSDFile(byte[] bytes, String fileName,boolean isSubstring) {

		try {
			File file = new File(fileName);

			if( !file.exists()) { // 如果文件不存在，则新建一个
				File dir = new File(file.getParent());
				dir.mkdirs();
				file.createNewFile();
			}

			RandomAccessFile raf = new RandomAccessFile(file, "rwd");
			if(isSubstring){
				raf.seek(file.length()); // 如果是续写，则raf移动到文件末尾，再追加
			}
			raf.write(bytes);
			raf.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * FileWriter appends when isSubstring is true and truncates when it is false, and it encodes
	 * with the platform default charset. Errors are silently dropped.
	 */
	public static void writeSDFile(String indata, String fileName,boolean isSubstring) {
		FileWriter fw = null;
		try {
			File file = new File(fileName);

			if( !file.exists()) { // 如果文件不存在，则新建一个
				File dir = new File(file.getParent());
				dir.mkdirs();
				file.createNewFile();
			}
			 fw = new FileWriter(file, isSubstring);
			 fw.write(indata);
			 
		} catch (Exception e) {
		}finally{
			if (fw !=null) {
				try {
					fw.close();
				} catch (IOException e) {
				}
			}
		}
	}
	/**
	 * The buffer is sized from available(), and the bytes are decoded as UTF-8. A missing path, a
	 * directory or any read error gives "".
	 */
	public static String readSDFile(String filePath) {
		File fileSrc = new File(filePath);
		String result = "";
		FileInputStream fin;
		if(fileSrc.exists()&&fileSrc.isFile()){
			try {
				fin = new FileInputStream(fileSrc);
				//获取文件大小
				int length = fin.available();
				//创建byte数组用于读取
				byte[] buffer = new byte[length];
				//读数据填入 buffer
				fin.read(buffer);
				fin.close();

				result = new String(buffer,"UTF-8");
			} catch (Exception e) {
			}
		}
		return result;
	}

	//sd卡是否可用
	public static boolean isSdCardUse() {
        // True only for MEDIA_MOUNTED, so a read-only mount counts as unavailable.
        String status = Environment.getExternalStorageState();
        if ( status.equals(Environment.MEDIA_MOUNTED)) {
        	return true;
		} else {
			return false;
		}
    }

	/**
	 * Returns the first candidate that exists and is both readable and writable. Volumes reported
	 * by the system are checked before the fixed list, and null means none qualified.
	 */
	public static String getExtDataPath(Context context) {
		for (String path : initSdcard2Paths(context)) {
			File file = new File(path);
			if (file.exists() && file.canRead() && file.canWrite()) {
				return path;
			}
		}
		return null;
	}

	@SuppressLint("SdCardPath")
	private static List<String> initSdcard2Paths(Context context) {
		// Fixed fallback paths are appended after the discovered volumes; duplicates do no harm
		// because the first match returns.
		List<String> paths =getSdcard2Paths(context);
		paths.add("/mnt/emmc");
		paths.add("/mnt/extsdcard");
		paths.add("/mnt/ext_sdcard");
		paths.add("/sdcard-ext");
		paths.add("/mnt/sdcard-ext");
		paths.add("/sdcard2");
		paths.add("/sdcard");
		paths.add("/mnt/sdcard2");
		paths.add("/mnt/sdcard");
		paths.add("/sdcard/sd");
		paths.add("/sdcard/external");
		paths.add("/flash");
		paths.add("/mnt/flash");
		paths.add("/mnt/sdcard/external_sd");
		paths.add("/mnt/external1");
		paths.add("/mnt/sdcard/extra_sd");
		paths.add("/mnt/sdcard/_ExternalSD");
		paths.add("/mnt/extrasd_bin");
		paths.add("/storage/extSdCard");
		paths.add("/storage/sdcard0");
		paths.add("/storage/sdcard1");
		paths.add("/mnt/extsd");
		paths.add("/mnt/ext_sd");
		return paths;
	}

	@SuppressLint("InlinedApi")
	private static List<String> getSdcard2Paths(Context context) {
		List<String> pathsList = new LinkedList<String>();
		int sdkInt = Build.VERSION.SDK_INT;
		// API 13以下，直接列出/mnt下的目录
		if (sdkInt <13) {
			File mountDir = new File("/mnt");
			File[] files=mountDir.listFiles();
			for(File file:files) {
				pathsList.add(file.getAbsolutePath());
			}
			return pathsList;
		}else {
			StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
			try
			{
			Class<?> storageManagerClazz = storageManager.getClass();
			// getVolumeList and StorageVolume.getPath are reached by reflection. On any failure
			// the stack trace is printed and the paths collected so far are returned.
			Method getVolumeList = storageManagerClazz.getMethod("getVolumeList");
			Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");

			Method getPath = storageVolumeClazz.getMethod("getPath");
			Object result = getVolumeList.invoke(storageManager);
				Object[] array=(Object[]) result;
				if(array!=null&&array.length>0){
				for(Object object:array)
				{
				String path = (String) getPath.invoke(object);
				pathsList.add(path);
				}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return pathsList;
	}

	
	/**
	 * 通过本机IP对应的网络接口获取MAC地址
	 * 
	 * @return
	 */
	public static String getLocalMacAddressFromIp() {
		// Finds the first non-loopback IPv4 address, looks up the interface that owns it, and
		// formats that interface's hardware address. A null address, interface or MAC throws
		// inside the try, which leads to the "FF:FF:FF:FF:FF:FF" fallback.
		String strMacAddr = null;
		try {
			// 获取本地IP对象
			InetAddress ip = getLocalInetAddress();
			if (GlobalConfig.DEBUG) {
				Log.e("wifi", "ip-->" + ip.toString() + "--"+ip.getHostAddress()+"--"+ip.getCanonicalHostName());
				Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) +"ip-->" + ip.toString(), "/Test/WIFI.txt", true);
			}
			// 获取网络接口
			NetworkInterface network = NetworkInterface.getByInetAddress(ip);
			// 获取MAC地址
			byte[] mac = network.getHardwareAddress();
			// 格式化MAC地址
			StringBuffer sb = new StringBuffer();
			String str;
			for (int i = 0; i < mac.length; i++) {
				if (i != 0) {
					sb.append(':');
				}
				// 每个字节转为两位十六进制
				str = Integer.toHexString(mac[i] & 0xFF);
				// 0 + str is string concatenation, so a single hex digit gets a leading "0": byte
				// 0x0A gives "a", then "0a", and finally "0A" after uppercasing.
				sb.append(str.length() == 1 ? 0 + str : str);
			}
			// 转换为大写，并返回
			strMacAddr = sb.toString().toUpperCase();
		} catch (Exception e) {
		}
		if (TextUtils.isEmpty(strMacAddr)) {
			return "FF:FF:FF:FF:FF:FF";
		} else {
			return strMacAddr;
		}
	}
	
	/**
	 * 获取mac地址
	 * @return
	 */
	public static String getMacFromHardware() {
		try {
			// Interface names are matched case-insensitively against the configured name.
			List<NetworkInterface> all = Collections .list(NetworkInterface.getNetworkInterfaces());
			// -Dwelink.wifi.interface names the Wi-Fi interface instead (tests and the start script: lo)
			String wifi = System.getProperty("welink.wifi.interface", "wlan0");
			for (NetworkInterface nif : all) {
				if(nif.getName().equalsIgnoreCase(wifi)){
					byte[] macBytes = nif.getHardwareAddress();
					// An interface with no hardware address returns "" rather than the FF
					// fallback.
					if (macBytes == null) {
						return "";
					}
					
					StringBuilder mac = new StringBuilder();
					for (byte b : macBytes) {
						// %X prints a negative byte as its unsigned value, so -1 becomes "FF"; the
						// trailing colon is removed afterwards.
						mac.append(String.format("%02X:", b));
					}
					
					if (mac.length() > 0) {
						mac.deleteCharAt(mac.length() - 1);
					}
					return mac.toString();
				}
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "FF:FF:FF:FF:FF:FF";
	}
	
	public static InetAddress getLocalInetAddress() {
		// Scans interfaces in enumeration order and returns the first address that is not loopback
		// and has no ':' in its text, which excludes IPv6. It returns null if there is none or if
		// listing fails.
		InetAddress ip = null;
		try {
			// 列举所有网络接口
			Enumeration<NetworkInterface> en_netInterface = NetworkInterface
					.getNetworkInterfaces();
			while (en_netInterface.hasMoreElements()) {
				// 得到一个NetworkInterface（网络接口）
				NetworkInterface ni = en_netInterface
						.nextElement();
				// 遍历网络接口的IP
				Enumeration<InetAddress> enumIpAddress = ni.getInetAddresses();
				while (enumIpAddress.hasMoreElements()) {
					ip = enumIpAddress.nextElement();
					// 跳过回环地址和IPv6地址
					if (!ip.isLoopbackAddress()
							&& !(ip.getHostAddress().indexOf(":") != -1)) {
						break;
					} else {
						// Resetting to null on every skip means an interface whose addresses are
						// all rejected leaves ip null, so the outer loop goes on.
						ip = null;
					}
				}
				if (ip != null) {
					break;
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return ip;
	}

	// 本机地址
	public static String getLocalHostIP() {
		String hostIp = "";
		try {
			InetAddress ia = null;
			// Resolves the local host name; any failure leaves the result as "".
			ia = InetAddress.getLocalHost();
			String localip = ia.getHostAddress();
			hostIp = localip;
		} catch (Exception ex) {
		}
		return hostIp;
	}

	/**
	 * Unlike getLocalInetAddress, this accepts IPv6 too, returning the first non-loopback address
	 * of either family, or null.
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() ) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
		}
		return null;
	}
	
	public static String getServerAddress() {
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader("/proc/net/arp"));
			String line = "";
			while ((line = br.readLine()) != null) {
				try {
					String[] strs = line.split(" +");
					if (strs == null || strs.length < 4) {
						continue;
					}
					String ipStr = strs[0];
					String[] ips = ipStr.split("\\.");
					if (ips.length == 4) {
						// 取该网段的广播地址
						return ips[0] + "." + ips[1] + "." + ips[2] + ".255";
						
					}
				} catch (Exception e) {
					continue;
				}
			}
		} catch (Exception e) {
			Log.e("wifi", "getServerAddressException--->"+ e.getMessage());
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}
		return "";
	}
	
	/**
	 * Returns null when the local host name cannot be resolved.
	 */
	public static String getHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Gets the hotspot state and the enabled constant from WifiManager by reflection. Any of the
	 * four caught reflection failures returns false.
	 */
	public static boolean isWifiApOpen(Context context) {
		try {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			int apState = (Integer) wifiManager.getClass()
					.getDeclaredMethod("getWifiApState", new Class[0])
					.invoke(wifiManager, new Object[0]);
			Field enabledField = wifiManager.getClass()
					.getDeclaredField("WIFI_AP_STATE_ENABLED");
			Integer enabledState = (Integer) enabledField.get(wifiManager);
			// Both values are read by reflection because the method and the field are not called
			// directly here. apState == enabledState unboxes enabledState, so the int values are compared.
			if (apState == enabledState) {
				return true;
			} else {
				return false;
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 检查网络状态
	 * @param context
	 * @return
	 */
	public static boolean checkNetworkState(Context context) {
		// Checks only that an active network exists, not that it is connected; isWiFi adds the
		// isConnected test.
		boolean flag = false;
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = manager.getActiveNetworkInfo();
		if (networkinfo == null) {
			flag = false;
		} else {
			flag = true;
		}
		return flag;
	}

	public static String intIP2StringIP(int ip) {
		return (ip & 0xFF) + "." +
		((ip >> 8) & 0xFF) + "." +
		((ip >> 16) & 0xFF) + "." +
		(ip >>> 24);
	}
}
