/*
 * Stand-in for the outside speech SDK that the app compiles against: one syllable of a
 * synthesised sentence.
 */
package com.velvalia.hcicloudsdk.common.tts;

public class TtsSynthSyllable {
}
