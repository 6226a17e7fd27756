/*
 * Stand-in for the natives of com.ellaza.mapdal.NativeEnv in the navigation engine
 * (libmapbar_navicore): the engine's timer pump, which NativeEnv calls on the main thread about
 * every 20 ms and which moves the simulated car (ShadowNaviSession).
 */
package navicore;

import com.ellaza.mapdal.NativeEnv;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = NativeEnv.class, isInAndroidSdk = false)
public class ShadowNativeEnv {

    @Implementation
    protected static void nativeRun() {
        ShadowNaviSession.step();
    }
}
