/*
 * Holds the token answer: the same access token, refresh token and lifetime fields as the renewal
 * answer, plus the user's uid. It uses plain accessors and does no checks.
 */
package com.ellaza.meldeza.launcher.models.bean;

/**
 * The XiMa open API's token answer.
 */
public class XiMaToken {
    private String access_token;
    private String refresh_token;
    private int expires_in;
    /**
     * The user's id as an int, 0 until set.
     */
    private int uid;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
