package com.ellaza.mapdal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatastoreTest {

    /** The launcher's data server (DatastoreManager), served by the stand-in server. */
    private static final String SERVER = "http://datamobile.example/map/project/nc/v1/datastore/cn/006000000/";

    /**
     * Handler calls may come from other threads while waitFor reads the list, so a copy-on-write
     * list is used.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private StandInServer server;
    private Datastore store;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.shared();
        Engines.start();
        store = new Datastore(SERVER, NativeEnv.getRootDirectory());
        // One proxy answers every handler method and records the method name plus its first
        // argument, such as "onDatastoreInstallDataItemFinished 110000".
        store.addEventHandler((Datastore.EventHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { Datastore.EventHandler.class }, (proxy, method, args) -> {
                    events.add(method.getName() + (args == null ? "" : " " + args[0]));
                    return null;
                }));
    }

    @After
    public void tearDown() {
        // The store is released before the engine it runs on stops.
        store.release();
        Engines.stop();
    }

    private void waitFor(String event) throws InterruptedException {
        // At most 500 rounds of 20 ms, about ten seconds.
        for (int i = 0; i < 500 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // On failure the message lists the events that did arrive.
        assertTrue(events + " lacks " + event, events.contains(event));
    }

    private static List<String> names(DatastoreItem[] items) {
        List<String> names = new ArrayList<>();
        for (DatastoreItem item : items) {
            names.add(item.name);
        }
        return names;
    }

    @Test
    public void theServersRegionsAreListedAndOneIsDownloadedAndInstalled() throws Exception {
        // The refresh runs asynchronously and finishes with onDatastoreRefreshed.
        store.setNeedsRefresh();
        waitFor("onDatastoreRefreshed");
        DatastoreItem[] regions = store.getRoot().getSubnodes();
        // The root lists the regions in the server's order.
        assertEquals(List.of("基础数据", "电子眼数据", "北京市", "河北省", "上海市"), names(regions));
        // Index 3 is 河北省, which has subregions.
        assertTrue(regions[3].hasSubnodes);
        assertEquals(List.of("石家庄市", "唐山市"), names(regions[3].getSubnodes()));
        assertEquals(DatastoreItem.State.notDownloaded, regions[2].state);

        assertTrue(store.createUpdateTaskForItem("110000"));
        waitFor("onDatastoreInstallDataItemFinished 110000");
        DatastoreItem beijing = store.getDatastoreItemById("110000");
        assertEquals(DatastoreItem.State.upToDate, beijing.state);
        // Once installed, the local size equals the size of a full update.
        assertEquals(beijing.fullUpdateDataSize, beijing.localDataSize);
        String data = new String(Files.readAllBytes(
                new File(NativeEnv.getRootDirectory(), "datastore/110000.dat").toPath()), StandardCharsets.UTF_8);
        assertTrue(data.contains("朝阳路加油站"));
        // The file holds only this region's data, not Shanghai's.
        assertFalse(data.contains("陆家嘴加油站"));
        // The data is fetched under the project path, ending in the region ID.
        assertTrue(server.kept("/map/project/nc/v1/datastore/").stream()
                .anyMatch(r -> r.path.endsWith("/006000000/110000.dat")));
    }

    @Test
    public void onlyRegionsWithoutSubregionsAreDownloaded() throws Exception {
        store.setNeedsRefresh();
        waitFor("onDatastoreRefreshed");
        // A region with subregions and an unknown ID are both refused; only the leaf region 130100
        // is accepted.
        assertFalse(store.createUpdateTaskForItem("130000"));
        assertFalse(store.createUpdateTaskForItem("999999"));
        assertTrue(store.createUpdateTaskForItem("130100"));
        waitFor("onDatastoreInstallDataItemFinished 130100");
    }
}
