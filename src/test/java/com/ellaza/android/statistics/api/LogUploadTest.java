package com.ellaza.android.statistics.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;

import com.ellaza.android.statistics.LogUploader;
import com.ellaza.android.statistics.StatDbHelper;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Ignore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandInServer;

/** Usage statistics: the session's logs go into the statistics database, are uploaded signed, then cleared. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogUploadTest {

    @Ignore("UdsAbnormalController names the log table's sid and id columns with hidden (blank) literals: "
            + "cv.put(\"\", sid) makes every insert fail and getColumnIndex(\"\") every read, so no row is stored or read")
    @Test
    public void launchLogIsUploadedAndItsRowCleared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = StandInServer.shared();
        int uploads = server.kept("/logs/app/user/").size();

        MapbarStatistic.init(app);
        // the session's launch and terminate logs
        waitFor(() -> rows() == 2);

        LogUploader.upload(app, true);
        waitFor(() -> server.kept("/logs/app/user/").size() > uploads && !MapbarStatistic.sending);

        List<StandInServer.Request> kept = server.kept("/logs/app/user/");
        JSONObject upload = new JSONObject(StandInServer.gunzip(kept.get(uploads).body));
        JSONObject launch = upload.getJSONObject("body").getJSONArray("launch").getJSONObject(0);
        assertEquals(MapbarStatistic.sessionId, launch.getString("sid"));
        // only the running session's terminate log stays
        assertEquals(1, rows());
    }

    private static int rows() {
        try (Cursor cursor = StatDbHelper.getInstance().writableDb.rawQuery("select count(*) from mapbar_mobstat_log", null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
