/*
 * Base for the statistic logs: each subclass supplies its type and its JSON form. Subclasses that
 * hold their own sid or timestamps override these accessors. The defaults read private fields, and
 * of those only sid has a setter.
 */
package com.ellaza.android.statistics;

public abstract class StatLog {
    private long deviceTime;
    private long ntpTime;
    private String sid;

    public abstract StatLogType getType();

    public String getSid() {
        return this.sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public abstract String toJson();

    public long getDeviceTime() {
        return this.deviceTime;
    }

    public long getNtpTime() {
        return this.ntpTime;
    }

}
