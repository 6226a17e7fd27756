/*
 * Drives a native speech engine selected by an integer tag and plays its 16 kHz mono 16-bit PCM
 * output through a streaming AudioTrack. The onJni* callbacks update one integer state, mCurState,
 * report it through PcmListener, and turn byte offsets into character progress on
 * ProgressListener. init must run before speaking; speak submits text to a thread pool, or, while
 * an utterance is still active, stores one pending request that runs when native status 2 arrives.
 * The flags mNeedLocalPlay, isOnlyOutPcm and isEnableSound decide whether each chunk is played,
 * replaced by silence or not written.
 */
package com.iflytek.tts.TtsService;

import android.content.res.AssetManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.text.TextUtils;

import com.ellaza.meldeza.launcher.common.util.LogManager;
import com.ellaza.meldeza.launcher.common.util.ThreadPoolUtil;

import java.io.File;

public final class Tts
{
	private static final String TAG = "TTS_PCM";
	private static final int STREAM_TYPE = AudioManager.STREAM_MUSIC;
	/**
	 * With mono 16-bit samples this is 32000 bytes per second, so BUFF_SIZE of 5120 bytes holds
	 * 160 ms of audio.
	 */
	private static final int SAMPLE_RATE = 16000;
	private static final int BUFF_SIZE = 5120;
	/**
	 * onJniWatchCB divides by this, turning a byte value of 10 into character position 5.
	 */
	private static final int ONE_CHARACTER_LENGTH = 2;
	/**
	 * Watch callbacks arriving within 20 ms of the last accepted one are dropped.
	 */
	private static final long MIN_INTERVAL_TIME = 20;
	private static final String ASSETS_RES_PATH = "tts/Resource.irf";

	private AudioTrack mAudio;
	private PcmListener pcmListener;
	private ProgressListener progressListener;
	
	private int mBeginPos = 0;
	private int mEndPos = 0;
	private int mUpdateCharsLength = 0;
	/**
	 * Set by onJniWatchCB and consumed by the next onJniOutData, so progress is reported together
	 * with audio output.
	 */
	private boolean doUpdateProgress = false;
	private long lastUpdateTime = 0;
	private boolean isEnableSound = true;
	/**
	 * Codes: 0 after init, 2 while PCM arrives, 3 and 5 set by pause and resume before their
	 * native calls, and 7, 1, 8, 4, 6 mapped from native statuses 0 to 4.
	 */
	private int mCurState = 0;
	private int mTag;
	private boolean mNeedLocalPlay = true;
	private boolean isOnlyOutPcm = false;

	void setPcmListener(PcmListener listener){
		pcmListener = listener;
	}
	void setProgressListener(ProgressListener listener){
		progressListener = listener;
	}
	
	public Tts(int tag){
		// Only 1 to 29 are accepted; the tag is passed to every native call.
		if(tag <= 0 || tag >= 30){
			throw new RuntimeException("TTS tag value must be int and from 1 to 29.");
		}
		mTag = tag;
		mAudio = new AudioTrack(STREAM_TYPE, SAMPLE_RATE, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, BUFF_SIZE,AudioTrack.MODE_STREAM);
	}

	void enableSound(boolean onOff){
		isEnableSound = onOff;
		if(!isEnableSound && mAudio != null){
			// Only a playing track is paused and flushed, dropping buffered audio so muting is
			// immediate; a track in any other play state is left alone.
			if(mAudio.getPlayState() == AudioTrack.PLAYSTATE_PLAYING){
				mAudio.pause();
				mAudio.flush();
			}
		}
	}
	
	/**
	 * Clears progress bookkeeping so a new utterance reports from position 0; both speak paths
	 * call it first.
	 */
	void reset(){
		mBeginPos = 0;
		mEndPos = 0;
		mUpdateCharsLength = 0;
		doUpdateProgress = false;
		lastUpdateTime = 0;
	}
	
