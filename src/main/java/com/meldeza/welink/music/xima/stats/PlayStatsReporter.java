/*
 * Times how long a track plays, in whole seconds and without paused time, and uploads a play
 * record over HTTP when play ends. One shared instance holds the timing state. startPlayTiming
 * records the start time and the track id; pausePlayTiming and resumePlayTiming add up paused
 * seconds; reportPlayEnd works out the net time, builds a PlayRecord and passes it to
 * uploadRecord. uploadRecord joins the fields into a key=value string. postJson sends that string,
 * with time, ckey and sign headers when a security ckey is configured, and enqueues the request
 * asynchronously with an UploadCallback.
 */
package com.meldeza.welink.music.xima.stats;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.meldeza.welink.music.MusicConfigs;
import com.meldeza.welink.music.utils.AppUtils;
import com.meldeza.welink.music.xima.XMPlayer;
import com.meldeza.welink.music.xima.security.SecuritySigner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PlayStatsReporter {
    private OkHttpClient httpClient;
    private Context context;
    /**
     * Created lazily by getInstance and then shared by every caller, so all timing fields below
     * belong to one process-wide player session.
     */
    private static PlayStatsReporter instance;
    private final String paramSeparator;
    /**
     * True from pausePlayTiming until resumePlayTiming, so a resume with no pause before it adds
     * nothing.
     */
    private boolean paused;
    private long playDuration;
    /**
     * Paused seconds added up since the last startPlayTiming, which resets it to zero.
     */
    private long pausedDuration;
    /**
     * Zero means no track is being timed, and reportPlayEnd returns early in that case.
     */
    private long playStartTime;
    private long pauseStartTime;
    private String trackId;

    private PlayStatsReporter(Context context) {
        this.paramSeparator = "&";
        PlayStatsReporter.this.paused = false;
        PlayStatsReporter.this.context = context;
        PlayStatsReporter.this.httpClient = new OkHttpClient();
    }

    /**
     * Double-checked locking builds the instance once, from the application context, so the
     * long-lived instance does not keep the caller's context. Calls after the first ignore their
     * context argument.
     */
    public static PlayStatsReporter getInstance(Context context) {
        if(PlayStatsReporter.instance == null) {
            synchronized (PlayStatsReporter.class) {
                if(PlayStatsReporter.instance == null) {
                    PlayStatsReporter.instance = new PlayStatsReporter(context.getApplicationContext());
                }
            }
        }

        return PlayStatsReporter.instance;
    }

    /**
     * Whole seconds, so a pause of 1.9 seconds can count as 1 or 2 depending on where the second
     * boundaries fall.
     */
    private long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    private String currentTimestamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    public void resumePlayTiming() {
        if(PlayStatsReporter.this.paused) {
            // Example: a pause starting at second 100 and resumed at second 130 adds 30 to
            // pausedDuration.
            PlayStatsReporter.this.pausedDuration += this.currentTimeSeconds() - PlayStatsReporter.this.pauseStartTime;
            PlayStatsReporter.this.paused = false;
        }
    }

    public void startPlayTiming() {
        PlayStatsReporter.this.playStartTime = this.currentTimeSeconds();
        PlayStatsReporter.this.pausedDuration = 0;
        // The track is taken now: by the time its play ends, MusicConfigs.xiMaPlayIndex already
        // points at the next one.
        PlayStatsReporter.this.trackId = XMPlayer.getInstance(PlayStatsReporter.this.context).getMusicList().get(MusicConfigs.xiMaPlayIndex).getId();
    }

    // Uploads the time the current track was played, not counting paused time.
    public void reportPlayEnd() {
        // Skips the report when timing never started or was already reported, because
        // reportPlayEnd clears playStartTime.
        if(PlayStatsReporter.this.playStartTime == 0) {
            return;
        }

        // Closes any pause still open, so its seconds are counted before the net time is computed.
        this.resumePlayTiming();
        long duration = this.currentTimeSeconds() - PlayStatsReporter.this.playStartTime;
        PlayStatsReporter.this.playStartTime = 0;
        // Example: started at 1000, ended at 1250, paused for 40 seconds, so duration is 250 and
        // playDuration is 210.
        PlayStatsReporter.this.playDuration = duration - PlayStatsReporter.this.pausedDuration;
        Log.i("jdoe", "播放时长==" + duration);
        Log.i("jdoe", "歌曲播放总时长 ==" + PlayStatsReporter.this.playDuration);
        Log.i("jdoe", "结束时间 ==" + XMPlayer.getInstance(PlayStatsReporter.this.context).getCurrentPosition() / 1000);
        PlayRecord playRecord = new PlayRecord();
        playRecord.setClientOsType("4");
        playRecord.setTrackId(PlayStatsReporter.this.trackId);
        playRecord.setDuration("" + PlayStatsReporter.this.playDuration);
        // The player's position is in milliseconds, so 183500 becomes 183 played seconds.
        playRecord.setPlayedSecs("" + XMPlayer.getInstance(PlayStatsReporter.this.context).getCurrentPosition() / 1000);
        // Holds the current time in epoch milliseconds, taken when the report is built.
        playRecord.setStartedAt(Long.toString(new Date().getTime()));
        playRecord.setPlayType("0");

        this.uploadRecord(playRecord);
    }

    public void pausePlayTiming() {
        PlayStatsReporter.this.paused = true;
        PlayStatsReporter.this.pauseStartTime = this.currentTimeSeconds();
    }

    public void uploadRecord(PlayRecord playRecord) {
        StringBuffer bufferParams = new StringBuffer();
        bufferParams.append("deviceId").append("=").append(AppUtils.getString(PlayStatsReporter.this.context)).append("&");

        bufferParams.append("client_os_type").append("=").append(playRecord.getClientOsType()).append("&");
        bufferParams.append("track_id").append("=").append(playRecord.getTrackId()).append("&");
        bufferParams.append("duration").append("=").append(playRecord.getDuration()).append("&");
        bufferParams.append("played_secs").append("=").append(playRecord.getPlayedSecs()).append("&");
        bufferParams.append("started_at").append("=").append(playRecord.getStartedAt()).append("&");
        // The last pair gets no trailing separator, so the string never ends with an ampersand.
        bufferParams.append("play_type").append("=").append(playRecord.getPlayType());

        MusicConfigs.writeLog("upload", AppUtils.getString(PlayStatsReporter.this.context) + "," + playRecord.getClientOsType() + "," + playRecord.getTrackId() + "," + playRecord.getDuration() + "," + playRecord.getPlayedSecs() + ',' + playRecord.getStartedAt() + "," + playRecord.getPlayType());
        MusicConfigs.writeLog("upload", "***" + "," + MusicConfigs.getXimaMusicUploadSingleData());
        // The API key goes in the query string, while the record travels in the request body.
        String api = MusicConfigs.getXimaMusicUploadSingleData() + "?apiKey=" + MusicConfigs.getXimaApiKeyUpload();
        postJson(api, bufferParams.toString());
    }

    private void postJson(String url, String json) {
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        Request request;

        // With a ckey set, the body is signed together with the same timestamp string that is sent
        // in the time header, so both sides sign matching inputs.
        if(!TextUtils.isEmpty(MusicConfigs.getXimaApiSecurityCkey())) {
            String time = this.currentTimestamp();
            String sign = SecuritySigner.getInstance(PlayStatsReporter.this.context).sign(json, time);
            MusicConfigs.writeLog("security", "time:" + time + ",sign:" + sign);
            request = new Request.Builder().url(url).post(RequestBody.create(mediaType, json)).addHeader("Accept", "application/json").addHeader("time", time).addHeader("ckey", MusicConfigs.getXimaApiSecurityCkey()).addHeader("sign", sign).build();
        }
        else {
            request = new Request.Builder().url(url).post(RequestBody.create(mediaType, json)).addHeader("Accept", "application/json").build();
        }

        // Returns at once; the response or failure is handled only by UploadCallback on OkHttp's
        // thread.
        PlayStatsReporter.this.httpClient.newCall(request).enqueue(new UploadCallback(this));
    }
}
