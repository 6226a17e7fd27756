/*
 * Holds the open API's user as id, nickname and avatar URL, set and read through plain accessors.
 */
package com.ellaza.meldeza.launcher.models.bean;

/**
 * The XiMa open API's user.
 */
public class XiMaUserInfo {
    private int id;
    private String nickname;
    /**
     * The avatar's address as text; nothing here loads or checks it.
     */
    private String avatar_url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }
}
