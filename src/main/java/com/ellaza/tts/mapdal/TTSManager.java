/*
 * Static front end for the speech engine: init wires TTSPlayer and the native engine together, and
 * many other calls do nothing or return a default until it has run. The native engine calls back
 * through mInternalEventHandler, which for each text or sound event uses the registered
 * TTSPlayerListener when one exists and TTSPlayer otherwise. A player listener set during playback
 * is held as pending and swapped in by the Handler just before nativeCallback runs. PCM stream
 * events go through a wrapper whose finish event parks the playing thread until notifyTTSThread,
 * disconnectCar or cleanup releases it.
 */
package com.ellaza.tts.mapdal;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 语音播放器管理类.
 * 
 */
public final class TTSManager {

    private static final String TAG = "[TTSManger]";
    /**
     * Used as the Handler message code and returned by onPlaySoundInBackground when a forced stop
     * skips playback.
     */
    private static final int TTS_SUCCESS = 0;
    
    public class ErrorType {

        /** 没有错误 */
        public static final int none = 0;
        /** 打开播放文件失败 */
        public static final int fileError = 1;
        /** 正在播放 */
        public static final int isPlaying = 2;
        /** 初始化出现问题 */
        public static final int initError = 3;
        /** 其它错误 */
        public static final int otherError = 4;
    }

    /**
     * Created in init with the default role; setRole and resetRole lock this object before
     * replacing it, so it must be non-null, which their mInited check ensures.
     */
    private static TTSRoleDescription mTtsRoleDescription;

    /**
     * Set only after init has wired everything, and cleared first in cleanup.
     */
    private static boolean mInited = false;
    private static Handler mHandler;
    private static TTSPlayerListener mPlayerListener;
    /**
     * Listener waiting to replace mPlayerListener; setListener stores it here while playback is
     * unfinished, and the Handler applies it on its next message.
     */
    private static TTSPlayerListener mAttemptPlayerListener;
    private static TTSTextChangeListener mTextChangeListener;
    // 当前TTS播放需要延迟的时间，单位：毫秒
    private static long mDelayedDurationBeforePlayTTS = 0;
    // 当前TTS播放结束需要延迟的时间，单位：毫秒
    private static long mDelayedDurationAfterPlayTTS = 0;
    
