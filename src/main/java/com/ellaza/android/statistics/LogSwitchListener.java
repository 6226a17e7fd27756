/*
 * Same single-method shape as LogSwitchCallback; AdapterController's constructors take this one.
 */
package com.ellaza.android.statistics;

public abstract interface LogSwitchListener
{
    public abstract  void onLogSwitch(boolean status);
}
