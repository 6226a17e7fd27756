package com.meldeza.welink.music.xima.bean;

/**
 * A XiMa track as the open API lists it: id, duration in seconds and its play urls (64 and 32
 * kbps).
 */
public class XiMaMusicInfo {
    private String id;
    private String duration;
    private String playUrl64;
    private String playUrl32;

    public String getId() {
        return id;
    }

    public String getDuration() {
        return duration;
    }

    public String getPlayUrl64() {
        return playUrl64;
    }

    public String getPlayUrl32() {
        return playUrl32;
    }
}
