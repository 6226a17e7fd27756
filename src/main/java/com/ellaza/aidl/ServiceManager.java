/*
 * Gives an app one client-side handle on the relay service. It binds, registers its single
 * AIDLCallback under a client id, and fans every delivered result out to the listeners added with
 * addResultCallback. startAssistantService must run first, since it records the id that the
 * connection callback registers and that sendAIDLCommandToAndBackApp passes as the sender. A
 * broadcast receiver and onServiceDisconnected both call startAssistantService again to rebind.
 * The send methods only work while a live connection has set the service field.
 */
package com.ellaza.aidl;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ServiceManager {

    private Context context;
    //单例模式
    private static ServiceManager instance;
    private IMyAidlService service;
    private String clientId;
    /**
     * This one stub is shared by every client id this manager registers, so all incoming results
     * reach the same resultCallbacks list.
     */
    private AIDLCallback callback;


    private ServiceManager(Context context){
        this.context=context;
        callback = new AIDLCallback.Stub(){
            @Override
            public void callBackResult(String result) throws RemoteException{
                // Listeners are called in the order they were added, and null entries are skipped.
                for (int i = 0; i < resultCallbacks.size(); i++) {
                    ResultCallback p = resultCallbacks.get(i);
                    if(p!=null){
                        p.callBack(result);
                    }
                }

            }
            @Override
            public void callBackResultAndBack(String sendId, String result) throws RemoteException {
                for (int i = 0; i < resultCallbacks.size(); i++) {
                    ResultCallback p = resultCallbacks.get(i);
                    if(p!=null){
                        p.onDataReceive(sendId,result);
                    }
                }

            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.meldeza.action.COMMAND_SEND");
        //广播接收
        this.context.registerReceiver(commandReceiver, intentFilter);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            try {
                // This static call acts on MyAidlService's maps in this process, not in the remote
                // service's process.
                MyAidlService.removeCallback(clientId);
                service = null;
                //服务断开后重连
                startAssistantService(clientId);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                service= IMyAidlService.Stub.asInterface(binder);
                if(service!=null&&callback!=null){
                    service.registerClient(clientId,callback);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    };

    /** 通道变化接受广播 **/
    private BroadcastReceiver commandReceiver =  new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on a payload shaped like
            // {"command":{"method":"adjustLinkState","extData":{"linkState":true}}}. A false
            // linkState, a missing key, a null extra or malformed JSON all end without rebinding,
            // because the exception is swallowed.
            String extraCommandData = intent. getStringExtra("com.meldeza.extra.COMMAND_DATA");
            try{
                JSONObject json_Command = new JSONObject(extraCommandData);
                if(json_Command.has("command")){
                    JSONObject json_Data = json_Command.getJSONObject("command");
                    if(json_Data.has("method")){
                        String method = json_Data.getString("method");
                        if(method.equals("adjustLinkState")){
                            if(json_Data.has("extData")){
                                JSONObject json_extData = json_Data.getJSONObject("extData");
                                if(json_extData.has("linkState")){
                                    boolean linkState = json_extData.getBoolean("linkState");

                                    if(linkState){
                                        // Without a stored clientId there is nothing to register
                                        // after binding, so no rebind is attempted.
                                        if(!TextUtils.isEmpty(clientId)){
                                            startAssistantService(clientId);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }catch (Exception e){

            }

        }
    };

    /**
     * The first caller's Context is kept, and contexts passed on later calls are ignored.
     */
    public static synchronized ServiceManager getInstance(Context context){

        if(instance==null){
            synchronized (ServiceManager.class){
                instance = new ServiceManager(context);
            }
        }

        return instance;
    }
    public interface ResultCallback{
        void onDataReceive(String receiveId,String result);
        void callBack(String result);
    }

    //可以有多个
    private List<ResultCallback> resultCallbacks = new ArrayList<>();
    /**
     * 服务开启状态
     */
    public boolean isServiceAvailable(){
        return this.service != null;
    }

    public void startAssistantService(String clientId) {
        if(context==null){
            return;
        }
        try{
            // Stored before binding because onServiceConnected reads this field to register, and
            // it is also sent as the sender id.
            this.clientId = clientId;
            Intent intent =new Intent();
            intent.setAction("com.ellaza.aidl.assistant.MyAidlService");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE );
            } else {
                //5.0之后必须显式地启动intent
                PackageManager pm = context.getPackageManager();
                // From Lollipop on, an implicit service intent cannot be bound. The action is
                // resolved to the first matching service, and that component is set on a copy of
                // the intent.
                List<ResolveInfo> resolveInfos = pm.queryIntentServices(intent, 0);
                ResolveInfo info = resolveInfos == null ? null : resolveInfos.isEmpty() ? null : resolveInfos.get(0);
                ComponentName component = intent == null ? null : info == null ? null : new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
                final Intent explicitIntent = intent == null ? null : component == null ? null : new Intent(intent);
                if(explicitIntent != null) {
                    explicitIntent.setComponent(component);
                }
                context.bindService(explicitIntent, serviceConnection, Context.BIND_AUTO_CREATE );
            }
        } catch (Exception e) {
            // Binding failures are only logged, so callers learn of them through
            // isServiceAvailable staying false.
            Log.e("message", "exception:" + e.getMessage());
        }
    }

    public void stopAssistantService() {
        if(context==null){
            return;
        }
        try{
            if(service!=null){
                // Teardown happens only once every ResultCallback has been removed; otherwise the
                // call does nothing and the connection stays up.
                if(resultCallbacks.size()==0){
                    service.unRegisterClient(clientId,callback);
                    context.unbindService(serviceConnection);
                    context.unregisterReceiver(commandReceiver);
                    // Clearing service makes a repeated stop call skip the block, so the receiver
                    // is not unregistered twice.
                    service=null;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Registers an extra id for the same callback. It does nothing until a connection exists, and
     * the id is not kept for re-registration after a reconnect.
     */
    public void registerClient(String clientId){
        try{
            if(service!=null&&callback!=null){
                service.registerClient(clientId,callback);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void addResultCallback(ResultCallback resultCallback){
        if(callback!=null){
            resultCallbacks.add(resultCallback);
        }
    }

    public void removeResultCallback(ResultCallback resultCallback){
        if(callback!=null){
            resultCallbacks.remove(resultCallback);
        }
    }

    public void setDebug(boolean debug){
        DebugConfig.debug=debug;
    }




    /****************************AIDL工作指令交互*******************************/
    public boolean sendAIDLCommandToAll(String commandData)
    {
        // Copied to a local variable so a disconnect that nulls the field cannot cause a null
        // dereference between the check and the call.
        IMyAidlService service = this.service;
        if (service != null) {
            try {
                service.sendCommandToAll(commandData);
                // True means the call reached the service, not that any client received it, since
                // the service posts the work to its Handler.
                return true;
            } catch (RemoteException localRemoteException) {
            }
        }
        return false;
    }

    public boolean sendAIDLCommandToApp(String receiveId,String commandData)
    {
        IMyAidlService service = this.service;
        if (service != null) {
            try {
                service.sendCommandToApp(receiveId,commandData);
                return true;
            } catch (RemoteException localRemoteException) {
                Log.e("message", "exception:" + localRemoteException.getMessage());
            }
        }
        return false;
    }

    public boolean sendAIDLCommandToAndBackApp(String receiveId ,String commandData)
    {
        IMyAidlService service = this.service;
        if (service != null) {
            try {
                // The stored clientId is sent as the sender, so this needs startAssistantService
                // to have run first.
                service.sendCommandToAndBackApp(receiveId,clientId,commandData);
                return true;
            } catch (RemoteException localRemoteException) {
            }
        }
        return false;
    }




}
