package com.meldeza.android.welink.bluetooth.v2;

/**
 * Bluetooth state of the link to the head unit's hands-free profile, reported by
 * BluetoothManager: 0 off or not connected, 1 pairing or connection failed, 2 connected.
 */
public interface WLBluetoothMuListener {
    /**
     * state is one of 0, 1 or 2 as listed above.
     */
    void onStateBTChanged(int state);
}
