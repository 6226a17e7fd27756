package com.meldeza.welink.music.qq.bean;

/**
 * One lyric line: its start in milliseconds and its text.
 */
public class LyricBean {
    /**
     * The start time is kept as text, so it must be parsed before two lines' times are compared.
     */
    private String time;
    private String content;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
