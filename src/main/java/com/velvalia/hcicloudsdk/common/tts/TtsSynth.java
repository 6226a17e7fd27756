/*
 * Runs one text-to-speech synthesis at a time, either on the shared thread pool (startAsync) or on
 * the calling thread (start). Both paths store the inputs under the object lock and give the
 * shared task a Future, whose non-null value marks a run in progress. The task optionally
 * initializes the engine, opens a session and synthesizes while forwarding syllables and audio to
 * the handler. It then stops the session, releases the engine and reports onFinish. Cancellation
 * is a flag the synthesis callback polls, and cancel also waits for the run to end.
 */
package com.velvalia.hcicloudsdk.common.tts;

import com.velvalia.hcicloudsdk.api.tts.HciCloudTts;
import com.velvalia.hcicloudsdk.common.Session;
import com.velvalia.hcicloudsdk.common.ThreadPool;
import com.velvalia.hcicloudsdk.common.utils.CloudLog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public final class TtsSynth {
	final static String TAG = TtsSynth.class.getSimpleName();
	final ITtsHandler handler;
	String initConfig = null;
	String config = null;
	String text = null;
	boolean cancelled = false;
	Future<?> future = null;
	/**
	 * Id of the thread executing the task, 0 when idle; cancel compares against it so a handler
	 * calling cancel from inside a callback does not block on its own unfinished future.
	 */
	long runningThreadId = 0;
	public TtsSynth(ITtsHandler handler) {
		this.handler = handler;
	}
	
	public final void startAsync(String text, String config) {
		startAsync(text, config, null);
	}
	
	public final void startAsync(String text, String config, String initConfig) {
		if(text == null) {
			throw new NullPointerException("text");
		}
		if(config == null) {
			throw new NullPointerException("config");
		}
		synchronized(this) {
			if(this.future != null) {
				throw new IllegalStateException();
			}
			this.initConfig = initConfig;
			this.config = config;
			this.text = text;
			cancelled = false;
			future = ThreadPool.pool.submit(task);
		}
	}
	
	public final void start(String text, String config) {
		start(text, config, null);
	}
	
	public final void start(String text, String config, String initConfig) {
		FutureTask<?> futureTask;
		synchronized(this) {
			if(this.future != null) {
				throw new IllegalStateException();
			}
			this.initConfig = initConfig;
			this.config = config;
			this.text = text;
			cancelled = false;
			// Wrapping the task in a FutureTask gives cancel() a Future to wait on even though the
			// run happens on the caller's thread.
			futureTask = new FutureTask(task, 0);
			future = futureTask;
		}
		futureTask.run();
	}
	
	public final boolean cancel() {
		Future<?> f;
		synchronized(this) {
			f = future;
			if(f == null) {
				return true;
			}
			cancelled = true;
			if(runningThreadId == Thread.currentThread().getId()) {
				return false;
			}
		}
		// An interrupted wait is retried; an ExecutionException ends the wait.
		for(;f != null;) {
			try {
				f.get();
			} catch (InterruptedException e) {
				e.printStackTrace();
				continue;
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
			break;
		}
		return true;
	}
	
	/**
	 * Only raises the flag without waiting; the synthesis callback sees it on its next invocation.
	 */
	public final synchronized void cancelAsync() {
		if(future != null && !cancelled) {
			cancelled = true;
		}
	}
	
	public final boolean isRunning() {
		return future != null;
	}
	
	private Runnable task = new Runnable() {
		int resultCode = -1;
		@Override public final void run() {
			runningThreadId = Thread.currentThread().getId();
			resultCode = -1;
			Session session = new Session();
			try {
				handler.onStart(TtsSynth.this);
				if(initConfig != null) {
					int nInitResult = HciCloudTts.hciTtsInit(initConfig);
					if(nInitResult != 0) {
						// Clearing both makes the finally block skip session stop and engine
						// release, since neither was set up.
						initConfig = null;
						config = null;
						CloudLog.e(TAG, "初始化失败 code = " + nInitResult);
						handler.onError(TtsSynth.this, "TTS 初始化", nInitResult);
						resultCode = ITtsHandler.ERROR;
						return;
					}
				}
				if(config != null) {
					int nResult = HciCloudTts.hciTtsSessionStart(config, session);
					if(nResult != 0) {
						// Clearing config skips session stop in the finally block, while release
						// still runs if init succeeded.
						config = null;
						CloudLog.e(TAG, "会话启动失败 code = " + nResult);
						handler.onError(TtsSynth.this, "TTS 会话启动", nResult);
						resultCode = ITtsHandler.ERROR;
						return;
					}
				}
				int result = HciCloudTts.hciTtsSynth(session, text, config, new ITtsSynthCallback() {
					@Override
					public final boolean onSynthFinish(int millisecondLatency, TtsSynthResult result) {
						// Returning false stops the synthesis loop; true requests more data.
						if(cancelled) {
							return false;
						}
						if (millisecondLatency != 0) {
							CloudLog.e(TAG, "合成回调失败 code = " + millisecondLatency);
							handler.onError(TtsSynth.this, "TTS 合成回调", millisecondLatency);
							resultCode = ITtsHandler.ERROR;
							return false;
						}
						if(result.getSentence() != null) {
							handler.onSyllables(TtsSynth.this, result.getSentence(), result.getTtsSyllables());
						}
						byte[] pcm = result.getVoiceData();
						if(pcm != null && pcm.length > 0) {
							handler.onAudioData(TtsSynth.this, pcm);
						}
						if(!result.isHasMoreData()) {
							return false;
						}
						return !cancelled;
					}
				});
				if(result != 0) {
					CloudLog.e(TAG, "合成失败 code = " + result);
					handler.onError(TtsSynth.this, "TTS 合成", result);
					resultCode = ITtsHandler.ERROR;
					return;
				}
				// Checked after a successful synth so a run stopped by the flag reports CANCELLED
				// instead of OK.
				if(cancelled) {
					resultCode = ITtsHandler.CANCELLED;
					return;
				}
				resultCode = ITtsHandler.OK;
			} catch (Exception e) {
				final StringWriter stringWriter = new StringWriter();
				final PrintWriter printWriter = new PrintWriter(stringWriter);
				e.printStackTrace(printWriter);
				CloudLog.e(TAG, "合成异常: " + stringWriter.toString());
				handler.onException(TtsSynth.this, e);
				resultCode = ITtsHandler.EXCEPTION;
			} finally {
				if(config != null) {
					int nSessionStopResult = HciCloudTts.hciTtsSessionStop(session);
					if (nSessionStopResult != 0) {
						// A cleanup failure overrides any earlier code, so even a completed run
						// can finish as ERROR.
						resultCode = ITtsHandler.ERROR;
						handler.onError(TtsSynth.this, "TTS 会话结束", nSessionStopResult);
					}
				}
				if(initConfig != null) {
					int nReleaseResult = HciCloudTts.hciTtsRelease();
					if (nReleaseResult != 0) {
						resultCode = ITtsHandler.ERROR;
						handler.onError(TtsSynth.this, "TTS 反初始化", nReleaseResult);
					}
				}
				// Runs before future is cleared, so inside onFinish isRunning is still true and
				// starting another synthesis throws IllegalStateException.
				handler.onFinish(TtsSynth.this, resultCode);
				runningThreadId = 0;
				synchronized(TtsSynth.this) {
					future = null;
				}
			}
		}
	};
	
}
