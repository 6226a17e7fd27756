/*
 * Relays string commands between bound clients. Each client registers a callback under a client
 * id. Binder calls for the three send operations are packed into a Bundle and posted to a Handler,
 * so delivery runs one at a time on the Handler's thread rather than on the calling binder thread.
 * The Handler then calls one of the three callBackResult overloads: one broadcasts to every
 * registered callback, and two look up a single receiver by id and also forward to its paired
 * alias id. The callback registry is static, so it is shared by every instance of the service, and
 * onDestroy clears it.
 */
package com.ellaza.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import java.util.HashMap;

public class MyAidlService extends Service {

    /**
     * Created with no Looper argument, so it uses the Looper of the thread that constructs the
     * service and runs every delivery there.
     */
    private Handler handler;
    private final IMyAidlService.Stub binder;

    /**
     * Lookup by client id for targeted sends; a second registration under the same id replaces the
     * earlier entry.
     */
    private static HashMap<String, AIDLCallback> callbacks = new HashMap<>();
    /**
     * Tracks the same callbacks for broadcasts and for the begin/finish pairing that the targeted
     * sends also use.
     */
    private static RemoteCallbackList<AIDLCallback> callbackList = new RemoteCallbackList<>();

    public MyAidlService() {
        final MyAidlService service = this;
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                if (data == null) {
                    return;
                }
                // The what codes match those set by the binder methods below: 10 broadcasts, 11
                // targets one receiver, and 12 targets one receiver and passes the sender id
                // along.
                switch (msg.what) {
                    case 10: {
                        String commandData = data.getString("commandData");
                        service.callBackResult(commandData);
                        break;
                    }
                    case 11: {
                        String receiveId = data.getString("receiveId");
                        String commandData = data.getString("commandData");
                        service.callBackResult(receiveId,commandData);
                        break;
                    }
                    case 12: {
                        String receiveId = data.getString("receiveId");
                        String sendId = data.getString("sendId");
                        String commandData = data.getString("commandData");
                        service.callBackResult(receiveId,sendId,commandData);
                        break;
                    }
                    default:
                        break;
                }
            }
        };
        binder = new IMyAidlService.Stub() {
            @Override
            public void registerClient(String clientId, AIDLCallback cb) throws RemoteException {
                // A null callback is ignored, so the map never holds a null value; removeCallback
                // depends on this.
                if (cb != null) {
                    callbackList.register(cb);
                    callbacks.put(clientId, cb);
                }
            }

            @Override
            public void unRegisterClient(String clientId, AIDLCallback cb) throws RemoteException {
                if (cb != null) {
                    // The map entry is removed by clientId alone, whatever callback is stored
                    // under that id.
                    callbackList.unregister(cb);
                    callbacks.remove(clientId);
                }
            }

            @Override
            public void sendCommandToAll(final String commandData) throws RemoteException {
                if (DebugConfig.debug) {
                    Log.e("message", "sendCommandToAll commandData:" + commandData);
                }
                // The values are copied into a Bundle and posted rather than delivered here, so
                // remote clients are called from the Handler thread instead of the binder thread.
                Message message = handler.obtainMessage();
                Bundle data = new Bundle();
                data.putString("commandData", commandData);
                message.setData(data);
                message.what = 10;
                handler.sendMessage(message);
            }

            @Override
            public void sendCommandToApp(String receiveId, String commandData) throws RemoteException {
                Message message = handler.obtainMessage();
                Bundle data = new Bundle();
                data.putString("receiveId", receiveId);
                data.putString("commandData", commandData);
                message.setData(data);
                message.what = 11;
                handler.sendMessage(message);
            }

            @Override
            public void sendCommandToAndBackApp(String receiveId, String sendId, String commandData) throws RemoteException {

                Message message = handler.obtainMessage();
                Bundle data = new Bundle();
                data.putString("receiveId", receiveId);
                data.putString("sendId", sendId);
                data.putString("commandData", commandData);
                message.setData(data);
                message.what = 12;
                handler.sendMessage(message);
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (DebugConfig.debug) {
            Log.d("MyAidlService", "onStartCommand!!!!!!!!!!!");
        }
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (DebugConfig.debug) {
            Log.d("MyAidlService", "onCreate!!!!!!!!!!!");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (DebugConfig.debug) {
            Log.d("MyAidlService", "onBind!!!!!!!!!!!");
        }
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (DebugConfig.debug) {
            Log.d("MyAidlService", "onUnbind!!!!!!!!!!!");
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        if (DebugConfig.debug) {
            Log.d("MyAidlService", "onDestroy!!!!!!!!!!!");
        }
        super.onDestroy();
        // kill() unregisters every callback. A fresh list replaces it so that a later instance,
        // which shares these static fields, starts empty.
        callbackList.kill();
        callbackList = new RemoteCallbackList<>();
        callbacks.clear();
    }

    /**
     * Unregisters the callback stored under clientId and drops the map entry only if unregister
     * succeeds. An unknown id yields null, and containsValue(null) is false because nulls are
     * never stored, so nothing happens.
     */
    public static void removeCallback(String clientId) {
        AIDLCallback cb = callbacks.get(clientId);
        if (callbacks.containsValue(cb)) {
            boolean result = callbackList.unregister(cb);
            if (result) {
                callbacks.remove(clientId);
            }
        }
    }


    /**
     * Sends result to every registered callback. The method is synchronized because beginBroadcast
     * cannot be called again before finishBroadcast, and all three overloads begin a broadcast.
     */
    synchronized public void callBackResult(String result) {
        // 开始广播，并获取实现了这个接口的个数
        int number = callbackList.beginBroadcast();
        try {
            for (int i = 0; i < number; i++) {
                // 这里调用客户端方法
                try {
                    callbackList.getBroadcastItem(i).callBackResult(result);
                } catch (RemoteException e) {
                    if (DebugConfig.debug) {
                        Log.d("MyAidlService", "callBackResult exception:" + e.getMessage());
                    }
                    // A RemoteException from one client ends the loop, so clients after it in the
                    // broadcast order miss this result; the finally block still closes the
                    // broadcast.
                    return;
                }
            }
        } finally {
            // 在finally中 结束广播
            callbackList.finishBroadcast();
        }
    }

    /**
     * Delivers result only to the callback stored under receiveId, looked up in the map rather
     * than in the broadcast items. beginBroadcast here only takes part in the list's begin/finish
     * pairing.
     */
    synchronized public void callBackResult(String receiveId,String result){
        callbackList.beginBroadcast();
        try {
            AIDLCallback callback = callbacks.get(receiveId);
            if(callback!=null){
                callback.callBackResult(result);
            }
            //launcher 与 aitalk 的两种 id 互相转发
            if("launcher".equals(receiveId)){
                callback  = callbacks.get("com.meldeza.welink.launcher");
                if(callback!=null){
                    callback.callBackResult(result);
                }
            }
            if("com.meldeza.welink.launcher".equals(receiveId)){
                callback  = callbacks.get("launcher");
                if(callback!=null){
                    callback.callBackResult(result);
                }
            }
            if("aitalk".equals(receiveId)){
                callback  = callbacks.get("com.meldeza.welink.aitalk");
                if(callback!=null){
                    callback.callBackResult(result);
                }
            }
            if("com.meldeza.welink.aitalk".equals(receiveId)){
                callback  = callbacks.get("aitalk");
                if(callback!=null){
                    callback.callBackResult(result);
                }
            }
        } catch (RemoteException e) {
            if (DebugConfig.debug) {
                Log.e("MyAidlService", "callBackAppResult exception:" + e.getMessage());
            }
        }finally {
            callbackList.finishBroadcast();
        }
    }


    /**
     * Same lookup and alias forwarding as the two-argument overload, but it calls
     * callBackResultAndBack so the receiver also gets sendId and can know whom to answer.
     */
    synchronized public void callBackResult(String receiveId,String sendId,String result){
        callbackList.beginBroadcast();
        try {
            AIDLCallback callback = callbacks.get(receiveId);
            if(callback!=null){
                callback.callBackResultAndBack(sendId, result);
            }
            //launcher 与 aitalk 的两种 id 互相转发
            if("launcher".equals(receiveId)){
                callback  = callbacks.get("com.meldeza.welink.launcher");
                if(callback!=null){
                    callback.callBackResultAndBack(sendId, result);
                }
            }
            if("com.meldeza.welink.launcher".equals(receiveId)){
                callback  = callbacks.get("launcher");
                if(callback!=null){
                    callback.callBackResultAndBack(sendId, result);
                }
            }
            if("aitalk".equals(receiveId)){
                callback  = callbacks.get("com.meldeza.welink.aitalk");
                if(callback!=null){
                    callback.callBackResultAndBack(sendId, result);
                }
            }
            if("com.meldeza.welink.aitalk".equals(receiveId)){
                callback  = callbacks.get("aitalk");
                if(callback!=null){
                    callback.callBackResultAndBack(sendId, result);
                }
            }
        } catch (RemoteException e) {
            if (DebugConfig.debug) {
                Log.e("MyAidlService", "callBackAppResult exception:" + e.getMessage());
            }
        }finally {
            callbackList.finishBroadcast();
        }
    }
}
