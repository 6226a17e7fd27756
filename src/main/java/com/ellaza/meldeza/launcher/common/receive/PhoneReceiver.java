/*
 * Listens for call broadcasts and turns telephony call-state changes into calls on a registered
 * DoTelePhonyWorkListener. Each non-outgoing-call broadcast registers the shared
 * PhoneStateListener with the TelephonyManager, which then reports state changes to it. The
 * listener drops repeated reports of the same state within 1000 ms, and drops idle reports within
 * 500 ms of a forwarded ringing or off-hook report. Only the surviving reports reach the callback,
 * and only if one has been set.
 */
package com.ellaza.meldeza.launcher.common.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class PhoneReceiver extends BroadcastReceiver {


    public void setTelePhonyWorkListener(DoTelePhonyWorkListener telePhonyWorkListener) {
        this.telePhonyWorkListener = telePhonyWorkListener;
    }

    DoTelePhonyWorkListener telePhonyWorkListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Outgoing calls are only logged; any other action, such as an incoming-call state
        // broadcast, starts call-state listening.
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            //拨打电话
            Log.e("PhoneReceiver", "333333333333ACTION_NEW_OUTGOING_CALL");
        } else {
            //接来电
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The same listener instance is passed on every such broadcast, so all debounce
            // timestamps below are shared across broadcasts.
            telephony.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Debounce window in milliseconds for repeats of the same call state.
     */
    private long FAST_CLICK_DELAY_TIME = 1000;
    /**
     * Times of the last accepted report per state; starting at zero lets the first report of each
     * state through.
     */
    private long timeIntervalRing = 0;
    private long timeIntervalIdle = 0;
    private long timeIntervalOffhook = 0;

    //通话状态的监听
    PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    // Example: ringing accepted at t=5000 and reported again at t=5300 gives 300 <
                    // 1000, so the repeat is dropped.
                    if (System.currentTimeMillis() - timeIntervalRing < FAST_CLICK_DELAY_TIME) {
                        return;
                    }
                    // The time is recorded even when no callback is set, so the window still
                    // applies.
                    timeIntervalRing = System.currentTimeMillis();
                    if (telePhonyWorkListener != null)
                        telePhonyWorkListener.callStateRinging();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (System.currentTimeMillis() - timeIntervalOffhook < FAST_CLICK_DELAY_TIME) {
                        return;
                    }
                    timeIntervalOffhook = System.currentTimeMillis();
                    if (telePhonyWorkListener != null)
                        telePhonyWorkListener.callStateOffHook();
                    break;
                case TelephonyManager.CALL_STATE_IDLE:

                    // Example: ringing accepted at t=8000 and idle reported at t=8400 gives 400 <
                    // 500, so that idle is dropped.
                    if (System.currentTimeMillis() - timeIntervalIdle < FAST_CLICK_DELAY_TIME || System.currentTimeMillis() - timeIntervalOffhook < 500 || System.currentTimeMillis() - timeIntervalRing < 500) {
                        return;
                    }
                    timeIntervalIdle = System.currentTimeMillis();
                    if (telePhonyWorkListener != null)
                        telePhonyWorkListener.callStateIdle();
                    break;
                default:
                    break;
            }
        }
    };


    public interface DoTelePhonyWorkListener {
        void callStateRinging();

        void callStateOffHook();

        void callStateIdle();
    }
}
