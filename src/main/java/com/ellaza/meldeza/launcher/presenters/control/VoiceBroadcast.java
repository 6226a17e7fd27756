package com.ellaza.meldeza.launcher.presenters.control;

import android.content.Context;
import android.text.TextUtils;

import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.common.util.LogManager;
import com.ellaza.meldeza.launcher.presenters.interfaces.OnAitalkTTSListener;
import com.ellaza.meldeza.launcher.presenters.manager.AitalkManager;
import com.ellaza.meldeza.launcher.presenters.manager.AudioCodec;
import com.ellaza.meldeza.launcher.presenters.manager.PopDialogManager;
import com.meldeza.welink.message.common.enums.MsgEnum;
import com.meldeza.welink.message.models.bean.WeChatMessageBean;
import com.meldeza.welink.message.presenters.CacheManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 微信消息播报
 * <p/>
 * Reads the WeChat messages that come in out loud, one after the other, through the assistant's
 * speech (WeChat PCM, mark 2, while the car is connected): a text as it is, a voice as a short
 * announcement followed by the voice itself. A location share is not read but offered as the
 * location dialog of PopDialogManager (or announced when the car shows another app, and kept for
 * later). A conversation the user asks for breaks in before the queue ("break-in"); the queue
 * itself is the "live-in" broadcast. Calls, the car's standby and other sources pause it.
 */
public class VoiceBroadcast implements OnAitalkTTSListener {

    private static final String TAG = "VoiceBroadcast";
    /** The PCM mark of WeChat's speech. */
    private static final int TYPE_WECHAT = 2;

    private static VoiceBroadcast instance;

    private Context mContext;
    /** Messages to read, in arrival order. */
    private final LinkedList<WeChatMessageBean> messageQueue = new LinkedList<>();
    /** A conversation asked for, read before the queue. */
    private final LinkedList<WeChatMessageBean> breakQueue = new LinkedList<>();
    /** Location shares to offer. */
    private final LinkedList<WeChatMessageBean> locationQueue = new LinkedList<>();
    /** Location shares put aside (announced on the car, or their dialog closed unanswered). */
    private final LinkedList<WeChatMessageBean> locationCache = new LinkedList<>();

    /** The message being read and the queue it came from. */
    private WeChatMessageBean current;
    private boolean currentFromBreak;
    /** The location whose dialog is shown. */
    private WeChatMessageBean currentLocation;
    private String playingSid;

    private boolean broadcasting;
    private boolean liveIn;
    private boolean breakIn;
    private boolean weatherIn;
    private boolean locationIn;
    private boolean paused;

    /** A message came while something kept the broadcast from starting. */
    public boolean isReceive = false;

    private VoiceBroadcast(Context context) {
        mContext = context;
    }

