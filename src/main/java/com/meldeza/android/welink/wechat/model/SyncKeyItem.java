/*
 * One key/value pair; val is a long, so values beyond int range fit, while key stays an int.
 */
package com.meldeza.android.welink.wechat.model;

/**
 * 同步键的一项：Key 与 Val
 */
public class SyncKeyItem {

    private int key;
    private long val;

    public final int getKey() {
        return key;
    }

    public final void setKey(int key) {
        this.key = key;
    }

    public final long getVal() {
        return val;
    }

    public final void setVal(long val) {
        this.val = val;
    }
}
