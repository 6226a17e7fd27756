/*
 * Receives CommonPlayer decoder events, copies their values into PlayerController's package fields
 * and posts a matching task to the controller's handler, so listener work runs on the handler's
 * thread rather than in the callback. It also drives track switching: onStop() starts any URL that
 * play() left pending.
 */
package com.meldeza.welink.music.player2;

import com.meldeza.welink.music.MusicHelper;
import com.meldeza.welink.music.player.api.DecoderListener;

class DecoderCallback implements DecoderListener {
    final PlayerController controller;
    DecoderCallback(PlayerController controller){
        this.controller = controller;
    }

    @Override
    public void onStart(String mime, int sampleRate, int channels, long duration) {
        controller.log("onStart mime = " + mime + "; sampleRate = " + sampleRate + "; channels = " + channels +
                "; duration = " + duration);
        controller.sampleRate = sampleRate;
        // Divided by 1000 here; onPlayUpdate() later overwrites duration with totalms as given.
        controller.duration = duration/1000;
        controller.handler.post(new StartedTask(this));
    }

    @Override
    public void onPause() {
        controller.logError("onPause");
        controller.playing = false;
        controller.handler.post(new PausedTask(this));
    }

    @Override
    public void onStartPlay() {
        controller.logError("onStartPlay");
        controller.playing = true;
        controller.handler.post(new PlayStartedTask(this));
    }

    @Override
    public void onStop() {
        controller.logError("onStop");
        controller.playing = false;
        controller.handler.post(new StoppedTask(this));
        // After a stop requested by play(), pendingUrl is set, so the old decoder is dropped and a
        // new one started; after a plain stop() there is no pending URL and both calls do nothing.
        controller.resetDecoder(false);
        controller.startDecoder();
    }

    @Override
    public void onTransport(byte[] buffer, boolean eos, String... info) {
        if (controller.audioDataListener != null) {
            controller.audioDataListener.onAudioData(buffer, eos);
        }

        MusicHelper.OnPlayStateChangeListener playStateListener = controller.playStateListener;
        // Read once into a local so a reset() nulling the field between the check and the call
        // cannot cause a null dereference.
        if (playStateListener != null) {
            playStateListener.onPlaying(buffer, eos);
        }
    }

    @Override
    public void onPlayUpdate(int percent, long currentms, long totalms) {
        // Throttled: after an accepted update at time t, calls at t+100 ms and t+200 ms let only
        // the second through. The timestamp advances even while not playing, so those updates are
        // dropped, not stored.
        if (System.currentTimeMillis() - controller.lastPositionUpdate > 150) {
            controller.lastPositionUpdate = System.currentTimeMillis();
            if (controller.playing) {
                controller.position = currentms;
                controller.duration = totalms;
                controller.handler.post(new ProgressTask(this, totalms, currentms));
            }
        }

        if (System.currentTimeMillis() - controller.lastLogTime > 10000) {
            controller.lastLogTime = System.currentTimeMillis();
            controller.log("onPlayUpdate : percent = " + percent + "; currentms = " + currentms + "; totalms = " + totalms);
        }
    }

    @Override
    public void onError(int what, String msg) {
        controller.logError("onError:" + what + ",msg:" + msg);
        // Codes 101 to 105 and 107 also tear down the decoder; every error then clears playing and
        // posts ErrorTask.
        switch (what) {
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 107: {
                //重置解码器
                controller.resetDecoder(true);

                controller.handler.post(new DecoderResetTask(this));
                break;
            }
            default:
                break;
        }
        controller.playing = false;
        controller.handler.post(new ErrorTask(this));
    }

    @Override
    public void onComplete() {
        controller.logError("onComplete");
        controller.playing = false;
        // Completion reaches the handler 150 ms after the decoder reports it.
        controller.handler.postDelayed(new CompletedTask(this), 150);
    }

}
