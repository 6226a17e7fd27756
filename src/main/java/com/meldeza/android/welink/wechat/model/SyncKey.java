/*
 * Mutable sync key whose count is a separate int, not kept equal to list.size(); the list starts
 * as an empty LinkedList, so getList is non-null unless setList is passed null.
 */
package com.meldeza.android.welink.wechat.model;

import java.util.LinkedList;

/**
 * 同步键：webwxsync 与 synccheck 带上最近一次收到的各项
 */
public class SyncKey {

    private int count;
    private LinkedList<SyncKeyItem> list = new LinkedList<SyncKeyItem>();

    public final int getCount() {
        return count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final LinkedList<SyncKeyItem> getList() {
        return list;
    }

    public final void setList(LinkedList<SyncKeyItem> list) {
        this.list = list;
    }
}
