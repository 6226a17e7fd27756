/*
 * Keeps one shared reverse geocoder and turns a map point into an address result for a caller's
 * callback. getGeocoding stores the callback, point and mode in mGeocodeObjs, sets the data
 * preference, cancels any running request and starts a new one. The geocoder then reports back
 * through onReverseGeocoderCallBack on the stored callback. An offline failure is retried once
 * online. Because mGeocodeObjs is replaced on each call, only the most recent caller receives
 * answers.
 */
package com.ellaza.meldeza.launcher.common.util.navi;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import com.ellaza.poiquery.ReverseGeocoder;
import com.ellaza.poiquery.ReverseGeocoderDetail;

/**
 * 反地理编码查询
 */
public class ReverseGeocoderUtil implements ReverseGeocoder.EventHandler {

    /**
     * Created with this object as its event handler, so every request result comes back to
     * onReverseGeoRequest.
     */
    private ReverseGeocoder reverseGeocoder;

    private static ReverseGeocoderUtil instance = new ReverseGeocoderUtil();

    public static ReverseGeocoderUtil getInstance() {
        return instance;
    }

    /**
     * Holds the request in flight. It is read by the event handler to find the callback and, on an
     * offline failure, the point to retry.
     */
    private GeocodeObjs mGeocodeObjs;

    public ReverseGeocoderUtil() {
        reverseGeocoder = new ReverseGeocoder(this, null);
    }

    /**
     * 反地理编码查询
     *
     * @param d_pt
     */
    public void getGeocoding(ReverseGeocoderCallBack callBack, Point d_pt, boolean choosedefault) {
        // Locks so that replacing mGeocodeObjs and restarting the geocoder cannot interleave
        // between two callers.
        synchronized (this) {
            try {
                mGeocodeObjs = new GeocodeObjs();
                mGeocodeObjs.callBack = callBack;
                mGeocodeObjs.pt = d_pt;
                mGeocodeObjs.offline = choosedefault;
                if (mGeocodeObjs.offline) {
                    // Preference 1 marks offline data and 0 online. The failure branch reads this
                    // value back to decide whether to retry.
                    reverseGeocoder.setDataPreference(1);
                } else {
                    reverseGeocoder.setDataPreference(0);
                }
                // Cancels any earlier request first, so its late result cannot be reported to the
                // new callback.
                reverseGeocoder.cancel();
                reverseGeocoder.start(mGeocodeObjs.pt);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onReverseGeoRequest(ReverseGeocoder geocoder, int response, int operCode,
                                    ReverseGeocoderDetail detail) {
        switch (operCode) {
            // Success: the result is taken from the geocoder itself and passed on with code 200.
            case 2:
                ReverseGeocoderDetail local = geocoder.getResult();
                mGeocodeObjs.callBack.onReverseGeocoderCallBack(local, 200);
                break;
            case 3:
                // 离线查询失败时改用在线查询
                if (geocoder.getDataPreference() == 1) {
                    // Same callback and point, now online. The preference becomes 0, so a second
                    // failure goes to the else branch instead of looping.
                    getGeocoding(mGeocodeObjs.callBack, mGeocodeObjs.pt, false);
                } else {
                    int code = 200;
                    // Only response 3 maps to 500. Any other failed online response still reports
                    // null with 200.
                    if (response == 3) {
                        code = 500;
                    }
                    mGeocodeObjs.callBack.onReverseGeocoderCallBack(null, code);
                }
                break;
            default:
                break;
        }
    }

    class GeocodeObjs {

        public ReverseGeocoderCallBack callBack;

        public Point pt;

        public boolean offline;
    }


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    mGeocodeObjs.callBack.onReverseGeocoderCallBack(msg.obj, 200);
                    break;
                case 3:
                    mGeocodeObjs.callBack.onReverseGeocoderCallBack(null, msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };

    public interface ReverseGeocoderCallBack {

        void onReverseGeocoderCallBack(Object obj, int error);
    }

}
