/*
 * Plays PCM audio from an IPlayoutAudioSource through an Android AudioTrack. open reads the
 * source's sample rate, sample bits and channels, picks a stream type, starts the track and writes
 * one block of zero bytes before storing the track. write and drainAndClose use that stored track
 * without a null check, so open must succeed first. pause, resume and setVolume do nothing while
 * no track is stored.
 */
package com.velvalia.hcicloudsdk.android.tts.player;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.velvalia.hcicloudsdk.player.AudioPlayer;
import com.velvalia.hcicloudsdk.player.IPlayoutAudioSource;

/*
 * 利用Android自带的AudioTrack实现的播放器，用于播放合成的音频实例
 */
public class AndroidAudioPlayer extends AudioPlayer {
	private final Context context;
	private final int routeFlag;
	private final int streamType;

	/**
	 * Stays null until open succeeds, and is null again after drainAndClose.
	 */
	private AudioTrack track = null;

	/*
	 * 
	 * @param context
	 * 
	 * @param routeFlag 音频流输出路径 <br/>
	 * 
	 * @param streamType 音频流类型 <br/>
	 * 
	 * streamType不小于0时取streamType的值；否则routeFlag不小于0时，
	 * routeFlag为0取AudioManager.STREAM_MUSIC，其他取AudioManager.STREAM_VOICE_CALL；
	 * 两者都小于0时open报错
	 */
	public AndroidAudioPlayer(Context context, int routeFlag, int streamType) {
		this.context = context;
		this.routeFlag = routeFlag;
		this.streamType = streamType;
	}

	@Override
	protected final void write(byte[] buffer) {
		track.write(buffer, 0, buffer.length);
	}

	@Override
	protected final void open(IPlayoutAudioSource playBuffer) {
		if (context == null) {
			throw new IllegalStateException("Context is null");
		}

		// -- 设置channels SampleRate SampleBits

		if (!(playBuffer.channels() == 1 || playBuffer.channels() == 2)) {
			throw new IllegalArgumentException(
					"wrong channels of audioProvider, mono or stereo only");
		}

		final int sampleRate = playBuffer.sampleRate();

		// sampleBits
		final int audioFormat;
		if (playBuffer.sampleBits() == 8) {
			audioFormat = AudioFormat.ENCODING_PCM_8BIT;
		} else if (playBuffer.sampleBits() == 16) {
			audioFormat = AudioFormat.ENCODING_PCM_16BIT;
		} else {
			throw new IllegalArgumentException("playBuffer.sampleBits");
		}

		// channels
		final int channelConfig;
		if (playBuffer.channels() == 1) {
			channelConfig = AudioFormat.CHANNEL_OUT_MONO;
		} else if (playBuffer.channels() == 2) {
			channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
		} else {
			throw new IllegalArgumentException("playBuffer.channels");
		}

		// -- get stream type
		int streamType = this.streamType;

		// A negative streamType falls back to routeFlag. For example, streamType -1 with routeFlag
		// 0 gives STREAM_MUSIC, and routeFlag 2 gives STREAM_VOICE_CALL.
		if (streamType < 0) {
			if (routeFlag < 0) {
				throw new IllegalStateException(
						"should set streamType or routeFlag before init");

			} else {
				streamType = (routeFlag == 0) ? AudioManager.STREAM_MUSIC
						: AudioManager.STREAM_VOICE_CALL;
			}
		}

		// 音频流配置

		// -- get min buffer size
		final int minTrackBufferSize = AudioTrack.getMinBufferSize(sampleRate,
				channelConfig, audioFormat);

		// Uses the minimum buffer size the platform reports for this format, in streaming mode.
		final AudioTrack track = new AudioTrack(streamType, sampleRate,
				channelConfig, audioFormat, minTrackBufferSize,
				AudioTrack.MODE_STREAM);

		// -- play & get a buffer to write. if success, open完成, 写入
		track.play();

		final byte[] buffer;
		{
			final int bufferSizeInMs = 10; // 10ms
			// Integer arithmetic left to right. For 16 bits, mono, 16000 Hz: 2*1*16000/1000*10 =
			// 320 bytes. At 11025 Hz, 22050/1000 truncates to 22, giving 220 bytes.
			final int bufferSize = playBuffer.sampleBits() / 8
					* playBuffer.channels() * playBuffer.sampleRate() / 1000
					* bufferSizeInMs;
			buffer = new byte[bufferSize];
		}

		// This write checks that the started track accepts data. A negative result stops the track
		// and throws, and the field stays unchanged.
		final int ret = track.write(buffer, 0, buffer.length);
		if (ret < 0) {
			track.stop();
			throw new IllegalStateException("AudioTrack.write error = " + ret);
		}

		// Assigned only after the test write succeeds, so a failed open stores no track.
		this.track = track;
	}

	@Override
	protected final void drainAndClose() {
		track.stop();
		track.release();

		this.track = null;
	}

	@Override
	public void pause() {
		final AudioTrack track = this.track;
		if (track != null) {
			track.pause();
		}
	}

	@Override
	public void resume() {
		final AudioTrack track = this.track;
		if (track != null) {
			track.play();
		}
	}

	public void setVolume(float ratio) {
		final AudioTrack track = this.track;
		if (track != null) {
			// Applies one ratio to both channels. getMinVolume and getMaxVolume give its bounds.
			track.setStereoVolume(ratio, ratio);
		}
	}

	public float getMinVolume() {
		return AudioTrack.getMinVolume();
	}

	public float getMaxVolume() {
		return AudioTrack.getMaxVolume();
	}
}
