package com.sogou.voice;

/**
 * Stand-in for the speech SDK's front end (com.sogou.voice, native, not served): the launcher only
 * ends it when the car goes away; this one keeps nothing running, so ending it ends nothing.
 */
public class SogouFrontSimple {

    private static boolean running;

    /** Ends the front end's recognition. */
    public static void exit() {
        running = false;
    }
}
