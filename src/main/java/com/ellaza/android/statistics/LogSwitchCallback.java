/*
 * One-method callback for toggling log display, taken by StorageController's constructor.
 */
package com.ellaza.android.statistics;

public abstract interface LogSwitchCallback
{
    public abstract void onLogSwitch(boolean show);
}
