/*
 * Receives clock updates, with type being one of the five TYPE constants, which tells how to read
 * obj.
 */
package com.ellaza.meldeza.launcher.views.interfaces;

public interface IOnDigitalClockListener {

    int TYPE_TIME = 1;
    int TYPE_AM_OR_PM = 2;
    int TYPE_DAY_MONTH = 3;
    int TYPE_DAY_WEEK = 4;

    public static final int TYPE_NIGHT_DAY = 5;

    public void onClockTime(int type, Object obj);
}
