package com.meldeza.welink.music;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;

import com.meldeza.welink.music.local.MusicLoader;
import com.meldeza.welink.music.local.bean.MusicInfo;
import com.tencent.qplayauto.device.QPlayAutoSongListItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * State the music players and pages share, and the XiMa statistics addresses.
 */
public class MusicConfigs {
    /** The source playing last: 1 QQ Music, 2 local music, 3 XiMa (0 none yet). */
    public static int recordMusicPlay = 0;
    /** Set while the phone is linked to the car: players then hand their PCM to the car. */
    public static boolean isConnectCar = false;

    // local music
    public static boolean isPause = false;
    public static boolean isLastLocalMusic = false;
    public static boolean isDelectLocalMusicAll = false;
    public static boolean isHaveLocalMusic = false;
    public static boolean isSearchLocalMusic = false;
    public static boolean userClickLocalMusicPause = false;

    // QQ Music
    public static boolean isLink = false;
    public static boolean isLastSong = false;
    public static boolean isMusicHallPage = false;
    public static boolean isOpenMusicHallPage = false;
    public static boolean isPlayed = false;
    public static boolean isRequestSuccess = false;
    public static boolean isSearchList = false;
    public static boolean loginLoadButton = false;
    public static boolean loginState = false;
    public static boolean singlePlayState = false;
    public static boolean userManualClickPause = false;
    public static int playIndex = 0;
    public static int signPlayMode = 0;
    public static String signName = "";
    public static String signFinalName = "";
    public static List<QPlayAutoSongListItem> playMusicList;
    public static Bitmap qqSongAlbumIcon;

    // XiMa
    public static int xiMaPlayIndex = 0;
    /** 0 list loop, 1 random, 2 single loop, 3 stop at the ends. */
    public static int xiMaSignPlayMode = 0;
    public static boolean xiMaSinglePlayState = false;
    public static boolean userClickXMPause = false;
    public static Bitmap xmlyBoardBitmap;
    public static Bitmap xmlyBackGroundBitmap;

    private static final String XIMA_BASE_URL = "http://cloud-api.example";
    private static final String XIMA_API_KEY = "YOUR_API_KEY";
    private static final String XIMA_SECURITY_CKEY = "";

    /**
     * Debug logs are off until enabled; writeLoge logs whatever this is set to.
     */
    private static boolean localMusicLog = false;
    /** Indexes of local songs whose file was gone when they were to be played. */
    private static final Set<Integer> missingSongs = new HashSet<>();

    public static String getXimaMusicUploadSingleData() {
        return XIMA_BASE_URL + "/openapi/play_record/upload_single";
    }

    public static String getXimaApiKeyUpload() {
        return XIMA_API_KEY;
    }

    /** With an empty ckey play records are sent unsigned. */
    public static String getXimaApiSecurityCkey() {
        return XIMA_SECURITY_CKEY;
    }

    public static void setHasMap(int index) {
        // Locked on the set; adding an index twice keeps a single entry.
        synchronized (missingSongs) {
            missingSongs.add(index);
        }
    }

    public static void setLocalMusicLog(boolean enabled) {
        localMusicLog = enabled;
    }

    public static void writeLog(String tag, String msg) {
        if (localMusicLog) {
            Log.d(tag, msg);
        }
    }

    public static void writeLoge(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra details; a package that is not installed throws
            // NameNotFoundException.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether the device's storage holds music. */
    public static boolean isLocalMusic(Context context) {
        // Reports the last scan and does not scan again.
        return MusicLoader.instance(context).getFlagMusic();
    }

    /**
     * Index in the local music list of the first song with this title, or, without a title, by
     * this singer (case ignored); -1 if there is none.
     */
    public static int getSearchLocalMusicListPosition(String song, String singer, Context context) {
        // getMusicList rescans storage on every call, so this walks the whole disk.
        List<MusicInfo> list = MusicLoader.instance(context).getMusicList();
        for (int i = 0; i < list.size(); i++) {
            MusicInfo info = list.get(i);
            // A title takes precedence and the singer is used only when the title is empty; both
            // empty gives -1. Neither may be null.
            if (!song.equals("") ? song.equalsIgnoreCase(info.getSong())
                    : !singer.equals("") && singer.equalsIgnoreCase(info.getArtist())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A blurred copy (box blur of the given radius, run horizontally then vertically), or null for
     * no bitmap or a radius below 1.
     */
    public static Bitmap fastBlur(Bitmap bitmap, int radius) {
        if (bitmap == null || radius < 1) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Each array holds w*h ints: 1000x500 is 500,000 ints, about 2 MB, and two are needed.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] rows = new int[w * h];
        // The horizontal pass writes into rows, then the vertical pass writes back into pixels,
        // reusing that array.
        blurLines(pixels, rows, w, h, 1, w, radius);
        blurLines(rows, pixels, h, w, w, 1, radius);
        Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, w, 0, 0, w, h);
        return blurred;
    }

    /** Averages each pixel with its neighbours within radius along lines of length len. */
    private static void blurLines(int[] in, int[] out, int len, int lines, int step, int lineStep, int radius) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges, so edge pixels average fewer neighbours:
                // radius 2 at i=0 uses pixels 0..2, so n=3. n is never 0, because k=i is always in
                // range.
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                    int c = in[start + k * step];
                    // Unsigned shift keeps alpha in 0..255 with no sign extension.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                // Each average is at most 255, so no channel spills into its neighbour.
                out[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }
}
