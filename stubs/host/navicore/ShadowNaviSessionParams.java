/*
 * Stand-in for the native of com.ellaza.navi.NaviSessionParams in the navigation engine
 * (libmapbar_navicore): its defaults, every module on and routes taken, rerouted and removed by
 * the engine itself.
 */
package navicore;

import com.ellaza.navi.NaviSession;
import com.ellaza.navi.NaviSessionParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = NaviSessionParams.class, isInAndroidSdk = false)
public class ShadowNaviSessionParams {

    /** Fills the parameters through their private set(...), as the engine does. */
    @Implementation
    protected static void nativeSetDefault(NaviSessionParams params) {
        Engine.call(params, "set", NaviSession.Module.all, true, true, true, false, true, false, false, false,
                true, false);
    }
}
