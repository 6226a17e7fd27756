/*
 * Runs an image channel: start4 spawns a thread that opens a ServerSocketEx on the configured
 * second port and accepts peers in a loop, and each accepted socket replaces the previous streams
 * and reader. Outgoing data (screen buffers with control byte 6, a fixed notice with 255) is
 * wrapped by writeData in an 8-byte header and passed to flushBuffer, which queues it in
 * pendingBuffers and writes from the head of that queue. Incoming frames are parsed by the inner
 * reader on its own thread and handed to the listener's onPacketReceived. The outer running flag
 * is shared by the accept loop, the write path and the reader, and setRunning(false) closes
 * streams, server socket and queue.
 */
package com.meldeza.android.welink.control;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.meldeza.android.welink.muapi.WLMuManager;
import com.meldeza.android.welink.socket.ServerSocketEx;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

/**
 * 图传通道
 */
public class ImageChannel {
    /**
     * Kept for the ConnectionConfig lookup and for reaching WLMuManager when a write fails.
     */
    private Context context;

    /**
     * Most recently accepted peer; its streams are copied into inputStream and outputStream.
     */
    private Socket socket;

    /**
     * Listening socket on appInfo.getPort2(); closeChannel closes it and sets it to null.
     */
    private ServerSocketEx serverSocket;
    /**
     * Receives each decoded incoming packet as a message id plus payload.
     */
    private PlatformListener appCallback;
    private ConnectionConfig appInfo;
    private OutputStream outputStream = null;
    private InputStream inputStream = null;
    /**
     * Reader for the current connection; it is replaced on every accept, so only one reader is
     * tracked at a time.
     */
    private ImageChannelReader readerTask;
    /**
     * Read by the accept loop, writeData, flushBuffer and the reader's shouldRun.
     */
    private boolean running;
    /**
     * Holds the frame last taken from pendingBuffers; flushBuffer writes from this field, not from
     * its argument.
     */
    private byte[] buffer;
    /**
     * Replaced in the constructor by a value derived from the Android API level.
     */
    private int codecMode = 1;
    private int androidApi = 0;
    /**
     * Frames waiting to be sent; flushBuffer appends to the tail and takes from the head, and
     * closeChannel empties it.
     */
    private Vector<byte[]> pendingBuffers = new Vector<byte[]>();


    public ImageChannel(Context context, PlatformListener callback) {
        this.context = context;
        this.appCallback = callback;
        new Handler();
        appInfo = ConnectionConfig.getInstance(context);//获取连接信息
        androidApi = Utils.getAndroidOsApi();
        codecMode = Utils.formatCodecModec(androidApi);
    }

    /**
     * 开启图像通道
     */
    void start4() {
        // Makes repeated calls a no-op while running, so only one accept thread is launched per
        // start.
        if (running) {
            return;
        }
        running = true;
        startServer(true);
    }

