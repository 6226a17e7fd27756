/*
 * Keeps a file-backed byte cache in one directory with one file per key, named from the key's hash
 * code. Each file that saveFile writes holds an eight-byte little-endian limit followed by the
 * payload. contains answers from two in-memory key sets, one for keys found and one for keys
 * missing, before it touches disk; saving, deleting and pruning keep those sets in step. A hex
 * timestamp in the version file drives updateDataVersion, which prunes files stamped before a
 * newer data time or older than a week.
 */
package com.ellaza.mapdal;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Internal
public final class DataCacheImp {

	private File mCacheRootDirectory = null;
	/**
	 * 604,800,000 ms, which still fits in an int (limit about 2.1 billion).
	 */
	private static final int ONE_WEEK_IN_MILLISECOND = 7 * 24 * 60 * 60 * 1000;
	private static final String UPDATE_FILE_NAME = "mbversion";
	private static final String TAG = "[DataCache]";
	/**
	 * When either key set grows past its limit (201 entries with these values), contains clears
	 * that whole set instead of trimming it.
	 */
	private static int mMaxExistsNumber = 200;
	private static int mMaxMissingNumber = 200;
	/**
	 * Keys whose file was found long enough; the map is used as a concurrent set.
	 */
	private Map<String, Object> mHasExists = new ConcurrentHashMap<String, Object>(4);
	/**
	 * Keys found absent or too short, or deleted; saveFile removes a key from here.
	 */
	private Map<String, Object> mHasMissing = new ConcurrentHashMap<String, Object>(4);
	private long mLastUpdated = System.currentTimeMillis();
	/** 没有存在或者没有丢失时用空内容填充 */
	private Object mEmptyObject = new Object();

	public DataCacheImp(File context, String subDirectory) {
		mCacheRootDirectory = getCacheRoot(context, subDirectory);
		loadLastUpdated();
	}

