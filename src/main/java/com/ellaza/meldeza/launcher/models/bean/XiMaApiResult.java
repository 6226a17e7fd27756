package com.ellaza.meldeza.launcher.models.bean;

/**
 * An error answer of the XiMa open API: its detail is set only then.
 */
public class XiMaApiResult {
    /**
     * Null until set; the class comment ties a value here to an error answer.
     */
    private String detail;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
