/*
 * Picks, from a list of server URLs, the host with the lowest average ping time and saves its
 * position under the preference key "index". The constructor restores the saved index as the
 * current host and starts one ping thread per host. It then copies the current host and IP into
 * the selected pair that the getters return. Each ping thread replaces the current pair and the
 * saved index whenever its average beats the best cost so far.
 */
package com.ellaza.mapdal;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 功能：从指定的服务器列表中选择一个访问速度最快的地址；
 */
@Internal
final class SelectHost {
	private static final String TAG = "[SelectHost]";
	private final Object mLockObj = new Object();
	private String mSelectedHost = null; // 当前选中的服务器域名（带http://）
	private String mSelectedIp = null; // 当前选中的IP
	private String mCurrentHost = null; // 当前最快的服务器域名（带http://）
	private String mCurrentIp = null; // 当前最快的服务器IP
	private String[] mHosts = null;
	private String mTag = null;
	private SharedPreferences mSharedPreferences = null;
	/**
	 * Lowest average reply time in ms seen across all ping threads; the large start value lets the
	 * first host with three timed replies win.
	 */
	private double mCost = 100000;

	public SelectHost(Context ctx, String tag, String defaultHost,
			String[] hosts) {
		mTag = tag;
		mHosts = hosts;
		mSelectedHost = defaultHost;
		try {
			mSharedPreferences = ctx.getSharedPreferences(tag,
					Context.MODE_PRIVATE);
			if (mSharedPreferences != null) {
				int selectHostIndex = mSharedPreferences.getInt("index", 0);
				// A saved index that no longer fits mHosts is ignored, leaving the current host
				// null.
				if (selectHostIndex < mHosts.length) {
					mCurrentHost = mHosts[selectHostIndex];
				}
			}
			for (int i = 0; i < mHosts.length; i++) {
				pingHost(mHosts[i], i);
			}
			synchronized (mLockObj) {
				// This copy runs right after the threads start, so it holds the saved host plus
				// whatever the threads have recorded by then. Later wins change only the current
				// pair and the stored index, which the next constructor reads. defaultHost
				// survives only if an exception escapes before this point.
				mSelectedHost = mCurrentHost;
				mSelectedIp = mCurrentIp;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 通过ping命令检测服务器连通性
	 * 
	 * @param host
	 *            域名（带http://）
	 * @param index
	 *            mHosts中的索引
	 */
	private void pingHost(final String host, final int index) {
		new Thread(new Runnable() {
			public void run() {
				Process process = null;
				try {
					process = Runtime.getRuntime().exec(
							"ping -c 5 " + host.replace("http://", ""));
					BufferedReader bufferReader = new BufferedReader(
							new InputStreamReader(process.getInputStream()),
							1024);
					String info = bufferReader.readLine();
					int num = 0;
					int con = 0;
					double connTime = 0;
					String fromIp = null;
					// The first output line is discarded, then at most five more lines are
					// scanned.
					while (info != null && num < 5) {
						info = bufferReader.readLine();
						if (null != info) {
							int time = info.indexOf("time=");
							if (time > 0) {
								int ms = info.indexOf("ms", time);
								if (ms > 0) {
									try {
										// Text between "time=" and "ms" is parsed, so a line
										// ending "time=12.5 ms" adds 12.5 to the sum.
										String str = info.substring(time + 5,
												ms).trim();
										double dtime = Double.parseDouble(str);
										connTime += dtime;
										con++;
									} catch (Exception e) {

									}
								}

							}

							int from = info.indexOf("from");
							if (from > 0) {
								int cc = info.indexOf(":", from);
								if (cc > 0) {
									try {
										fromIp = info.substring(from + 4, cc)
												.trim();
									} catch (Exception e) {
									}
								}
							}

							num++;
							// With times 10, 12 and 14 the average 12 beats a best of 100000 and
							// is recorded. A later 20 makes the average 14, which does not beat
							// 12.
							if (con > 2) {
								double cost = connTime / con;
								if (cost < mCost) {
									mCost = cost;
									setHostToSharedPreferences(host, fromIp,
											index);
								}
							}
						}
					}
				} catch (Exception e) {
				} finally {
					if (process != null) {
						try {
							process.destroy();
						} catch (Throwable e2) {
						}
					}
				}
			}
		}).start();

	}

	/**
	 * 将当前服务器域名与ip保存，并把索引写入 SharedPreferences
	 * 
	 */
	private synchronized void setHostToSharedPreferences(String host, String ip,
			int index) {
		// Locks this object, not mLockObj, and never touches the selected pair that the getters
		// read.
		mCurrentHost = host;
		mCurrentIp = ip;
		if (mSharedPreferences != null) {
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putInt("index", index);
			editor.commit();
		}
	}

	public String getSelectedHost() {
		synchronized (mLockObj) {
			return mSelectedHost;
		}
	}

	public String getSelectedIp() {
		synchronized (mLockObj) {
			return mSelectedIp;
		}
	}

	public String getTag() {
		return mTag;
	}

}
