package com.ellaza.mapdal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ellaza.navi.NaviSession;
import com.ellaza.navi.NaviSessionParams;
import com.ellaza.poiquery.PoiQuery;
import com.ellaza.poiquery.PoiQueryInitParams;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeEnvTest {

    @After
    public void tearDown() {
        Engines.stop();
    }

    @Test
    public void engineAndItsModulesStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The root is passed with a trailing slash and reported without one.
        NativeEnv.init(app, new NativeEnvParams(app.getFilesDir() + "/navi/", "test", 160));
        assertTrue(NativeEnv.isInited());
        assertEquals(app.getFilesDir() + "/navi", NativeEnv.getRootDirectory());
        // Initialisation creates the cn and crash directories under the root.
        assertTrue(new File(NativeEnv.getRootDirectory(), "cn").isDirectory());
        assertTrue(new File(NativeEnv.getRootDirectory(), "crash").isDirectory());

        // Each module is initialised only after the engine.
        WorldManager.getInstance().init();
        NaviSession.getInstance().init(app, null, new NaviSessionParams());
        PoiQuery.getInstance().init(new PoiQueryInitParams(0, 50, 10000, PoiQuery.Mode.offline, null, 10, 0, 0, null));
        assertTrue(WorldManager.getInstance().isInited());
        assertTrue(NaviSession.getInstance().isInited());
        assertTrue(PoiQuery.getInstance().isInited());
    }

    @Test
    public void modulesRefuseToStartBeforeTheEngine() throws Exception {
        // Without NativeEnv.init, module init throws InitializationException.
        try {
            NaviSession.getInstance().init(RuntimeEnvironment.getApplication(), null, new NaviSessionParams());
            fail();
        } catch (InitializationException expected) {
        }
        try {
            PoiQuery.getInstance().init(new PoiQueryInitParams());
            fail();
        } catch (InitializationException expected) {
        }
        assertFalse(NaviSession.getInstance().isInited());
        // WorldManager was never initialised in this test either.
        assertFalse(WorldManager.getInstance().isInited());
    }

    @Test
    public void aTaskOfAnotherThreadRunsOnTheMainThreadAndItsResultComesBack() throws Exception {
        Engines.start();
        // -2 means the task never ran, -3 that it ran off the main thread, and 42 that it ran on
        // the main thread and its result came back.
        final AtomicInteger result = new AtomicInteger(-2);
        final Thread main = Thread.currentThread();
        Thread worker = new Thread(() -> result.set(NativeEnv.runInMainThread(
                param -> Thread.currentThread() == main ? (Integer) param : -3, 42)));
        worker.start();
        // The worker waits on the main looper, so the looper is idled between short joins; a plain
        // join would leave the task unrun.
        for (int i = 0; i < 500 && worker.isAlive(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(10);
        }
        assertEquals(42, result.get());
    }
}
