/*
 * Mutable result of a location report with a status code and the locInfos list; the list is null
 * until setLocInfos runs and is stored by reference, so callers must check it before iterating.
 */
package com.meldeza.android.welink.wechat.model;

import java.util.ArrayList;

/**
 * 上报位置的返回：群里其他成员的位置
 */
public class NearbyResult {

    private int status;
    private int gs;
    private ArrayList<LocInfo> locInfos;

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final int getGs() {
        return gs;
    }

    public final void setGs(int gs) {
        this.gs = gs;
    }

    public final ArrayList<LocInfo> getLocInfos() {
        return locInfos;
    }

    public final void setLocInfos(ArrayList<LocInfo> locInfos) {
        this.locInfos = locInfos;
    }
}
