package com.ellaza.mapdal;

import android.app.Application;

import com.ellaza.bus.BusQuery;
import com.ellaza.navi.FourServices;
import com.ellaza.navi.NaviSession;
import com.ellaza.poiquery.PoiQuery;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts the engine for a test and stops it afterwards: its Java side keeps its state in statics,
 * which outlive a test.
 */
public final class Engines {

    private Engines() {
    }

    public static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        // The root is given with a trailing slash; getRootDirectory reports it without one.
        NativeEnv.init(app, new NativeEnvParams(app.getFilesDir() + "/navi/", "test", 160));
        return app;
    }

    public static void stop() {
        // The modules are cleaned up before the engine, which goes last.
        NaviSession.getInstance().cleanup();
        PoiQuery.getInstance().cleanup();
        BusQuery.getInstance().cleanup();
        FourServices.getInstance().cleanup();
        WorldManager.getInstance().cleanup();
        NativeEnv.cleanup();
    }
}
