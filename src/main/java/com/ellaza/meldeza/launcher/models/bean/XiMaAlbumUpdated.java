/*
 * Holds the subscribed-album list answer: one outer object with a list of nested album entries,
 * each an id and a title. It uses plain accessors and does no checks.
 */
package com.ellaza.meldeza.launcher.models.bean;

import java.util.List;

/**
 * The XiMa open API's list of the user's subscribed albums.
 */
public class XiMaAlbumUpdated {
    /**
     * Stays null until set, so a reader should check it before iterating.
     */
    private List<SubscribeAlbum> subscribe_albums;

    public List<SubscribeAlbum> getSubscribe_albums() {
        return subscribe_albums;
    }

    public void setSubscribe_albums(List<SubscribeAlbum> subscribe_albums) {
        this.subscribe_albums = subscribe_albums;
    }

    /**
     * One subscribed album.
     */
    public static class SubscribeAlbum {
        /**
         * The album's id as an int, 0 until set.
         */
        private int id;
        private String album_title;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getAlbum_title() {
            return album_title;
        }

        public void setAlbum_title(String album_title) {
            this.album_title = album_title;
        }
    }
}
