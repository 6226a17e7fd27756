package com.ellaza.meldeza.launcher.views.view.aitalkpage;

import java.util.List;

public interface ISpeechUserListener {
    /**
     * 0 开始录音 1 工作中 2 准备就绪 3 休眠 4 停止录音
     */
    int STATUS_START_RECORD = 0;
    int STATE_WORKING = 1;
    int STATE_READY = 2;
    int EVENT_SLEEP = 3;
    int STATUS_STOP_RECORD = 4;

    /**
     * -1 语音功能异常 5 用户没有说话或声音太弱
     */
    int EXCEPTIONERROR = -1;
    /**
     * 5 is not used by the state codes, so every value listed here, from -1 to 8, is distinct.
     */
    int NOSPEEKERROR = 5;

    /**
     * 6 检测到说话 7 检测到静音 8 检测到 说话静音超时
     */

    int STATE_VAD_BOS = 6;
    int STATE_VAD_EOS = 7;
    int STATE_VAD_BOS_TIMEOUT = 8;

    void onSpeechState(int state);

    /**
     * 语音功能错误
     */
    void onError(int code);

    /**
     * 识别结果
     */
    void onResult(SpeechResult s);

    /**
     * 唤醒
     */
    void awakeUp(String s);

    /**
     * 部分识别结果
     *
     * @param partResult
     */
    void onPartResult(List<String> partResult);
}
