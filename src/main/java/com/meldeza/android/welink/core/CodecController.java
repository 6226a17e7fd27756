/*
 * Drives screen capture and encoding through a RecorderBase chosen by SDK level, and forwards
 * encoded frames and status codes to a WLCodecListener. Start, stop, pause, resume and release
 * requests go through want_* methods that share the static fields doing and curWant under mLock.
 * An idle controller runs a request at once, while a busy one keeps only the latest request for
 * doWant to run later. CodecHandler calls doWant from a one-second tick, and also 10 ms after
 * ifIsThenSet clears the current action. Once started, a SnapThread asks the recorder for frames
 * at the configured rate, and a 15-second watchdog reports when no output arrives.
 */
package com.meldeza.android.welink.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import com.meldeza.android.welink.codecapi.WLCodecController;
import com.meldeza.android.welink.codecapi.WLCodecListener;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Main for screen capture.
 */
public class CodecController {
    Activity mActivity;
    View mLinkView;
    /**
     * Set by every encoded-frame callback and cleared by each watchdog pass; a pass that finds it
     * still false while not paused reports status 1.
     */
    boolean isConnect ;
    /**
     * Static, so the running and paused flags are shared by every CodecController instance and are
     * read by SnapThread and the handler.
     */
    public static boolean isRunning;
    static boolean isPause;
 
    /**
     * Forced to false in real_start on SDK 21 and below, which selects RecordController instead of
     * CarScreenRecorder.
     */
    boolean useAsycReocrd = true;
    RecorderBase recordController = null;
    /**
     * Non-null makes isLimitScreen return true; real_start and real_stop both set it back to null.
     */
    public static Bitmap mBitmapOnCar;

    /**
     * Encoded output size passed to configure in real_start; setVideoWH overrides it.
     */
    int video_width = 1280;
    int video_height = 720;
    /**
     * Capture size passed to configure; setPhoneWH replaces it with a pair taken from pickBest.
     */
    int screen_width = 1280;
    int screen_height = 720;
    int mVideoFPS = 30;

    WLCodecListener listener;
    public CodecController(Activity activity, WLCodecListener mWLCOdecListener) {
    	DebugLog.log("-CC "+ "new CodecController()");
        mActivity = activity;
        listener = mWLCOdecListener;
        printVer();
        // start the periodic tick that drives doWant()
        mHandler.sendEmptyMessageDelayed(74565, 1000);
        // Kept static so the static ifIsThenSet can post a doWant message to this controller's
        // handler.
        mHandlerStatic = mHandler;
    }
    
    /**
     * Returns the chosen pair, width first, so the caller learns the size that will actually be
     * used rather than the size it passed in.
     */
    protected int[] setPhoneWH(int w  ,int h) {
    	DebugLog.log("setPhoneWH() w="+w+",h="+h); 
    	int arr1[] = pickBest(w,h);
        screen_width = arr1[0];
        screen_height = arr1[1];
        return arr1;
    }
    
    
    protected void setVideoWH(int w  ,int h) {
    	DebugLog.log("setVideoWH() w="+w+",h="+h);
        video_width = w;
        video_height = h;
    }
    
    /**
     * Compares the short side of the input with each entry of ma1 and returns that entry with the
     * ma2 entry at the same index. Example: w=1080, h=2340 is portrait, so w is compared; index 0
     * gives 360, index 1 gives 0 and nothing later is strictly smaller, so the result is {1080,
     * 1920}.
     */
    private int[]  pickBest(int w ,int h) {
    	int [] ma1 = {720, 1080, 1152, 1224, 1368, 1440, 1512, 1656, 1800, 1944, 2088, 2160, 2232, 2376, 2520};
    	int [] ma2 = {1280, 1920, 2048, 2176, 2432, 2560, 2688, 2944, 3200, 3456, 3712, 3840, 3968, 4224, 4480};
    	// Starts far above the differences for normal screen sizes, so index 0 is taken first.
    	// Later entries replace it only when strictly closer, so on a tie the earlier entry stays.
    	int difmin = 2000*2000;
    	int ret[] = new int[2];
    	for(int i =0 ;i<ma1.length;i++) {
    		// only the short side is compared
    		int dif;
    		// A square input falls to the else branch and is handled as landscape.
    		if(w<h) {
    			dif = Math.abs(ma1[i] - w);
    		}else {
    			dif = Math.abs(ma1[i] - h);
    		}
    		if(difmin>dif) {
    			difmin = dif;
    			// The output keeps the input orientation: portrait gets the ma1 value as width,
    			// landscape gets it as height.
    			if(w<h) {
        			ret[0]= ma1[i] ;
        			ret[1]= ma2[i] ;
        		}else {
        			ret[1]= ma1[i] ;
        			ret[0]= ma2[i] ;
        		}
    		}
    	}
    	DebugLog.log("pickBest w="+w+",h="+h+", pick w="+ret[0]+",h="+ret[1]);
    	return ret;
    }
    
