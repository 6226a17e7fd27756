/*
 * Receives a raw byte buffer when a record change is reported.
 */
package com.ellaza.meldeza.launcher.presenters.interfaces;

public interface OnRecordListener {
    void onReceiveRecordChange(byte[] buffer);
}