    /**
     * Monitor for mIsBlockTTSThread, used by the stream wrapper's onFinish to wait and by
     * notifyTTSThread to release it.
     */
    public static Object mTTSObject = new Object();
    private static boolean mIsBlockTTSThread = false;
    private static TTSStreamDataChangeListener mTTSStreamDataChangeListener;
    /**
     * Registered with TTSPlayer in init; each event reads mTTSStreamDataChangeListener at call
     * time, so the outer listener can be swapped or cleared at any moment, and events are dropped
     * while it is null.
     */
    private static TTSStreamDataChangeListener mInternalTTSStreamDataChangeListener = new TTSStreamDataChangeListener() {
		@Override
		public void onNewData(byte[] data) {
			if (mTTSStreamDataChangeListener != null) {
				mTTSStreamDataChangeListener.onNewData(data);
			}
		}
		
		@Override
		public void onStart() {
			if (mTTSStreamDataChangeListener != null) {
				mTTSStreamDataChangeListener.onStart();
			}
		}
		
		@Override
		public void onFinish() {
			// Without an outer listener nothing waits, so playback is not parked here.
			if (mTTSStreamDataChangeListener != null) {
				synchronized (mTTSObject) {
					// The flag is raised before the outer onFinish runs so that a notifyTTSThread
					// made during or right after that call clears it and the loop below does not
					// wait; raising it afterwards could lose that release.
					mIsBlockTTSThread = true;
				}
				mTTSStreamDataChangeListener.onFinish();
				synchronized (mTTSObject) {
					// Looping on the flag keeps the thread parked through spurious wake-ups; an
					// interrupt only prints its trace and waiting resumes.
					while(mIsBlockTTSThread) {
						try {
							mTTSObject.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	};

    /**
     * 设置TTS播放音量.
     * 
     * @param volume
     *            音量大小，范围0～100<br>
     */
    public static void setVolume(int volume) {
        // Identical to setStreamVolume; both forward to TTSPlayer.setStreamVolume, just as
        // getVolume matches getStreamVolume.
        TTSPlayer.setStreamVolume(volume);
    }

    /**
     * 获取当前音量
     * 
     * @return int 当前音量，范围0～100<br>
     */
    public static int getVolume() {
        return TTSPlayer.getStreamVolume();
    }

    /**
     * TTS数据现在根本不支持断点续播，所以设置了这个策略.
     * 
     * @param strategy
     *        TTS播放被取消时的策略<br>
     */
    public static void setFocusLossStrategy(int strategy) {
        TTSPlayer.setFocusLossStrategy(strategy);
    }

    /**
     * 设置流音量的大小.
     * 
     * @param volume
     *            音量的大小
     */
    public static void setStreamVolume(int volume) {
        TTSPlayer.setStreamVolume(volume);
    }

    /**
     * 获取当前流音量的大小.
     * 
     * @return 当前流音量大小
     */
    public static int getStreamVolume() {
        return TTSPlayer.getStreamVolume();
    }

    /**
     * 设置MediaPlayer播放的音量<br>
     * 
     * @param left
     *            左声道
     * @param right
     *            右声道
     */
    public static void setPlayerVolume(float left, float right) {
        TTSPlayer.setPlayerVolume(left, right);
    }

    /**
     * 获取MediaPlayer播放的音量<br>
     * 
     * @param volume
     *            <code>float</code>[]
     *            返回参数，第一个float为左声道音量，第二个float为右声道音量<br>
     * @category 播放器音量设置
     */
    public static void getPlayerVolume(float[] volume) {
        TTSPlayer.getPlayerVolume(volume);
    }

    
    /**
     * TTS是否正在播放.
     * 
     * @return boolean true:正在播放 false:没有播放<br>
     * @category 状态查询
     */
    public static boolean isMediaPlaying() {
        return TTSPlayer.isMediaPlaying();
    }

    /**
     * 暂停播放
     */
    public static void pausePlay() {
        TTSPlayer.pausePlay();
    }

    /**
     * 恢复播放
     */
    public static void resumePlay() {
        TTSPlayer.resumePlay();
    }

    /**
     * 使用JNI初始化语音播放器.
     * 
     * @param audioManager
     *            音频管理
     * @param streamType
     *            音频流类型。取值范围：AudioManager.STREAM_ALARM,
     *            AudioManager.STREAM_VOICE_CALL,
     *            AudioManager.STREAM_MUSIC, AudioManager.STREAM_DTMF,
     *            AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_SYSTEM
     * @category 播放指定语音文件
     */
    protected static void init(AudioManager audioManager, int streamType) {
        // A second call is ignored even with a different audio manager or stream type; cleanup
        // must run before init has effect again.
        if (!mInited) {
            TTSPlayer.init(audioManager, streamType);
            // 初始化Handler
            mHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    // 优先级:如果待配置的播放器监听不为空，则优先配置
                    if (mAttemptPlayerListener != null) {
                        mPlayerListener = mAttemptPlayerListener;
                        mAttemptPlayerListener = null;
                    }
                    nativeCallback();
                }
            };

            mTtsRoleDescription = new TTSRoleDescription(1, "默认", null, 0);
            // 建立JNI回调关系
            nativeInit(mInternalEventHandler);
            TTSPlayer.setTTSStreamDataChangeListener(mInternalTTSStreamDataChangeListener);
            mInited = true;
        }
    }

    /**
     * 设置TTS播放器外部实现的监听.
     * <p>
     * 
     * @param listener
     *            播放器外部实现的监听<br>
     * @category 监听
     */
    public static void setListener(TTSPlayerListener listener) {
        NativeEnv.enforceMainThread();
        // 首先测试播放器是否播放完成
        if (TTSPlayer.isTTSPlayingCompeleted()) {
            // 停止则立即生效
            mPlayerListener = listener;
        } else {
            // 未停止则待播放停止时生效
            mAttemptPlayerListener = listener;
        }
    }

    /**
     * 设置TTS播放文字改变监听.
     * <p>
     * 
     * @param listener
     *            播放文字改变监听<br>
     * @category 监听
     */
    public static void setTTSTextChangeListener(TTSTextChangeListener listener) {
        // A listener passed before init is dropped and must be set again afterwards.
        if (mInited) {
            mTextChangeListener = listener;
        }
    }

    /**
     * 设置Audio焦点改变监听.
     * <p>
     * 
     * @param listener
     *            焦点改变监听<br>
     * @category 监听
     */
    public static void setOnAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener listener) {
        TTSPlayer.setOnAudioFocusChangeListener(listener);
    }

    /**
     * 回调接口玩成后，发送事件到主线程.
     */
    private static void sendMessageToMainThread() {
        // The message is handled by mHandler on its Looper thread, which applies any pending
        // player listener and then calls nativeCallback.
        if (mInited && mHandler != null) {
            mHandler.sendEmptyMessage(TTS_SUCCESS);
        }
    }

    /**
     * 通知音频线程.
     * 
     * @param bRun
     *            播放状态<br>
     */
    private static void notifyAudioThread(boolean bRun) {
        // Only forwarded when no player listener is set, because only then is TTSPlayer the one
        // playing.
        if (mInited && mPlayerListener == null) {
            TTSPlayer.notifyAudioThread(bRun);
        }
    }

    /**
     * 资源释放.
     */
    protected static void cleanup() {
        if (mInited) {
            // mInited is cleared before the parked stream thread is released and the native side
            // is torn down; the Handler and listeners are kept, and a later init builds a new
            // Handler.
            mInited = false;
            notifyTTSThread();
            nativeCleanup();
            TTSPlayer.cleanup();
        }
    }
    
    /**
     * 获取语音文件夹信息
     * 
     * @return
     */
    public static TTSRoleDescription[] enumTTSRoles() {
        if (mInited) {
            return nativeEnumTTSRoles();
        } else {
            // Returns an empty array, not null, before init.
            return new TTSRoleDescription[0];
        }
    }

    /**
     * 获取当前语音文件信息<p>
     * 
     * @return TTSRoleDescription
     */
    public static TTSRoleDescription getRole() {
        if (mInited) {
            return mTtsRoleDescription;
        } else {
            return null;
        }
    }

    /**
     * 设置当前的文件目录.
     * 
     * @param ttsRoleDescription
     *            目录描述
     */
    public static void setRole(TTSRoleDescription ttsRoleDescription) {
        if (mInited) {
            // The native role changes before the Java copy does; a null description throws
            // NullPointerException here.
            nativeSetTTSRoleByFileName(ttsRoleDescription.getFileName());
            synchronized (mTtsRoleDescription) {
                mTtsRoleDescription = ttsRoleDescription;
            }
        }
    }

    /**
     * 重置当前文件目录.
     */
    public static void resetRole() {
        if (mInited) {
            // A null file name goes to native, and the Java copy is rebuilt to match the default
            // made in init.
            nativeSetTTSRoleByFileName(null);
            synchronized (mTtsRoleDescription) {
                mTtsRoleDescription = new TTSRoleDescription(1, "默认", null, 0);
            }
        }
    }

    /**
     * 判断编码线程是否已强制结束。<p>
     * @return boolean 已强制结束返回true<br>
     */
    public static boolean isForceStop() {
        if (mInited) {
            return nativeIsForceStop();
        } else {
            return false;
        }
    }

    /**
     * 强制停止编码.
     */
    public static void forceStop() {
        if (mInited) {
            nativeForceStop();
        }
    }

    /**
     * 设置当前TTS播放需要延迟的时间.
     * 
     * @param duration
     *            延迟时间，单位：毫秒
     */
    public static void setDelayedDurationBeforePlayTTS(long duration) {
        // Read by onPlayTTSText on each call, so a change applies to the next text; zero or a
        // negative value means no delay.
        mDelayedDurationBeforePlayTTS = duration;
    }

    /**
     * 设置当前TTS播放结束需要延迟的时间.
     * 
     * @param duration
     *            延迟时间，单位：毫秒
     */
    public static void setDelayedDurationAfterPlayTTS(long duration) {
        mDelayedDurationAfterPlayTTS = duration;
    }

    /**
     * 设置是否开启Audio焦点.
     * @param b 是否开启
     */
    public static void enableRequestAudioFocus(boolean b) {
        if (mInited) {
            TTSPlayer.enableRequestAudioFocus(b);
        }
    }

    /**
     * 设置Audio焦点持续时长.
     * @param focusDuration 时长
     */
    public static void setDurationHint(int focusDuration) {
        if (mInited) {
            TTSPlayer.setDurationHint(focusDuration);
        }
    }

    /**
     * 释放Audio焦点.
     */
    public static void forceAbandonAudioFocus() {
        if (mInited) {
            TTSPlayer.abandonAllAudioFocus();
        }
    }

    /**
     * 拼接文字到正在播放的字符串后面.
     * 
     * @param strText
     *            用户修改的待合成字符串<br>
     */
    public static void appendContentToTTSText(String strText) {
        if (mInited) {
            TTSPlayer.appendContentToTTSText(strText);
        }
    }

    /**
     * 设置外部开发者播放语音流数据的监听<br>
     * 
     * @param ttsStreamDataChangeListener
     *            监听器<br>
     */
    public static void setTTSPcmDataChangeListener(TTSStreamDataChangeListener ttsStreamDataChangeListener) {
        mTTSStreamDataChangeListener = ttsStreamDataChangeListener;
    }

    /**
     * 是否开启回调options<br>
     * 关闭-->closeReserved<br>
     * 开启-->openReserved<br>
     * 
     * @param openReserved
     *            收发数据，特殊状态，比如启动播放Ready、关闭Close都会回调出去<br>
     *            默认为关闭<br>
     */
    public static void enableCallbackTTSStream(boolean openReserved) {
    	// Not gated by mInited, so it can be set before init.
    	TTSPlayer.enableCallbackTTSStream(openReserved);
    }

    /**
     * 是否已经开启回调外部的options<br>
     * 
     * @return boolean 是否开启<br>
     */
    public static boolean isCallbackTTSStreamEnabled() {
        return TTSPlayer.isCallbackTTSStreamEnabled();
    }
    
    public static TTSStreamHeaderInfo getTTSStreamHeaderInfo() {
    	// Fixed format of 16000 samples per second, 16 bits per sample and one channel; a new
    	// object is built on each call.
    	TTSStreamHeaderInfo ttsStreamHeaderInfo = new TTSStreamHeaderInfo(16000, 16, 1);
    	return ttsStreamHeaderInfo;
    }
    
    
    /**
     * Releases the thread parked in onFinish. If no thread is waiting or about to wait, the call has no effect.
     */
    public static void notifyTTSThread() {
    	synchronized (mTTSObject) {
			if (mIsBlockTTSThread) {
				mIsBlockTTSThread = false;
				mTTSObject.notifyAll();
			}
		}
    }
    
    
    public static void connectCar() {
    	// Connecting only turns the PCM stream callbacks on.
    	enableCallbackTTSStream(true);
    }
    
    
    public static void disconnectCar() {
    	enableCallbackTTSStream(false);
    	// Turns callbacks off and then releases any thread parked in the stream wrapper's
    	// onFinish, so playback is not left waiting.
    	notifyTTSThread();
    }
    
    
    public static interface TTSStreamDataChangeListener {
    	/**
    	 * PCM字节流播报开始回调<br>
    	 */
    	void onStart();
    	
    	/**
    	 * PCM字节流经过处理的播放数据<br>
    	 * 
    	 * @param data 数据<br>
    	 */
    	void onNewData(byte[] data);
    	
    	/**
    	 * PCM字节流播报完毕<br>
    	 */
    	void onFinish();
    }
    
    
    public static class TTSStreamHeaderInfo {
    	
    	public int sampleRate;
    	public int bitsPerSample;
    	public int numChannels;
    	
    	public TTSStreamHeaderInfo(int sampleRate, int bitsPerSample, int numChannels) {
    		this.sampleRate = sampleRate;
    		this.bitsPerSample = bitsPerSample;
    		this.numChannels = numChannels;
    	}
    }
    

    /**
     * 焦点丢失时默认策略.
     */
    public static class FocusLossStrategy {

        /** 停止语音 */
        public static final int stopVoice = 0;
        /** 降低音量 */
        public static final int weakerVoice = 1;
    }

    /** 内部JNI回调接口 */
    private static interface InternalEventHandler {
        /**
         * 播放语音文件.
         * 
         * @param strText
         *            待播放文字<br>
         */
        void onPlayTTSText(String strText);

        /**
         * 播放wave文件.
         * 
         * @param strFileName
         *            文件名路径<br>
         */
        void onPlaySound(String strFileName);

        /**
         * 后台播放wave文件.
         * 
         * @param strFileName
         *            文件名路径<br>
         */
        int onPlaySoundInBackground(String strFileName);

        /** 强制暂停后会调用该函数 */
        void onForceStop();
    }

    /** TTS播放监听. */
    public static interface TTSPlayerListener {
        /**
         * 播放语音文件.
         * 
         * @param strText
         *            待播放文字<br>
         */
        void onPlayTTSText(String strText);

        /**
         * 播放wave文件.
         * 
         * @param strWaveFileName
         *            文件名路径<br>
         */
        void onPlaySound(String strWaveFileName);

        /**
         * 后台播放wave文件.
         * 
         * @param strFileName
         *            文件名路径<br>
         */
        int onPlaySoundInBackground(String strFileName);

        /** 强制暂停后会调用该函数 */
        void onForceStop();
    }

    /** TTS播放文字改变监听. */
    public static interface TTSTextChangeListener {
        /**
         * 播放的TTS文字改变通知.
         * 
         * @param ttsText
         *            TTS文字
         */
        void onTTSTextChange(String ttsText);
    }

    /**
     * 内部事件响应接口的实现.
     */
    private static InternalEventHandler mInternalEventHandler = new InternalEventHandler() {

        // Runs on whatever thread the native engine calls from, and both delays block that thread.
        // The order is pre-delay, forced-stop check, text notice, playback, post-delay; a forced
        // stop seen after the pre-delay skips the notice, playback and post-delay.
        @Override
        public void onPlayTTSText(String strText) {
            // 延迟播放
            Log.i("zb123","TTSManager onPlayTTSText 241");
            if (mDelayedDurationBeforePlayTTS > 0) {
                try {
                    // An interrupt cuts the delay short and is swallowed, leaving the thread's
                    // interrupt status cleared.
                    Thread.sleep(mDelayedDurationBeforePlayTTS);
                } catch (InterruptedException e) {
                }
            }
            if(isForceStop()){
            	Log.i("zb123","TTSManager isForceStop 252");
            	return;
            }
            // 外部回调通知
            if (mTextChangeListener != null) {
                mTextChangeListener.onTTSTextChange(strText);
            }

            // Exactly one path plays the text: the player listener when set, otherwise TTSPlayer.
            if (mPlayerListener != null) {
                // 通过接口回调
                mPlayerListener.onPlayTTSText(strText);
            } else {
                // 普通TTS播放
                TTSPlayer.playTTSText(strText);
            }
            // 延迟播放
            if (mDelayedDurationAfterPlayTTS > 0) {
                // The post-delay starts only after the listener or TTSPlayer call has returned.
                try {
                    Thread.sleep(mDelayedDurationAfterPlayTTS);
                } catch (InterruptedException e) {
                }
            }

        }

        @Override
        public void onPlaySound(String strFileName) {
            if(isForceStop()){
            	return;
            }
            if (mPlayerListener != null) {
                // 通过接口回调
                mPlayerListener.onPlaySound(strFileName);
            } else {
                // 普通声音播放
                TTSPlayer.playSound(strFileName);
            }
        }

        @Override
        public int onPlaySoundInBackground(String strFileName) {
        	if(isForceStop()){
            	// A forced stop reports TTS_SUCCESS, which is 0, without playing anything.
            	return TTS_SUCCESS;
            }
            // 通过接口回调
            if (mPlayerListener != null) {
                // The listener's return value is used instead of TTSPlayer's; only one of the two
                // paths runs.
                return mPlayerListener.onPlaySoundInBackground(strFileName);
            }
            return TTSPlayer.playSoundInBackground(strFileName);
        }

        // A forced stop goes to the same target that would have played: the player listener if
        // set, else TTSPlayer.
        @Override
        public void onForceStop() {
            // 接口强制停止
            if (mPlayerListener != null) {
                Log.i("zb123","TTsManager 308");
                mPlayerListener.onForceStop();
            } else {
                // 普通声音播放
            	Log.i("zb123","TTsManager 311");
                TTSPlayer.forceStop();
            }
        }

    };

    /*********************** Native函数申明 ********************************/

    /** 语音播放器回调接口. */
    private static native void nativeCallback();

    /** 初始化语音播放器. */
    private static native void nativeInit(InternalEventHandler handler);
    
    private static native void nativeSetInternalListener(InternalEventHandler handler);

    /** 清理语音播放器. */
    private static native void nativeCleanup();

    /**
     * 播放语音文件. <p>
     * 
     * @param strText
     *            语音字符串
     */
    private static native void nativePlayTTSText(String strText);

    /**
     * 获取语音文件夹信息.
     * 
     * @return
     */
    private static native TTSRoleDescription[] nativeEnumTTSRoles();

    /**
     * 设置当前的语音文件.
     * 
     * @param fileName
     *            文件名<br>
     */
    private static native void nativeSetTTSRoleByFileName(String fileName);

    /**
     * 判断编码线程是否已强制结束.
     * 
     * @return boolean 已强制结束返回true<br>
     */
    private static native boolean nativeIsForceStop();

    /**
     * 强制停止编码.
     */
    private static native void nativeForceStop();


}
