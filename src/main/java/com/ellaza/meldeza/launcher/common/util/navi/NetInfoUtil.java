/*
 * Tracks network connectivity for the app through one shared instance. initInstance creates the
 * instance and registers a receiver for connectivity-change broadcasts on the given context.
 * uninitInstance unregisters it and clears the instance, so getInstance returns null before init
 * and after uninit. Each broadcast notifies every registered listener, which can then query the
 * state through the methods here. These methods ask ConnectivityManager for the active network on
 * every call instead of caching it.
 */
package com.ellaza.meldeza.launcher.common.util.navi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.LinkedList;
import java.util.List;

public class NetInfoUtil {
    private static NetInfoUtil mInstance;
    /**
     * Static filter shared by every instance; the static block adds the single connectivity-change
     * action to it.
     */
    private static IntentFilter mNetStateIntentFilter = new IntentFilter();
    
    private NetworkReceiver mNetworkReceiver = new NetworkReceiver();
    /**
     * The receiver and the removal methods lock on this list. Duplicates and null entries are
     * allowed, and null entries are skipped when notifying.
     */
    private List<OnNetstateChangedListener> mListenerList = new LinkedList<OnNetstateChangedListener>();
    
    /**
     * Used for receiver registration, unregistration and system service lookups, so registering
     * and unregistering always use this same context.
     */
    private Context mContext;
    
    static{
        mNetStateIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION );
    }
    
    private NetInfoUtil(Context context){
        mContext = context;
    }
    
    public static NetInfoUtil getInstance(){
        return mInstance;
    }
    
    /**
     * A second call is ignored and keeps the first context, even if a different one is passed.
     */
    public static void initInstance(Context context){
        if( mInstance != null){
            return;
        }
        mInstance = new NetInfoUtil(context);
        mInstance.registerReceiver();
    }
    
    public static void uninitInstance(){
        if( mInstance == null){
            return;
        }
        mInstance.unregisterReceiver();
        mInstance = null;
    }
    
    private void registerReceiver() {
        mContext.registerReceiver(mNetworkReceiver, mNetStateIntentFilter);
    }
    
    private void unregisterReceiver() {
        mContext.unregisterReceiver(mNetworkReceiver);
    }
    
    /**
     * Returns true when getNetType reports a connected network and a second query finds a non-null
     * active network of TYPE_WIFI.
     */
    public boolean isWifiLinked(){
        enumNetType netType = getNetType();
        if (netType == enumNetType.UnLinked)
            return false;
        ConnectivityManager connectivity = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info == null)
            return false;
        switch (info.getState()) {
            case CONNECTED:
                netType = enumNetType.Unknown;
                break;
            default:
                break;
        }
        if (netType == enumNetType.UnLinked)
            return false;
        if(info.getType() == ConnectivityManager.TYPE_WIFI) // wifi net
        {
            return true;
        }
        return false;
    }
    
    /**
     * Runs the same checks as isWifiLinked but for TYPE_MOBILE, so the result doesn't depend on
     * getNetType's 2G/3G classification. For example, an LTE connection returns true here while
     * getNetType reports Unknown.
     */
    public boolean isMobileLinked(){
        enumNetType netType = getNetType();
        if (netType == enumNetType.UnLinked)
            return false;
        ConnectivityManager connectivity = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info == null)
            return false;
        switch (info.getState()) {
            case CONNECTED:
                netType = enumNetType.Unknown;
                break;
            default:
                break;
        }
        if (netType == enumNetType.UnLinked)
            return false;
        if(info.getType() == ConnectivityManager.TYPE_MOBILE) // mobile net  
        {
            return true;
        }
        return false;
    }
    
    /**
     * Counts as connected only when the active network's state is exactly CONNECTED. CONNECTING,
     * SUSPENDED and having no active network all give false.
     */
    public boolean isNetLinked()
    {
        ConnectivityManager connectivity = (ConnectivityManager) mContext
        .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info == null)
            return false;
        boolean bRet = false;
        switch (info.getState()) {
        case CONNECTED:
            bRet = true;
            break;
        default:
            break;
        }
        return bRet;
    }
    
    /**
     * Returns null when there is no active network.
     */
    public NetworkInfo getActiveNetworkInfo(){
        ConnectivityManager connectivity = (ConnectivityManager) mContext
        .getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivity.getActiveNetworkInfo(); 
    }
    
    /**
     * Classifies in two steps. First, no active network, or one that is not CONNECTED, gives
     * UnLinked. Then Wi-Fi gives Wifi, and every other type goes by subtype: UMTS and EVDO 0/A
     * give 3G; GPRS, EDGE, CDMA and 1xRTT give 2G; all other subtypes, such as LTE or HSPA, give
     * Unknown.
     */
    public enumNetType getNetType() {
        enumNetType netType = enumNetType.UnLinked;
        ConnectivityManager connectivity = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info == null)
            return enumNetType.UnLinked;
        switch (info.getState()) {
            case CONNECTED:
                netType = enumNetType.Unknown;
                break;
            default:
                break;
        }
        if (netType == enumNetType.UnLinked)
            return netType;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            netType = enumNetType.Wifi;
        } else {
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    netType = enumNetType.MOBILE_3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    netType = enumNetType.MOBILE_2G;
                    break;
                default:
                    netType = enumNetType.Unknown;
                    break;
            }
        }
        return netType;
    }
    
    /**
     * The receiver calls this on the main thread, where broadcasts for this registration are
     * delivered. It passes the instance so the listener can query the new state.
     */
    public interface OnNetstateChangedListener {
        void onNetstateChanged(NetInfoUtil netInfoUtil);
    }

    public enum enumNetType {
        UnLinked /** 未连接网络 */ , 
        Unknown /** 不知道什么网络 */,
        Wifi, 
        MOBILE_3G, 
        MOBILE_2G /** 手机网络 */,
    }
    
    /**
     * Walks the list from last to first while holding its lock. Because the lock is reentrant, a
     * listener can remove itself in its callback without causing the entries still to be visited
     * to be skipped.
     */
    public class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            
            synchronized (mListenerList) {
                int size = mListenerList.size();
                OnNetstateChangedListener tmpListener;
                for (int i = size - 1; i > -1; i--) {
                    tmpListener = mListenerList.get(i);
                    if (tmpListener != null) {
                        tmpListener.onNetstateChanged(NetInfoUtil.this);
                    }
                }
            }
        }
    }
    
    /**
     * 增加监听
     * @param listener
     * 
     */
    public void addListener(OnNetstateChangedListener listener) {
        // Appends without checking, so a listener added twice is notified twice per broadcast.
        mListenerList.add(listener);
    }

    /**
     * 删除监听
     * @param listener
     */
    public boolean removeListener(OnNetstateChangedListener listener) {
        // Removes only the first matching entry, so a listener added twice must be removed twice.
        // Returns whether a match was found.
        boolean isRemove = false;
        synchronized (mListenerList) {
            if (mListenerList.contains(listener)) {

                mListenerList.remove(listener);
                isRemove = true;
            }
        }
        if (isRemove) {
            return true;
        }
        return false;
    }

    /**
     * Drops all listeners but leaves the receiver registered, so broadcasts still arrive and
     * notify no one.
     */
    public void removeAllListener() {

        synchronized (mListenerList) {
            mListenerList.clear();
        }
    }
}
