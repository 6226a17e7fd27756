package com.meldeza.welink.music.qq.bean;

/**
 * Album picture of the QQ Music song, as encoded image bytes.
 */
public class QMusicBean {
    /**
     * The image bytes are kept as given, not copied; the field is null until set.
     */
    private byte[] PICBitData;

    public byte[] getPICBitData() {
        return PICBitData;
    }

    public void setPICBitData(byte[] PICBitData) {
        this.PICBitData = PICBitData;
    }
}
