/*
 * Concrete AdapterController that adds nothing beyond passing the context and log-switch listener
 * to its parent.
 */
package com.ellaza.android.statistics;

import android.content.Context;

public final class DefaultAdapterController extends AdapterController
{
    public DefaultAdapterController(Context context, LogSwitchListener showLogListener)
    {
        super(context, showLogListener);
    }
}
