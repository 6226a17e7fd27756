/*
 * Stand-in for the outside speech SDK that the app compiles against: a session of the engine.
 */
package com.velvalia.hcicloudsdk.common;

public class Session {
}
