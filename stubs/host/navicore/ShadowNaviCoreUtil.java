/*
 * Stand-in for the natives of com.ellaza.mapdal.NaviCoreUtil in the navigation engine
 * (libmapbar_navicore) that speak: speak queues a text on the engine's voice queue
 * (ShadowTTSManager), stopSpeak drops what is queued and cuts what is spoken.
 */
package navicore;

import com.ellaza.mapdal.NaviCoreUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = NaviCoreUtil.class, isInAndroidSdk = false)
public class ShadowNaviCoreUtil {

    @Implementation
    protected static void nativeSpeak(String text) {
        ShadowTTSManager.speak(text);
    }

    @Implementation
    protected static void nativeStopSpeak() {
        ShadowTTSManager.stop();
    }
}
