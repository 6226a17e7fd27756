/*
 * Broadcast receiver with an empty onReceive, so every intent delivered to it is ignored.
 */
package com.meldeza.welink.music.local;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

@SuppressLint("InlinedApi")
public class MusicIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
