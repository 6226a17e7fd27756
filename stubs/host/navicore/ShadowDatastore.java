/*
 * Stand-in for the natives of com.ellaza.mapdal.Datastore in the navigation engine
 * (libmapbar_navicore): the offline map data. Refreshing fetches the region
 * index from the server URL given to the Datastore (the stand-in server, stubs/host/server) and
 * keeps it under the local data path; the tree of DatastoreItems is built from it. Downloading a
 * region fetches its package and installs it as <local data path>/datastore/<id>.dat, which makes
 * the region up to date. Requests go through the engine's Java transport, WGet, as the engine's
 * do, and the events reach the Datastore's handlers on the main thread.
 */
package navicore;

import com.ellaza.mapdal.DataUpdateTask;
import com.ellaza.mapdal.Datastore;
import com.ellaza.mapdal.DatastoreItem;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(value = Datastore.class, isInAndroidSdk = false)
public class ShadowDatastore {

    /** The userData of the index request; a download's is its region's index in the list + 1. */
    static final long REFRESH = 0;

    /** A region of the index. */
    static final class Region {
        String id, parent, name;
        int size;
    }

    static final class Store {
        Datastore.EventHandler handler;
        String serverUrl, localPath;
        Object wget;
        final Map<String, Region> regions = new LinkedHashMap<>();
        /** Download tasks by region; a region's entry goes when it is installed. */
        final Map<String, Object[]> tasks = new ConcurrentHashMap<>();

        File installed(String id) {
            return new File(localPath, "datastore/" + id + ".dat");
        }

        File index() {
            return new File(localPath, "datastore/index");
        }
    }

    static final Map<Long, Store> STORES = new ConcurrentHashMap<>();
    /** The DatastoreItems handed out: their store and region. */
    static final Map<Long, Object[]> ITEMS = new ConcurrentHashMap<>();

    @Resetter
    public static void reset() {
        STORES.clear();
        ITEMS.clear();
    }

    private static void read(Store s, String index) {
        s.regions.clear();
        for (String line : index.split("\n")) {
            String[] f = line.split("\t");
            if (f.length == 4) {
                Region r = new Region();
                r.id = f[0];
                r.parent = f[1];
                r.name = f[2];
                r.size = Integer.parseInt(f[3]);
                s.regions.put(r.id, r);
            }
        }
    }

    static List<Region> children(Store s, String id) {
        List<Region> children = new ArrayList<>();
        for (Region r : s.regions.values()) {
            if (r.parent.equals(id)) {
                children.add(r);
            }
        }
        return children;
    }

    static DatastoreItem item(long store, Region r) {
        Store s = STORES.get(store);
        File file = s.installed(r.id);
        int state = !file.exists() ? DatastoreItem.State.notDownloaded
                : file.length() == r.size ? DatastoreItem.State.upToDate : DatastoreItem.State.hasUpdate;
        long handle = Engine.newHandle();
        ITEMS.put(handle, new Object[] { store, r.id });
        return Engine.make(DatastoreItem.class, handle, r.name, r.id, state, (int) file.length(), r.size, 0,
                r.name, !children(s, r.id).isEmpty());
    }

