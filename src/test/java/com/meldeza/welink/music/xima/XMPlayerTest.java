package com.meldeza.welink.music.xima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.meldeza.welink.music.MusicConfigs;
import com.meldeza.welink.music.Sounds;
import com.meldeza.welink.music.xima.bean.XiMaMusicInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandInServer;

/** XiMa radio: an album's tracks from the open API played, skipped in each play mode, and their plays uploaded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XMPlayerTest {
    private static final String RECORDS = "/openapi/play_record/";
    private final Application app = RuntimeEnvironment.getApplication();
    private final OkHttpClient http = new OkHttpClient();
    private XMPlayer xm;

    /**
     * The play mode is a static setting, so it goes back to 0 for later tests.
     */
    @After
    public void tearDown() {
        xm.onDestroy();
        MusicConfigs.xiMaSignPlayMode = 0;
    }

    @Test
    public void tracksPlaySkipInEachModeAndTheirPlaysAreUploaded() throws Exception {
        StandInServer server = StandInServer.shared();
        // The server is shared across tests, so uploads are counted from what it has already kept.
        int uploaded = server.kept(RECORDS).size();
        String album = get("http://cloud-api.example/radio/p2/albums/browse?album_id=101");
        List<XiMaMusicInfo> tracks = new Gson().fromJson(JsonParser.parseString(album).getAsJsonObject().get("tracks"),
                new TypeToken<List<XiMaMusicInfo>>() { }.getType());
        for (XiMaMusicInfo track : tracks) {
            byte[] wav = http.newCall(new Request.Builder().url(track.getPlayUrl64()).build()).execute().body().bytes();
            // Skipping the 44-byte WAV header leaves the PCM, registered under the track's URL so
            // the player's extractor reads it as 8000 Hz mono.
            Sounds.track(track.getPlayUrl64(), Arrays.copyOfRange(wav, 44, wav.length), Sounds.RATE, 1);
        }
        Sounds.playInRealTime();
        xm = XMPlayer.getInstance(app);
        final List<Integer> notes = new ArrayList<>();
        xm.setOnInformationListener(notes::add);
        xm.setMusicList(tracks);

        xm.play(0);
        Sounds.waitFor(() -> notes.contains(6) && xm.isPlaying());
        xm.playNext();
        // Leaving the first track uploads one play record, for track 1001.
        Sounds.waitFor(() -> server.kept(RECORDS).size() == uploaded + 1);
        StandInServer.Request record = server.kept(RECORDS).get(uploaded);
        assertEquals("YOUR_API_KEY", record.query.get("apiKey"));
        String body = new String(record.body, "UTF-8");
        assertTrue(body, body.contains("client_os_type=4&track_id=1001&duration="));

        List<Integer> indexes = new ArrayList<>();
        MusicConfigs.xiMaSignPlayMode = 0;
        // Mode 0 wraps: next gives 2, next wraps to 0, previous wraps back to 2.
        for (boolean next : new boolean[]{true, true, false}) {
            skip(next, indexes);
        }
        MusicConfigs.xiMaSignPlayMode = 3;
        // Mode 3 does not wrap: next at 2 stays 2, then previous goes to 1, to 0, and stays at 0.
        for (boolean next : new boolean[]{true, false, false, false}) {
            skip(next, indexes);
        }
        MusicConfigs.xiMaSignPlayMode = 2;
        MusicConfigs.xiMaSinglePlayState = true;
        // Mode 2 with single play on, starting from 0: next stays 0, next gives 1, previous gives
        // 0.
        for (boolean next : new boolean[]{true, true, false}) {
            skip(next, indexes);
        }
        assertEquals(Arrays.asList(2, 0, 2, 2, 1, 0, 0, 0, 1, 0), indexes);
        assertEquals(Arrays.asList(0, 1), notes.subList(notes.size() - 2, notes.size()));
        MusicConfigs.xiMaSignPlayMode = 1;
        xm.playNext();
        // Mode 1 is checked only for landing on one of the three tracks.
        assertTrue(MusicConfigs.xiMaPlayIndex >= 0 && MusicConfigs.xiMaPlayIndex < 3);
    }

    /**
     * Moves one track forward or back and records the index MusicConfigs then holds.
     */
    private void skip(boolean next, List<Integer> indexes) {
        if (next) {
            xm.playNext();
        } else {
            xm.playPre();
        }
        indexes.add(MusicConfigs.xiMaPlayIndex);
    }

    private String get(String url) throws Exception {
        return http.newCall(new Request.Builder().url(url).build()).execute().body().string();
    }
}
