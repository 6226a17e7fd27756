package com.ellaza.meldeza.launcher.news.models.bean;

import java.io.Serializable;

/**
 * A news channel as the news server lists it: id and name (今日要闻, 本地新闻, ...).
 */
public class ChannelBean implements Serializable {

    /**
     * Gson fills these by field name; the class has no setters.
     */
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
