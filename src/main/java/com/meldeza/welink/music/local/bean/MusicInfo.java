package com.meldeza.welink.music.local.bean;

/**
 * One audio file found on the device's storage: its title, artist and path, and how often playing
 * it has failed.
 */
public class MusicInfo {
    private final String song;
    private final String artist;
    private final String url;
    /**
     * This is not final, unlike the other fields: it starts at 0 and callers change it through
     * setErrorCount.
     */
    private int errorCount;

    public MusicInfo(String song, String artist, String url) {
        this.song = song;
        this.artist = artist;
        this.url = url;
    }

    public String getSong() {
        return song;
    }

    public String getArtist() {
        return artist;
    }

    public String getUrl() {
        return url;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    @Override
    public String toString() {
        // The values are joined with "/" as they are, so a null part prints as "null".
        return song + "/" + artist + "/" + url;
    }
}