    /**
     * 更改图像通道状态
     *
     * @param running
     */
    void setRunning(boolean running) {
        // Setting true does not start the server, which only start4 launches; setting false closes
        // streams, reader, server socket and queue.
        this.running = running;
        if (!running) {
            closeChannel();
            if (GlobalConfig.DEBUG) {
                Log.e("check", "imageChannelClose---->");
                Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===VedioChannel===cancelChannel==",
                        "/Test/ImgChannel.txt", true);
            }
        }
    }

    /**
     * 编解码模式
     *
     * @return
     */
    int getCodecMode() {
        return codecMode;
    }

    /**
     * 开启ServerSocket等待连接
     *
     * @param server
     */
    private synchronized void startServer(boolean server) {
        if (!running) {
            return;
        }
        // Accepting blocks, so it runs on its own thread and the caller returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(!running){
                        return;
                    }
                    // With server true, as start4 passes, a new server socket is always created;
                    // with false it is created only when none exists, and otherwise the thread
                    // ends.
                    if (server || serverSocket == null) {
                        serverSocket = new ServerSocketEx(appInfo.getPort2(), GlobalConfig.SOCKET_PROTOCOL_TYPE);
                        serverSocket.setReuseAddress(true);
                    } else {
                        return;
                    }
                    while (running) {
                        // Blocks until a peer connects; any exception in this loop is caught below
                        // and ends the thread, so no later peer is accepted until the channel is
                        // started again.
                        socket = serverSocket.accept();
                        socket.setReuseAddress(true);
                        // Enables linger with a 100-second timeout when the socket closes.
                        socket.setSoLinger(true, 100);
                        if (GlobalConfig.DEBUG) {
                            Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "ReceiveBufferSize-->"+socket.getReceiveBufferSize()+
                                            "--setSendBufferSize-->"+socket.getSendBufferSize(),
                                    "/Test/ImgChannel.txt",
                                    true);
                        }
                        // The previous connection's streams are closed before the new ones are
                        // taken, so writes go only to the newest peer.
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (Exception e) {
                            }
                            inputStream = null;
                        }
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (Exception e) {
                            }
                            outputStream = null;
                        }
                        inputStream = socket.getInputStream();
                        outputStream = socket.getOutputStream();
                        // The old reader is flagged to stop before a new reader is started on the
                        // new stream.
                        if (readerTask != null) {
                            readerTask.stop();
                            readerTask = null;
                        }
                        readerTask = new ImageChannelReader();
                        new Thread(readerTask, "ImgChannelReaderThread").start();
                        if (GlobalConfig.DEBUG) {
                            Log.e("check", "--imageChannel---success-->");
                            Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===VedioChannel===startChannel==",
                                    "/Test/ImgChannel.txt", true);
                        }
                    }
                } catch (Exception ex) {
                    if (GlobalConfig.DEBUG) {
                        Log.e("check", "--imageChannel---Exception-->" + ex.getMessage());
                        Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===VedioChannelCreate===Exception==" + ex.toString(),
                                "/Test/ImgChannel.txt", true);
                        Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===VedioChannelCreate===Exception==" + ex.toString(),
                                "/Test/ImgChannelLength.txt", true);
                    }
                    ex.printStackTrace();
                }
            }
        }, "StartImgChannelThread").start();
    }

    /**
     * 关闭套接字
     */
    private synchronized void closeChannel() {
        // Order is reader flag first, then both streams, then the server socket, then the queued
        // frames.
        if (readerTask != null) {
            readerTask.stop();
            readerTask = null;
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
            }
            inputStream = null;
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (Exception e) {
            }
            outputStream = null;
        }
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (Exception e) {
            }
            serverSocket = null;
        }
        if (pendingBuffers != null) {
            pendingBuffers.clear();
        }
    }

    /**
     * 读取套接字中的数据
     *
     * @param length
     * @return
     */
    private byte[] readBytes(int length) {
        // Loops until exactly length bytes are gathered or the stream ends; an early end or an I/O
        // error returns a shorter array, and a non-positive length returns an empty one. Example:
        // length 20000 uses an 8192-byte scratch array and reads at most 8192, 8192, then 3616
        // bytes.
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        if (length > 0) {
            try {
                int nRead = 0;
                byte[] tmp = new byte[Math.min(length, 8192)];
                while (bo.size() < length) {
                    nRead = inputStream.read(tmp, 0, Math.min(tmp.length, length - bo.size()));
                    if (nRead == -1) {
                        break;
                    }
                    if (nRead > 0) {
                        bo.write(tmp, 0, nRead);
                    }
                }
            } catch (Exception ioe) {
                ioe.printStackTrace();
            }
        }
        return bo.toByteArray();
    }

    /**
     * 发送屏幕未更新消息
     */
    public void sendScreenNotUpdated() {
        // Sent with control byte 255, so the peer sees it as a distinct message type from frame
        // data.
        final byte[] message = "the screen does not update".getBytes();
        // Socket writes are moved off the main thread, where Android forbids network I/O; callers
        // on other threads write inline and block until the send finishes.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    writeData(message, 255);
                }
            }).start();
        } else {
            writeData(message, 255);
        }
    }

    /**
     * 发送画面数据
     *
     * @param data
     */
    public synchronized void onBufferChanged(final byte[] data) {
        // data.length is read here, so a null array throws before any write happens.
        if (GlobalConfig.DEBUG) {
            Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "---onBufferChanged-->" + data.length,
                    "/Test/onBufferChanged.txt", true);
        }
        // Same main-thread rule as sendScreenNotUpdated; frames sent from the main thread each get
        // a separate new thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    writeData(data, 6);
                }
            }).start();
        } else {
            writeData(data, 6);
        }
    }

    /**
     * @param data 发送数据
     * @param ctrl
     */
    private void writeData(byte[] data, int ctrl) {
        if (GlobalConfig.DEBUG) {
            Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "---writeData-->" + data.length+"---"+ctrl,
                    "/Test/writeData.txt", true);
        }
        // Data is dropped without error when the channel is not running.
        if (!running) {
            return;
        }
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            // Header is 87, 76, the control byte, a zero byte, then the payload length as four
            // big-endian bytes, the same 8-byte shape the reader parses. Example: a 1000-byte
            // payload with control 6 gives 87 76 6 0 0 0 3 232.
            bo.write(87);// 固定
            bo.write(76);
            bo.write(ctrl);
            bo.write(0);
            int length = data.length;
            byte[] b = new byte[]{(byte) (length >> 24),
                    (byte) (length >> 16 & 0xff),
                    (byte) (length >> 8 & 0xff),
                    (byte) length};
            bo.write(b);
            bo.write(data);
            // Header and payload go over as one array, so they are queued and written together.
            flushBuffer(bo.toByteArray(), bo.size());
            bo.close();
        } catch (Exception e) {
            if (GlobalConfig.DEBUG) {
                Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===writeDataException=====" + e.getMessage(),
                        "/Test/ImgChannel.txt", true);
                Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===writeDataException=====" + e.getMessage(),
                        "/Test/ImgChannelLength.txt", true);
            }
            e.printStackTrace();
        }
    }

    /**
     * 发送自定义消息
     *
     * @param data
     * @param length
     */
    private synchronized void flushBuffer(byte[] data, int length) {
        // Null data does nothing. Each call appends one frame and, when a stream exists and the
        // channel is running, removes the oldest frame after a 5 ms pause and writes it, so frames
        // leave in the order they were queued. With no stream the frame stays queued for a later
        // call.
        if (data != null) {
            pendingBuffers.add(data);
            try {
                if (outputStream != null) {
                    if (!pendingBuffers.isEmpty() && running) {
                        // 睡眠5ms
                        Thread.sleep(5);
                        buffer = pendingBuffers.remove(0);
                    }
                    // Writes whatever the buffer field holds at this point.
                    outputStream.write(buffer, 0, buffer.length);
                    if (GlobalConfig.DEBUG) {
                        // Bytes 4 to 7 of a frame are the big-endian payload length written by
                        // writeData.
                        byte[] lengthHead= new byte[4];
                        System.arraycopy(buffer, 4, lengthHead, 0, 4);
                        Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "---数据长度--- "+Utils.toInt(lengthHead,0),
                                "/Test/ImgChannelHead.txt", true);
                        if(GlobalConfig.DEBUG){
                            byte[] head8 = new byte[8];
                            System.arraycopy(buffer, 0, head8, 0, 8);
                            Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "---前8位-->"+bytesToHex(head8)+"---Len-->"+(buffer.length - 8),
                                    "/Test/ImgChannelHead.txt", true);
                        }
                    }
                    if (GlobalConfig.DEBUG) {
                        Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===imgWrite---实际发送---length--->" + length+"---buffer.length--->"+buffer.length,
                                "/Test/ImgChannelLength.txt", true);
                    }
                    // Flushes each frame, then pauses 1 ms before the next call can proceed.
                    outputStream.flush();
                    Thread.sleep(1);
                }
            } catch (Exception e) {
                if (GlobalConfig.DEBUG) {
                    File f = new File(Environment.getExternalStorageDirectory().getPath(), "/Test/ImgChannel.txt");
                    PrintWriter out = null;
                    try {
                        out = new PrintWriter(new FileOutputStream(f.getAbsolutePath(), true));
                        e.printStackTrace(out);
                        out.flush();
                        out.close();
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                    }
                }
                // Any failure while sending calls WLMuManager.stopWeLink, with no retry of the
                // frame.
                WLMuManager.getInstance(context).stopWeLink();
                if (GlobalConfig.DEBUG) {
                    Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===VedioChannelWrite===Exception==" + e.toString(),
                            "/Test/ImgChannel.txt", true);
                    Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===VedioChannelWrite===Exception==" + e.toString(),
                            "/Test/ImgChannelHead.txt", true);
                    Log.e("check", "异常后断开互联----Exception-->" + e.getMessage());
                }

            }
        }
    }

    /**
     * Formats the first 8 bytes as space-prefixed two-digit lowercase hex; for example 87, 76, 6,
     * 0 become " 57 4c 06 00". The array must hold at least 8 bytes.
     */
    private static String bytesToHex(byte[] b) {
        String res = "";
        for (int i = 0; i < 8; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            res += " "+hex;
        }
        return res;
    }

    private class ImageChannelReader implements Runnable {
        /**
         * Separate from the outer running flag, so an old reader can be stopped without closing
         * the channel.
         */
        private boolean running;

        public ImageChannelReader() {
            this.running = true;
        }

        public final void stop() {
            running = false;
        }


        /**
         * The reader continues only while both the channel flag and its own flag are on.
         */
        private boolean shouldRun() {
            if (!ImageChannel.this.running) {
                return false;
            }
            if (!running) {
                return false;
            }
            return true;
        }

        @Override
        public void run() {
            if (!shouldRun()) {
                return;
            }
            try {
                while (shouldRun()) {
                    // A frame is read in steps: 4-byte prefix, any extra header bytes, 4-byte
                    // length, then the payload.
                    byte[] headData = readBytes(4);
                    if (headData != null && headData.length == 4) {
                        // If the first two bytes are not 87 and 76, these 4 bytes are discarded
                        // and the next 4 are tried as a new prefix.
                        if (headData[0] == 87
                                && headData[1] == 76) {
                            byte msgId = headData[2];
                            // Byte 3 counts extra header bytes, which are read and discarded; as a
                            // signed byte only values 1 to 127 lead to a read.
                            byte dataLen = headData[3];
                            if (dataLen > 0) {
                                readBytes(dataLen);
                            }
                            byte[] lengthData = readBytes(4);
                            if (lengthData != null && lengthData.length == 4) {
                                // Big-endian decode with each byte masked unsigned; for example 0,
                                // 0, 3, 232 gives 1000. A top byte of 128 or more makes the result
                                // negative, and the check below then skips it.
                                int frameLength =
                                        ((lengthData[0] & 0xff) << 24) +
                                                ((lengthData[1] & 0xff) << 16) +
                                                ((lengthData[2] & 0xff) << 8) +
                                                (lengthData[3] & 0xff);
                                if (frameLength > 0) {
                                    byte[] bufData = readBytes(frameLength);
                                    if (GlobalConfig.DEBUG) {
                                        Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "==1=VedioChannelReader===bufData==" + bufData.length,
                                                "/Test/ImgChannel.txt", true);
                                    }
                                    // The callback runs on this reader thread, not on the main
                                    // thread.
                                    if (appCallback != null) {
                                        appCallback.onPacketReceived(msgId, bufData);
                                    }
                                }
                            }
                        }
                    }
                    // Pauses 1 ms between frames.
                    Thread.sleep(1);
                }
            } catch (Exception e) {
                // Any exception ends this reader; a new one starts only on the next accept.
                if (GlobalConfig.DEBUG) {
                    Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===VedioChannelReader===Exception==" + e.toString(),
                            "/Test/ImgChannel.txt", true);
                    Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===VedioChannelReader===Exception==" + e.toString(),
                            "/Test/ImgChannelLength.txt", true);
                }
            }
        }
    }

}
