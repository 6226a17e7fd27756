/*
 * Drives BluetoothManager with Robolectric's shadow Bluetooth classes. The default adapter is
 * enabled and given a shadow headset proxy before each manager is built. connect takes the head
 * unit's address in lower case, pairs with that device and, once a bond-state broadcast reports it
 * bonded, connects the headset profile. Connection-state broadcasts then reach the
 * WLBluetoothMuListener through onStateBTChanged. Broadcasts are handled only when the main looper
 * is idled, and each test unregisters the manager's receivers at the end.
 */
package com.meldeza.android.welink.bluetooth.v2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

/** Connecting the phone to the head unit's hands-free profile: pairing, then the headset link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothManagerTest {

    @Test
    public void pairingAndHeadsetConnectionReportConnected() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Shadow.newInstanceOf builds the headset proxy without a system service behind it.
        BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.HEADSET, headset);
        final List<Integer> states = new ArrayList<>();
        BluetoothManager bluetooth = new BluetoothManager(app, new WLBluetoothMuListener() {
            @Override
            public void onStateBTChanged(int state) {
                states.add(state);
            }
        });

        // the head unit's address as requestWeLink gives it (bluetooth_add); the phone starts
        // pairing with it
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:01")).setCreatedBond(true);
        bluetooth.connect("aa:bb:cc:dd:ee:01", app, "android", 1);
        // connect keeps the device it is pairing with in the static BluetoothManager.device, its
        // address in upper case.
        BluetoothDevice device = BluetoothManager.device;
        assertEquals("AA:BB:CC:DD:EE:01", device.getAddress());

        // the pairing the phone asked for succeeds, so it connects the headset profile
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BluetoothProfile.STATE_CONNECTED, headset.getConnectionState(device));

        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothProfile.STATE_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        // 2 is the value of BluetoothProfile.STATE_CONNECTED, reported once.
        assertEquals(Arrays.asList(2), states);
        bluetooth.unregisterReceivers();
    }

    @Test
    public void anotherConnectedHeadsetIsNotTakenForTheHeadUnit() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
        // the user's earphones are connected, not the head unit
        shadowOf(headset).addConnectedDevice(adapter.getRemoteDevice("11:22:33:44:55:66"));
        // The adapter reports the headset profile connected, but to a device other than the head
        // unit.
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
        final List<Integer> states = new ArrayList<>();
        BluetoothManager bluetooth = new BluetoothManager(app, new WLBluetoothMuListener() {
            @Override
            public void onStateBTChanged(int state) {
                states.add(state);
            }
        });

        bluetooth.connect("aa:bb:cc:dd:ee:01", app, "android", 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Only 0, BluetoothProfile.STATE_DISCONNECTED, is reported, so the connected earphones are
        // not taken for the head unit.
        assertEquals(Arrays.asList(0), states);
        bluetooth.unregisterReceivers();
    }
}