	public void onJniOutData(int len, byte[] outDatas){
		// The first chunk arriving in any other state switches to 2, which isPlaying checks.
		if(mCurState != 2){
			callPcmStateChange(2);
		}
		updateProgress();
		LogManager.v(TAG, "Tts onJniOutData : tag = " + mTag + ", len = " + len + ", mNeedLocalPlay = " + mNeedLocalPlay + ", isOnlyOutPcm = " + isOnlyOutPcm);
		if(pcmListener != null){
			pcmListener.onPcmData(len, outDatas);
		}
		LogManager.d(TAG, "Tts onJniOutData : mAudio = " + mAudio + (mAudio == null ? "" : ", mAudio.getState() = " + mAudio.getState()) + ", isEnableSound = " + isEnableSound);
		if (mAudio != null && mAudio.getState() == AudioTrack.STATE_INITIALIZED) {
			if (isEnableSound) {
				try {
					if(mNeedLocalPlay){
						mAudio.write(outDatas, 0, len);
						mAudio.play();
					}else if(!isOnlyOutPcm){
						mAudio.write(new byte[outDatas.length], 0, len);
						mAudio.play();
					}
				} catch (Exception e) {
					LogManager.e(TAG, " catch Exception --> ", e);
				}
			}
		}
	}
	/**
	 * Example: begin 25 and a watched end of 40 report (25, 40, 15), then begin moves to 40 so the
	 * next range starts there.
	 */
	private void updateProgress(){
		if(doUpdateProgress){
			doUpdateProgress = false;
			if(progressListener != null){
				progressListener.onProgress(mBeginPos, mEndPos, mUpdateCharsLength);
			}
			mBeginPos = mEndPos;
		}
	}
	
	public void onJniWatchCB(int caller, int baffer){
		caller = caller / ONE_CHARACTER_LENGTH;
		baffer = baffer / ONE_CHARACTER_LENGTH;
		long currentTime = System.currentTimeMillis();
		if(currentTime - lastUpdateTime > MIN_INTERVAL_TIME){
			lastUpdateTime = currentTime;
			// Example: caller 20 and baffer 30 bytes give positions 10 and 15, so mEndPos becomes
			// 25.
			mEndPos = caller + baffer;
			mUpdateCharsLength = mEndPos - mBeginPos;
			doUpdateProgress = true;
		}
	}
	
	public void onJniPlayStatus(int status){
		LogManager.v(TAG, "Tts onJniPlayStatus : tag = " + mTag + ", playStatus = " + status);
		switch (status) {
		case 0:
			callPcmStateChange(7);
			break;
		case 1:
			callPcmStateChange(1);
			break;
		case 2:
			callPcmStateChange(8);
			// Runs the deferred speak and clears it; because setWaitPlayListener replaces the
			// field, only the most recent waiting text is kept.
			if(mWaitPlayListener != null){
				mWaitPlayListener.onPlay();
				setWaitPlayListener(null);
			}
			break;
		case 3:
			callPcmStateChange(4);
			break;
		case 4:
			callPcmStateChange(6);
			break;
		default:
			break;
		}
	}
	
	private void callPcmStateChange(int state){
		LogManager.is(TAG, " tag = " + mTag + ", state = " + state);
		mCurState = state;
		if(pcmListener != null){
			pcmListener.onPcmStateChanged(state);
		}
	}
	
	public void init(){
		// Checks TtsResource.RES_FILE_PATH as it stands now, which points to external storage
		// unless TtsResource.initFile has repointed it.
		if(!new File(TtsResource.RES_FILE_PATH).exists()){
			throw new RuntimeException("TTS needs resource file(Resource.irf) in SD card, but don't have.");
		}
		JniCreate(TtsResource.RES_FILE_PATH, mTag);
		callPcmStateChange(0);
	}
	
	public void init(AssetManager assetManager){
		// Loads from assets through the AssetManager, with no file existence check.
		JniCreateByAsset(ASSETS_RES_PATH, mTag, assetManager);
		callPcmStateChange(0);
	}

	void syncSpeak(String text){
		reset();
		// Speaks on the caller's thread without checking mCurState or re-enabling sound.
		JniSpeak(text, mTag);
	}
	
