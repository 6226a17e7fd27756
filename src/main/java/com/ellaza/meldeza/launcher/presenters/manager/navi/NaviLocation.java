/*
 * Filters location fixes and forwards them to the navigation manager. A GPS fix is first logged
 * through GPSDebug and passed raw to the navigation session. It is then rewritten in place into
 * map coordinates before it is forwarded.
 */
package com.ellaza.meldeza.launcher.presenters.manager.navi;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;

import com.ellaza.meldeza.launcher.common.util.navi.GPSDebug;

/**
 * 定位
 */

public class NaviLocation {

    private NaviManager mNaviManager;
    private LocationManager mLocationManager;

    public NaviLocation(Context mContext) {
        mNaviManager = NaviManager.getNaviManager();

        // The no-argument Handler binds to the constructing thread's Looper, so this constructor
        // must run on a thread that has one; GPSDebug starts five seconds later.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                GPSDebug.getInstance(NaviLocation.this, "test.txt").init();
            }
        };
        handler.sendEmptyMessageDelayed(0, 5000);
    }

    public void onLocationChanged(final Location location) {
        if(location == null){
            return;
        }
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        // A fix with a latitude or longitude of exactly zero is treated as empty and dropped.
        if (latitude == 0 || longitude == 0) {
            return;
        }

        if (LocationManager.GPS_PROVIDER.equalsIgnoreCase(location.getProvider())) {
            GPSDebug.writeGPSdata(location);
            mNaviManager.getmNaviSession().onLocationChanged(location);

            // Degrees become integers in units of 1e-5 degree, truncated toward zero, so longitude
            // 121.4737016 becomes 12147370, and precision finer than that is lost.
            Point pp = new Point((int) (longitude * 100000), (int) (latitude * 100000));
            Point ptmap = mNaviManager.getMapPoint(pp);
            double lon = (double) ptmap.x / (double) 100000;
            double lat = (double) ptmap.y / (double) 100000;
            location.setLongitude(lon);
            location.setLatitude(lat);
        }

        mNaviManager.onLocationChanged(location);
    }
}
