/*
 * A plain holder for one call-log entry, filled through its setters and read back through its
 * getters. It does no parsing or checking, so time and duration stay whatever text the filler set.
 */
package com.ellaza.meldeza.launcher.models.bean;

/**
 * One call of the phone's call log: number, name, type (CallLog.Calls: 1 in, 2 out, 3 missed), time and duration.
 */
public class CallRecord {
    private String number;
    private String name;
    /**
     * Any int is kept as given; nothing here limits it to the three call types.
     */
    private int type;
    private String time;
    private String duration;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
