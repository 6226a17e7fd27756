/*
 * Holds one songAlbum string, which is null until set; nothing else is stored.
 */
package com.ellaza.meldeza.launcher.models.bean;

public class MusicFavBean {
    private String songAlbum;

    public  String getSongAlbum() {
        return songAlbum;
    }

    public  void setSongAlbum(String songAlbum) {
        this.songAlbum = songAlbum;
    }
}
