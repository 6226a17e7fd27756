/*
 * Plain holder for five strings and an int ID, with paired setters and getters and no other logic.
 */
package com.ellaza.meldeza.launcher.models.bean;

public class XiMaMusicZhuanJiInfo {

    private String trackTitle;
    private String albumTitle;
    private String coverUrlSmallURL;
    /**
     * ID is a primitive int, so an instance whose ID was never set reports 0.
     */
    private int ID;
    /**
     * Both counts are kept as strings, so arithmetic or numeric sorting needs parsing first, and
     * either may be null when unset.
     */
    private String includeTrackCount;
    private String playCount;

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public  String getTrackTitle() {
        return trackTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public  String getAlbumTitle() {
        return albumTitle;
    }

    public void setCoverUrlSmallURL(String coverUrlSmallURL) {
        this.coverUrlSmallURL = coverUrlSmallURL;
    }

    public  String getCoverUrlSmallURL() {
        return coverUrlSmallURL;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public  int getID() {
        return ID;
    }

    public void setIncludeTrackCount(String includeTrackCount) {
        this.includeTrackCount = includeTrackCount;
    }

    public  String getIncludeTrackCount() {
        return includeTrackCount;
    }

    public void setPlayCount(String playCount) {
        this.playCount = playCount;
    }

    public  String getPlayCount() {
        return playCount;
    }
}
