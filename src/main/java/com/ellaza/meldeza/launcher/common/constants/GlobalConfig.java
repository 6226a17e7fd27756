package com.ellaza.meldeza.launcher.common.constants;

/**
 * Build-wide settings of the launcher.
 */
public final class GlobalConfig {

    /** Whether LogManager also writes every line to its log files. */
    public static boolean LOG_OUTPUT = false;

    private GlobalConfig() {
    }
}
