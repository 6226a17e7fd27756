/*
 * Hands every received voice command to the application singleton's voice handler. It supplies no
 * data sender or intent, returning null for both, and does nothing on interaction-state changes.
 */
package com.ellaza.meldeza.launcher.common.receive;

import android.content.Context;
import android.content.Intent;

import com.ellaza.android.control.BaseDataSender;
import com.ellaza.android.control.BaseReceive;
import com.ellaza.android.model.CommandInfo;
import com.ellaza.meldeza.launcher.MainApplication;

public class VoiceReceive extends BaseReceive {

    @Override
    public void onCommandReceive(Context context, CommandInfo info) {
        MainApplication.getInstance().onCommandReceiveVoice(context, info);
    }

    @Override
    public BaseDataSender createDataSender() {
        return null;
    }

    @Override
    public Intent createIntent(Context context) {
        return null;
    }

    @Override
    public void onInteractionStateChanged() {
    }
}
