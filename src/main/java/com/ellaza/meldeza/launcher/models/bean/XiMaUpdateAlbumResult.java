package com.ellaza.meldeza.launcher.models.bean;

/**
 * The XiMa open API's answer to subscribing or unsubscribing an album.
 */
public class XiMaUpdateAlbumResult {
    private int album_id;
    /**
     * Which of the two states the album is in after the change; album_id says which album.
     */
    private boolean subscribed;

    public int getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(int album_id) {
        this.album_id = album_id;
    }

    public boolean getSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }
}