    public void onKeyEvent(int keyCode,int keyAction) {
    	// Input is dropped while not running; recordController is only created by real_start.
    	if(!isRunning)return ;
    	recordController.forwardEvent(keyCode , keyAction);
    }

    public void onTouchEvent(int event, int x, int y) {
    	if(!isRunning)return ;
        recordController.forwardEvent(event, x, y);
    }

    public void onTouchEvent(int cnt, int[] xx, int[] yy) {
    	if(!isRunning)return ;
        recordController.forwardEvent(cnt, xx, yy);
    }

    CodecHandler mHandler = new CodecHandler(this);
 
 
    /**
     * Message 2 runs real_stop and then real_start on the handler thread 50 ms later, bypassing
     * the want queue.
     */
    public void reStart() {
    	DebugLog.log("-CC reStart() isRunning=" + isRunning);
    	mHandler.sendEmptyMessageDelayed(2, 50);
    }
    
    /**
     * The from argument is ignored; the request goes through the want queue like the others.
     */
    public void start(int from) {
    	want_start();
    }

    /**
     * Stop here means a pause swap, because WT_STOP is handled by real_pause_swap; it does not
     * release the recorder.
     */
    public void stop() {
    	want_stop();
    }

	static final int WT_NOTHING = 1;
	static final int WT_START = 2;
	static final int WT_STOP = 3;
	static final int WT_PAUSE = 4;
	static final int WT_RESUME = 5;
	static final int WT_RELEASE = 6;
	/**
	 * mLock guards doing, the action in progress, and curWant, the single pending request. Both
	 * are static, so all instances share one queue.
	 */
	static final Object mLock = new Object();
	static volatile int curWant = WT_NOTHING;
	static volatile int doing = WT_NOTHING;
	public static boolean isLimitScreen() {
		return  mBitmapOnCar!=null;
	}
    /**
     * Clears the in-progress action only if it is still the expected one, so a late call from an
     * older action cannot cancel a newer one. On a match it posts doWant 10 ms later so a queued
     * request starts without waiting for the next tick.
     */
    public static void ifIsThenSet(int old, int newvalue) {
    	synchronized (mLock) {
    		if(doing==old) {
    			doing = newvalue;
    			if(mHandlerStatic!=null)mHandlerStatic.sendEmptyMessageDelayed(74564, 10);
    			DebugLog.log("want_ifThenSet "+ old + "->"+newvalue);
    		}
		}
    }
    
    /**
     * Only logs when this class's pause flag and the recorder's differ. It returns true in every
     * case, so the callers' guard never stops them.
     */
    boolean checkSwapOK() {
    	if(isPause!=recordController.isPaused()) {
    		DebugLog.log("checkSwapOK isPause="+isPause +",recordController.isPause="+recordController.isPaused());
    	}
    	return true;
    	
    }
    
