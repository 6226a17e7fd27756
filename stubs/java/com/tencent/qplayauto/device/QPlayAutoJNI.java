package com.tencent.qplayauto.device;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the QQ Music car SDK (QPlay Auto, a JNI library that talks to the QQ Music app on
 * the phone; not served). A plain stand-in of the QQ Music app answers the calls the launcher makes
 * from a small catalogue, stubs/qqmusic.txt (one song a line: list, id, name, artist, seconds, tone
 * in Hz). Answers reach the handler given to SetHandler from the stand-in phone's own thread:
 * what 4 the link (arg1 0 linked, 1 ended); what 1 a phone command (arg1 its type: 1 asks the car's
 * device infos, 2 a play list, 14 a search result, 22 an error; arg2 the request id); what 101 a
 * song's media info. A song's PCM is a sine tone of its catalogue line, 44100 Hz 16-bit stereo, in
 * packages of PACKAGE_SIZE bytes put into PcmQueue as they are asked for; an empty package ends it.
 */
public class QPlayAutoJNI {
    public static final int SONG_ITEM_TYPE_RADIO = 3;
    public static final int PACKAGE_SIZE = 8192;
    static final int FREQUENCY = 44100;
    static final String CATALOGUE = "stubs/qqmusic.txt";

    public static boolean differentiateReturnDataType;
    /** Packages of the song set by InitPCMData, as they arrive. */
    public static Queue<byte[]> PcmQueue = new ConcurrentLinkedQueue<>();
    /** Index of the last package put into PcmQueue (-1 none yet). */
    public static int PCMPackageIndex = -1;

    private static final ExecutorService phone = Executors.newSingleThreadExecutor();
    private static volatile Handler handler;
    private static volatile boolean linked;
    private static int requestId;
    private static int searchPage;
    private static String pcmSongId;
    private static List<String[]> catalogue;
    static QPlayAutoDeviceInfos deviceInfos;
    static final List<String> infos = new ArrayList<>();

    public static void SetHandler(Handler h) {
        handler = h;
    }

    /** Links to the phone; the phone then asks for the car's device infos. */
    public static void Start(int deviceType, int connectType, String deviceId, String brand, String extra) {
        linked = true;
        answer(4, 0, 0, null);
        answer(1, 1, nextRequestId(), null);
    }

    public static void Stop() {
        linked = false;
    }

    public static void RequestDisconnect() {
        if (linked) {
            linked = false;
            answer(4, 1, 0, null);
        }
    }

    /** The stand-in phone has no device infos of its own to tell. */
    public static void RequestMobileDeviceInfos() {
    }

    public static void ResponseDeviceInfos(int requestID, QPlayAutoDeviceInfos infos) {
        deviceInfos = infos;
    }

    /** A text for the phone's screen; the stand-in keeps it. */
    public static void SendInfo(int type, String tag, String info) {
        synchronized (infos) {
            infos.add(info);
        }
    }

    /** The songs of list parentId, pageSize a page. */
    public static void RequestPlayList(String parentId, int pageIndex, int pageSize) {
        List<QPlayAutoSongListItem> items = new ArrayList<>();
        for (String[] song : catalogue()) {
            if (song[0].equals(parentId)) {
                items.add(item(song));
            }
        }
        QPlayAutoArguments.ResponsePlayList list = new QPlayAutoArguments.ResponsePlayList();
        list.PageIndex = pageIndex;
        list.PlayList = page(items, pageIndex, pageSize);
        answer(1, 2, nextRequestId(), list);
    }

    /**
     * Songs whose name or artist occurs in the keyword, ten a page: pageFlag 0 the first page, 1
     * the page after the one last answered.
     */
    public static void RequestSearch(String keyword, int pageFlag) {
        int pageIndex;
        synchronized (QPlayAutoJNI.class) {
            searchPage = pageFlag == 0 ? 0 : searchPage + 1;
            pageIndex = searchPage;
        }
        String text = keyword.toLowerCase(Locale.ROOT);
        List<QPlayAutoSongListItem> items = new ArrayList<>();
        for (String[] song : catalogue()) {
            if (text.contains(song[2].toLowerCase(Locale.ROOT)) || text.contains(song[3].toLowerCase(Locale.ROOT))) {
                items.add(item(song));
            }
        }
        QPlayAutoArguments.ResponseSearch search = new QPlayAutoArguments.ResponseSearch();
        search.pageFlag = pageFlag;
        search.searchList = page(items, pageIndex, 10);
        answer(1, 14, nextRequestId(), search);
    }

