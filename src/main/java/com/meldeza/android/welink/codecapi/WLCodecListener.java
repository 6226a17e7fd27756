package com.meldeza.android.welink.codecapi;

/**
 * 投射回调
 */
public interface WLCodecListener {
    /**
     * 投射状态：1 超过15秒没有画面输出，2 开始或恢复投射
     */
    void onCodecStatusCallBack(int status, Object detail);

    /**
     * 编码后的数据：1 SPS，2 PPS，3 关键帧，4 其他帧
     */
    void onCallBack(int type, byte[] data);

    /**
     * 画面未更新
     */
    void onScreenNoUpdate();
}
