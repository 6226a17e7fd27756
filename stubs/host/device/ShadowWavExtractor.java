/*
 * Stand-in for the phone's media extractor of WAV audio (android.media.MediaExtractor with the
 * platform's WAV extractor behind it). Given a file path or an http(s) url, it reads the source,
 * parses its RIFF/WAVE header and offers the 16-bit PCM of its data chunk as one audio/raw track
 * (sample rate, channel count, duration), read a codec input buffer at a time; the sample time
 * follows the read position and seekTo moves it (to the frame at that time). The phone's raw
 * decoder behind MediaCodec is Robolectric's default codec: it hands the PCM through, its output
 * format the track's (sample rate, channel count). A source that cannot be read or holds no 16-bit
 * PCM WAV has no track; tracks a test gave Robolectric for the source are kept as they are.
 */
package device;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@Implements(MediaExtractor.class)
public class ShadowWavExtractor extends ShadowMediaExtractor {

    @Implementation
    @Override
    protected void setDataSource(String path) {
        super.setDataSource(path);
        if (getTrackCount() == 0 && readWav(path)) {
            super.setDataSource(path);
        }
    }

    /** The time of the sample at the read position, in microseconds. */
    @Implementation
    protected long getSampleTime() {
        int track = getSampleTrackIndex();
        if (track < 0) {
            return -1;
        }
        MediaFormat format = getTrackFormat(track);
        int frame = 2 * format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        return positions()[track] / frame * 1000000L / format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
    }

    /** Moves the read position to the frame at timeUs; every frame of PCM is a sync sample. */
    @Implementation
    protected void seekTo(long timeUs, int mode) {
        int track = getSampleTrackIndex();
        if (track < 0) {
            return;
        }
        MediaFormat format = getTrackFormat(track);
        int frame = 2 * format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        long frames = Math.max(0, timeUs) * format.getInteger(MediaFormat.KEY_SAMPLE_RATE) / 1000000L;
        positions()[track] = (int) Math.min(frames * frame, Integer.MAX_VALUE / frame * frame);
    }

    /** Robolectric's read positions of the tracks, in bytes of their sample data. */
    private int[] positions() {
        return ReflectionHelpers.getField(this, "trackSampleReadPositions");
    }

    /** Reads the WAV file or url and gives its PCM to Robolectric as the source's track; false when it holds none. */
    private static boolean readWav(String path) {
        byte[] wav;
        try (InputStream in = path.contains("://") ? new URL(path).openStream() : new FileInputStream(path)) {
            wav = in.readAllBytes();
        } catch (IOException e) {
            return false;
        }
        ByteBuffer riff = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        if (wav.length < 12 || !chunk(wav, 0).equals("RIFF") || !chunk(wav, 8).equals("WAVE")) {
            return false;
        }
        int channels = 0;
        int rate = 0;
        int bits = 0;
        int at = 12;
        while (at + 8 <= wav.length) {
            String id = chunk(wav, at);
            int size = riff.getInt(at + 4);
            at += 8;
            // Only plain PCM (format 1) of 16 bits gives a track here. Android's WAV extractor
            // also reads other sample sizes and the extensible format, so such a file has a track
            // on a phone but none in this stub.
            if (id.equals("fmt ") && size >= 16 && at + 16 <= wav.length) {
                boolean pcm = riff.getShort(at) == 1;
                channels = pcm ? riff.getShort(at + 2) : 0;
                rate = riff.getInt(at + 4);
                bits = riff.getShort(at + 14);
            } else if (id.equals("data") && bits == 16 && channels > 0 && rate > 0) {
                // a stream written before its end was known may give a data size beyond the file
                int length = size < 0 || size > wav.length - at ? wav.length - at : size;
                length -= length % (2 * channels);
                MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, rate, channels);
                format.setLong(MediaFormat.KEY_DURATION, length / (2L * channels) * 1000000L / rate);
                addTrack(DataSource.toDataSource(path), format, Arrays.copyOfRange(wav, at, at + length));
                return true;
            }
            if (size < 0) {
                return false;
            }
            at += size + (size & 1);
        }
        return false;
    }

    private static String chunk(byte[] wav, int at) {
        return new String(wav, at, 4, StandardCharsets.US_ASCII);
    }
}