	/**
	 * The last non-blank line wins, parsed as hex, so "3e8" gives 1000. A missing file is created
	 * holding the construction time. Parse or IO failures are swallowed and leave the construction
	 * time in place.
	 */
	private void loadLastUpdated() {
		BufferedReader reader = null;
		BufferedWriter writer = null;
		try {
			File file = new File(mCacheRootDirectory, UPDATE_FILE_NAME);
			if (file.exists()) {
				reader = new BufferedReader(new FileReader(file));
				String line = null;
				while ((line = reader.readLine()) != null) {
					if (!TextUtils.isEmpty(line.trim())) {
						mLastUpdated = Long.parseLong(line, 16);
					}
				}
				reader.close();
				reader = null;
			} else {
				writer = new BufferedWriter(new FileWriter(file));
				writer.write(Long.toHexString(mLastUpdated));
				writer.close();
				writer = null;
			}

		} catch (Exception e) {
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
				if (writer != null) {
					writer.close();
				}
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * Appends "/" and subDirectory to DataCacheEnvironment's cache root and creates any missing
	 * directories; any exception returns null.
	 */
	private static File getCacheRoot(File context, String subDirectory) {
		File root = null;
		try {
			String status = DataCacheEnvironment.getExternalStorageState();
			// the mount state is queried but the cache root is created either way
			status.equals("mounted");
			String path = DataCacheEnvironment.getCacheRoot();
			path = path + "/" + subDirectory;
			root = new File(path);
			if (!root.exists()) {
				root.mkdirs();
			}
		} catch (Exception e) {
		}
		return root;
	}

	/**
	 * Hash 42 gives "42" and hash -42 gives "MB-42"; keys with equal hash codes share one file.
	 */
	private static String toHashString(String key) {
		int h = key.hashCode();
		String hs = Long.toString(h);
		if (h < 0) {
			hs = "MB" + hs;
		}
		return hs;
	}

	public boolean contains(String s) {
		return contains(s, 0);
	}

	/**
	 * Checks the found set, then the missing set, and only then the disk, where a file counts when
	 * its length exceeds size (size 0 needs one byte). The disk result is cached per key, so later
	 * calls answer from the sets whatever size they pass.
	 */
	public boolean contains(String s, int size) {
		boolean ret = false;
		try {
			ret = mHasExists.containsKey(s);

			if (ret == false) {
				if (mHasMissing.containsKey(s)) {
				} else {
					File f = new File(mCacheRootDirectory, toHashString(s));
					if (f.exists() && f.length() > size) {
						ret = true;
					}
					if (ret)
						mHasExists.put(s, mEmptyObject);
					else
						mHasMissing.put(s, mEmptyObject);
				}
			}
			if (mHasExists.size() > mMaxExistsNumber)
				mHasExists.clear();
			if (mHasMissing.size() > mMaxMissingNumber)
				mHasMissing.clear();

		} catch (Exception e) {
		}

		return ret;
	}

	/**
	 * Milliseconds, or 0 when the file is absent or the lookup throws; getContent reports seconds
	 * instead.
	 */
	public long getLastModified(String s) {
		long ret = 0;
		try {

			File f = new File(mCacheRootDirectory, toHashString(s));

			if (f.exists()) {
				ret = f.lastModified();
			}
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Inverse of toBytes: buff[0] is the lowest byte, so the eight bytes toBytes writes give back
	 * the same long.
	 */
	private long getCacheLimit(byte[] buff) {
		return ((((long) buff[7] & 0xff) << 56) | (((long) buff[6] & 0xff) << 48) | (((long) buff[5] & 0xff) << 40)
				| (((long) buff[4] & 0xff) << 32) | (((long) buff[3] & 0xff) << 24) | (((long) buff[2] & 0xff) << 16)
				| (((long) buff[1] & 0xff) << 8) | (((long) buff[0] & 0xff) << 0));

	}

	/**
	 * Result of getContent: header limit, payload after the header, modification time in seconds.
	 */
	public class CacheData {
		public CacheData(long c, byte[] d, long l) {
			cacheLimit = c;
			data = d;
			lastModify = l;
		}

		public long cacheLimit;
		public byte[] data;
		public long lastModify;
	}

	/**
	 * A 108-byte file yields an 8-byte header and 100 data bytes. Absent or empty files return
	 * null, as does any exception, including a file shorter than eight bytes making the array size
	 * negative.
	 */
	public synchronized CacheData getContent(String s) {
		BufferedInputStream fin = null;
		try {
			File f = new File(mCacheRootDirectory, toHashString(s));
			if (f.exists() && f.length() > 0) {
				fin = new BufferedInputStream(new FileInputStream(f), 8192);
				byte[] all = new byte[(int) (f.length() - 8)];
				byte[] b = new byte[8];
				fin.read(b, 0, 8);
				fin.read(all);

				fin.close();
				fin = null;
				return new CacheData(getCacheLimit(b), all, f.lastModified() / 1000);
			}

		} catch (Exception e) {
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (Exception e) {
				}
			}
		}
		return null;
	}

	/**
	 * Overwrites the key's file with the header and then buff, the layout getContent reads. Null
	 * or empty buff writes nothing. The key leaves the missing set but is not added to the found
	 * set, so the next contains checks the disk.
	 */
	public synchronized void saveFile(String key, byte[] buff, long cacheLimit) {
		if (buff == null || buff.length <= 0) {
			return;
		}
		BufferedOutputStream fos = null;
		try {
			mHasMissing.remove(key);
			File f = new File(mCacheRootDirectory, toHashString(key));
			fos = new BufferedOutputStream(new FileOutputStream(f));
			fos.write(toBytes(cacheLimit));
			fos.write(buff);
			fos.close();
			fos = null;
		} catch (Exception e) {
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Lowest byte first: 258 (0x0102) becomes {0x02, 0x01, 0, 0, 0, 0, 0, 0}.
	 */
	private byte[] toBytes(long cacheLimit) {
		return new byte[] { (byte) ((cacheLimit >> 0) & 0xFF), (byte) ((cacheLimit >> 8) & 0xFF),
				(byte) ((cacheLimit >> 16) & 0xFF), (byte) ((cacheLimit >> 24) & 0xFF),
				(byte) ((cacheLimit >> 32) & 0xFF), (byte) ((cacheLimit >> 40) & 0xFF),
				(byte) ((cacheLimit >> 48) & 0xFF), (byte) ((cacheLimit >> 56) & 0xFF), };
	}

	/**
	 * The key is marked missing before the file goes, so contains stops reporting it at once; only
	 * the removal itself holds the instance lock.
	 */
	public void deleteFile(String key) {
		try {
			mHasMissing.put(key, mEmptyObject);
			mHasExists.remove(key);
			synchronized (this) {
				File f = new File(mCacheRootDirectory, toHashString(key));
				if (f.exists()) {
					f.delete();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * del removes the root directory itself, version file included.
	 */
	public void deleteAllFiles() {
		try {
			mHasExists.clear();
			mHasMissing.clear();
			synchronized (this) {

				del(mCacheRootDirectory);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * f is an age in seconds: with f = 86400, a file modified 90000 s ago is deleted and one 3600
	 * s old is kept. Only the found set is cleared, since deletions can leave it stale while
	 * missing entries stay true.
	 */
	public synchronized void deleteOldFiles(long f) {

		File[] files = mCacheRootDirectory.listFiles();
		if (files == null) {
			return;
		}
		// now and lastModified are both taken in seconds; zero-length files are deleted either way.
		long now = System.currentTimeMillis() / 1000;
		for (int i = 0; i < files.length; i++) {
			// The stored version time is kept.
			if (files[i] != null && UPDATE_FILE_NAME.equals(files[i].getName())) {
				continue;
			}
			if (files[i] != null && files[i].exists() && (now - files[i].lastModified() / 1000) >= f) {
				files[i].delete();
			} else if (files[i] != null && files[i].length() == 0) {
				files[i].delete();
			}
		}
		mHasExists.clear();

	}

	/**
	 * Children go before their directory, as File.delete does not remove a non-empty directory.
	 */
	private void del(File file) throws Exception {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else {
				File[] files = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					// 递归调用
					del(files[i]);
				}
				file.delete();
			}
		}
	}

	public void clear() {
		mHasExists.clear();
		mHasMissing.clear();
	}

	/**
	 * A time newer than the stored one is stored, written out, and each file modified at or before
	 * it is deleted, along with empty files. Otherwise, only when the stored time is at least a
	 * week old, files untouched for a week and empty files are deleted, sparing the version file.
	 */
	public synchronized void updateDataVersion(int ver, long time) {
		if (mLastUpdated < time) {
			mLastUpdated = time;
			writeLastUpdated();

			try {
				int priority = Thread.currentThread().getPriority();
				// The scan runs at minimum priority; the old priority is restored after the loop.
				Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
				File[] files = mCacheRootDirectory.listFiles();
				for (int i = 0; i < files.length; i++) {
					if (files[i] != null && files[i].exists() && (mLastUpdated - files[i].lastModified()) >= 0) {
						files[i].delete();
					} else if (files[i] != null && files[i].length() == 0) {
						files[i].delete();
					}
				}
				Thread.currentThread().setPriority(priority);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mHasExists.clear();

		} else {
			if (System.currentTimeMillis() - mLastUpdated < ONE_WEEK_IN_MILLISECOND) {
				return;
			}
			try {
				int priority = Thread.currentThread().getPriority();
				Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
				File[] files = mCacheRootDirectory.listFiles();
				for (int i = 0; i < files.length; i++) {
					if (files[i] != null && UPDATE_FILE_NAME.equals(files[i].getName())) {
						continue;
					}
					if (files[i] != null && files[i].exists()
							&& (System.currentTimeMillis() - files[i].lastModified()) >= ONE_WEEK_IN_MILLISECOND) {
						files[i].delete();
					} else if (files[i] != null && files[i].length() == 0) {
						files[i].delete();
					}
				}
				Thread.currentThread().setPriority(priority);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mHasExists.clear();
		}

	}

	private void writeLastUpdated() {
		BufferedWriter writer = null;
		try {
			// Writes to the same file that loadLastUpdated reads.
			File file = new File(mCacheRootDirectory, UPDATE_FILE_NAME);
			writer = new BufferedWriter(new FileWriter(file));
			writer.write(Long.toHexString(mLastUpdated));
			writer.close();
			writer = null;
		} catch (Exception e) {
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (Exception e2) {
			}
		}
	}
}
