/*
 * Decodes the first audio track of a media file into raw PCM chunks on a background thread, using
 * the platform MediaExtractor and MediaCodec. Callers set the source path and then call prepare.
 * prepare opens the extractor, picks the track, records its sample rate and channel count, and
 * starts the decoder. startAsync then launches a worker thread that feeds extracted samples to the
 * decoder and copies each decoded output buffer into a shared list until end of stream, after
 * which it notifies the completion listener. release stops and frees the codecs and the extractor.
 */
package com.ellaza.meldeza.launcher.presenters.manager;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class AudioCodec {
	private static final String TAG = "GJH";
	/**
	 * Set by prepare from the chosen audio track. bitsPerSample is always stored as 16 rather than
	 * read from the track format, and all three stay 0 if no audio track is found.
	 */
	private int sampleRate, bitsPerSample, numChannels;
	private MediaExtractor mediaExtractor;
	private MediaCodec mediaDecode;
	private MediaCodec mediaEncode;
	/**
	 * Written by the decode thread once the extractor runs out of samples or no input buffer index
	 * is returned; the worker loop in DecodeRunnable stops once it is true.
	 */
	private boolean codeOver = false;
	private String srcPath;
	private ByteBuffer[] decodeInputBuffers;
	private ByteBuffer[] decodeOutputBuffers;

	private MediaCodec.BufferInfo decodeBufferInfo;

	/**
	 * Decoded chunks are appended in output order, one array per decoder output buffer; the list
	 * is recreated on each prepare.
	 */
	private ArrayList<byte[]> chunkPCMDataContainer;// 整块PCM数据

	private OnProgressListener onProgressListener;
	private OnCompleteListener onCompleteListener;

	private BufferedOutputStream bos;

	/**
	 * 设置完成监听
	 * 
	 * @param onCompleteListener
	 */
	public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
		this.onCompleteListener = onCompleteListener;
	}

	public static AudioCodec newInstance() {
		return new AudioCodec();
	}

	private void setVoiceHeadInfo(int sampleRate, int bitsPerSample,
			int numChannels) {
		this.sampleRate = sampleRate;
		this.bitsPerSample = bitsPerSample;
		this.numChannels = numChannels;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public int getBitsPerSample() {
		return bitsPerSample;
	}

	public int getNumChannels() {
		return numChannels;
	}

	public void setIOPath(String src) {
		srcPath = src;
	}

	public void prepare() {
		if (srcPath == null) {
			throw new IllegalArgumentException("srcPath can't be null");
		}
		chunkPCMDataContainer = new ArrayList<byte[]>();
		initMediaDecode();
	}

	/**
	 * 初始化解码器
	 */
	private void initMediaDecode() {
		try {
			mediaExtractor = new MediaExtractor();// 此类可分离视频文件的音轨和视频轨道
			mediaExtractor.setDataSource(srcPath);// 媒体文件的位置
			// The header values are taken from the first audio track.
			for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {// 遍历媒体轨道
				MediaFormat format = mediaExtractor.getTrackFormat(i);
				String mime = format.getString(MediaFormat.KEY_MIME);
				Log.d(TAG, "initMediaDecode: " + mime);

				if (mime.startsWith("audio")) {// 获取音频轨道
					setVoiceHeadInfo(format.getInteger(MediaFormat.KEY_SAMPLE_RATE), 16,
							format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
					format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 100 * 1024);
					mediaExtractor.selectTrack(i);// 选择此音频轨道
					mediaDecode = MediaCodec.createDecoderByType(mime);// 创建Decode解码器
					// 配置MediaCodec解码器
					mediaDecode.configure(format, null, null, 0);
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Reached when the file has no track whose MIME type starts with audio, or when
		// setDataSource threw. The decode buffers then stay null, so the worker started by
		// startAsync skips decoding and reports completion at once.
		if (mediaDecode == null) {
			showLog("create mediaDecode failed");
			return;
		}
		mediaDecode.start();// 开始运行
		decodeInputBuffers = mediaDecode.getInputBuffers();
		decodeOutputBuffers = mediaDecode.getOutputBuffers();
		decodeBufferInfo = new MediaCodec.BufferInfo();

		showLog("buffers:" + decodeInputBuffers.length);
	}

	/**
	 * 开始异步处理数据
	 */
	public void startAsync() {
		showLog("start");
		new Thread(new DecodeRunnable()).start();
	}

	/**
	 * 解码线程
	 */
	private class DecodeRunnable implements Runnable {

		@Override
		public void run() {
			while (!codeOver && decodeInputBuffers != null) {
				srcAudioFormatToPCM();
			}
			if (onCompleteListener != null) {
				onCompleteListener.completed();
			}
		}
	}

	/**
	 * 添加PCM数据到整块的PCM数据中
	 * 
	 * @param data
	 */
	private void putPCMData(byte[] data) {
		chunkPCMDataContainer.add(data);
	}

	/**
	 * 提取PCM整块数据
	 * 
	 * @return
	 */
	private byte[] getPCMData() {
		synchronized (AudioCodec.class) {
			if (chunkPCMDataContainer.isEmpty()) {
				return null;
			}
			byte[] pcmChunk = chunkPCMDataContainer.get(0);
			chunkPCMDataContainer.remove(pcmChunk);
			return pcmChunk;
		}
	}

	/**
	 * 解码音频文件到PCM数据格式
	 */
	private void srcAudioFormatToPCM() {
		// Each call runs decodeInputBuffers.length - 1 feed-and-drain rounds, for example 3 rounds
		// with 4 input buffers; the worker keeps calling it until codeOver is set.
		for (int i = 0; i < decodeInputBuffers.length - 1; i++) {
			int inputIndex = mediaDecode.dequeueInputBuffer(-1);// 获取可用的inputBuffer
																// -1代表一直等待，0表示不需要等待
			if (inputIndex < 0) {
				codeOver = true;
				return;
			}

			ByteBuffer inputBuffer = decodeInputBuffers[inputIndex];// 拿到inputBuffer
			((Buffer) inputBuffer).clear();// 清空之前传入inputBuffer内的数据
			int sampleSize = mediaExtractor.readSampleData(inputBuffer, 0);// MediaExtractor读取数据到inputBuffer中
			// At end of stream, an end-of-stream buffer is queued and the output buffers are
			// drained below in this same pass until the decoder reports end of stream.
			if (sampleSize < 0) {// 小于0 代表所有数据已读取完成
				mediaDecode.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
				codeOver = true;
			} else {
				// The presentation time is always 0 and no flags are set, so this call sends no
				// end-of-stream marker to the decoder.
				mediaDecode.queueInputBuffer(inputIndex, 0, sampleSize, 0, 0);// 通知MediaDecode解码刚刚传入的数据
				mediaExtractor.advance();// MediaExtractor移动到下一取样处
			}

			// 获取解码得到的byte[]数据 10000为等待时间
			int outputIndex = mediaDecode.dequeueOutputBuffer(decodeBufferInfo, 10 * 1000);

			// Before end of stream, draining stops at the first negative index so the next input
			// sample can be fed. Once codeOver is set, negative results (timeouts or format and
			// buffer notices) are retried until the end-of-stream buffer appears.
			while (outputIndex >= 0 || codeOver) {
				if (outputIndex < 0) {
					outputIndex = mediaDecode.dequeueOutputBuffer(decodeBufferInfo, 10 * 1000);
					continue;
				}
				ByteBuffer outputBuffer = decodeOutputBuffers[outputIndex];// 拿到用于存放PCM数据的Buffer
				// The array is sized from the info of the buffer just dequeued, so a zero-size
				// end-of-stream buffer adds an empty chunk.
				byte[] chunkPCM = new byte[decodeBufferInfo.size];// BufferInfo内定义了此数据块的大小
				outputBuffer.get(chunkPCM);// 将Buffer内的数据取出到字节数组中
				((Buffer) outputBuffer).clear();// 数据取出后清空此Buffer MediaCodec是循环使用这些Buffer的
				putPCMData(chunkPCM);

				mediaDecode.releaseOutputBuffer(outputIndex, false);// 释放输出Buffer 供MediaCodec继续使用
				if ((decodeBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
					return;
				}
				outputIndex = mediaDecode.dequeueOutputBuffer(decodeBufferInfo, 10 * 1000);// 再次获取数据，如果没有数据输出则outputIndex<0
																							// 循环结束
			}
		}
	}

	/**
	 * 回收资源
	 */
	public void release() {

		// Call only after decoding has finished, because the decode thread dereferences
		// mediaDecode, which is set to null here. The stream is flushed before closing, and each
		// codec is stopped before it is released.
		try {
			if (bos != null) {
				bos.flush();// 输出流关闭前确保数据全部写入
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					bos = null;
				}
			}
		}

		if (mediaEncode != null) {
			mediaEncode.stop();
			mediaEncode.release();
			mediaEncode = null;
		}

		if (mediaDecode != null) {
			mediaDecode.stop();
			mediaDecode.release();
			mediaDecode = null;
		}

		if (mediaExtractor != null) {
			mediaExtractor.release();
			mediaExtractor = null;
		}
		if (onCompleteListener != null) {
			onCompleteListener = null;
		}
		if (onProgressListener != null) {
			onProgressListener = null;
		}
		showLog("release");
	}

	/**
	 * Returns the live list the decode thread appends to, not a copy; it is complete only after
	 * the completion listener has fired.
	 */
	public ArrayList<byte[]> getChunkPCMDataContainer() {
		return chunkPCMDataContainer;
	}

	public interface OnCompleteListener {
		void completed();
	}

	public interface OnProgressListener {
		void progress();
	}

	private void showLog(String log) {
		Log.e(TAG, log);
	}
}
