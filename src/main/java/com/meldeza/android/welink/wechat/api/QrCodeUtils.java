/*
 * Renders a string as a QR code Bitmap by encoding it with ZXing and copying the module matrix
 * into an ARGB pixel array.
 */
package com.meldeza.android.welink.wechat.api;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码图片
 */
public final class QrCodeUtils {

    /**
     * 内容为 content 的 width×height 二维码（黑码白底）；content 为空或编码失败时为 null
     */
    public static Bitmap createQrCode(String content, int width, int height) {
        if (content == null || content.length() == 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            // UTF-8 lets non-ASCII text such as Chinese be encoded as given; MARGIN 1 keeps a
            // one-module quiet zone around the code.
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // One int per pixel in row-major order: a 200×200 code needs 40000 entries, and pixel
            // (x, y) sits at y * width + x.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            WechatLog.logError("QrCodeUtils", "createQrCode failed: " + e);
            return null;
        }
    }
}
