/*
 * Passes gyroscope samples and sensor settings from Java into native code. onDataChanged forwards
 * a GyroscopeData only while mInited is set. A caller off the main thread makes the native call
 * itself, while a main-thread call is posted as a Handler message to a lazily started DaemonThread
 * that makes the same call on its own Looper. mInited, mHandler and mDaemonThread are static and
 * shared by every caller. cleanup clears mInited before posting MESSAGE_EXIT and joining the
 * thread, so no sample is queued behind the exit message.
 */
package com.ellaza.tts.mapdal;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 陀螺仪管理器.
 * 
 */
public class GyroscopeManager {
    private static final String TAG = "[GyroscopeManager]";
    private static final int MESSAGE_UPDATE = 0;
    private static final int MESSAGE_EXIT = 1;
    
    /**
     * Lock used only by startDaemonThread, so two concurrent first calls cannot both create a
     * DaemonThread.
     */
    private static final Object SYNC = new Object();
    /**
     * Written under SYNC by startDaemonThread and set back to null by cleanup once the thread has
     * been joined.
     */
    private static Thread mDaemonThread = null;
    /**
     * Assigned from inside DaemonThread.run after its Looper is prepared, so it stays null until
     * the new thread has run that far; volatile so the main thread sees that write.
     */
    private static volatile Handler mHandler = null;
    /**
     * Read by onDataChanged and on the daemon thread in run, hence volatile.
     */
    private static volatile boolean mInited = false;
    
    /**
     * 陀螺仪数据结构.
     * 
     */
    public static class GyroscopeData {
        /**
         * 方向切换：true 代表方向切换， false代表没有方向切换.
         */
        public boolean dirSwitch;
        /**
         * 本次数据与前一次数据的采样间隔，单位：毫秒.
         */
        public int deltaTime;
        /**
         * 陀螺仪的温度.
         */
        public int temperature;
        /**
         * 当前的GPS速度.
         */
        public double speed;
        /**
         * 陀螺仪X轴的值.
         */
        public double gyroOutX;
        /**
         * 陀螺仪Y轴的值.
         */
        public double gyroOutY;
        /**
         * 陀螺仪Z轴的值.
         */
        public double gyroOutZ;
        
        /**
         * 陀螺仪数据构造函数.
         * 
         * @param dirSwitch 方向切换, true代表方向切换， false代表没有方向切换.
         * @param deltaTime 两次采样的采样时间间隔，单位为毫秒.
         * @param temperature 陀螺仪温度.
         * @param speed 车速.
         * @param gyroOutX 陀螺仪传感器X方向的值.
         * @param gyroOutY 陀螺仪传感器Y方向的值.
         * @param gyroOutZ 陀螺仪传感器Z方向的值.
         */
        public GyroscopeData(boolean dirSwitch, int deltaTime, int temperature,
                double speed, double gyroOutX, double gyroOutY, double gyroOutZ) {
            this.dirSwitch = dirSwitch;
            this.deltaTime = deltaTime;
            this.temperature = temperature;
            this.speed = speed;
            this.gyroOutX = gyroOutX;
            this.gyroOutY = gyroOutY;
            this.gyroOutZ = gyroOutZ;
        }

        @Override
        public String toString() {
            return "GyroscopeData [dirSwitch=" + dirSwitch + ", deltaTime="
                    + deltaTime + ", temperature=" + temperature + ", speed="
                    + speed + ", gyroOutX=" + gyroOutX + ", gyroOutY="
                    + gyroOutY + ", gyroOutZ=" + gyroOutZ + "]";
        }
    }
    
    /**
     * 陀螺仪传感器相关信息.
     *
     */
    public static class GyroscopeInformation {
        /**
         * 陀螺仪安装的角度.
         */
        public int installDegree;
        /**
         * 隧道推算的时间.
         */
        public double reckonTime;
        /**
         * 隧道推算是否按GPS的方向.
         */
        boolean reckonAlongGpsDirection;
        
        /**
         * 构造函数.
         * 
         * @param installDegree 陀螺仪安装的角度
         * @param reckonTime 隧道推算的时间.
         * @param reckonAlongGpsDirection 隧道推算是否按GPS的方向.
         */
        public GyroscopeInformation(int installDegree,
                double reckonTime, boolean reckonAlongGpsDirection) {
            this.installDegree = installDegree;
            this.reckonTime = reckonTime;
            this.reckonAlongGpsDirection = reckonAlongGpsDirection;
        }

