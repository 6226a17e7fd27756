/*
 * Makes circular images from bitmaps and loads remote images through a disk cache. loadImage
 * builds a cache file name from the MD5 of the URL using getFilePathByUrl, md5 and
 * byteToHexString. A cached bitmap is returned straight away; otherwise the image is downloaded on
 * the task manager, handed back through a Handler and stored with bitmap2Bytes and saveImage.
 * scale and createCircleImage work only on bitmaps in memory and do not touch the cache.
 */
package com.ellaza.meldeza.launcher.common.util.navi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ellaza.meldeza.launcher.common.constants.Commons;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;

/**
 * 提供网络图片圆形化，和保存本地缓存图片；
 */
public class BitmapUtils {
    /**
     * 缩放Bitmap
     *
     * @param bitmap
     *            位图
     * @param newWidth
     *            新的宽
     * @param newHeight
     *            新的高
     * @return new Bitmap
     */
    public static Bitmap scale(Bitmap bitmap, float newWidth, float newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Each scale factor is the target size divided by the current size, so a 400x200 bitmap
        // scaled to 100x100 gets factors 0.25 and 0.5; the aspect ratio is not kept.
        matrix.postScale(newWidth / width, newHeight / height);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * 创建圆形图片
     */
    public static Bitmap createCircleImage(Bitmap source, int min) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        // min is the output side length, and min/2 with integer division is the circle's center
        // and radius, so min = 101 gives a center and radius of 50.
        Bitmap target = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        canvas.drawCircle(min/2, min / 2, min / 2, paint);
        /** 画一个圆作为遮罩 */
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        /** 设置画笔的 PorterDuffXfermode 属性为SRC_IN, 取两层绘制交集,显示上层 */
        final Bitmap bitmap = scale(source, min, min);
        /** 将原始图片缩放为 min x min 后绘制到遮罩上 */
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return target;
    }


    /**
     * 使用回调的方式返回数据
     */
    public interface ImageCallback {
        // 注意 此方法是用来设置目标对象的图片资源
        public void callBack(Bitmap bitmap);
    }

    /**
     * 根据地址生成本地缓存路径，获取本地图片或者网络下载图片
     *
     * @param url
     *            对应图片的下载地址
     * @param callback
     *            回调实例
     *
     */
    public static void loadImage(final String url, final ImageCallback callback) {
        final String imagePathLocal = getFilePathByUrl(url);
        // On a cache hit the callback runs synchronously on the caller's thread, before loadImage
        // returns.
        Bitmap bitmap = getImageFromLocal(imagePathLocal);// 获取本地缓存数据
        if (bitmap != null) {
            callback.callBack(bitmap);
        } else {
            // The Handler is bound to the calling thread's Looper. On a cache miss, loadImage must
            // therefore be called from a thread that has one, and the callback then runs on that
            // thread, not on the download thread.
            final Handler handler = new Handler() {
                public void handleMessage(Message msg) {
                    // A download that decodes to null is dropped without a callback, so callers
                    // get no failure notice.
                    if ((Bitmap) msg.obj != null) {
                        Bitmap bitmap = (Bitmap) msg.obj;
                        callback.callBack(bitmap);
                    }
                }
            };
            // 开启网络获取线程
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        URL imageUrl = new URL(url);
                        URLConnection conn = imageUrl.openConnection();
                        // Only the connect step has a timeout; reads use the connection's default.
                        conn.setConnectTimeout(10000);
                        InputStream is = conn.getInputStream();
                        BufferedInputStream bis = new BufferedInputStream(is);
                        Bitmap bitmap = BitmapFactory.decodeStream(bis);
                        Message msg = handler.obtainMessage();
                        msg.obj = bitmap;
                        handler.sendMessage(msg);
                        // 保存到本地
                        if (bitmap != null) {
                            // The image is re-encoded and cached after it has been posted, so a
                            // later call for the same URL finds the file only once this write has
                            // finished.
                            saveImage(imagePathLocal, bitmap2Bytes(bitmap));
                        }
                    } catch (IOException e) {
                        // Network and read failures are printed and produce no callback.
                        e.printStackTrace();
                    }
                }
            };
            TaskManager.getInstance().addTask(runnable);// 交给任务管理器在后台执行
        }
    }

    /**
     * 根据图片的url路径获得存储到本地的路径
     *
     * @param url
     * @return 本地路径
     */
    private static String getFilePathByUrl(String url) {
        // The file name is the 32-character uppercase MD5 hex of the URL; if hashing fails, md5
        // returns the raw URL instead.
        return Commons.naviPath + "wxHead/" + md5(url);
    }

    /**
     * 计算MD5值，失败时返回原字符串
     *
     * @param str
     * @return md5值
     */
    private static String md5(final String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the hash of a non-ASCII URL depends
            // on that charset.
            digest.update(str.getBytes());
            String md5 = byteToHexString(digest.digest());
            return md5;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 二进制转十六进制
     *
     * @param bytes
     * @return 大写十六进制字符串
     */
    private static String byteToHexString(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns the signed byte into 0..255, which avoids a sign-extended
            // value such as ffffff80. Single digits are zero-padded, so 0x0A becomes 0A.
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * 将Bitmap转换成二进制
     *
     * @param bitmap
     * @return 二进制
     */
    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Always encodes as JPEG at quality 100, whatever the source format, so any transparency
        // is lost in the cached copy.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 保存图片
     *
     * @param url
     *            文件路径
     * @param bytes
     *            二进制流数据
     */
    private static void saveImage(String url, byte[] bytes) {
        // Null or empty data writes nothing and leaves any existing file unchanged.
        if (bytes == null || bytes.length < 1) {
            return;
        }
        Log.e("saveImage: ", url.toString());
        File file = new File(url);
        // Missing parent directories are created first. An existing file is not recreated, but the
        // stream below truncates and overwrites it.
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bytes);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过路径获取图片Bitmap
     *
     * @param imgPath
     *            图片全路径
     * @return
     */
    public static Bitmap getImageFromLocal(String imgPath) {
        Bitmap bit = null;
        File file = new File(imgPath);
        if (file.exists()) {
            try {
                bit = BitmapFactory.decodeFile(imgPath);
                // Reading an existing file also sets its last-modified time to now, even if
                // decoding returns null.
                file.setLastModified(System.currentTimeMillis());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bit;
    }

}
