/*
 * Runs MNETDownloadController against a local HttpServer to check pause and resume. The server
 * answers each Range request with 206 and the rest of a 20000-byte body, but stalls the first
 * answer after 8192 bytes until the test has paused the task. The test then waits for the
 * DownloadDao row to show the paused status at location 8192 and adds the task again. It expects
 * one result code 1000, a second request starting at byte 8192, and a final file equal to the
 * content. waitFor polls each condition, idling the main looper between tries.
 */
package com.ellaza.android.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.ellaza.android.net.download.MNETDownloadController;
import com.ellaza.android.net.download.NETDownloadListener;
import com.ellaza.android.net.download.bean.NETDownloadInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

/** The resumable downloader against a loopback file server that honours Range. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadControllerTest {

    /**
     * Tries up to 1000 times with 10 ms sleeps, about ten seconds, then fails with the given
     * message if the condition still doesn't hold.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(what, condition.getAsBoolean());
    }

    @Test
    public void aPausedDownloadResumesWithRangeAndEndsComplete() throws Exception {
        final byte[] content = new byte[20000];
        for (int i = 0; i < content.length; i++) {
            // Since 31 is odd, i * 31 runs through all 256 byte values in every 256-byte block.
            content[i] = (byte) (i * 31);
        }
        final List<String> ranges = Collections.synchronizedList(new ArrayList<>());
        final CountDownLatch release = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(range);
            // Takes the start from a header of the form bytes=N- by dropping the prefix and the
            // trailing dash; "bytes=8192-" gives 8192. The asserted ranges show the client sends
            // only this open-ended form.
            int from = Integer.parseInt(range.substring("bytes=".length(), range.length() - 1));
            exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (content.length - 1) + "/" + content.length);
            // The length is what remains: 20000 for the first request and 20000 - 8192 = 11808 for
            // the resumed one.
            exchange.sendResponseHeaders(206, content.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                // the first answer stalls after 8192 bytes until the test has paused the download
                int split = from == 0 ? 8192 : from;
                // For the first answer, from is 0 and split is 8192, so bytes 0 to 8191 go out
                // before the wait. A resumed answer has split equal to from, writes nothing before
                // the wait, and passes it at once because the latch is already open.
                out.write(content, from, split - from);
                out.flush();
                release.await(10, TimeUnit.SECONDS);
                out.write(content, split, content.length - split);
            } catch (IOException | InterruptedException e) {
                // the paused client hung up
            }
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Registers block counts for StorageUtil.externalPath, so the shadowed StatFs reports
            // free space there.
            ShadowStatFs.registerStats(StorageUtil.externalPath, 100000, 50000, 50000);
            File dir = new File(Environment.getExternalStorageDirectory(), "dl");
            final List<Integer> results = Collections.synchronizedList(new ArrayList<>());
            MNETDownloadController controller = new MNETDownloadController(app, new NETDownloadListener() {
                @Override
                public void onDownloadFileResult(String action, int code, NETDownloadInfo info) {
                    results.add(code);
                }

                @Override
                public void onDownloading(NETDownloadInfo info, float rate) {
                }
            });
            controller.setDownloadDir(dir.getPath());
            controller.start();

            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/maps/city.dat";
            // The download is written under this temporary name first; the finished file is
            // checked as city.dat at the end.
            final File temp = new File(dir, "city.dat.mapbartemp");
            controller.addTask(url);
            waitFor("first part written", () -> temp.length() >= 8192);
            controller.pauseTask(url);
            // The stalled first response is released only after pauseTask, so it can end once the
            // client side has already been paused.
            release.countDown();

            final DownloadDao dao = DownloadManager.getInstance(app).dao;
            // The row is looked up by the URL followed by the temp file's absolute path.
            final String taskId = url + temp.getAbsolutePath();
            waitFor("paused row saved", () -> dao.select(taskId) != null && dao.select(taskId).downloadStatus == 45);
            assertEquals(8192, dao.select(taskId).downloadLocation);

            // Adding the same URL again resumes from the saved location rather than starting over,
            // as the second Range header shows.
            controller.addTask(url);
            waitFor("download complete", () -> !results.isEmpty());
            assertEquals(Arrays.asList(1000), results);
            assertEquals(Arrays.asList("bytes=0-", "bytes=8192-"), ranges);
            assertArrayEquals(content, Files.readAllBytes(new File(dir, "city.dat").toPath()));
        } finally {
            server.stop(0);
        }
    }
}
