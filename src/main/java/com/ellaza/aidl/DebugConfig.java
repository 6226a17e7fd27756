/*
 * Holds one global, mutable debug switch that starts out off.
 */
package com.ellaza.aidl;

public class DebugConfig {

    public static boolean debug=false;
}
