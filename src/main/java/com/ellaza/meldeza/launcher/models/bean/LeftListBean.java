package com.ellaza.meldeza.launcher.models.bean;

/**
 * One entry of a page's left menu: its id and title.
 */
public class LeftListBean {
    /**
     * There are no setters: id and name are fixed when the entry is made.
     */
    private int id;
    private String name;

    public LeftListBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
