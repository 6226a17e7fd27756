package com.meldeza.welink.music.qq.bean;

/**
 * A package of QQ Music PCM for the car: the data, the length received and its number.
 */
public class MusicPackageInfo {
    /**
     * The array is kept as given, not copied, so later changes to it show here.
     */
    private final byte[] data;
    private final int pcmReceivePackageLen;
    private final int audioNumMark;

    public MusicPackageInfo(byte[] data, int pcmReceivePackageLen, int audioNumMark) {
        this.data = data;
        this.pcmReceivePackageLen = pcmReceivePackageLen;
        this.audioNumMark = audioNumMark;
    }

    public byte[] getData() {
        return data;
    }

    public int getPcmReceivePackageLen() {
        return pcmReceivePackageLen;
    }

    public int getAudioNumMark() {
        return audioNumMark;
    }
}