    /** Answers what 101 with the song's format, or error 105 for a song not in the catalogue. */
    public static void RequestMediaInfo(String songId) {
        if (song(songId) == null) {
            QPlayAutoArguments.CommandError error = new QPlayAutoArguments.CommandError();
            error.ErrorNo = 105;
            answer(1, 22, nextRequestId(), error);
            return;
        }
        QPlayAutoArguments.ResponseMediaInfos info = new QPlayAutoArguments.ResponseMediaInfos();
        info.SongID = songId;
        info.Frequency = FREQUENCY;
        info.Bit = 16;
        info.Channel = 2;
        answer(101, 0, 0, info);
    }

    public static synchronized void InitPCMData(String songId) {
        pcmSongId = songId;
        PcmQueue.clear();
        PCMPackageIndex = -1;
    }

    /**
     * Puts package packageIndex of the song into PcmQueue before returning; the package after the
     * last is the empty end package, and later ones are not there.
     */
    public static synchronized void RequestPCMData(String songId, int packageIndex) {
        String[] song = song(songId);
        if (song == null || !songId.equals(pcmSongId)) {
            return;
        }
        long total = (long) Integer.parseInt(song[4]) * FREQUENCY * 4;
        if (packageIndex < 0 || packageIndex > (total + PACKAGE_SIZE - 1) / PACKAGE_SIZE) {
            return;
        }
        long start = (long) packageIndex * PACKAGE_SIZE;
        byte[] data = new byte[(int) Math.max(0, Math.min(PACKAGE_SIZE, total - start))];
        double step = 2 * Math.PI * Integer.parseInt(song[5]) / FREQUENCY;
        for (int i = 0; i + 3 < data.length; i += 4) {
            short sample = (short) (8000 * Math.sin(step * ((start + i) / 4)));
            data[i] = data[i + 2] = (byte) sample;
            data[i + 1] = data[i + 3] = (byte) (sample >> 8);
        }
        PcmQueue.add(data);
        PCMPackageIndex = packageIndex;
    }

    private static synchronized int nextRequestId() {
        return ++requestId;
    }

    private static void answer(final int what, final int arg1, final int arg2, final Object obj) {
        phone.execute(new Runnable() {
            @Override
            public void run() {
                Handler h = handler;
                if (h != null) {
                    h.obtainMessage(what, arg1, arg2, obj).sendToTarget();
                }
            }
        });
    }

    private static QPlayAutoSongListItem[] page(List<QPlayAutoSongListItem> items, int pageIndex, int pageSize) {
        int from = Math.min(items.size(), pageIndex * pageSize);
        int to = Math.min(items.size(), from + pageSize);
        return items.subList(from, to).toArray(new QPlayAutoSongListItem[0]);
    }

    private static QPlayAutoSongListItem item(String[] song) {
        QPlayAutoSongListItem item = new QPlayAutoSongListItem();
        item.ID = song[1];
        item.Name = song[2];
        item.Artist = song[3];
        item.Duration = Integer.parseInt(song[4]);
        item.Type = 1;
        return item;
    }

    private static String[] song(String songId) {
        for (String[] song : catalogue()) {
            if (song[1].equals(songId)) {
                return song;
            }
        }
        return null;
    }

    private static synchronized List<String[]> catalogue() {
        if (catalogue == null) {
            List<String[]> songs = new ArrayList<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(CATALOGUE), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    if (!line.trim().isEmpty() && !line.startsWith("#")) {
                        songs.add(line.split("\t"));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("no catalogue " + CATALOGUE, e);
            }
            catalogue = songs;
        }
        return catalogue;
    }
}
