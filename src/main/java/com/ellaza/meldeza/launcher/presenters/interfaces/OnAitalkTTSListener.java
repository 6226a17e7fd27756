/*
 * Receives speech-output status changes, coded as sound begin or sound end.
 */
package com.ellaza.meldeza.launcher.presenters.interfaces;

public interface OnAitalkTTSListener {
    public static final int STATUS_SOUND_BEGIN = 0;
    public static final int STATUS_SOUND_END = 1;

    void onSoundChanged(int status);

}