    void doWant() {
    	synchronized (mLock) {
    		// lastDoingCnt counts consecutive doWant calls that find the same action still in
    		// progress.
    		if(lastDoing ==doing) {
    			lastDoingCnt++;
    		} else{
    			lastDoing = doing;
    			lastDoingCnt = 0;
    		}
    		if(doing ==WT_NOTHING) {
    			lastDoingCnt = 0;
    		}
    		// give up on an action that has not finished after several ticks
    		if(lastDoingCnt>10) {
    			doing =WT_NOTHING;
    		}
			// Only one action runs at a time; a pending request waits for a later call.
			if(doing !=WT_NOTHING) {
				return;
			}
			if(curWant==WT_NOTHING) {
				return;
			}
			// The pending slot is emptied here, so the log below normally shows curWant as
			// WT_NOTHING.
			doing = curWant;
			curWant = WT_NOTHING;
		}
    	DebugLog.log("want_doWant doing="+doing +",curWant="+curWant);
    	// Runs outside mLock, so want_* callers are not blocked while the recorder works.
    	switch(doing) {
    	case WT_STOP:
    		real_pause_swap();
    		break;
    	case WT_PAUSE:
    		real_pause();
    		break;
    	case WT_RELEASE:
    		real_stop();
    		break;
    	case WT_RESUME:
    		real_resume();
    		break;
    	case WT_START:
    		real_start(2);
    		break;
    	}
    }
    static int lastDoing = WT_NOTHING ,lastDoingCnt =0;
    /**
     * Runs at once only when nothing is in progress and nothing is queued. Otherwise it overwrites
     * curWant, so of several requests made while busy only the last survives. The real_* call
     * happens after the lock is released.
     */
    public void want_start() {
    	boolean needTODO = false;
    	synchronized (mLock) {
    		if(doing ==WT_NOTHING&&curWant==WT_NOTHING) {
    			doing = WT_START;
        		needTODO  = true;
        		
    		}else {
    			curWant = WT_START;
    		}
		}
    	DebugLog.log("want_start needTODO="+needTODO);
    	if(needTODO) {
    		real_start(2);
    	}
    	
    }
    public void want_stop() {
    	boolean needTODO = false;
    	synchronized (mLock) {
    		if(doing ==WT_NOTHING&&curWant==WT_NOTHING) {
    			doing = WT_STOP;
        		needTODO  = true;
    		}else {
    			curWant = WT_STOP;
    		}
		}
    	DebugLog.log("want_stop needTODO="+needTODO);
    	if(needTODO) {
    		real_pause_swap(); //overlay 更新 要停止   
    	}
    }
    public void want_pause() {
    	boolean needTODO = false;
    	synchronized (mLock) {
    		if(doing ==WT_NOTHING&&curWant==WT_NOTHING) {
    			doing = WT_PAUSE;
        		needTODO  = true;
    		}else {
    			curWant = WT_PAUSE;
    		}
		}
    	DebugLog.log("want_pause needTODO="+needTODO);
    	if(needTODO) {
    		real_pause();
    	}
    }
    public void want_resume() {
    	boolean needTODO = false;
    	synchronized (mLock) {
    		if(doing ==WT_NOTHING&&curWant==WT_NOTHING) {
    			doing = WT_RESUME;
        		needTODO  = true;
    		}else {
    			curWant = WT_RESUME;
    		}
		}
    	DebugLog.log("want_resume needTODO="+needTODO);
    	if(needTODO) {
    		real_resume();
    	}
    }
    /**
     * Goes through the queue, whereas release() calls real_stop directly.
     */
    public void want_release() {
    	boolean needTODO = false;
    	synchronized (mLock) {
    		if(doing ==WT_NOTHING&&curWant==WT_NOTHING) {
    			doing = WT_RELEASE;
        		needTODO  = true;
    		}else {
    			curWant = WT_RELEASE;
    		}
		}
    	DebugLog.log("want_release needTODO="+needTODO);
    	if(needTODO) {
    		real_stop();
    	}
    }

    public void pause() {
    	want_pause();
    }

    public void resume() {
    	want_resume();
    }

    public void release() {
    	real_stop();
    }

    /**
     * Skipped while stopped or paused, so SnapThread keeps looping but requests no frames during a
     * pause.
     */
    public void snap() {
        if (isRunning == false || isPause == true) {
            return;
        }
        recordController.drawFrame((byte[]) null);
    }

    /**
     * When already stopped it only clears a WT_RELEASE action. Otherwise it drops the running flag
     * first, so SnapThread and input forwarding stop before the recorder is stopped and released.
     */
    public void real_stop() {
    	DebugLog.log("-CC stop() isPause=" + isPause + ",isRunning=" + isRunning +","+frame_index);
    	RecorderBase.keyFrameResendCount = 0;
        if (isRunning == false) {
        	ifIsThenSet(WT_RELEASE,WT_NOTHING);
            return;
        }
        isRunning = false;
        mHandler.removeMessages(1);
        DebugLog.log("CC do stop");
        recordController.stop();
        setBitmapOnCar(null);
        isRunning = false;
        // With isStartOK false, the resume and swap paths return early until a new first frame
        // arrives.
        isStartOK = false;
        // Removes every pending message, including the one-second tick and the watchdog. After
        // this the handler no longer calls doWant, and with mHandlerStatic cleared, ifIsThenSet
        // stops posting.
        mHandler.removeCallbacksAndMessages(null);
        recordController.release2();
        mActivity = null;
        mHandlerStatic = null;
    }

