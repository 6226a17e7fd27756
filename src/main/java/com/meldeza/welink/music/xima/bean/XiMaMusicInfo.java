package com.meldeza.welink.music.xima.bean;

/**
 * A XiMa track as the open API lists it: id, title, duration in seconds and its play urls (64 and
 * 32 kbps); and the title of its album.
 */
public class XiMaMusicInfo {
    /**
     * Only albumTitle has a setter; every other field stays null on an object made with new.
     */
    private String id;
    private String title;
    private String albumTitle;
    /**
     * The duration is text, so it must be parsed before any arithmetic.
     */
    private String duration;
    private String playUrl64;
    private String playUrl32;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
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
