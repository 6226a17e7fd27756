package com.ellaza.mapdal;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

/**
 * TTS模块。负责管理TTS播放。
 */
public final class TTSManager {
	private final static String TAG = "[TTSManger]";
	private final static int TTS_SUCCESS = 0;
	private static boolean mInited = false;
	// 当前正在使用的监听器
	private static TTSPlayerListener mPlayerListener = null;
	// 要进行切换的监听器，在 Handler 的回调里面切换
	private static TTSPlayerListener mAttemptPlayerListener = null;
	private static TTSTextChangeListener mTextChangeListener = null;
	private static TTSStreamDataChangeListener mTTSStreamDataChangeListener = null;

	private static Handler mHandler = null;
	public static Object mTTSObject = new Object();
	private static boolean mIsBlockTTSThread = false;
	private static long mDelayedDurationBeforePlayTTS = 0;
	private static long mDelayedDurationAfterPlayTTS = 0;
	private static TTSRoleDescription mTtsRoleDescription = null;

	/**
	 * 设置播放声音。
	 * 
	 * @param volume
	 *            声音大小
	 */
	public static void setVolume(int volume) {
		TTSPlayer.setStreamVolume(volume);
	}

	/**
	 * 获取播放声音。
	 * 
	 * @return 声音大小
	 */
	public static int getVolume() {
		return TTSPlayer.getStreamVolume();
	}

	/**
	 * 失去焦点的策略。
	 * 
	 * @see TTSPlayer#setFocusLossStrategy
	 */
	public static class FocusLossStrategy {
		/**
		 * 停止播放
		 */
		public static final int stopVoice = 0;
		/**
		 * 减弱音量
		 */
		public static final int weakerVoice = 1;
	}

	/**
	 * 应用程序在失去焦点时采用的策略。
	 * 
	 * @param strategy
	 *            策略类型，参考 {@link FocusLossStrategy}
	 */
	public static void setFocusLossStrategy(int strategy) {
		TTSPlayer.setFocusLossStrategy(strategy);
	}

	/**
	 * 设置播放的声音。
	 * 
	 * @param volume
	 *            声音大小。
	 * @see #setPlayerVolume(float, float)
	 * @see #getPlayerVolume(float[])
	 */
	public static void setStreamVolume(int volume) {
		TTSPlayer.setStreamVolume(volume);
	}

	/**
	 * 获取播放的声音。
	 * 
	 * @return 声音大小。
	 * @see #setPlayerVolume(float, float)
	 * @see #getPlayerVolume(float[])
	 */
	public static int getStreamVolume() {
		return TTSPlayer.getStreamVolume();
	}

	/**
	 * 设置播放器的的左右声道的声音。
	 * 
	 * @param left
	 *            左声道声音大小。
	 * @param right
	 *            右声道声音大小。
	 * @see #setStreamVolume(int)
	 * @see #getStreamVolume()
	 */
	public static void setPlayerVolume(float left, float right) {
		TTSPlayer.setPlayerVolume(left, right);
	}

	/**
	 * 获取播放器的左右声道的声音。
	 * 
	 * @param outvolume
	 *            左右声道声音大小。
	 * @see #setStreamVolume(int)
	 * @see #getStreamVolume()
	 */
	public static void getPlayerVolume(float[] outvolume) {
		TTSPlayer.getPlayerVolume(outvolume);
	}

	/**
	 * TTS是否在播放。
	 * 
	 * @return true 当且仅当TTS正在播放。
	 */
	public static boolean isMediaPlaying() {
		return TTSPlayer.isMediaPlaying();
	}

	/**
	 * 暂停播放。
	 * 
	 * @see #resumePlay()
	 */
	public static void pausePlay() {
		TTSPlayer.pausePlay();
	}

	/**
	 * 继续播放。
	 * 
	 * @see #pausePlay()
	 */
	public static void resumePlay() {
		TTSPlayer.resumePlay();
	}