	void speak(final String text){
		reset();
		// Sound is switched back on here because pause and stop mute it.
		enableSound(true);
		// Only state 0 or 8 starts at once; every other state, including 7, defers the text to the
		// waiting listener.
		if(mCurState == 0 || mCurState == 8){
			asyncSpeak(text);
		}else{
			// speak once the current utterance has completed
			setWaitPlayListener(new WaitPlayListener() {
				@Override
				public void onPlay() {
					asyncSpeak(text);
				}
			});
		}
	}

	void asyncSpeak(final String text){
		// Null or empty text is ignored; JniSpeak runs on a pool thread, so this returns at once.
		if(!TextUtils.isEmpty(text)){
			LogManager.d(TAG, " --> tag = " + mTag + (text.length() > 20 ? (", text substring = " + text.substring(0, 19)) : (", text = " + text)));
			ThreadPoolUtil.getsInstance().execute(new SpeakTask(text, mTag));
		}
	}

	public void pause(){
		// Ignored while a pause is already requested or in effect.
		if(mCurState == 3 || mCurState == 4){
			LogManager.ds(TAG, " tag = " + mTag + ", state = " + mCurState);
			return;
		}
		callPcmStateChange(3);
		enableSound(false);
		JniPause(mTag);
	}
	
	public void resume(){
		// Unlike pause, there is no state check, so resume always sets state 5 and calls
		// JniContinue.
		callPcmStateChange(5);
		enableSound(true);
		JniContinue(mTag);
	}
	
	public void stop(){
		// Mutes first so buffered audio is flushed; mCurState is not changed here.
		enableSound(false);
		JniStop(mTag);
	}
	
	public void destroy(){
		// Only drops any pending speak request.
		setWaitPlayListener(null);
	}

	public int getState(){
		return mCurState;
	}
	
	public boolean isPlaying(){
		return (mCurState == 2);
	}
	
    public interface ProgressListener{
        /**
         * Report how much text has been spoken so far.
         *
         * @param begin The index of the first character of the range of text that was
         *              spoken.
         * @param end   The index of the character after the last character of the range of text
         *              that was spoken.
         */
        void onProgress(int begin, int end, int currentLength);
    }

    public interface PcmListener
    {
        void onPcmStateChanged(int state);
        void onPcmData(int len, byte[] outDatas);
	}
	
	private interface WaitPlayListener{
		void onPlay();
	}
	
	/**
	 * Holds at most one deferred speak: set by speak, consumed by native status 2, cleared by
	 * destroy.
	 */
	private WaitPlayListener mWaitPlayListener;
	private void setWaitPlayListener(WaitPlayListener listener){
		LogManager.ds(TAG, " waitPlayListener = " + listener);
		mWaitPlayListener = listener;
	}
	
	void setNeedLocalPcmPlay(boolean need){
		LogManager.ds(TAG, " need = " + need);
		mNeedLocalPlay = need;
	}

	void setOnlyOutPcm(boolean onlyOut){
		LogManager.ds(TAG, " isOnlyOutPcm = " + onlyOut);
		isOnlyOutPcm = onlyOut;
	}

	/**
	 * Captures the text and tag at submission time for the pool thread.
	 */
	private class SpeakTask implements Runnable{
		private String text;
		private int tag;
		
		SpeakTask(String text, int tag){
			this.text = text;
			this.tag = tag;
		}
		@Override
		public void run() {
			JniSpeak(text, tag);
		}
	}

	public native int JniCreate(String param, int tag);
	
	public native int JniCreateByAsset(String fileName, int tag, AssetManager assetManager);
	
	public native int JniSpeak(String text, int tag);

	public native int JniDestory(int tag);
	
	public native int JniPause(int tag);
	
	public native boolean JniContinue(int tag);
	
	public native int JniStop(int tag);
	
	public native int JniIsPlaying();
	
	public native int JniSetParam(int key, int value, int tag);

	public native int JniGetParam(int key, int tag);

	static {
		// Runs when the class is first initialized, before any native method can be called.
		System.loadLibrary("Aisound");
	}

}
