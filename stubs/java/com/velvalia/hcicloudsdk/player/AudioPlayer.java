/*
 * Stand-in for the outside speech SDK that the app compiles against: the base of an audio player,
 * which a platform's player fills in.
 */
package com.velvalia.hcicloudsdk.player;

public abstract class AudioPlayer {

    protected abstract void open(IPlayoutAudioSource source);

    protected abstract void write(byte[] buffer);

    protected abstract void drainAndClose();

    public abstract void pause();

    public abstract void resume();
}
