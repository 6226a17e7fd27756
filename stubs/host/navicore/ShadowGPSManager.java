/*
 * Stand-in for the natives of com.ellaza.mapdal.GPSManager in the navigation engine
 * (libmapbar_navicore): the GPS callback hands each fix to the guidance (ShadowNaviSession).
 */
package navicore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ellaza.mapdal.GPSManager", isInAndroidSdk = false)
public class ShadowGPSManager {

    @Implementation
    protected static void nativeCallback(boolean valid, int longitude, int latitude, int altitude, int hop, int ori,
            int speed, int satelliteMaxNumber, int satelliteNumber, short[] satId, short[] elevation,
            short[] azimuth, short[] snRatio, int length) {
        ShadowNaviSession.fix(valid, longitude, latitude, speed);
    }
}
