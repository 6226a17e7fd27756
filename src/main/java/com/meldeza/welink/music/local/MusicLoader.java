/*
 * Builds the song list by recursively scanning the external storage root when it is mounted,
 * turning each file with a listed audio suffix into a MusicInfo read from its tags. The single
 * instance scans once when it is created and again on every getMusicList call. Each scan assigns a
 * fresh list instead of editing the old one, so a list returned earlier keeps its contents, and
 * the found flag is set to match the new list.
 */
package com.meldeza.welink.music.local;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.text.TextUtils;

import com.meldeza.welink.music.MusicConfigs;
import com.meldeza.welink.music.local.bean.MusicInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The audio files on the device's external storage, found by walking its folders (hidden ones
 * left out) in name order; each call of getMusicList looks again.
 */
public class MusicLoader {
    /**
     * Matched against the end of the lower-cased name, so "Song.MP3" counts; directories are
     * tested before this, so a folder named "x.mp3" is still walked.
     */
    private static final String[] AUDIO_SUFFIXES = {".mp3", ".wav", ".m4a", ".aac", ".flac", ".ogg", ".amr"};
    private static MusicLoader sInstance;
    private List<MusicInfo> musicList = new ArrayList<>();
    private boolean flagMusic;

    private MusicLoader() {
        // The first instance scans at once, so the first getMusicList call scans a second time.
        load();
    }

    public static MusicLoader instance(Context context) {
        if (sInstance == null) {
            synchronized (MusicLoader.class) {
                if (sInstance == null) {
                    sInstance = new MusicLoader();
                }
            }
        }
        return sInstance;
    }

    public List<MusicInfo> getMusicList() {
        load();
        return musicList;
    }

    /**
     * Whether the last look found any music.
     */
    public boolean getFlagMusic() {
        return flagMusic;
    }

    /**
     * Synchronized so two scans don't interleave; the list and flag are replaced only after the
     * whole walk ends.
     */
    private synchronized void load() {
        List<MusicInfo> found = new ArrayList<>();
        // Unmounted storage gives an empty list and flagMusic false.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            scan(Environment.getExternalStorageDirectory(), found);
        }
        MusicConfigs.writeLog("MusicLoader", "found " + found.size() + " songs");
        musicList = found;
        flagMusic = !found.isEmpty();
    }

    private void scan(File dir, List<MusicInfo> found) {
        File[] files = dir.listFiles();
        // listFiles gives null for an unreadable folder or an I/O error; only that folder is
        // skipped, and the rest of the scan goes on.
        if (files == null) {
            return;
        }
        // File sorts by path name, so each scan gives the same order, with folders and files mixed
        // together.
        Arrays.sort(files);
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                scan(file, found);
            } else if (isAudio(file.getName())) {
                found.add(read(file));
            }
        }
    }

    private static boolean isAudio(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String suffix : AUDIO_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Title and artist from the file's tags; without a title the file name stands in, without an
     * artist an empty one.
     */
    private static MusicInfo read(File file) {
        String title = null;
        String artist = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A file the retriever can't open throws; the error is logged and the file still joins
            // the list with the fallbacks below.
            retriever.setDataSource(file.getAbsolutePath());
            title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
        } catch (RuntimeException ex) {
            MusicConfigs.writeLoge("MusicLoader", "no tags:" + file + "," + ex.getMessage());
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(title)) {
            String name = file.getName();
            // isAudio guaranteed a dotted suffix, so the last dot exists: "a.b.mp3" becomes "a.b".
            title = name.substring(0, name.lastIndexOf('.'));
        }
        return new MusicInfo(title, artist == null ? "" : artist, file.getAbsolutePath());
    }
}
