/*
 * Single callback carrying the new switch state as a boolean.
 */
package com.meldeza.welink.message.views.interfaces;

/**
 * 消息免打扰开关
 */
public interface IOnMuteListener {

    void onMute(boolean isMute);
}
