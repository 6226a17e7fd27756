/*
 * Stand-in for libAisound, the offline TTS engine (the natives of com.iflytek.tts.TtsService.Tts).
 * Created with its resource file, it speaks a text on the calling thread: it reports the start
 * (status 1), then for each character its place in the text and 200 ms of 16 kHz, 16-bit mono PCM,
 * a tone whose pitch follows the character, and at the end status 2. A stop between characters
 * reports status 0 and ends the speaking there (status 2); pause and continue report statuses 3
 * and 4 and hold the speaking thread in between.
 */
package natives;

import android.content.res.AssetManager;

import com.iflytek.tts.TtsService.Tts;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(Tts.class)
public class ShadowTts {

    static final int SAMPLE_RATE = 16000;
    /** PCM bytes per character: 200 ms of 16-bit samples. */
    static final int BYTES_PER_CHARACTER = SAMPLE_RATE / 5 * 2;

    @RealObject
    private Tts tts;

    private boolean created;
    private boolean speaking;
    private boolean paused;
    private boolean stopped;

    @Implementation
    protected synchronized int JniCreate(String param, int tag) {
        created = param != null && new File(param).isFile();
        return created ? 0 : -1;
    }

    @Implementation
    protected synchronized int JniCreateByAsset(String fileName, int tag, AssetManager assetManager) {
        try {
            assetManager.open(fileName).close();
            created = true;
        } catch (Exception e) {
            created = false;
        }
        return created ? 0 : -1;
    }

    @Implementation
    protected int JniSpeak(String text, int tag) {
        synchronized (this) {
            if (!created || text == null || speaking) {
                return -1;
            }
            speaking = true;
            paused = false;
            stopped = false;
        }
        tts.onJniPlayStatus(1);
        for (int i = 0; i < text.length(); i++) {
            synchronized (this) {
                while (paused && !stopped) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        stopped = true;
                    }
                }
                if (stopped) {
                    break;
                }
            }
            tts.onJniWatchCB(2 * i, 2);
            byte[] pcm = tone(text.charAt(i));
            tts.onJniOutData(pcm.length, pcm);
        }
        boolean wasStopped;
        synchronized (this) {
            speaking = false;
            wasStopped = stopped;
        }
        if (wasStopped) {
            tts.onJniPlayStatus(0);
        }
        tts.onJniPlayStatus(2);
        return 0;
    }

    @Implementation
    protected int JniPause(int tag) {
        synchronized (this) {
            if (!speaking || paused) {
                return -1;
            }
            paused = true;
        }
        tts.onJniPlayStatus(3);
        return 0;
    }

    @Implementation
    protected boolean JniContinue(int tag) {
        synchronized (this) {
            if (!paused) {
                return false;
            }
            paused = false;
            notifyAll();
        }
        tts.onJniPlayStatus(4);
        return true;
    }

    @Implementation
    protected synchronized int JniStop(int tag) {
        if (speaking) {
            stopped = true;
            notifyAll();
        }
        return 0;
    }

    @Implementation
    protected synchronized int JniIsPlaying() {
        return speaking ? 1 : 0;
    }

    @Implementation
    protected synchronized int JniDestory(int tag) {
        created = false;
        return 0;
    }

    /** 200 ms of a tone at 200 to 590 Hz, after the character's code. */
    static byte[] tone(char c) {
        double frequency = 200 + (c % 40) * 10;
        byte[] pcm = new byte[BYTES_PER_CHARACTER];
        for (int i = 0; i < pcm.length / 2; i++) {
            short sample = (short) (8000 * Math.sin(2 * Math.PI * frequency * i / SAMPLE_RATE));
            pcm[2 * i] = (byte) sample;
            pcm[2 * i + 1] = (byte) (sample >> 8);
        }
        return pcm;
    }
}
