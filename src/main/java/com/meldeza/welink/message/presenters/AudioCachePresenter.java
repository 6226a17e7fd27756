/*
 * Downloads a voice message's audio file on a worker thread and reports completion on the thread
 * that created this Handler. start stores the message and passes this Runnable to
 * MyThreadPoolExecutor. run reads the URL from the message's extra field and calls startCacheData,
 * which fetches it with GET, skips a length-prefixed header with inputStreamHeaderFilter, writes
 * the remaining bytes to the file from CacheManager.getFile, and posts VOICE_GET_SUCCESS to
 * itself. handleMessage then passes the stored message to the listener's onVoiceMsg. mWeMessage is
 * shared by the worker and the handler, so calling start again before the success message is
 * handled replaces the message that gets reported.
 */
package com.meldeza.welink.message.presenters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.meldeza.welink.message.common.utils.L;
import com.meldeza.welink.message.common.utils.MyThreadPoolExecutor;
import com.meldeza.welink.message.models.bean.WeChatMessageBean;
import com.meldeza.welink.message.views.interfaces.IOnWeChatListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 *    缓存微聊语音专用
 * */
public class AudioCachePresenter extends Handler implements Runnable{
    /** 微聊语音获取成功 */
    private static final int VOICE_GET_SUCCESS = 6666;

    /** 微聊语音获取失败 */
    private static final int VOICE_GET_FAILURE = 6665;

    private Context mContext = null;
    /**
     * Set by start, read by run on the worker thread, and read again by handleMessage.
     */
    private WeChatMessageBean mWeMessage = null;
    
    /** 微聊语音回调 */
    private IOnWeChatListener mIOnWeChatListener = null;
    
    @SuppressWarnings("unused")
    private AudioCachePresenter() {}
    
    /**
     * Handler's no-argument constructor binds to the calling thread's Looper, so this must be
     * built on a thread that has one, such as the main thread.
     */
    public AudioCachePresenter(Context context, IOnWeChatListener listener) {
        this.mContext = context;
        this.mIOnWeChatListener = listener;
    }

    /**
     *  开始缓存语音
     * */
    public void start(WeChatMessageBean weMessage) {
    		this.mWeMessage = weMessage;
    		// Each call submits a fresh download; earlier downloads still running continue
    		// independently.
    		new MyThreadPoolExecutor(this).start();
    }

    @Override
    public void run() {
        // Naming the worker thread makes it easy to identify in thread dumps and logs.
        Thread.currentThread().setName("welinklauncher_wxAudioDownloadCache");
        WeChatMessageBean weMessage = this.mWeMessage;
        if (weMessage == null) {
        		return;
        }

        // The extra field carries the audio URL; a null or malformed value makes new URL throw
        // inside startCacheData, where the error is caught.
        String audioUrl = weMessage.getExtra();
        this.startCacheData(audioUrl);
    }

    /**
     *                           开始缓存语音   
     * @param voiceUrl        微信语音地址
     * */
    void startCacheData(String voiceUrl) {
    		HttpURLConnection connection = null;
        FileOutputStream fos = null;
        InputStream is = null;
        File file = null;

        try {
        		URL url = new URL(voiceUrl);
        		connection = (HttpURLConnection)url.openConnection();
        		// Both timeouts are 20000 ms, so a stalled server fails after 20 seconds rather
        		// than blocking the worker indefinitely.
        		connection.setReadTimeout(20000);
        		connection.setConnectTimeout(20000);
        		connection.setDoInput(true);
        		connection.setRequestMethod("GET");
        		
        		// Any status other than 200 ends the method without a file or any callback.
        		if (connection.getResponseCode() == 200) {
                is = connection.getInputStream();
                
                // The header must be consumed before copying so the cached file starts at the
                // audio data.
                this.inputStreamHeaderFilter(is);
                
                // 创建缓存文件
                file = CacheManager.getFile(voiceUrl);
                if (file != null && !file.exists()) {
                		file.createNewFile();
                }
                // If getFile returned null, this constructor throws NullPointerException, which
                // the catch below handles.
                fos = new FileOutputStream(file);
                
                // The 1 MiB buffer lets most voice clips be copied in a few reads.
                byte[] buffer = new byte[1024 * 1024];
                int count = 0;

                while ((count = is.read(buffer)) != -1) {
                		fos.write(buffer, 0, count);
                }
                
                this.sendMessage(Message.obtain(this, VOICE_GET_SUCCESS));
            }
        } catch(Exception e) {
        		e.printStackTrace();
        		// A partially written file is removed so later reads never find truncated audio;
        		// the check on fos means the file is removed only after it was opened for writing.
        		if (fos != null && file != null) {
        			file.delete();
        		}
        } finally  {
	        	if (is != null) {
	        		try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	        	}
	
	        	if (fos != null) {
	        		try {
					fos.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
	                try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	        	}
	
	        	if (connection != null) {
	        		connection.disconnect();
	        	}
        }
    }

    /**
     * 	去掉数据流的头几个字节：首字节给出其后头信息的长度
     * 
     * @param is InputStream
     * */
    private void inputStreamHeaderFilter(InputStream is) throws Exception {
        byte[] buffer = new byte[1];
        is.read(buffer);
        // The first byte gives the header length plus one. Example: a first byte of 5 gives len 4,
        // so four more bytes are read. A first byte of 0, a value of 128 or above (negative as a
        // Java byte), or an immediate end of stream leaves len negative, and two bytes are read
        // instead.
        int len = buffer[0] - 1;
        byte[] byteHead = null;

        if (len >= 0) {
        		byteHead = new byte[len];
        } else {
        		byteHead = new byte[2];
        }
        is.read(byteHead, 0, byteHead.length);
        
        @SuppressWarnings("unused")
        byte voiceByte = byteHead[0];
        @SuppressWarnings("unused")
		byte voiceByte1 = 0;
        
        if (byteHead.length > 1) {
        		voiceByte1 = byteHead[1];
        }
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Only the success code is handled; every other what value is ignored.
        switch(msg.what) {
        	case VOICE_GET_SUCCESS : 
        			if (this.mWeMessage != null) {
        				// Logs whether a listener is set before calling it.
        				L.i("TAG", "**********Wechat**********mIOnWeChatListener : " + (this.mIOnWeChatListener != null));
        				this.mIOnWeChatListener.onVoiceMsg(this.mWeMessage, null);
        			}
        			break;
        }
    }
}