        @Override
        public String toString() {
            return "GyroscopeInformation [installDegree=" + installDegree
                    + ", reckonTime=" + reckonTime + ", reckonAlongGpsDirection="
                    + reckonAlongGpsDirection + "]";
        }
    }
    
    private static class DaemonThread extends Thread {
        @SuppressLint("HandlerLeak")
        @Override
        public void run() {
            // Looper.prepare must come before the Handler is built, because a Handler created
            // without a Looper on its thread cannot bind to a message queue.
            Looper.prepare();
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                    case MESSAGE_UPDATE: {
                        // msg.obj is the sample stored by onDataChanged; its fields are unpacked
                        // into the primitive arguments the native method takes.
                        GyroscopeData data = (GyroscopeData) msg.obj;
                        nativeCallback(
                                data.dirSwitch, data.deltaTime, 
                                data.temperature, data.speed, 
                                data.gyroOutX, data.gyroOutY, data.gyroOutZ);
                        break;
                    }
                    case MESSAGE_EXIT: {
                        // Quitting the Looper makes Looper.loop return, which ends run so the join
                        // in cleanup can finish.
                        Looper.myLooper().quit();
                        break;
                    }
                    }
                }
            };
            // A cleanup that ran before mHandler was assigned could not post MESSAGE_EXIT, so the
            // loop is not entered and the join in cleanup can complete.
            if (!mInited) {
                return;
            }
            Looper.loop();
        }
    }
    
    private static native void nativeCallback(boolean dirSwitch,
                                              int deltaTime,
                                              int temperature,
                                              double speed,
                                              double gyroOutX,
                                              double gyroOutY,
                                              double gyroOutZ);
    private static native void nativeSetInfomation(int installDegree, 
                                                   double reckonTime, 
                                                   boolean reckonAlongGpsDirection);
    
    /**
     * Only sets the flag; the daemon thread is started later by the first sample that arrives on
     * the main thread.
     */
    private static void init() {
        if (!mInited) {
            mInited = true;
        }
    }
    
    private static void cleanup() {
        if (mInited) {
            mInited = false;
            
            if (mHandler != null) {
                mHandler.sendEmptyMessage(MESSAGE_EXIT);
            }
            if (mDaemonThread != null) {
                try {
                    // Blocks the caller until the loop has handled MESSAGE_EXIT; an interrupt ends
                    // the wait early, and the reference is cleared in either case.
                    mDaemonThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mDaemonThread = null;
            }
        }
    }
    
    private static void startDaemonThread() {
        synchronized (SYNC) {
            // Checked again under the lock because onDataChanged tests mDaemonThread without
            // holding SYNC.
            if (mDaemonThread == null) {
                mDaemonThread = new DaemonThread();
                mDaemonThread.start();
            }
        }
    }
    
    /**
     * 陀螺仪刷新数据.
     * 
     * @param data 输入陀螺仪数据结构
     */
    public static void onDataChanged(GyroscopeData data) {
        if (mInited) {
            // Compares against the thread id NativeEnv reports as main; on any other thread the
            // native call runs synchronously on the caller.
            if (Thread.currentThread().getId() != NativeEnv.getMainThreadId()) {
                nativeCallback(
                        data.dirSwitch, data.deltaTime, 
                        data.temperature, data.speed, 
                        data.gyroOutX, data.gyroOutY, data.gyroOutZ);
            }
            else {
                if (mDaemonThread == null) {
                    // mHandler is assigned by the new thread itself, so on the call that starts it
                    // mHandler may still be null, and then that sample is not posted.
                    startDaemonThread();
                }
                if (mHandler != null) {
                    Message message = mHandler.obtainMessage();
                    message.what = MESSAGE_UPDATE;
                    // The sample is stored by reference, so changes the caller makes before the
                    // daemon thread handles the message reach the native call.
                    message.obj = data;
                    mHandler.sendMessage(message);
                }
            }
        }
    }

    /**
     * 在导航引擎中设置陀螺仪信息.
     * 
     * @param information 输入陀螺仪信息结构
     */
    public static void setInfomation(GyroscopeInformation information) {
        // A null argument is ignored rather than passed to native code.
        if (information != null) {
            nativeSetInfomation(information.installDegree, 
                    information.reckonTime, 
                    information.reckonAlongGpsDirection);
        }
    }
}
