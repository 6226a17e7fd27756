package com.ellaza.meldeza.launcher.models.bean;

/**
 * 语义实体类<br>
 */

public class Words {

    private String bg;
    /**
     * cw is null until set, so callers must check before iterating.
     */
    private CurWords[] cw;

    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public CurWords[] getCw() {
        return cw;
    }

    public void setCw(CurWords[] cw) {
        this.cw = cw;
    }
}
