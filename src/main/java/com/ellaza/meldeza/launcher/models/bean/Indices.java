package com.ellaza.meldeza.launcher.models.bean;

/**
 * One life index of a weather answer (name, value), e.g. 洗车指数 or pm2.5.
 */
public class Indices {
    private String name;
    /**
     * Both name and value are text as the weather answer gives them.
     */
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
