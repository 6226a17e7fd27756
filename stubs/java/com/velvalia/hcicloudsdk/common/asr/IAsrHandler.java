/*
 * Stand-in for the outside speech SDK that the app compiles against: receives what speech
 * recognition gives.
 */
package com.velvalia.hcicloudsdk.common.asr;

public interface IAsrHandler {
}
