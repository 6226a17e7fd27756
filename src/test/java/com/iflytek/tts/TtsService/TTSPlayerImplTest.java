/*
 * Drives TTSPlayerImpl as newPlayer configures it and checks, through Recorder, the callbacks that
 * arrive on the engine's thread. Recorder counts PCM bytes and status changes under its own lock.
 * It can also hold the engine inside onPlayingData on the goOn latch, which lets the second test
 * pause, resume and queue more text while the first sentence is still being spoken. Tests wait on
 * the ends latch, then read Recorder's lists inside synchronized (recorder) so they see every
 * write the engine thread made.
 */
package com.iflytek.tts.TtsService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.iflytek.tts.TtsService.TTSUserListener.PlayStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Offline speech through TTSPlayerImpl, set up as the launcher's TTSManager does (engine 3, PCM out
 * only): the start, the PCM and the end reach the listener from the engine's thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TTSPlayerImplTest {

    /** 200 ms of 16 kHz 16-bit mono PCM per character from the engine's stand-in. */
    private static final int PCM_PER_CHARACTER = 6400;

    /**
     * Its counters and lists are touched only under its own monitor, since writes come from the
     * engine thread and reads from the test thread.
     */
    private static class Recorder implements TTSUserListener {
        final List<PlayStatus> statuses = new ArrayList<>();
        final List<int[]> progress = new ArrayList<>();
        int pcmBytes;
        int chunks;
        /**
         * Counted down once per END status; its starting count is the number of utterances a test
         * waits for.
         */
        final CountDownLatch ends;
        /**
         * volatile because the test assigns these latches on its own thread while the engine
         * thread reads them.
         */
        volatile CountDownLatch firstChunkSeen = new CountDownLatch(1);
        /**
         * Count 0 by default, so await returns at once. With a count of 1, the engine is parked on
         * its first chunk until the test counts it down, or for at most 5 seconds.
         */
        volatile CountDownLatch goOn = new CountDownLatch(0);

        Recorder(int ends) {
            this.ends = new CountDownLatch(ends);
        }

        @Override
        public void onPlayingData(int len, byte[] pcm) {
            synchronized (this) {
                pcmBytes += len;
                chunks++;
            }
            // Signalled before the wait, so the test learns that speech has begun while the engine
            // is still held.
            firstChunkSeen.countDown();
            // The wait happens outside synchronized, so onPlayStatus and onPlayProgressChange,
            // which need the same monitor, are not blocked behind the held chunk. An interrupt
            // restores the flag and lets the chunk go.
            try {
                goOn.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public synchronized void onPlayProgressChange(int begin, int end, int length) {
            progress.add(new int[] {begin, end, length});
        }

        @Override
        public void onPlayStatus(PlayStatus status) {
            synchronized (this) {
                statuses.add(status);
            }
            if (status == PlayStatus.END) {
                ends.countDown();
            }
        }
    }

    /**
     * TtsResource.initFile must succeed before the player is built. The listener and PCM-only
     * output are set before any play call.
     */
    private TTSPlayerImpl newPlayer(Recorder recorder) {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(TtsResource.initFile(app));
        TTSPlayerImpl player = new TTSPlayerImpl();
        player.init(3);
        player.setTTSUserListener(recorder);
        player.setOnlyOutPcm(true);
        player.needPcmData(true);
        return player;
    }

    @Test
    public void sentenceIsSpokenWithStartDataAndEnd() throws Exception {
        Recorder recorder = new Recorder(1);
        TTSPlayerImpl player = newPlayer(recorder);

        player.play("前方路口右转");

        assertTrue(recorder.ends.await(5, TimeUnit.SECONDS));
        synchronized (recorder) {
            assertEquals(Arrays.asList(PlayStatus.START, PlayStatus.END), recorder.statuses);
            // Six characters at 6400 bytes each give 38400 bytes in all, however the engine splits
            // them into chunks.
            assertEquals(6 * PCM_PER_CHARACTER, recorder.pcmBytes);
            // The first progress report spans the first character: begin 0, end 1, length 1.
            assertArrayEquals(new int[] {0, 1, 1}, recorder.progress.get(0));
        }
        // Status 8 is what the player reports once END has arrived.
        assertEquals(8, player.getPlayerStatus());
    }

    @Test
    public void whileSpeakingPauseResumesAndOnlyTheNewestWaitingTextFollows() throws Exception {
        Recorder recorder = new Recorder(2);
        // Replaced before newPlayer, so the very first onPlayingData finds the closed latch.
        recorder.goOn = new CountDownLatch(1);
        TTSPlayerImpl player = newPlayer(recorder);

        player.play("一二");
        // Once this passes, the engine thread is parked inside the first chunk of "一二".
        assertTrue(recorder.firstChunkSeen.await(5, TimeUnit.SECONDS));
        assertTrue(player.isPlaying());
        player.pause();
        player.resume();
        // Both texts arrive while the engine is parked; "六七八九" takes the waiting place of "三四五",
        // which is never spoken.
        player.play("三四五");
        player.play("六七八九");
        recorder.goOn.countDown();

        assertTrue(recorder.ends.await(5, TimeUnit.SECONDS));
        synchronized (recorder) {
            // PAUSE and RESUME fall inside the first utterance, before its END; the second START
            // belongs to the newest text.
            assertEquals(Arrays.asList(PlayStatus.START, PlayStatus.PAUSE, PlayStatus.RESUME, PlayStatus.END,
                    PlayStatus.START, PlayStatus.END), recorder.statuses);
            // (2 + 4) × 6400 = 38400 bytes: only "一二" and "六七八九", with nothing from the dropped
            // three characters.
            assertEquals((2 + 4) * PCM_PER_CHARACTER, recorder.pcmBytes);
        }
    }
}
