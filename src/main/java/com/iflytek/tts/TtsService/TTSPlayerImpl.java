/*
 * Adapts the native-backed Tts engine to the player interface. init builds one Tts with the given
 * tag and registers two listeners on it: one turns Tts numeric state codes into TTSUserListener
 * play statuses and forwards PCM chunks, the other forwards progress. Every control and query call
 * goes to Tts only after init has created it, so calls made before init do nothing and queries
 * return 0 or false. The user listener and the PCM flag can be changed at any time, because the
 * callbacks read them each time they fire.
 */
package com.iflytek.tts.TtsService;

public class TTSPlayerImpl implements IWelinkTTSPlayer{

    /**
     * Created once by init and reused; stays null until then, which every other method checks
     * before use.
     */
    protected Tts mTts;
    /**
     * When true, PCM chunks reach the user listener and local playback on the Tts is switched off.
     */
    private boolean mNeedPcmData;
    private TTSUserListener mTTSUserListener;

    @Override
    public void init(int tag) {
        // Later init calls are ignored once the engine exists, so the tag passed the first time
        // stays in effect.
        if (mTts == null) {
            mTts = new Tts(tag);
            mTts.setPcmListener(new Tts.PcmListener() {
                @Override
                public void onPcmStateChanged(int state) {
                    callPcmStateChange(state);
                }

                @Override
                public void onPcmData(int len, byte[] outDatas) {
                    // Both must hold: a listener set without needPcmData(true) gets status and
                    // progress callbacks but no PCM data.
                    if(mTTSUserListener != null && mNeedPcmData){
                        mTTSUserListener.onPlayingData(len, outDatas);
                    }
                }
            });
            mTts.setProgressListener(new Tts.ProgressListener() {
                @Override
                public void onProgress(int beginPos, int endPos, int charsLength) {
                    if(mTTSUserListener != null){
                        mTTSUserListener.onPlayProgressChange(beginPos, endPos, charsLength);
                    }
                }
            });
            // Runs after both listeners are registered, so the state 0 that Tts.init reports
            // reaches callPcmStateChange, which ignores it through the default case.
            mTts.init();
        }
    }


    /**
     * Called for state 7; empty here, and package-private and non-final, so a subclass in this
     * package can override it.
     */
    void onStopState() {

    }


    /**
     * Maps Tts state codes to user statuses: 1 START, 4 PAUSE, 6 RESUME, 8 END, and 7 to
     * onStopState; codes 0, 2, 3 and 5 produce no callback.
     */
    private void callPcmStateChange(int state) {
        switch (state) {
            case 7:
                onStopState();
                break;
            case 1:
                callPlayStateChanged(TTSUserListener.PlayStatus.START);
                break;
            case 4:
                callPlayStateChanged(TTSUserListener.PlayStatus.PAUSE);
                break;
            case 6:
                callPlayStateChanged(TTSUserListener.PlayStatus.RESUME);
                break;
            case 8:
                callPlayStateChanged(TTSUserListener.PlayStatus.END);
                break;
            case 3:
            case 5:
            default:
                break;
        }
    }

    private void callPlayStateChanged(TTSUserListener.PlayStatus status) {
        if(mTTSUserListener != null){
            mTTSUserListener.onPlayStatus(status);
        }
    }

    @Override
    public void play(String text) {
        if(mTts != null){
            mTts.speak(text);
        }
    }

    @Override
    public void playAndBlock(String text) {
        if(mTts != null){
            mTts.syncSpeak(text);
        }
    }

    @Override
    public void pause() {
        if(mTts != null){
            mTts.pause();
        }
    }

    @Override
    public void resume() {
        if(mTts != null){
            mTts.resume();
        }
    }

    @Override
    public void stop() {
        if(mTts != null){
            mTts.stop();
        }
    }

    @Override
    public void destroy() {
        if(mTts != null){
            mTts.destroy();
        }
    }

    @Override
    public void needPcmData(boolean need) {
        // The flag is stored even before init, but the inverted local-play setting only reaches an
        // existing Tts; called before init, Tts keeps its default of playing locally.
        mNeedPcmData = need;
        if(mTts != null){
            mTts.setNeedLocalPcmPlay(!need);
        }
    }

    @Override
    public void setOnlyOutPcm(boolean onlyOutPcm) {
        if(mTts != null){
            mTts.setOnlyOutPcm(onlyOutPcm);
        }
    }

    @Override
    public void setTTSUserListener(TTSUserListener listener) {
        mTTSUserListener = listener;
    }

    @Override
    public int getPlayerStatus() {
        // Returns the raw Tts state code, so 0 means both "not initialized" and the state Tts.init
        // sets.
        if(mTts != null){
            return mTts.getState();
        }
        return 0;
    }

    @Override
    public boolean isPlaying() {
        if(mTts != null){
            return mTts.isPlaying();
        }
        return false;
    }

    @Override
    public void enableSound(boolean enable) {
        if(mTts != null){
            mTts.enableSound(enable);
        }
    }

}