    /**
     * Becomes true on the first encoded frame after a start; real_resume, real_resume_swap and
     * real_pause_swap require it.
     */
    boolean isStartOK = false;
    /**
     * Volatile so a running SnapThread sees when a newer thread replaces it, and then exits.
     */
    volatile SnapThread mSnapThread;
    public void real_start(int from) {
    	RecorderBase.keyFrameResendCount = 0;
    	DebugLog.log("-CC start() isRunning=" + isRunning );
    	printVer();
        setBitmapOnCar(null);
    	// A start while already running becomes a resume swap, which reports status 2 again if it
    	// gets through its checks.
    	if (isRunning == true) {
            real_resume_swap();
            return;
        } 
    	isRunning = true;
        isPause = false;
        frame_index = 0;
        if(android.os.Build.VERSION.SDK_INT<=21) {
        	useAsycReocrd = false;
        }
        recordController = useAsycReocrd? 
        		new CarScreenRecorder(mActivity)
        		:new RecordController(mActivity);
        
        recordController.setCodecListener(new WLCodecListener(){

			@Override
			public void onCodecStatusCallBack(int status,Object detail) {
				if(listener!=null) {
					listener.onCodecStatusCallBack(status, detail);
				}
			}

			@Override
			public void onCallBack(int status, byte []data) {
				if(!isStartOK)isStartOK = true;
	            isConnect = true;
	            // Frames arriving while paused are dropped before counting, file output and
	            // forwarding, but they still mark the link as connected.
	            if(isPause){
	            	DebugLog.log("outframe len"+data.length +",return isPause="+isPause);
	            	return;
	            }
	        	int fps = outframe.sampleFps();
				if(fps>0)DebugLog.log("outframe fps="+fps);
				DebugLog.log("outframe want_out len="+data.length+",type="+status);
				
				
	        	
				// A new test file name is made for each start, because real_start resets
				// frame_index to 0. From then on, frame_index serves as the debug frame counter.
				if(frame_index==0 || video_file_name==null) {
					video_file_name = new SimpleDateFormat("HH_mm_ss",Locale.ENGLISH).format(new Date());
					
					video_file_name=video_file_name+".mp4";
					frame_index = 1;
				}
				DebugLog.writeTestFile(video_file_name,data);
				
				if(listener==null) {
					return;
				}
				
	            long ms_cur = System.currentTimeMillis();
	            // Every frame reaches the listener as status 2. Debug bytes are added only when
	            // enabled and the status is neither 1 nor 2. For example, a 100-byte frame becomes
	            // 116 bytes: the data, then the frame index, then the current milliseconds, each
	            // as a big-endian long.
	            if(!add_debug_byte||status == 2
	            		||status == 1) {
	            	listener.onCallBack(2, data);
	            } else {
	                // append frame index and timestamp for debugging
	                ByteBuffer bb = ByteBuffer.allocate(data.length + 16);
	                bb.put(data);
	                // Post-increment, so the log line below shows the next index, not the one
	                // written.
	                bb.putLong(frame_index++);
	                bb.putLong(ms_cur);
	                
	                DebugLog.log("outframe" + " add_debug_byte " + "frame_index=" + frame_index + ",ms="+ms_cur);
	                
	                data = bb.array();
	                listener.onCallBack(2, data);
	            }
			}

			@Override
			public void onScreenNoUpdate() {
				
			}
        	
        });
        DebugLog.log("recordController.setWH("+ screen_width+","+screen_height+","+video_width+","+video_height);
        // configure only sees the sizes and rate present at this point; changing them later
        // affects the next real_start.
        recordController.configure(screen_width, screen_height, video_width, video_height ,mVideoFPS);
        recordController.setMirrorView(mLinkView);
        recordController.startCapture((Surface) null);
        // An earlier SnapThread, if any, exits on its next loop check because mSnapThread no
        // longer refers to it.
        mSnapThread = new SnapThread();
        mSnapThread.start();
        DebugLog.log("CC do start");
      // connection watchdog
      mHandler.sendEmptyMessageDelayed(1, 15000);
      // Status 2 is reported as soon as setup returns, before any frame has arrived.
      listener.onCodecStatusCallBack(2, null);
    }
    
