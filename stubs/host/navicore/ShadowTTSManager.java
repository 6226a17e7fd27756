/*
 * Stand-in for the natives of com.ellaza.mapdal.TTSManager in the navigation engine
 * (libmapbar_navicore): the engine's voice queue. Texts to speak (NaviCoreUtil.speak) are handed,
 * in order and on the engine's own voice thread, to the event handler TTSManager gave at init,
 * which passes them to the application's TTSPlayerListener; stopSpeak drops them and force-stops
 * that listener.
 */
package navicore;

import com.ellaza.mapdal.TTSManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(value = TTSManager.class, isInAndroidSdk = false)
public class ShadowTTSManager {

    private static Object handler;
    private static ExecutorService voice;

    @Resetter
    public static synchronized void reset() {
        if (voice != null) {
            voice.shutdownNow();
        }
        voice = null;
        handler = null;
    }

    @Implementation
    protected static synchronized void nativeInit(
            @ClassName("com.ellaza.mapdal.TTSManager$InternalEventHandler") Object listener) {
        handler = listener;
        voice = Executors.newSingleThreadExecutor(r -> new Thread(r, "NaviTTS"));
    }

    @Implementation
    protected static void nativeCleanup() {
        reset();
    }

    /** Queues the text for the voice thread. */
    static synchronized void speak(final String text) {
        if (voice != null) {
            final Object to = handler;
            voice.execute(() -> Engine.call(to, "onPlayTTSText", text));
        }
    }

    /** Drops what is queued and not yet spoken, and cuts what is: the application's player is stopped. */
    static synchronized void stop() {
        if (voice != null) {
            voice.shutdownNow();
            voice = Executors.newSingleThreadExecutor(r -> new Thread(r, "NaviTTS"));
            Engine.call(handler, "onForceStop");
        }
    }
}
