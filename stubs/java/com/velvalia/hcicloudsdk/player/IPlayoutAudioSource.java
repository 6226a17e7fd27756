/*
 * Stand-in for the outside speech SDK that the app compiles against: the format of the audio a
 * player plays.
 */
package com.velvalia.hcicloudsdk.player;

public interface IPlayoutAudioSource {

    int channels();

    int sampleRate();

    int sampleBits();
}
