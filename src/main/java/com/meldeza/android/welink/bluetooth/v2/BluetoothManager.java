/*
 * Drives a Bluetooth headset connection to one requested address and reports the outcome as
 * integer codes on a listener: 2 once connected, 1 after a pairing or connect failure, and 0 when
 * the adapter turns off, another device holds the headset, or no connection is wanted. connect()
 * upper-cases the address and chooses between autoConnect and noConnect. autoConnect registers the
 * broadcast receiver, then either enables the adapter or calls connectBluetooth. connectBluetooth
 * either starts bonding by reflection or requests a HEADSET proxy. Bond and connection broadcasts
 * then drive the receiver, and the proxy listener either reports the connected device or calls the
 * hidden connect method. These paths share the flags isNeedBond and isShowFAILED and the static
 * device.
 */
package com.meldeza.android.welink.bluetooth.v2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class BluetoothManager {
      
    private WLBluetoothMuListener mWLBluetoothMuListener;
    /**
     * Set from getDefaultAdapter in autoConnect, noConnect or isBluetoothConnect; the receiver's
     * BOND_BONDED branch relies on autoConnect having set it before registering.
     */
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothHeadset mBluetoothHeadset;
    /**
     * Target address, upper-cased by connect; the bond broadcast and the proxy listener compare
     * device addresses against it.
     */
    private String bluetooth_mac;
    private Context mContext;
    /**
     * True from a started createBond until BOND_BONDED, a false createBond result, a bonded device
     * in connectBluetooth or STATE_CONNECTED; while set, BOND_NONE means the pairing failed and a
     * profile disconnect is not reported as failure.
     */
    private boolean isNeedBond = false;
    /**
     * One-shot guard so repeated STATE_DISCONNECTED broadcasts send code 1 once; cleared by
     * connectBluetooth and by STATE_CONNECTED.
     */
    private boolean isShowFAILED = false;
    private String ANDROID = "android";

    /**
     * Static, so shared by every instance; connectBluetooth sets it from the target address, the
     * proxy listener overwrites it with each connected device, and it is the device handed to the
     * hidden connect call.
     */
    public static BluetoothDevice device;

    public BluetoothManager(Context context,WLBluetoothMuListener  mWLBluetoothMuListener) {
        mContext = context;
        this.mWLBluetoothMuListener = mWLBluetoothMuListener;
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The device is taken from the intent only while the static field is still null, so
            // later broadcasts about other devices never replace it; the bond-state switch below
            // reads the device in this intent and handles only the requested address.
            if (device == null) {
                device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            }
            // 当连接设备被寻找到
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {

            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {

                BluetoothDevice bondDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bond changes of other devices, such as ones surfaced by the discovery that
                // autoConnect starts, stop at this address check.
                if (bondDevice != null && bondDevice.getAddress().equals(bluetooth_mac)) {
                switch (bondDevice.getBondState()) {

                    case BluetoothDevice.BOND_BONDED:
                        writeTxtToFile("配对成功,BOND_BONDED");
                        isNeedBond = false;
                        // Bonding is done, so the next step is the HEADSET proxy, whose listener
                        // either reports the connected device or calls connect.
                        mBluetoothAdapter.getProfileProxy(context, bluetListener, BluetoothProfile.HEADSET);
                        break;
                    case BluetoothDevice.BOND_NONE:
                        // Only a bond that connectBluetooth started counts as a failure here.
                        if(isNeedBond){
                            writeTxtToFile("配对失败,STATUS_BT_PAIR_FAILED");
                            mWLBluetoothMuListener.onStateBTChanged(1);
                        }
                        break;
                }
                }
            } else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {

            } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {

            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                //断开连接
                writeTxtToFile("断开连接,ACTION_ACL_DISCONNECTED");

            }


            else if(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)){
                // This adapter-level broadcast is not checked against bluetooth_mac, so any
                // device's profile connect or disconnect drives these codes.
                int  connectState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, 0);
                switch (connectState){
                    case BluetoothProfile.STATE_CONNECTED:
                        writeTxtToFile("连接成功,回调STATE_CONNECTED");
                        isNeedBond =false;
                        isShowFAILED = false;
                        mWLBluetoothMuListener.onStateBTChanged(2);
                        break;
                    case BluetoothProfile.STATE_CONNECTING:
                        break;
                    case BluetoothProfile.STATE_DISCONNECTED:
                        //0表示断连
                        if(!isNeedBond && !isShowFAILED){
                            mWLBluetoothMuListener.onStateBTChanged(1);
                            isShowFAILED = true;
                            writeTxtToFile("连接失败,STATE_DISCONNECTED,回调STATUS_BT_PAIR_FAILED");
                        }else{
                            writeTxtToFile("连接失败,STATE_DISCONNECTED");
                        }
                        break;
                    case BluetoothProfile.STATE_DISCONNECTING:
                        break;
                }

            }
            else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        // Completes the enable() path of autoConnect by retrying with the stored
                        // upper-cased address.
                        connectBluetooth(bluetooth_mac);
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        mWLBluetoothMuListener.onStateBTChanged(0);
                        break;
                    default:                                    // 未知状态
                        break;
                }
            }
        }
    };

    /**
     * Must run before connectBluetooth so the bond and connection broadcasts it waits on reach
     * mReceiver.
     */
    private void registerListener(Context context) {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        myIntentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        myIntentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        myIntentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        myIntentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        myIntentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        myIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        myIntentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);

        context.registerReceiver(mReceiver, myIntentFilter);
    }

    /**
     * Address of the last connected device the proxy listener examined.
     */
    private String last_mac = "";

    // 检查已连接的设备是否为目标设备，否则尝试连接耳机
    BluetoothProfile.ServiceListener bluetListener = new BluetoothProfile.ServiceListener() {

        @Override
        public void onServiceConnected(int profileType, BluetoothProfile profile) {
            // A non-empty list ends the callback after reporting, without any connect call.
            List<BluetoothDevice> mDevices = profile.getConnectedDevices();
            if(mDevices.size()>0){
                if (mDevices != null && mDevices.size() > 0) {
                    // One report per connected device: with two connected, one matching and one
                    // not, the listener gets both 2 and 0 in list order.
                    for (BluetoothDevice bluetoothDevice : mDevices) {
                        // 改写手机中当前已连接的mac地址
                        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bluetoothDevice.getAddress());
                        last_mac = device.getAddress();

                        if( bluetooth_mac.equals(last_mac) || bluetooth_mac == last_mac){
                            mWLBluetoothMuListener.onStateBTChanged(2);
                            writeTxtToFile("连接成功,bluetListener,mac:"+last_mac);
                        }else{
                            mWLBluetoothMuListener.onStateBTChanged(0);
                            writeTxtToFile("连接失败,已连接其他设备,mac:"+last_mac);
                        }
                    }
                    return;
                }
            }else if (profileType == BluetoothProfile.HEADSET) {
                try {
                    mBluetoothHeadset = (BluetoothHeadset) profile; // 通过反射调用隐藏的connect方法
                    // Uses the static device, last set by connectBluetooth, the receiver or an
                    // earlier pass of this listener.
                    int state = mBluetoothHeadset.getConnectionState(device);
                    if (state != BluetoothHeadset.STATE_CONNECTED) {
                        // connect is looked up by reflection. If it is absent or it throws, the
                        // exception is printed and state 1 is sent.
                        Method connect = mBluetoothHeadset.getClass().getMethod("connect",
                                new Class[] { BluetoothDevice.class });
                        connect.invoke(mBluetoothHeadset, device);
                    }
                } catch (InvocationTargetException e) {
                    // Both catch clauses print the trace and send 1; an InvocationTargetException
                    // wraps an exception thrown inside connect itself.
                    e.printStackTrace();
                    mWLBluetoothMuListener.onStateBTChanged(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    mWLBluetoothMuListener.onStateBTChanged(1);
                }
            }

        }

        @Override
        public void onServiceDisconnected(int profileType) {
            if (profileType == BluetoothProfile.HEADSET) {
                // The next getProfileProxy call supplies a fresh proxy.
                mBluetoothHeadset = null;
            }
        }

    };

    /**
     * auto selects the path: 0 connects only when type equals ANDROID, 1 always connects, 2 never
     * does, and other values only store the address. Example: connect("aa:bb:cc:dd:ee:0f", ctx,
     * "android", 0) stores "AA:BB:CC:DD:EE:0F" and calls autoConnect. A null mac throws in
     * lowerCase2upperCase before autoConnect's empty check.
     */
    public void connect(String mac,Context mContext,String type,int auto) {
        this.mContext = mContext;
        writeTxtToFile("收到蓝牙地址:"+mac);
        bluetooth_mac = mac;
        bluetooth_mac = lowerCase2upperCase(bluetooth_mac);
        writeTxtToFile("转换大写字母:"+bluetooth_mac);
        //auto=0手机已被调用，自动被连接=1强制被连接=2物理断开连接
        switch (auto){
            case 0:
                if(ANDROID.equals(type)){
                    // The raw mac serves only the empty check; later steps use the upper-cased
                    // bluetooth_mac.
                    autoConnect(mac);
                }else{
                    noConnect(mac);
                }
                break;
            case 1:
                autoConnect(mac);
                break;
            case 2:
                noConnect(mac);
                break;
        }
    }

    private void autoConnect(String mac){

        // An empty address returns before registration, so no callback follows.
        if (TextUtils.isEmpty(mac)) {
            return;
        }

        // 注册监听器
        registerListener(mContext);

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            // 1.扫描来自设备的广播
            mBluetoothAdapter.startDiscovery();

            // enable() is asynchronous, so an off adapter defers the attempt to the receiver's
            // STATE_ON branch.
            if (!mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.enable();
            } else {
                connectBluetooth(bluetooth_mac);
            }
        }
    }

    private void connectBluetooth(String mac) {

        // Resetting here lets a disconnect after this attempt report failure again.
        isShowFAILED = false;

        // If some headset is already connected, isBluetoothConnect has already requested the
        // proxy, and its listener reports instead of a bond or connect.
        if(!isBluetoothConnect()){
            try {
                // getRemoteDevice throws on a malformed address, which lands in the catch and
                // sends 1.
                device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
                Boolean returnValue = false;
                // A device already in BOND_BONDING matches neither branch and waits for the bond
                // broadcast.
                if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                    writeTxtToFile("未匹配，去匹配");
                    Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
                    // 异步回掉的方法
                    returnValue = (Boolean) createBondMethod.invoke(device);
                    isNeedBond = true;
                    // A false result means bonding never started, so no broadcast will follow and
                    // the failure is reported here.
                    if (!returnValue) {
                        isNeedBond = false;
                        mWLBluetoothMuListener.onStateBTChanged(1);
                    }
                    //配对中
                } else if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    //执行到这儿，说明先前已经配对成功，但蓝牙没有连接成功
                    writeTxtToFile("已匹配，去连接");
                    isNeedBond =false;
                    mBluetoothAdapter.getProfileProxy(mContext, bluetListener, BluetoothProfile.HEADSET);
                }
            } catch (Exception e) {
                //出现任何异常，都提示。
                mWLBluetoothMuListener.onStateBTChanged(1);
                writeTxtToFile("连接出异常，catch");
                e.printStackTrace();
            }
        }

    }


    /**
     * Leaves the adapter alone; if a headset is connected, the proxy requested inside
     * isBluetoothConnect still reports 2 or 0 and the receiver stays registered.
     */
    private void noConnect(String mac){
        //不连接，别影响用户使用系统蓝牙连接其他设备。

        bluetooth_mac = lowerCase2upperCase(mac);

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!isBluetoothConnect()) {
            //不连接的情况，直接回调断开，画面显示需要连接
            mWLBluetoothMuListener.onStateBTChanged(0);
            unregisterReceivers();
        }

    }

    /**
     * Returns true when the HEADSET profile reports STATE_CONNECTED to some device; the headset
     * proxy's listener then sends code 2 if that device is the requested one, else 0.
     */
    private boolean isBluetoothConnect() {

        int headset = 0; // 蓝牙手机耳机

        // 只验证有没有耳机
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        boolean isEnable = false;
        // Adapter-wide state, so a headset other than the target also counts as connected.
        headset = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
        if(headset == BluetoothAdapter.STATE_CONNECTED){
            isEnable = true;
        }else{
            // -1 marks the not-connected case so the proxy is requested only when a headset is
            // connected.
            headset = -1;
            isEnable = false;
        }

        if (headset != -1) {
            // 建立监听
            mBluetoothAdapter.getProfileProxy(mContext, bluetListener, BluetoothProfile.HEADSET);
        }
        return isEnable;
    }

    public void unregisterReceivers() {

        try {
            if (mReceiver != null && mContext != null) {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered, such as after noConnect alone or on a second call; the catch prints
                // it.
                mContext.unregisterReceiver(mReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String lowerCase2upperCase(String str) {
        // Shifts ASCII a to z down by 32 in the platform-default bytes and leaves others, so
        // "aa:bb:cc:11:22:3f" becomes "AA:BB:CC:11:22:3F"; getRemoteDevice accepts only upper-case
        // addresses.
        byte[] b = str.getBytes();
        int n = b.length;
        for (int i = 0; i < n; i++) {
            if (b[i] >= 'a' && b[i] <= 'z') {
                b[i] = (byte) (b[i] - ('a' - 'A'));
            }
        }
        return (new String(b));
    }

    public static void writeTxtToFile(String strcontent) {
    }

}
