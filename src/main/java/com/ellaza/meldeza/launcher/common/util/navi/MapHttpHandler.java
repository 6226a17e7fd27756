/*
 * Creates an HttpHandler for a context, always passing the fixed task tag MapTask to its
 * constructor.
 */
package com.ellaza.meldeza.launcher.common.util.navi;

import android.content.Context;

import com.ellaza.android.net.HttpHandler;

public class MapHttpHandler extends HttpHandler{
    private static final String TASK_TAG = "MapTask";

    public MapHttpHandler(Context context)
    {
        super(TASK_TAG, context);
    }
}