    @Implementation
    protected static long nativeAlloc(Datastore.EventHandler eventHandler, String serverUrl, String localDataPath) {
        Store s = new Store();
        s.handler = eventHandler;
        s.serverUrl = serverUrl;
        s.localPath = localDataPath;
        long handle = Engine.newHandle();
        s.wget = Engine.make(ShadowWGet.type(), new String[0], "", 0, 2, handle, 0L);
        if (s.index().exists()) {
            try {
                read(s, new String(Files.readAllBytes(s.index().toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                // no index kept: the tree is empty until a refresh
            }
        }
        STORES.put(handle, s);
        return handle;
    }

    @Implementation
    protected static void nativeDestory(long handle) {
        STORES.remove(handle);
    }

    @Implementation
    protected static String nativeGetServerUrl(long handle) {
        return STORES.get(handle).serverUrl;
    }

    @Implementation
    protected static String nativeGetLocalDataPath(long handle) {
        return STORES.get(handle).localPath;
    }

    @Implementation
    protected static void nativeSetNeedsRefresh(long handle) {
        Store s = STORES.get(handle);
        Engine.call(s.wget, "get", s.serverUrl + "index", REFRESH, 0);
    }

    /** The root of the tree: the region without a parent. */
    @Implementation
    protected static DatastoreItem nativeGetRoot(long handle) {
        for (Region r : STORES.get(handle).regions.values()) {
            if (r.parent.equals("-")) {
                return item(handle, r);
            }
        }
        Region none = new Region();
        none.id = "";
        none.parent = "-";
        none.name = "";
        return item(handle, none);
    }

    @Implementation
    protected static DatastoreItem nativeGetItemWithId(long handle, String id) {
        Region r = STORES.get(handle).regions.get(id);
        return r == null ? null : item(handle, r);
    }

    @Implementation
    protected static DataUpdateTask nativeGetDataUpdateTaskWithId(long handle, String id) {
        Object[] task = STORES.get(handle).tasks.get(id);
        return task == null ? null : task(id, task);
    }

    @Implementation
    protected static DataUpdateTask[] nativeGetDownloadTaskList(long handle) {
        List<DataUpdateTask> list = new ArrayList<>();
        for (Map.Entry<String, Object[]> e : STORES.get(handle).tasks.entrySet()) {
            list.add(task(e.getKey(), e.getValue()));
        }
        return list.toArray(new DataUpdateTask[0]);
    }

    /** A task is {state, download progress, total size}. */
    private static DataUpdateTask task(String id, Object[] t) {
        int state = (Integer) t[0];
        return Engine.make(DataUpdateTask.class, id, state, state == DataUpdateTask.State.installing ? 0.5f : 0f,
                (Float) t[1], null, (Integer) t[2], (Float) t[1] >= 1f, false, true);
    }

    /** Only regions without subregions are downloaded, one task at a time each. */
    @Implementation
    protected static boolean nativeCreateUpdateTaskForItem(long handle, final String id) {
        final Store s = STORES.get(handle);
        Region r = s.regions.get(id);
        if (r == null || !children(s, id).isEmpty() || s.tasks.containsKey(id)) {
            return false;
        }
        s.tasks.put(id, new Object[] { DataUpdateTask.State.downloading, 0f, r.size });
        Engine.post(() -> {
            s.handler.onDatastoreDownloadingDataItemBegan(id);
            s.handler.onDataItemStateChanged(id);
        });
        long userData = new ArrayList<>(s.regions.keySet()).indexOf(id) + 1;
        Engine.call(s.wget, "get", s.serverUrl + id + ".dat", userData, 0);
        return true;
    }

    /** Removes the installed package; the region is then not downloaded. */
    @Implementation
    protected static void nativeDeleteDataItem(long handle, final String id) {
        final Store s = STORES.get(handle);
        if (s.installed(id).delete()) {
            Engine.post(() -> s.handler.onDataItemStateChanged(id));
        }
    }

    /** What WGet fetched for a store: the index or a region's package. */
    static boolean received(long handle, long userData, int result, int code, byte[] data) {
        final Store s = STORES.get(handle);
        if (s == null) {
            return false;
        }
        boolean ok = result == 0 && code == 200 && data != null;
        if (userData == REFRESH) {
            if (ok) {
                read(s, new String(data, StandardCharsets.UTF_8));
                ok = write(s.index(), data);
            }
            final boolean refreshed = ok;
            Engine.post(() -> {
                if (refreshed) {
                    s.handler.onDatastoreRefreshed();
                } else {
                    s.handler.onDatastoreRefreshFailed();
                }
            });
            return refreshed;
        }
        final String id = new ArrayList<>(s.regions.keySet()).get((int) userData - 1);
        final Object[] task = s.tasks.get(id);
        if (task == null) {
            return false;
        }
        if (!ok || data.length != (Integer) task[2]) {
            task[0] = DataUpdateTask.State.failed;
            Engine.post(() -> {
                s.handler.onDatastoreDownloadingDataItemFailed(id, Datastore.ErrorCode.downloadFailed);
                s.handler.onDataItemStateChanged(id);
            });
            return false;
        }
        task[1] = 1f;
        task[0] = DataUpdateTask.State.installing;
        final boolean installed = write(s.installed(id), data);
        if (installed) {
            s.tasks.remove(id);
        } else {
            task[0] = DataUpdateTask.State.failed;
        }
        Engine.post(() -> {
            s.handler.onDatastoreDownloadingDataItemProgressUpdated(id, 1f);
            s.handler.onDatastoreDownloadingDataItemCompleted(id);
            s.handler.onDatastoreInstallDataItemBegan(id);
            if (installed) {
                s.handler.onDatastoreInstallDataItemFinished(id);
            } else {
                s.handler.onDatastoreInstallDataItemFailed(id, Datastore.ErrorCode.installFailed);
            }
            s.handler.onDataItemStateChanged(id);
        });
        return installed;
    }

    private static boolean write(File file, byte[] data) {
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
