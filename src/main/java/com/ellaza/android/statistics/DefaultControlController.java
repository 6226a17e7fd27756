/*
 * Subclass of ControlController whose final start and stop only delegate to the parent.
 */
package com.ellaza.android.statistics;

import android.content.Context;

public final class DefaultControlController extends ControlController {

    public DefaultControlController(Context context, ControlCallback listener) {
        super(context, listener);
    }

    @Override
    public final void start() {
        super.start();
    }

    @Override
    public final void stop() {
        super.stop();
    }

}
