/*
 * Plain holder for one string and an array of AiuiW values, with getters and setters and no
 * further logic.
 */
package com.ellaza.meldeza.launcher.models.bean;

/**
 * 语义实体类<br>
 */

public class Words {

    private String bg;
    private AiuiW[] cw;

    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public AiuiW[] getCw() {
        return cw;
    }

    public void setCw(AiuiW[] cw) {
        this.cw = cw;
    }
}
