package com.ellaza.android.statistics;

import java.util.ArrayList;

/**
 * Body of one log upload: the JSON text of every log read for it, one list per log type.
 */
public final class LogBody {
    /**
     * The lists start empty, never null, so callers can add to them without a check.
     */
    public ArrayList<String> launch = new ArrayList<String>();
    public ArrayList<String> terminate = new ArrayList<String>();
    public ArrayList<String> ekv = new ArrayList<String>();
    public ArrayList<String> event = new ArrayList<String>();
    public ArrayList<String> error = new ArrayList<String>();
}