	/**
	 * 初始化 TTS 模块。
	 * 
	 * @param audioManager
	 *            系统音效管理器
	 * @param streamType
	 *            音频播放的类型
	 */
	protected static void init(AudioManager audioManager, int streamType) {
		if (!mInited) {
			TTSPlayer.init(audioManager, streamType);
			// The Handler binds to the looper of the thread calling init, so init must run on the
			// main thread for this to count as the main-thread callback. Deferred listener swaps
			// happen here, before the native side is told to continue.
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 切换监听器
					if (mAttemptPlayerListener != null) {
						mPlayerListener = mAttemptPlayerListener;
						mAttemptPlayerListener = null;
					}
					// 回调 native 层
					nativeCallback();

				}
			};
			// 默认角色
			mTtsRoleDescription = new TTSRoleDescription(
					1, "默认", null, 0);
			// nativeInit is called last, once the handler and default role exist, because native
			// callbacks may arrive at once and use both.
			nativeInit(mInternalEventHandler);
			TTSPlayer.setTTSStreamDataChangeListener(mInternalTTSStreamDataChangeListener);
			mInited = true;
		}
	}

	/**
	 * 设置 {@link TTSPlayerListener TTS 播放过程监听器}，以便响应声音播放和停止字音播放的操作。
	 * 
	 * @param listener
	 *            TTS播放过程监听器
	 */
	public static void setListener(TTSPlayerListener listener) {
		/** 只能在主线程设置 listener */
		NativeEnv.enforceMainThread();
		/** 正在播放的时候先将监听器保存起来，待主线程处理消息时再切换 */
		if (TTSPlayer.isTTSPlayingCompeleted()) {
			mPlayerListener = listener;
		} else {
			mAttemptPlayerListener = listener;
		}

	}

	/**
	 * 设置 {@link TTSTextChangeListener TTS 播放文本监听器}，以便根据播放文本做出响应。
	 * 
	 * @param textChangeListener
	 *            TTS播放文本监听器
	 */
	public static void setTTSTextChangeListener(
			TTSTextChangeListener textChangeListener) {
		if (mInited) {
			mTextChangeListener = textChangeListener;
		}
	}

	/**
	 * 设置 {@link AudioManager.OnAudioFocusChangeListener 音频焦点监听器 }，以便根据音频焦点的变化做出响应。
	 * 
	 * @see TTSPlayer#setOnAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener)
	 */
	public static void setOnAudioFocusChangeListener(
			AudioManager.OnAudioFocusChangeListener l) {
		TTSPlayer.setOnAudioFocusChangeListener(l);
	}

	/** 向 UI 线程的 {@link Handler 消息处理器}发送一个消息。 */
	private static void sendMessageToMainThread() {
		if (mInited && mHandler != null)
			mHandler.sendEmptyMessage(0);
	}

	/**
	 * 若没有 {@link #setListener(TTSPlayerListener) 设置监听器}，则 {@link TTSPlayer
	 * 通知 TTS 播放线程}。
	 * 
	 * @see #init(AudioManager, int)
	 * @see #setListener(TTSPlayerListener)
	 */
	private static void notifyAudioThread(boolean success) {
		if (mInited) {
			// When an external listener is set, the audio thread is not woken here; waking then
			// depends on nativeCallback through the handler.
			if (mPlayerListener == null) {
				TTSPlayer.notifyAudioThread(success);
			}
		}
	}

	/** 释放 TTS 内部占用的资源。 */
	protected static void cleanup() {
		if (mInited) {
			// The flag is cleared first, so no new block starts and calls guarded by mInited stop,
			// before any blocked TTS thread is released and native resources are freed.
			mInited = false;
			notifyTTSThread();
			nativeCleanup();
			TTSPlayer.cleanup();
		}
	}

	/**
	 * TTS播放过程事件监听器，以便对字音播放等事件做出响应。
	 * 
	 * @see TTSManager#setListener
	 */
	public static interface TTSPlayerListener {

		/**
		 * 播放字音。
		 * 
		 * @param autoPath
		 *            字音文件路径
		 * @see TTSPlayer#playSound(String soundFile)
		 */
		void onPlaySound(String autoPath);

		/**
		 * 在后台播放字音。
		 * 
		 * @param autoPath
		 *            声音文件路径
		 * @See {@link TTSPlayer#playSoundInBackground(String)}
		 */
		int onPlaySoundInBackground(String autoPath);

		/**
		 * 强制停止播放。
		 * 
		 * @See {@link TTSPlayer#forceStop()}
		 */
		void onForceStop();

		/**
		 * 播放指定的文字。
		 * 
		 * @param pszText
		 *            需要播放的文本
		 * @see TTSPlayer#playTTSText
		 */
		void onPlayTTSText(String pszText);
	}

	/**
	 * 字音播放的错误类型。
	 * 
	 * @see #setListener
	 */
	public class ErrorType {
		/**
		 * 成功，无异常。
		 */
		public static final int none = 0;
		/**
		 * 文件错误。
		 */
		public static final int fileError = 1;
		/**
		 * 忙，正在播放。
		 */
		public static final int isPlaying = 2;
		/**
		 * 未初始化。
		 */
		public static final int initError = 3;
		/**
		 * 其他。
		 */
		public static final int otherError = 4;
	}

	/**
	 * TTS播放到的文字。
	 * 
	 * @see #setTTSTextChangeListener(TTSTextChangeListener)
	 */
	public static interface TTSTextChangeListener {
		/**
		 * 当前正在播放变化了。
		 * 
		 * @param pszText
		 *            正在播放的文字
		 */
		void onTTSTextChange(String pszText);
	}

	/**
	 * 字音播放过程的启动、新的一段语音音频数据及结束的监听器。
	 * 
	 * @see TTSManager#setTTSPcmDataChangeListener
	 */
	public interface TTSStreamDataChangeListener {
		/**
		 * TTS的音频启动播放。
		 */
		public void onStart();

		/**
		 * TTS的音频数据被确认需要发出去了。
		 * 
		 * @param pData
		 *            音频数据
		 */
		public void onNewData(byte[] pData);

		/** TTS的音频结束播放。 */
		public void onFinish();
	}

	/**
	 * 设置 {@link TTSStreamDataChangeListener 字音流数据监听器}，以便在字音二进制流数据变化时响应。
	 * 
	 * @param listner
	 *            音频流变化侦听器
	 */
	public static void setTTSPcmDataChangeListener(TTSStreamDataChangeListener listner) {
		mTTSStreamDataChangeListener = listner;
	}

	/**
	 * 是否启用自定义处理设置。
	 * 
	 * @see TTSPlayer#enableCallbackTTSStream
	 */
	public static void enableCallbackTTSStream(boolean enable) {
		TTSPlayer.enableCallbackTTSStream(enable);
	}
	
	/**
	 * 是否启用自定义处理。
	 * 
	 * @return true 当且仅当开启了自定义处理。
	 * @see TTSPlayer#isCallbackTTSStreamEnabled
	 */
	public static boolean isCallbackTTSStreamEnabled() {
		return TTSPlayer.isCallbackTTSStreamEnabled();
	}

	/**
	 * TTS音频流数据 wave 格式信息。
	 * 
	 * @see TTSManager#getTTSStreamHeaderInfo
	 */
	public static class TTSStreamHeaderInfo {
		/**
		 * 采样率。
		 */
		public int sampleRate;
		/**
		 * 采样精度。
		 */
		public int bitsPerSample;
		/**
		 * 声道数目。
		 */
		public int numChannels;

		public TTSStreamHeaderInfo(int SampleRate, int BitsPerSample,
				int NumChannels) {
			this.sampleRate = SampleRate;
			this.bitsPerSample = BitsPerSample;
			this.numChannels = NumChannels;
		}
	}

	/**
	 * 获取TTS的文件头信息.
	 * 
	 * @return 字音文件头信息
	 * @see com.ellaza.mapdal.TTSManager.TTSStreamHeaderInfo
	 * 
	 */
	public static TTSStreamHeaderInfo getTTSStreamHeaderInfo() {
		// Fixed format values, not queried from the engine: 16 kHz, 16-bit, mono.
		return new TTSStreamHeaderInfo(16000, 16, 1);
	}

	/**
	 * 恢复TTS线程
	 * */
	public static void notifyTTSThread() {
		// notifyAll runs only when the flag is set. A call made before onFinish sets the flag has
		// no effect.
		synchronized (mTTSObject) {
			if (mIsBlockTTSThread) {
				mIsBlockTTSThread = false;
				mTTSObject.notifyAll();
			}
		}
	}
	
	public static void connectCar(){
		enableCallbackTTSStream(true);
	}
	
	/**
	 * Turning the stream callback off also releases any thread stuck in onFinish, which would
	 * otherwise wait indefinitely.
	 */
	public static void disconnectCar(){
		enableCallbackTTSStream(false);
		notifyTTSThread();
	}

	/** 内部的字音流数据监听器，转发给外部设置的监听器 */
	private static TTSStreamDataChangeListener mInternalTTSStreamDataChangeListener = new TTSStreamDataChangeListener() {
		public void onStart() {
			if (mTTSStreamDataChangeListener != null) {
				mTTSStreamDataChangeListener.onStart();
			}
		}

		// The TTS thread stays blocked after each finished utterance until notifyTTSThread is
		// called, but only when an external stream listener is set. An interrupt does not end the
		// wait, because the loop checks the flag again.
		public void onFinish() {
			if (mTTSStreamDataChangeListener != null) {
				synchronized (mTTSObject) {
					mIsBlockTTSThread = true;
				}
				mTTSStreamDataChangeListener.onFinish();
				// 阻塞 TTS 线程，直到 notifyTTSThread 被调用
				synchronized (mTTSObject) {
					while (mIsBlockTTSThread) {
						try {
							mTTSObject.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		public void onNewData(byte[] pData) {
			if (mTTSStreamDataChangeListener != null) {
				mTTSStreamDataChangeListener.onNewData(pData);
			}
		}
	};

	/** 内部的字音播放事件 */
	private static InternalEventHandler mInternalEventHandler = new InternalEventHandler() {
		/** 播放字音 */
		public void onPlaySound(String autoPath) {
			// A forced stop skips the play without reporting anything.
			if (isForceStop()) {
				return;
			}
			if (mPlayerListener != null) {
				mPlayerListener.onPlaySound(autoPath);
			} else {
				TTSPlayer.playSound(autoPath);
			}
		};

		/** 在后台播放字音 */
		public int onPlaySoundInBackground(String autoPath) {
			if (isForceStop()) {
				// When stopped, this reports success so the native side does not treat the skip as
				// an error.
				return TTSManager.TTS_SUCCESS;
			}
			if (mPlayerListener != null) {
				return mPlayerListener.onPlaySoundInBackground(autoPath);
			} else {
				return TTSPlayer.playSoundInBackground(autoPath);
			}
		}

		/** 播放字音 */
		public void onPlayTTSText(String pszText) {
			// The sleeps run on the calling TTS thread and delay the whole queue. An interrupt
			// just cuts a sleep short.
			if (mDelayedDurationBeforePlayTTS > 0) // 播放前延时
			{
				try {
					Thread.sleep(mDelayedDurationBeforePlayTTS);
				} catch (InterruptedException e) {
				}
			}
			// The stop check comes after the pre-delay so that a stop issued during the wait is
			// respected.
			if (isForceStop()) {
				return;
			}
			if (mTextChangeListener != null) {
				mTextChangeListener.onTTSTextChange(pszText);
			}
			if (mPlayerListener != null) {
				mPlayerListener.onPlayTTSText(pszText);
			} else {
				TTSPlayer.playTTSText(pszText);
			}
			if (mDelayedDurationAfterPlayTTS > 0) // 播放后延时
			{
				try {
					Thread.sleep(mDelayedDurationAfterPlayTTS);
				} catch (InterruptedException e) {
				}
			}
		}


		/** 强制停止播放 */
		public void onForceStop() {
			if (mPlayerListener != null) {
				mPlayerListener.onForceStop();
			} else {
				TTSPlayer.forceStop();
			}
		}
	};


	/**
	 * 设置播报内容前的延时
	 * 
	 * @param delayedDurationBeforePlayTTS
	 *            播报内容前的延时
	 * 
	 **/
	public static void setDelayedDurationBeforePlayTTS(long delayedDurationBeforePlayTTS) {
		mDelayedDurationBeforePlayTTS = delayedDurationBeforePlayTTS;
	}

	/**
	 * 设置播报内容后的延时
	 * 
	 * @param delayedDurationAfterPlayTTS
	 *            播报内容以后的延时
	 * 
	 **/
	public static void setDelayedDurationAfterPlayTTS(long delayedDurationAfterPlayTTS) {
		mDelayedDurationAfterPlayTTS = delayedDurationAfterPlayTTS;
	}

	/**
	 * 是否请求音频焦点。
	 * 
	 * @param enabled
	 * */
	public static void enableRequestAudioFocus(boolean enabled) {
		if (mInited) {
			TTSPlayer.enableRequestAudioFocus(enabled);
		}

	}

	/**
	 * 设置音频焦点类型。
	 * 
	 * @param durationHint
	 *            音频焦点类型。
	 * @see AudioManager#AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK
	 */
	public static void setDurationHint(int durationHint) {
		if (mInited) {
			TTSPlayer.setDurationHint(durationHint);
		}
	}

	/**
	 * 强制释放音频焦点。
	 */
	public static void forceAbandonAudioFocus() {
		if (mInited) {
			TTSPlayer.abandonAllAudioFocus();
		}
	}

	/**
	 * 向 TTS 文本追加内容。
	 * 
	 * @param content
	 *            字音内容
	 */
	public static void appendContentToTTSText(String content) {
		if (mInited) {
			TTSPlayer.appendContentToTTSText(content);
		}
	}
	/**
	 * 初始化 JNI。
	 * 
	 * @see InternalEventHandler
	 */
	private static native void nativeInit(InternalEventHandler listener);

	/**
	 * 回调 native 层。
	 * 
	 * @see {@link TTSManager#notifyAudioThread(boolean)}
	 */
	private static native void nativeCallback();

	/**
	 * 设置 native 的listener。
	 * 
	 * @param listener
	 *            internal TTS事件监听器
	 */
	private native static void nativeSetInternalListener(InternalEventHandler listener);

	/**
	 * 播放指定的文本。
	 * 
	 * @param pszText
	 *            需要播放的字音
	 */
	private static native void nativePlayTTSText(String pszText);

	/**
	 * 字音是否被强制停止。
	 * 
	 * @return true 当且仅当字音被强制停止
	 */
	public static boolean isForceStop() {
		if (mInited) {
			return nativeIsForceStop();
		}
		return false;
	}

	private static native boolean nativeIsForceStop();

	/**
	 * 释放初始化的资源。
	 * 
	 * @see #init
	 */
	private static native void nativeCleanup();

	/**
	 * 枚举所有支持的字音角色。<br/>
	 * 
	 * @return TTSRoleDescription[] TTS角色描述数组
	 * @see #nativeInit(InternalEventHandler)
	 */
	private native static TTSRoleDescription[] nativeEnumTTSRoles();

	/**
	 * 设置字音角色。
	 * 
	 * @param pszFilename
	 *            字音角色文件名
	 * @see #nativeInit(InternalEventHandler)
	 */
	private native static void nativeSetTTSRoleByFileName(String pszFilename);

	/**
	 * 获取所有字音角色。
	 * 
	 * @see #nativeInit(InternalEventHandler)
	 * @see #setRole(com.ellaza.mapdal.TTSRoleDescription)
	 */
	public static TTSRoleDescription[] enumTTSRoles() {
		if (mInited) {
			return nativeEnumTTSRoles();
		}
		return new TTSRoleDescription[0];
	}

	/**
	 * 获取字音
	 * 
	 * @return TTS语音角色描述信息
	 */
	public static TTSRoleDescription getRole() {
		if (mInited) {
			return mTtsRoleDescription;
		}
		return null;
	}

	/**
	 * 设置字音。
	 * 
	 * @param descr
	 *            角色描述
	 * @see #resetRole()
	 */
	public static void setRole(TTSRoleDescription descr) {
		if (mInited) {
			nativeSetTTSRoleByFileName(descr.getFileName());
			// The lock is taken on the old role object, which is then replaced, so two callers can
			// hold different locks. If mTtsRoleDescription were null this would throw.
			synchronized (mTtsRoleDescription) {
				mTtsRoleDescription = descr;
			}
		}
	}

	/**
	 * 设置字音的角色为默认。
	 * 
	 * @see #setRole(TTSRoleDescription)
	 */
	public static void resetRole() {
		if (mInited) {
			// A null file name is passed to ask the native side for the default role; the local
			// description is reset to match.
			nativeSetTTSRoleByFileName(null);
			synchronized (mTtsRoleDescription) {
				mTtsRoleDescription = new TTSRoleDescription(
						1, "默认", null, 0);
			}
		}
	}

	/**
	 * 内部的字音播放事件处理器，在 {@link #init} 时传给 native 层。
	 * 
	 * @see TTSPlayerListener
	 */
	private static interface InternalEventHandler {
		void onPlaySound(String autoPath);

		int onPlaySoundInBackground(String autoPath);

		void onForceStop();

		void onPlayTTSText(String pszText);
	}
}
