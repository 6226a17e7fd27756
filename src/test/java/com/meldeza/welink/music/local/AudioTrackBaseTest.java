/*
 * Plays tone files from external storage through AudioTrackBase and records what its listeners
 * report: the indices readied, information codes, progress, and the PCM passed on while linked to
 * the car. setUp writes three one-second files a, b and c and attaches the listeners. tearDown
 * destroys the base and resets the static car flag, so each test starts unlinked.
 */
package com.meldeza.welink.music.local;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.meldeza.welink.music.MusicConfigs;
import com.meldeza.welink.music.MusicHelper;
import com.meldeza.welink.music.Sounds;
import com.meldeza.welink.music.local.bean.MusicInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** Local music: the songs on the storage, played through the decoder, and the play modes' next and previous. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioTrackBaseTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> ready = new ArrayList<>();
    private final List<Integer> notes = new ArrayList<>();
    private final ByteArrayOutputStream toCar = new ByteArrayOutputStream();
    /**
     * Holds the last duration and position from the progress listener, in milliseconds, as the
     * 1000 check for a one-second tone shows.
     */
    private final int[] progress = new int[2];
    private byte[] songA;
    private AudioTrackBase base;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        // These are the bytes toneFile returns for a.wav, and the PCM sent to the car must equal
        // them exactly.
        songA = Sounds.toneFile(new File(music, "a.wav"), 1);
        Sounds.toneFile(new File(music, "b.wav"), 1);
        Sounds.toneFile(new File(music, "c.wav"), 1);
        Sounds.playInRealTime();
        base = AudioTrackBase.instance(app);
        base.setOnPlayStateChangeListener(new Recorder());
        base.setOnInformationListener(notes::add);
        base.setOnProgressListener((duration, position) -> {
            progress[0] = duration;
            progress[1] = position;
        });
    }

    @After
    public void tearDown() {
        base.onDestroy();
        MusicConfigs.isConnectCar = false;
    }

    @Test
    public void songsOnStoragePlayAndGoToTheCarWhileLinked() throws Exception {
        List<MusicInfo> list = MusicLoader.instance(app).getMusicList();
        assertEquals(Arrays.asList("a", "b", "c"), Arrays.asList(list.get(0).getSong(), list.get(1).getSong(), list.get(2).getSong()));
        base.setList(list);
        MusicConfigs.isConnectCar = true;

        base.start(0);
        Sounds.waitFor(base::isPlaying);
        Sounds.waitFor(() -> progress[0] == 1000);
        base.musicPause(0);
        Sounds.waitFor(() -> !base.isPlaying());
        assertTrue(MusicConfigs.isPause);
        base.musicPlay(0);
        Sounds.waitFor(base::isPlaying);
        // the whole song went to the car, and then the next one started
        Sounds.waitFor(() -> ready.size() == 2);
        // Recorder keeps PCM only while one song is readied, so this compares song a alone and
        // shows the pause lost or repeated no bytes.
        assertArrayEquals(songA, toCar.toByteArray());
        assertEquals(Arrays.asList(0, 1), ready);

        base.pre(1);
        assertEquals(0, base.getCurrentIndex());
        // From index 1, pre stepped back to 0 and next goes forward to 1, appending 0 and then 1.
        base.next(0, false);
        assertEquals(Arrays.asList(0, 1, 0, 1), ready);
    }

    @Test
    public void playModesChooseTheNextAndPreviousSong() throws Exception {
        List<MusicInfo> list = MusicLoader.instance(app).getMusicList();
        base.setList(list);
        base.setPlayModel(4);
        // In mode 4, next from the last song and pre from the first only report codes 0 and 1, and
        // they ready nothing.
        base.next(2, false);
        base.pre(0);
        assertEquals(Arrays.asList(0, 1), notes);
        assertTrue(ready.isEmpty());

        base.setPlayModel(7);
        // Mode 7 wraps: next from 2 readies 0, and pre from 0 readies 2.
        base.next(2, false);
        base.pre(0);
        assertEquals(Arrays.asList(0, 2), ready);

        base.setPlayModel(5);
        base.next(2, false);
        // Mode 5 may pick any index, so only the range 0 to 2 is checked.
        assertTrue(ready.get(2) >= 0 && ready.get(2) <= 2);

        // single loop: a finished song starts again
        base.setPlayModel(6);
        base.start(1);
        // Entry 3 is the start of song 1 and entry 4 its restart after it finishes, so both are 1.
        Sounds.waitFor(() -> ready.size() == 5);
        assertEquals(Arrays.asList(1, 1), ready.subList(3, 5));

        // with every song gone from the storage, the list is reported as deleted
        base.setPlayModel(7);
        for (MusicInfo song : list) {
            // The files are deleted after the list was loaded, so the list still names songs that
            // no longer exist.
            new File(song.getUrl()).delete();
        }
        base.start(0);
        assertEquals(2, (int) notes.get(notes.size() - 1));
    }

    private class Recorder implements MusicHelper.OnPlayStateChangeListener {
        @Override
        public void onReadyPlayMusic(int index) {
            ready.add(index);
        }

        @Override
        public void onPlaying(byte[] pcm, boolean eos) {
            // The size is 0 before the first song is readied and 2 after the next one, so only the
            // first song's PCM is kept.
            if (ready.size() == 1) {
                toCar.write(pcm, 0, pcm.length);
            }
        }

        @Override
        public void onFocusPause() {
        }

        @Override
        public void onFocusPlay() {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public void onError() {
        }

        @Override
        public void onStartPlay() {
        }

        @Override
        public void onComplete(int index) {
        }
    }
}