    void printVer(){
    	String msg = "instacapture MANUFACTURER="+Build.MANUFACTURER+",MODEL="+Build.MODEL+",VERSION="+WLCodecController.getVersion();
    	DebugLog.log(msg);
    	Log.e("welink", msg);
    }

    /**
     * When true, frames whose status is neither 1 nor 2 get 16 trailing bytes in onCallBack.
     */
    boolean add_debug_byte = false ;
    public void setDebugByteStatus(boolean b) {
    	DebugLog.log("setDebugByteStatus "+ b);
        add_debug_byte = b;
    }

    public boolean getDebugByteStatus() {
        return add_debug_byte;
    }

    /**
     * Each early return clears WT_RESUME through ifIsThenSet so the queue can move on. The full
     * path calls resume on the recorder and leaves the action for another ifIsThenSet or the stuck
     * counter to clear.
     */
    public void real_resume() {
    	DebugLog.log("-CC resume() isPause=" + isPause + ",isRunning=" + isRunning + ","+frame_index);
    	RecorderBase.keyFrameResendCount = 0;
    	if(!isStartOK) {
        	DebugLog.log("resume "+"isStartOK fail!"+isStartOK); 
        	ifIsThenSet(WT_RESUME, WT_NOTHING);
        	return ;
        } 
        if(!isRunning) {
        	ifIsThenSet(WT_RESUME, WT_NOTHING);
        	return;
        }
        recordController.requestResumeSwap();
        if (!isPause) {
        	ifIsThenSet(WT_RESUME, WT_NOTHING);
            return;
        }
        if(!checkSwapOK())return;
        isPause = false;
        DebugLog.log("CC do resume");
        
        recordController.resume();
    }
    /**
     * Same checks as real_resume but clears WT_START, because it serves a start request made while
     * already running. Its full path ends with resumeAfterSwap and a status 2 report.
     */
    public void real_resume_swap() {
    	DebugLog.log("-CC resume_swap() isPause=" + isPause + ",isRunning=" + isRunning + ","+frame_index);
    	RecorderBase.keyFrameResendCount = 0;
    	if(!isStartOK) {
        	DebugLog.log("resume_swap "+"isStartOK fail!"+isStartOK);
        	ifIsThenSet(WT_START, WT_NOTHING);
        	return ;
        } 
        if(!isRunning) {
        	ifIsThenSet(WT_START, WT_NOTHING);
        	return;
        }
        recordController.requestResumeSwap();
        if (!isPause) {
        	ifIsThenSet(WT_START, WT_NOTHING);
            return;
        }
        if(!checkSwapOK())return;
        isPause = false;
        DebugLog.log("CC do resume_swap");
        recordController.resumeAfterSwap();
        
        listener.onCodecStatusCallBack(2, null);
    }
    
    /**
     * Serves WT_STOP. After the same guards it sets isPause, which makes frame callbacks and snap
     * drop their work, and then calls pauseAfterSwap.
     */
    public void real_pause_swap() {
    	DebugLog.log("-CC pause_swap() isPause=" + isPause + ",isRunning=" + isRunning + ","+frame_index);
    	RecorderBase.keyFrameResendCount = 0;
    	if(!isStartOK) {
        	DebugLog.log("pause_swap "+"isStartOK fail!"+isStartOK);
        	ifIsThenSet(WT_STOP, WT_NOTHING);
        	return ;
        } 
        if(!isRunning) {
        	ifIsThenSet(WT_STOP, WT_NOTHING);
        	return;
        }
        
        
        recordController.requestPauseSwap();
        if (isPause) {
        	ifIsThenSet(WT_STOP, WT_NOTHING);
            return;
        }
        if(!checkSwapOK())return;
        isPause = true;
        DebugLog.log("CC do pause_swap");
        recordController.pauseAfterSwap();
    }

