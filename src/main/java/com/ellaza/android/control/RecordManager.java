/*
 * Records microphone audio into a new AMR-NB file with MediaRecorder, one recording at a time,
 * guarded by isRecording. startRecord configures a fresh recorder and starts a background thread.
 * While isRecording holds, that thread posts amplitude reads to mHandler for the listener.
 * stopRecord returns the file path with a duration, cancelRecord deletes the file, and close only
 * releases the recorder; each clears isRecording, which ends the polling thread.
 */
package com.ellaza.android.control;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import com.ellaza.android.provider.FileHelper;

import java.io.File;
import java.io.IOException;

/**
 *<p>文件描述：录音管理<p>
 */
public class RecordManager {

    public static class RecordResult {
        private String path;
        private long time;
        
        public RecordResult (String aPath, long aTime) {
            path = aPath;
            time = aTime;
        }
        
        public String getPath() {
            return path;
        }
        
        public long getTime() {
            return time;
        }
    }

    private MediaRecorder mRecorder = null;                     //录音服务
    private String newAudioName;                                //语音临时文件名
    private boolean isRecording = false;                        //录音服务状态标记
    private long mStartRecordTime;                              //录音开始的时间
 
    /**
     * Set only through setOnRecordListener and 0 until then; the polling thread sleeps this many
     * milliseconds between posts.
     */
    private long mResponseDelayTime;                            //振幅回调的间隔时间
    private OnRecordListener mOnRecordListener;
    
    public static interface OnRecordListener {
        public void onSpectrumChanged(int aWaveLen);
    }

    public RecordManager(Context aContext) {
    }
    
    /**
     * Created without a looper argument, so it binds to the looper of the thread that constructs
     * the RecordManager, and amplitude callbacks run on that thread.
     */
    private Handler mHandler = new Handler();

    /**
     * 初始化Recorder服务
     */
    private void initRecorder() {
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setAudioEncodingBitRate(6041);
        mRecorder.setAudioSamplingRate(8000);
    }

    /**
     * 开始录音
     */
    public void startRecord() {
        // A start while a recording is running is ignored.
        if(isRecording){
            return;
        }else{
            isRecording=true;
        }
        
        initRecorder();
        // The file name is the current time in milliseconds, under FileHelper's sound directory.
        newAudioName = FileHelper.getSoundPath() + File.separator + System.currentTimeMillis() + "." + FileHelper.SOUND_SUFFIX;
        mRecorder.setOutputFile(newAudioName);
        mStartRecordTime = System.currentTimeMillis();
        // Polling starts before prepare. If prepare fails, isRecording becomes false and ends the
        // loop, and posted reads skip the nulled recorder.
        getMicStatus();
         
        try {
            mRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            isRecording = false;
            mRecorder.release();
            mRecorder = null;
            return;
        }
        mRecorder.start();
        
    }

    private void getMicStatus() {//获取麦克阀值
        new Thread(new Runnable() {
            @Override
            public void run() {
                while(isRecording){
                    try {
                        if (mOnRecordListener != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    //乘10为了让变化明显
                                    if (mRecorder != null) {
                                        // getMaxAmplitude gives the peak since the previous call;
                                        // results that are not positive are not passed to the
                                        // listener.
                                        int base = mRecorder.getMaxAmplitude() * 10;
                                        if (base > 0) {
                                            mOnRecordListener.onSpectrumChanged(base);
                                        } 
                                    }
                                }
                            });
                        }
                        // Any exception, including an interrupted sleep, is swallowed, so the loop
                        // keeps running until isRecording turns false.
                        Thread.sleep(mResponseDelayTime);
                    } catch (Exception e) {
                    }
                }
                
            }
        }).start();

    }

    /**
     * 取消录音
     */
    public void cancelRecord() {
        isRecording=false;
        if (mRecorder != null) {
            try {
                // A failing stop is only logged; the recorder is still released and the file is
                // deleted below.
                mRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mRecorder.release();
            mRecorder = null;
        }
        try {
            // If no recording was ever started, newAudioName is null and the File constructor
            // throws, which the empty catch absorbs.
            File fp = new File(newAudioName);
            if (fp.exists()) {
                fp.delete();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 结束录音
     * @return 返回录音文件
     */
    public RecordResult stopRecord(){
        isRecording=false;
        // Returns null when there is no recorder, for example after a failed prepare or a second
        // stop.
        if (mRecorder == null) {
            return null;
        }
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
            return null;
        }
        mRecorder.release();
        mRecorder = null;

        // The wall-clock duration is kept only when the file is missing. Otherwise it is computed
        // from the file size: a 1000-byte file gives 1000 * 1.11 + 0.5 = 1110.5, truncated to
        // 1110.
        long _recordTime = System.currentTimeMillis() - mStartRecordTime;
        File _speechFile = new File(newAudioName);
        if (_speechFile.exists() && _speechFile.isFile()) {
            _recordTime = (long) (_speechFile.length() * 1.11 + 0.5);
        }

        return new RecordResult(newAudioName, _recordTime);
    }

    /**
     * 关闭录音
     */
    public void close() {
        // Unlike stopRecord and cancelRecord, this releases without calling stop and leaves the
        // file in place.
        isRecording = false;
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    public boolean isRecording() {
        return isRecording;
    }
    
    public void setOnRecordListener(OnRecordListener aOnRecordListener, long aResponseDelayTime) {
        mOnRecordListener = aOnRecordListener;
        mResponseDelayTime = aResponseDelayTime;
    }
}
