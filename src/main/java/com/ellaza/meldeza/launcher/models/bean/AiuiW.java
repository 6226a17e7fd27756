/*
 * Holds a single string w, null until set and not validated.
 */
package com.ellaza.meldeza.launcher.models.bean;

public class AiuiW {
    private String w;

    public void setW(String w) {
        this.w = w;
    }

    public String getW() {
        return w;
    }
}
