/*
 * Copies the current OpenGL framebuffer into a bitmap, flipping the rows and swapping red and blue
 * to match the bitmap's layout. snapshot needs a GL11 context and a mutable bitmap with two bytes
 * per pixel (RGB_565). The bitmap's size sets the area read from the bottom-left corner. snapshot
 * returns false when any step throws. allocateDirect supplies the read buffer and returns null
 * instead of throwing when memory runs out.
 */
package com.ellaza.meldeza.launcher.common.util.navi;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class OpenGLHelper {

    public static boolean snapshot(GL10 gl, Bitmap bmp)  
    {
        boolean bRet = false;
        try {
            if (gl instanceof GL11) {

                int w = bmp.getWidth();
                int h = bmp.getHeight();

                GL11 gl11 = (GL11) gl;      
                
                // If allocateDirect returns null, the next line throws, and the catch turns that
                // into a false result.
                ByteBuffer byteBuffer = allocateDirect(w * h * 4);
                byteBuffer.order(ByteOrder.nativeOrder());
                gl11.glReadPixels(0, 0, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE,
                        byteBuffer);//先按native order读取
                int bitmapBuffer[] = new int[w * h];
                byteBuffer.asIntBuffer().get(bitmapBuffer);//按照native order转成int buffer并读取到数组
    
                // 把数据行颠倒过来：从最后一行开始以负步长写入
                bmp.setPixels(bitmapBuffer, w * (h - 1), -w, 0, 0, w, h);
                // we have to perform this swapping because the bitmaps pixel
                // data is stored as 5-6-5 RGB
                short[] sBuffer = new short[w * h];
                ShortBuffer sb = ShortBuffer.wrap(sBuffer);
                bmp.copyPixelsToBuffer(sb);//从bitmap取到buffer
    
                // The masks apply after v widens to int with sign extension. A pixel of 0xF800
                // therefore still masks to 0xF800 and moves down to 0x001F, while the green bits
                // in 0x7e0 stay in place.
                for (int i = 0; i < sBuffer.length; ++i) {
                    short v = sBuffer[i];//假设是 0xf81f
                    sBuffer[i] = (short) (((v & 0x1f) << 11) | (v & 0x7e0) | ((v & 0xf800) >> 11));//红色与蓝色颠倒             
                }
                sb.rewind();
                bmp.copyPixelsFromBuffer(sb);
                bRet = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRet;
    }
    
    /**
     * Allocates a direct NIO buffer - handles OutOfMemoryError
     */
    public static ByteBuffer allocateDirect(int bytes) {
        ByteBuffer buf = null;
        try {
            buf = ByteBuffer.allocateDirect(bytes);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        }
        return buf;
    }
}
