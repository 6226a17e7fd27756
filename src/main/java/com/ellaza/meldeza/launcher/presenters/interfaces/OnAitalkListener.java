package com.ellaza.meldeza.launcher.presenters.interfaces;

public interface OnAitalkListener {
    int STATUS_START_RECORD = 0;// 开始录音
    int STATUS_VOLUME_UP = 1;// 音量提升
    int STATUS_VOLUME_DOWN = 2;// 音量降低
    int STATUS_START_DISTINGUISH = 3;// 开始识别
    int STATUS_STOP_RECORD = 4;// 停止录音
    int STATUS_DISTINGUISH_RESULT = 5;// 识别结果
    int STATUS_QAS_RESULT = 6;// 在线识别结果
    int STATUS_DISTINGUISH_ERROR = 7;// 识别错误
    int STATUS_SOUND_END_SELECT = 8;// 播音结束选择
    int STATUS_CLOSE_LOCATIONVIEW = 9;// 关闭筛选页面
    int STATUS_VOLUME_LEVEL = 10;// 音量大小
    int STATUS_QAS_RESULT_ERROR = 11;// 语义识别失败错误网络提示
    int STATUS_START_PLAY = 12;// 语音助手开始播音
    int STATUS_END_PLAY = 13;// 语音助手停止播音
    int STATUS_DISTINGUISH_RESPONSE = 14;// 返回值
    /**
     * The codes jump from 14 to 17, and later to 88–90 and 101–102, so receivers must match exact
     * values rather than ranges.
     */
    int STATUS_SOUGOU_RESULT = 17;// 在线识别成功
    int STATUS_SOUGOU_ERROR = 18;// 在线识别错误
    int STATUS_GUIDE_DIALOGUE_LIST = 101;//引导语
    int STATUS_DISTINGUISH_RESPONSE_MULTI = 102;//多轮对话状态 
    
    int STATUS_CANCEL_BROADCAST = 88;//取消播报
    int STATUS_TEL_PHONE = 89;//电话结果
    int STATUS_TEL_WECHAT = 90;//微信结果

    /**
     * The content type depends on status, so receivers must cast it according to the status code.
     */
    void onRecordChanged(int status, Object content);

}
