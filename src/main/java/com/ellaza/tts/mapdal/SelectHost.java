/*
 * Picks one host from a list by pinging each in its own background thread and keeping the one with
 * the lowest average reply time. The constructor selects the host whose index was saved under the
 * "index" key of the tag's SharedPreferences, then starts the pings. Each ping thread that beats
 * the best average so far saves its host's index, so this run's winner takes effect only when the
 * next instance is built. The getters return what the constructor set under mLockObj, which does
 * not change afterwards.
 */
package com.ellaza.tts.mapdal;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 选择最快的主机
 * 
 */
@Internal
final class SelectHost {
    private static final String TAG = "[SelectHost]";
    /**
     * Guards the selected host and IP that the constructor writes and the getters read; the ping
     * threads never take it.
     */
    private final Object mLockObj = new Object();
    private String mSelectedHost = null; // 选择的主机地址
    private String mSelectedIp = null; // 选择的IP地址
    private String mCurrentHost = null; // 当前最快的域名
    private String mCurrentIp = null; // 当前最快的IP
    private String[] mHosts = null; // 域名列表
    private String mTag = null;
    private SharedPreferences mSharedPreferences = null; // 用来保存结果

    /**
     * Lowest average reply time in milliseconds found so far by any ping thread of this instance;
     * the large start value lets the first computed average normally win.
     */
    private double mCost = 100000;

    /**
     * The constructor only starts the ping threads and does not wait for them, so the selected
     * host it records is the one saved from an earlier run (or the default host when the saved index
     * is out of range or the host list is empty), not this run's result. If any step throws, the default
     * host passed in stays selected.
     */
    public SelectHost(Context context, String tag, String defaultHost, String[] hosts) {
        mTag = tag;
        mHosts = hosts;
        mSelectedHost = defaultHost;
        try {
            // 从SharedPreferences读取缓存主机地址
            mSharedPreferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
            if (mSharedPreferences != null) {
                // Defaults to 0 when nothing was saved, so a first run selects hosts[0]; a
                // negative saved value throws on the array access and leaves the default host
                // selected.
                int i = mSharedPreferences.getInt("index", 0);
                if (i < mHosts.length) {
                    mCurrentHost = mHosts[i];
                }
            }
            // 测试主机
            for (int i = 0; i < mHosts.length; ++i) {
                pingHost(mHosts[i], i);
            }
            synchronized (mLockObj) {
                if (mCurrentHost != null) {
                    mSelectedHost = mCurrentHost;
                    // mCurrentIp is not restored from the saved index, so this copies null unless
                    // a ping thread has already recorded an IP.
                    mSelectedIp = mCurrentIp;
                }
            }
        } catch (Exception e) {
            // NOP.
        }
    }

    /**
     * 在后台线程中ping主机，平均延时更小时记录该主机
     */
    private void pingHost(final String host, final int index) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Process process = null;
                try {
                    String cmd = "ping -c 5 " + host.replace("http://", "");
                    process = Runtime.getRuntime().exec(cmd);
                    BufferedReader bufferredReader = new BufferedReader(new InputStreamReader(process.getInputStream()),
                            1024);

                    double cost = 0.0;
                    int i = 0;
                    int validCount = 0;
                    String ip = null;
                    // The line read in the initializer is only checked for null and then
                    // discarded; the body reads at most five more lines and stops at end of
                    // output.
                    for (String strLine = bufferredReader.readLine(); strLine != null && i < 5; i++) {
                        strLine = bufferredReader.readLine();
                        if (strLine == null) {
                            break;
                        }
                        // 分析延时
                        int index1 = strLine.indexOf("time=");
                        if (index1 > 0) {
                            int index2 = strLine.indexOf("ms", index1);
                            if (index2 > 0) {
                                try {
                                    // Adds the number between "time=" and "ms", e.g. "time=23.4
                                    // ms" adds 23.4; text that fails to parse is skipped and not
                                    // counted.
                                    cost += Double.parseDouble(strLine.substring(index1 + 5, index2).trim());
                                    validCount++;
                                } catch (Exception e) {
                                    // NOP.
                                }
                            }
                        }
                        // 分析IP
                        index1 = strLine.indexOf("from");
                        if (index1 > 0) {
                            int index2 = strLine.indexOf(":", index1);
                            if (index2 > 0) {
                                try {
                                    // The reply source is the trimmed text between "from" and the
                                    // next colon; a later line overwrites an earlier one.
                                    ip = strLine.substring(index1 + 4, index2).trim();
                                } catch (Exception e) {
                                    // NOP.
                                }
                            }
                        }
                        // The average is rechecked after every line once three times are parsed,
                        // e.g. 20, 30 and 40 give 30, and a fourth reply of 10 lowers it to 25 and
                        // saves again.
                        if (validCount > 2) {
                            // 平均延时
                            double average = cost / validCount;
                            if (average < mCost) {
                                // mCost is shared by all ping threads, so a host is saved only if
                                // it beats every average any of them recorded before.
                                mCost = average;
                                setHostToSharedPreferences(host, ip, index);
                            }
                        }
                    }
                } catch (Exception e) {
                } finally {
                    if (process != null) {
                        try {
                            process.destroy();
                        } catch (Throwable e) {
                            // NOP.
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Locks the instance rather than mLockObj, so the selected values are untouched; only the
     * index is persisted, and commit writes it synchronously.
     */
    private synchronized void setHostToSharedPreferences(String front, String back, int index) {
        mCurrentHost = front;
        mCurrentIp = back;
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putInt("index", index);
            editor.commit();
        }
    }

    /**
     * 获取选择的主机
     * 
     * @return
     */
    public String getSelectedHost() {
        synchronized (mLockObj) {
            return mSelectedHost;
        }
    }

    /**
     * 获取选择的IP
     * 
     * @return
     */
    public String getSelectedIp() {
        synchronized (mLockObj) {
            return mSelectedIp;
        }
    }

    public String getTag() {
        return mTag;
    }
}
