/*
 * Holds a list of AiuiW entries, stored and returned by reference without copying.
 */
package com.ellaza.meldeza.launcher.models.bean;

import java.util.List;

public class AiuiCw {
    private List<AiuiW> cw;

    public void setCw(List<AiuiW> cw) {
        this.cw = cw;
    }

    public List<AiuiW> getCw() {
        return cw;
    }
}
