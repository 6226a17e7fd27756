/*
 * Outer level of the nesting: a list of AiuiCw groups, each holding AiuiW entries.
 */
package com.ellaza.meldeza.launcher.models.bean;

import java.util.List;

public class AiuiText {
    private List<AiuiCw> ws;

    public void setWs(List<AiuiCw> ws) {
        this.ws = ws;
    }

    public List<AiuiCw> getWs() {
        return ws;
    }
}
