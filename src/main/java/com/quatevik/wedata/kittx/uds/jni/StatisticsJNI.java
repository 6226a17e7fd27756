/*
 * Wraps a native statistics library behind one shared Java object. The static block loads two
 * native libraries, getJniLibrary hands out a single lazily created instance, and each public
 * method forwards its arguments to a private native method. Where the native side returns an int,
 * the wrapper turns 0 into true and any other code into false. The void calls return nothing to
 * check. init and setShowLog first create the directories they pass down when those are missing.
 */
package com.quatevik.wedata.kittx.uds.jni;

import com.quatevik.wedata.kittx.uds.jni.model.BaseInfo;
import com.quatevik.wedata.kittx.uds.jni.model.ErrorInfo;
import com.quatevik.wedata.kittx.uds.jni.model.EventInfo;
import com.quatevik.wedata.kittx.uds.jni.model.GpsInfo;
import com.quatevik.wedata.kittx.uds.jni.model.TrackInfo;

import java.io.File;

/**
 * 此类提供Native方法接口
 * 设计为单例模式
 * 
 */
public class StatisticsJNI {

    /**
     * Created on the first getJniLibrary call and reused for every later call.
     */
    private static StatisticsJNI instance;
    
    static {
        // A link failure is only printed, so the class still loads, but any later native call
        // would then throw UnsatisfiedLinkError.
        try {
        	System.loadLibrary("md");
            System.loadLibrary("StatisticsLibs"); // 库名
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    private StatisticsJNI() {
    }

    public static StatisticsJNI getJniLibrary() {

        if (instance == null) {
            instance = new StatisticsJNI();
        }
        return instance;
    }

    /**
     * Native层初始化
     */
    public void init(String appKey, String path, int sdk_type, int debugMode) {

        
        // mkdirs also creates any missing parent directories, so the native side receives a path
        // that exists.
        if (!(new File(path)).exists()) (new File(path)).mkdirs();
        nativeInit(appKey, path, sdk_type, debugMode);
    }
    
    public void setShowLog(boolean enable, boolean to_file, String save_path){
        // The directory is only made when logging to a file, because save_path is not needed
        // otherwise.
        if(to_file && !(new File(save_path)).exists()) (new File(save_path)).mkdirs();
        nativeSetShowLog(enable, to_file, save_path);
    }
    
    public boolean setFirstPackInterval(long t){
        // For example, a native result of -1 or 1 both give false here; the specific code is not
        // kept.
        return nativeSetFirstPackInterval(t) == 0? true:false;
    }
    
    public boolean start(){
        return nativeStart() == 0? true:false;
    }
    
    public boolean setBaseData(BaseInfo info){
        return nativeSetBaseData(info) == 0? true:false;
    }
    
    public boolean addEventData(EventInfo info){
        return nativeAddEventData(info) == 0? true:false;
    }
    
    public boolean addGPSData(GpsInfo info){
        return nativeAddGpsData(info) == 0? true:false;
    }
    
    public boolean addTrackData(TrackInfo info){
        return nativeAddTrackData(info) == 0?true:false;
    }
    
    public boolean addErrorData(ErrorInfo info){
        return nativeAddErrorData(info) == 0? true:false;
    }
    
    public boolean addExtensionData(String info){
        return nativeAddExtData(info) == 0? true:false;
    }
    
    /**
     * Nothing is returned, so the caller cannot tell whether protecting the data succeeded.
     */
    public void willExitProtectData(){
        nativeProtectData();
    }
    
    public void setIsWeakNetwork(){
        nativeIsWeakNetwork();
    }
    
    public boolean stop(){
        return nativeStop() == 0? true:false;
    }
    
    public boolean modifyAppStopTs(String session, String app_id, String ts){
        return nativeModifyAppStopTs(session, app_id, ts) == 0? true:false;
    }

    /**
     * Native methods are private and are reached only through the public wrappers above, which do
     * the path setup and the result-to-boolean mapping.
     */
    private native void nativeInit(String appKey, String path, int sdk_type, int debugMode);
    private native void nativeSetShowLog(boolean show, boolean to_file, String save_path);
    private native int nativeSetFirstPackInterval(long t);
    private native int nativeStart();
    private native int nativeSetBaseData(BaseInfo info);
    private native int nativeAddEventData(EventInfo info);
    private native int nativeAddGpsData(GpsInfo info);
    private native int nativeAddTrackData(TrackInfo info);
    private native int nativeAddErrorData(ErrorInfo info);
    private native int nativeAddExtData(String info);
    private native void nativeProtectData();
    private native void nativeIsWeakNetwork();
    private native int nativeStop();
    private native int nativeModifyAppStopTs(String session_id, String app_id, String stop_ts);
}
