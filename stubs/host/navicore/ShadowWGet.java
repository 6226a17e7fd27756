/*
 * Stand-in for the native of com.ellaza.mapdal.WGet in the navigation engine
 * (libmapbar_navicore): the callback by which WGet, the engine's Java transport, hands the engine
 * what it fetched. The engine's offline data (ShadowDatastore) is the one user here; the first
 * callback value names its Datastore.
 */
package navicore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ellaza.mapdal.WGet", isInAndroidSdk = false)
public class ShadowWGet {

    /** WGet is package-private to the engine's Java side. */
    static Class<?> type() {
        try {
            return Class.forName("com.ellaza.mapdal.WGet");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected static boolean nativeCallback(int result, int responseCode, long userData, String url, byte[] data,
            long callback1, long callback2) {
        return ShadowDatastore.received(callback1, userData, result, responseCode, data);
    }
}
