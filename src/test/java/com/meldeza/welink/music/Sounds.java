package com.meldeza.welink.music;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaFormat;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

/** Audio for the music tests: tone files Robolectric's extractor reads, and tracks that take real time. */
public final class Sounds {
    public static final int RATE = 8000;

    private Sounds() {
    }

    /** A mono 16-bit tone of the given seconds at path, which Robolectric's extractor reads as raw PCM. */
    public static byte[] toneFile(File file, int seconds) throws IOException {
        // 2 bytes per sample at 8000 samples a second, so one second is 16000 bytes.
        byte[] pcm = new byte[RATE * 2 * seconds];
        for (int i = 0; i < pcm.length; i += 2) {
            // Only the high byte of each little-endian sample is set, a sine with peaks of
            // ±40·256. i moves 2 per sample, giving 0.1 rad per sample, a period of about 63
            // samples, about 127 Hz.
            pcm[i + 1] = (byte) (40 * Math.sin(i / 20.0));
        }
        // FileOutputStream fails if the parent directory is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(pcm);
        }
        // The same bytes are registered under the file's path, so the extractor returns them
        // instead of parsing the file.
        track(file.getAbsolutePath(), pcm, RATE, 1);
        return pcm;
    }

    /** A WAV song of a mono 16-bit tone, seconds long, as a phone keeps it. */
    public static void wavSong(File file, int seconds) throws IOException {
        byte[] pcm = new byte[RATE * 2 * seconds];
        for (int i = 0; i < pcm.length; i += 2) {
            pcm[i + 1] = (byte) (40 * Math.sin(i / 20.0));
        }
        file.getParentFile().mkdirs();
        // The stream length is in frames: one 2-byte mono frame per sample, so bytes / 2.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(RATE, 16, 1, true, false),
                pcm.length / 2), AudioFileFormat.Type.WAVE, file);
    }

    /** Lets Robolectric's extractor give pcm for the source path (a file or url). */
    public static void track(String path, byte[] pcm, int rate, int channels) {
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, rate, channels);
        // Duration in microseconds: for 16000 bytes at 8000 Hz mono that is 16000·1000000/16000 =
        // 1000000.
        format.setLong(MediaFormat.KEY_DURATION, pcm.length * 1000000L / (rate * 2L * channels));
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, pcm);
    }

    /** AudioTrack writes take as long as their 16-bit data lasts, as on a device. */
    public static void playInRealTime() {
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            try {
                // The sleep lasts as long as the data plays, for example 16000 bytes at 8000 Hz
                // mono is 1000 ms.
                Thread.sleep(data.length * 1000L / (format.getSampleRate() * format.getChannelCount() * 2L));
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the audio thread can still see it.
                Thread.currentThread().interrupt();
            }
        });
    }

    /** Runs the main looper, its clock going on with real time, until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The thread sleeps before the looper idles, so the looper's clock follows real time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
