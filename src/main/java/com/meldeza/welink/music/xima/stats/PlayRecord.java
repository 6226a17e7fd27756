/*
 * A plain record of one track play for the statistics upload: six string fields with getters and
 * setters and no checks, so a field that is never set stays null and any text is accepted, numbers
 * included.
 */
package com.meldeza.welink.music.xima.stats;

/**
 * One play of a track as the statistics upload names it.
 */
public class PlayRecord {
    private String clientOsType;
    private String trackId;
    /**
     * Numbers such as this one and playedSecs are kept as text; nothing here parses or bounds
     * them, so the caller must format them.
     */
    private String duration;
    private String playedSecs;
    private String startedAt;
    private String playType;

    public String getClientOsType() {
        return clientOsType;
    }

    public void setClientOsType(String clientOsType) {
        this.clientOsType = clientOsType;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPlayedSecs() {
        return playedSecs;
    }

    public void setPlayedSecs(String playedSecs) {
        this.playedSecs = playedSecs;
    }

    public String getStartedAt() {
        return startedAt;
    }

    public void setStartedAt(String startedAt) {
        this.startedAt = startedAt;
    }

    public String getPlayType() {
        return playType;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }
}
