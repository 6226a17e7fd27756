package com.meldeza.welink.music.qq.bean;

/**
 * A song asked for by voice: title, singer and keyword, and its index in the local list (-1 when
 * it is not there).
 */
public class MusicBean {
    private String song;
    private String singer;
    private String keyword;
    /**
     * The default is 0, a valid index, so -1 has to be set when the song is not in the list.
     */
    private int songIndex;

    public String getSong() {
        return song;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getSongIndex() {
        return songIndex;
    }

    public void setSongIndex(int songIndex) {
        this.songIndex = songIndex;
    }
}
