package com.meldeza.welink.music.player.base;

/**
 * State of a decoder: 1 started, 2 paused, 3 playing, 4 stopped or finished (0 before it runs).
 */
public class PlayerState {
    /**
     * The field is volatile so a state set on the decode thread is seen at once on every other
     * thread.
     */
    private volatile int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
