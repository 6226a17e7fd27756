/*
 * Callback told, with a status, when the keyboard opens or closes.
 */
package com.meldeza.android.welink.control.input.listener;

/**
 * 键盘打开、关闭
 */
public interface InputStatusListener {
    void onInputOpen(int status);

    void onInputClose(int status);
}
