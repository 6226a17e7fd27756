/*
 * Receives a raw byte buffer when an awake change is reported.
 */
package com.ellaza.meldeza.launcher.presenters.interfaces;

public interface OnAwakeListener {
    void onReceiveAwakeChange(byte[] buffer);
}