    /**
     * Unlike the swap variants it does not require isStartOK, so it can run before the first frame
     * arrives.
     */
    public void real_pause() {
    	DebugLog.log("-CC pause() isPause=" + isPause + ",isRunning=" + isRunning+","+ frame_index);
    	RecorderBase.keyFrameResendCount = 0;
        if(!isRunning) {
        	ifIsThenSet(WT_PAUSE, WT_NOTHING);
        	return;
        }
        recordController.requestResumeSwap();
        if (isPause) {
        	ifIsThenSet(WT_PAUSE, WT_NOTHING);
        	return;
        }
        if(!checkSwapOK())return;
        isPause = true;
        DebugLog.log("CC do pause");
        recordController.pause();
    }

    
    public class SnapThread extends Thread {

        public SnapThread() {

        }

        @Override
        public void run() {
            super.run();
            try {
                // The target period per frame; at 30 fps it is 33 ms. A value of 0 from
                // setVideoFPS makes this division throw.
                long sleepTime = 1000 / mVideoFPS;
                FrameRateCounter ff = new FrameRateCounter();
                while (isRunning && mSnapThread == this) {
                	long startTime = System.currentTimeMillis();
                	snap();
                	long endTime = System.currentTimeMillis();
                	long elapsedTime =endTime-startTime;
                	// Subtracts the time snap took, so at 30 fps a 10 ms snap leaves a 23 ms
                	// sleep; the result is kept between 1 and 500 ms.
                	long thisTimeSleepTime = sleepTime - elapsedTime;
                	if(thisTimeSleepTime<1)thisTimeSleepTime = 1;
                	if(thisTimeSleepTime>500)thisTimeSleepTime = 500;
                    Thread.sleep(thisTimeSleepTime);
                    int fps = ff.sampleFps();
                    if(fps>0)DebugLog.log("SnapThread fps="+fps);
                    
                }
            } catch (InterruptedException e) {
                // An interrupt ends the loop, and nothing in this class starts a replacement
                // thread.
                e.printStackTrace();
            }
        }

    }
    
    private static Handler mHandlerStatic = null;
	 private static class CodecHandler extends Handler {
        /**
         * Holds the controller weakly, so pending messages do not keep it alive; messages for a
         * collected controller are ignored.
         */
        private WeakReference<CodecController> wtfDebugController;

        public CodecHandler(CodecController wtfDebugController) {
            this.wtfDebugController = new WeakReference<CodecController>(wtfDebugController);
        }

        @Override
        public void handleMessage(Message msg) {
            CodecController controller = wtfDebugController.get();
            if (controller == null) {
                return;
            }
            int what = msg.what;
            switch (what) {
                // Watchdog: with no frame since the last pass and not paused, it reports status 1
                // and stops rescheduling itself. Otherwise it clears isConnect and checks again in
                // 15 s.
                case 1:
                	// connection watchdog
                	DebugLog.log("run() ---> isConnect = " + controller.isConnect + ",isPause=" + isPause+",isRunning="+isRunning);
                    if (!controller.isConnect && !isPause) {
                    	controller.listener.onCodecStatusCallBack(1,null);
                    }else {
		                controller.isConnect = false;
		                sendEmptyMessageDelayed(1, 15000);
                    }
                    break;
                // Full restart requested by reStart.
                case 2:
                	controller.real_stop();
                	controller.real_start(2);
                	break;
                case 74564:
                	controller.doWant();
                	break;
                // Posts doWant 10 ms later and schedules itself again, giving a doWant call
                // roughly every second.
                case 74565:
                	// periodic tick
                	sendEmptyMessageDelayed(74564, 10);
                	sendEmptyMessageDelayed(74565, 1000);
                	break;
                default:
                	break;
            }
        }
        
    }
    
    public void setBitmapOnCar(Bitmap bt) {
    	DebugLog.log("setBitmapOnCar "+ bt);
    	mBitmapOnCar = bt;
    }
 
    public void setLinkView(View v) {
    	DebugLog.log("setLinkView "+ v);
        mLinkView = v;
    }
    /**
     * Values above 30 are capped at 30. Lower values, including 0, are stored as given and are
     * read when the next SnapThread starts.
     */
    public void setVideoFPS(int fps) {
    	DebugLog.log("setVideoFPS "+fps);
    	if(fps>30) {
    		DebugLog.log("setVideoFPS to high!!! set fps="+fps);
    		fps = 30;
    	}
    	mVideoFPS =fps;
    }

    /**
     * Counts frames delivered to onCallBack and logs their rate about once per second.
     */
    FrameRateCounter outframe = new FrameRateCounter();
    String video_file_name;
    long frame_index = 0;

    

}