    /**
     * The first context is kept. Later calls ignore theirs until release.
     */
    public static synchronized VoiceBroadcast getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceBroadcast(context);
        }
        return instance;
    }

    // ---------------------------------------------------------------- queues

    public synchronized void addBroadcast(WeChatMessageBean bean) {
        // This only queues; reading begins when startBroadcast is called. null is ignored.
        if (bean != null) {
            messageQueue.add(bean);
        }
    }

    public synchronized void addLocation(WeChatMessageBean bean) {
        if (bean != null) {
            locationQueue.add(bean);
        }
    }

    public synchronized List<WeChatMessageBean> getTempBreakQueue() {
        // This is the live queue, not a copy.
        return breakQueue;
    }

    /**
     * Reads the conversation now, before the queue: what is being read stops and is read again
     * afterwards.
     */
    public synchronized void breakIn(List<WeChatMessageBean> list) {
        // A new conversation replaces any earlier break-in.
        breakQueue.clear();
        breakQueue.addAll(list);
        // The message being read goes back in front of its queue. broadcasting and paused are
        // cleared so startBroadcast does not return early: a break-in overrides a pause.
        requeueCurrent();
        AitalkManager.getInstance(mContext).stop();
        broadcasting = false;
        paused = false;
        startBroadcast();
    }

    // ---------------------------------------------------------------- reading

    /**
     * Starts reading unless it already is, is paused or a location dialog is up. Location shares
     * come first.
     */
    public synchronized void startBroadcast() {
        // Guards against starting a second reading over the running one.
        if (broadcasting || paused) {
            return;
        }
        isReceive = false;
        // While a location waits, no message is read. If its dialog is already up, nothing starts
        // until resume.
        if (!locationQueue.isEmpty()) {
            if (!PopDialogManager.getInstance(mContext).isWXLocationShowing()) {
                currentLocation = locationQueue.removeFirst();
                locationIn = true;
                LogManager.d(TAG, "show location " + currentLocation.getId());
                PopDialogManager.getInstance(mContext).showLocationDialog(currentLocation);
            }
            return;
        }
        WeChatMessageBean next = null;
        // The break-in conversation drains before the queue. Muted messages and location-type
        // messages are taken out and dropped for good.
        while (next == null && (!breakQueue.isEmpty() || !messageQueue.isEmpty())) {
            currentFromBreak = !breakQueue.isEmpty();
            WeChatMessageBean bean = currentFromBreak ? breakQueue.removeFirst() : messageQueue.removeFirst();
            // a muted friend's message is listed, not read
            if (!bean.isMute() && bean.getContentType() != MsgEnum.location.type) {
                next = bean;
            }
        }
        // Nothing readable is left, so the broadcast ends.
        if (next == null) {
            finish();
            return;
        }
        breakIn = currentFromBreak;
        liveIn = !currentFromBreak;
        broadcasting = true;
        current = next;
        // playingSid outlives the reading; only clearPlayingSid or clear reset it.
        playingSid = next.getId();
        speak(next);
    }

    private void speak(final WeChatMessageBean bean) {
        // A group name goes in front of the sender. A null sender or content reads as "".
        String who = !TextUtils.isEmpty(bean.getSourceGroup())
                ? bean.getSourceGroup() + "群的" + nonNull(bean.getSource()) : nonNull(bean.getSource());
        if (bean.getContentType() == MsgEnum.audio.type) {
            final String text = who + "发来一条语音";
            File voice = bean.getExtra() == null ? null : CacheManager.getFile(bean.getExtra());
            // Without a cached voice file, only the announcement is read.
            if (voice == null || !voice.isFile()) {
                AitalkManager.getInstance(mContext).play(text, TYPE_WECHAT, this);
                return;
            }
            final AudioCodec codec = AudioCodec.newInstance();
            codec.setIOPath(voice.getAbsolutePath());
            codec.setOnCompleteListener(new AudioCodec.OnCompleteListener() {
                @Override
                public void completed() {
                    ArrayList<byte[]> pcm = codec.getChunkPCMDataContainer();
                    synchronized (VoiceBroadcast.this) {
                        // Decoding finishes later. If the message was stopped or put back
                        // meanwhile, nothing is played, and the decoder is released either way.
                        if (current == bean) {
                            AitalkManager.getInstance(mContext).play(text, pcm, codec.getSampleRate(),
                                    codec.getBitsPerSample(), codec.getNumChannels(), TYPE_WECHAT, VoiceBroadcast.this);
                        }
                    }
                    codec.release();
                }
            });
            codec.prepare();
            codec.startAsync();
        } else {
            AitalkManager.getInstance(mContext).play(who + "说：" + nonNull(bean.getContent()), TYPE_WECHAT, this);
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    @Override
    public synchronized void onSoundChanged(int status) {
        // Only the end of a sound while reading moves on. Other statuses, and an end after stop,
        // pause or break-in, are ignored.
        if (status != STATUS_SOUND_END || !broadcasting) {
            return;
        }
        broadcasting = false;
        current = null;
        if (!paused) {
            startBroadcast();
        }
    }

    /**
     * Nothing left to read: the news may go on.
     */
    private void finish() {
        // The detail page (8) is told only when a reading actually ran.
        boolean wasReading = liveIn || breakIn;
        liveIn = false;
        breakIn = false;
        broadcasting = false;
        current = null;
        if (wasReading && MainActivity.getInstance() != null) {
            MainActivity.getInstance().sendToPage(8, 25, 31);
        }
    }

    private void requeueCurrent() {
        if (current != null) {
            (currentFromBreak ? breakQueue : messageQueue).addFirst(current);
            current = null;
        }
    }

    // ---------------------------------------------------------------- pausing

    /**
     * Stops reading; the message being read is read again on resume.
     */
    public synchronized void pause() {
        paused = true;
        // With nothing being read, pause only sets paused.
        if (broadcasting) {
            requeueCurrent();
            broadcasting = false;
            AitalkManager.getInstance(mContext).stop();
        }
    }

    public synchronized void pausePlaying() {
        // Unlike pause, this does nothing when idle, so paused stays false and the next message
        // can still start.
        if (broadcasting) {
            pause();
        }
    }

    /**
     * Goes on reading (and offering locations) after a pause or a closed location dialog.
     */
    public synchronized void resume() {
        paused = false;
        // While the dialog is still up, its location stays current.
        if (!PopDialogManager.getInstance(mContext).isWXLocationShowing()) {
            locationIn = false;
            currentLocation = null;
        }
        startBroadcast();
    }

    /**
     * A phone call began: reading waits for its end.
     */
    public void suspend() {
        pause();
    }

    public void resuspend() {
        resume();
    }

    /**
     * Another source plays on the car: the speech holds (and goes on with resumeMixing).
     */
    public void pauseMixing() {
        if (broadcasting) {
            // Only the speech holds. broadcasting and the queue stay, so the end of the sound
            // still moves the queue on after resumeMixing.
            AitalkManager.getInstance(mContext).pause();
        }
    }

    public void resumeMixing() {
        if (broadcasting) {
            AitalkManager.getInstance(mContext).resume();
        }
    }

    public synchronized void resetBroadcastingFlag() {
        // Only the flag is reset; current and the queues stay.
        broadcasting = false;
    }

    /**
     * Stops what is being read (it is not read again).
     */
    public synchronized void stop() {
        if (broadcasting) {
            AitalkManager.getInstance(mContext).stop();
        }
        broadcasting = false;
        // The message is dropped, not put back. The queues and paused stay as they are.
        current = null;
        liveIn = false;
        breakIn = false;
    }

    public synchronized void clearMessageQueue() {
        messageQueue.clear();
        breakQueue.clear();
    }

    public synchronized void clearPlayingSid() {
        playingSid = null;
    }

    /**
     * Forgets every message and location.
     */
    public synchronized void clear() {
        stop();
        messageQueue.clear();
        breakQueue.clear();
        locationQueue.clear();
        locationCache.clear();
        currentLocation = null;
        locationIn = false;
        weatherIn = false;
        paused = false;
        playingSid = null;
        isReceive = false;
    }

    public void release() {
        // The next getInstance builds a fresh object with its caller's context.
        clear();
        synchronized (VoiceBroadcast.class) {
            instance = null;
        }
    }

    // ---------------------------------------------------------------- locations

    /**
     * The car shows another app: the location is announced there and kept to be offered later.
     */
    public synchronized void locationNotification(WeChatMessageBean bean) {
        if (bean == null) {
            return;
        }
        locationCache.add(bean);
        String who = nonNull(bean.getSource());
        // No listener is given, so this announcement's end does not go through onSoundChanged.
        AitalkManager.getInstance(mContext).play("微信" + who + "发来一条位置分享消息", TYPE_WECHAT, null);
    }

    public synchronized boolean hasLocationCache() {
        return !locationCache.isEmpty();
    }

    /**
     * Puts the locations kept aside (and the one whose dialog closed unanswered) back in front.
     */
    public synchronized void restoreLocationIfExist() {
        // The current location returns only when its dialog is closed.
        if (currentLocation != null && !PopDialogManager.getInstance(mContext).isWXLocationShowing()) {
            locationCache.addFirst(currentLocation);
            currentLocation = null;
            locationIn = false;
        }
        // Taking from the end and putting in front keeps the order. Cache [A, B] and queue [C]
        // become [A, B, C].
        while (!locationCache.isEmpty()) {
            locationQueue.addFirst(locationCache.removeLast());
        }
    }

    /**
     * Offers the next location when one waits.
     */
    public synchronized void showLocationIfExist() {
        restoreLocationIfExist();
        if (!locationQueue.isEmpty()) {
            // Both flags are cleared so startBroadcast offers the location at once.
            broadcasting = false;
            paused = false;
            startBroadcast();
        }
    }

    /**
     * Shows the location whose countdown was halted again.
     */
    public synchronized void showTimerLocationIfExist() {
        // Shows the same location again without taking one from the queue.
        if (currentLocation != null && !PopDialogManager.getInstance(mContext).isWXLocationShowing()) {
            locationIn = true;
            PopDialogManager.getInstance(mContext).showLocationDialog(currentLocation);
        }
    }

    public synchronized void deleteLocationByMsgId(String msgId) {
        removeById(locationQueue, msgId);
        removeById(locationCache, msgId);
        if (currentLocation != null && TextUtils.equals(currentLocation.getId(), msgId)) {
            currentLocation = null;
            locationIn = false;
        }
    }

    private static void removeById(List<WeChatMessageBean> list, String msgId) {
        Iterator<WeChatMessageBean> it = list.iterator();
        while (it.hasNext()) {
            if (TextUtils.equals(it.next().getId(), msgId)) {
                it.remove();
            }
        }
    }

    // ---------------------------------------------------------------- state

    public synchronized boolean isLiveIn() {
        // True only while a message from that queue is being read.
        return liveIn && broadcasting;
    }

    public synchronized boolean isBreakIn() {
        return breakIn && broadcasting;
    }

    public synchronized boolean isWeatherIn() {
        return weatherIn;
    }

    public synchronized boolean isLocationIn() {
        return locationIn;
    }

    public synchronized boolean isMessagePlaying() {
        return broadcasting && current != null;
    }
}
