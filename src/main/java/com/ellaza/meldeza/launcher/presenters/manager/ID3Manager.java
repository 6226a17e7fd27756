/*
 * Sends music metadata and playback progress to the car head unit. The getters build JSON strings
 * that share one envelope: moduleName, version 0, platform, and a command holding method, type 0
 * and extData. The send methods convert such a string to bytes, wrap it with a numeric type
 * through ByteUtil, and pass the result to WLMuManager.sendVoiceData. Track info with image bytes
 * uses type 11, and progress without an image uses type 12.
 */
package com.ellaza.meldeza.launcher.presenters.manager;

import android.content.Context;

import com.ellaza.meldeza.launcher.common.util.AppUtils;
import com.ellaza.meldeza.launcher.common.util.ByteUtil;
import com.ellaza.meldeza.launcher.common.util.LogManager;
import com.meldeza.android.welink.muapi.WLMuManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * ID3标签管家
 */
public class ID3Manager {

    /**
     * 发送音乐信息给车机屏
     *
     * @param music
     * @param data
     */
    public static void sendID3ToCar(Context context, String music, byte[] data) {
        // Always uses type 11, which is the only way callers reach the private overload that
        // includes image bytes.
        sendID3ToCar(context, 11, music, data);
    }

    /**
     * MUApi发送语音数据接口
     *
     * @param type
     * @param id3Data
     * @param data
     */
    private static void sendID3ToCar(Context context, int type, String id3Data, byte[] data) {
        LogManager.e("ID3", "id3Data:" + id3Data);
        // The string is encoded with the platform default charset, which is UTF-8 on Android. A
        // null id3Data throws NullPointerException before anything is sent.
        byte[] mData = ByteUtil.getid3DataByParam(type, id3Data.getBytes(), data);
        WLMuManager.getInstance(context).sendVoiceData(mData);
    }

    /**
     * 不带图片的发送数据方式
     *
     * @param type
     * @param id3Data
     */
    public static void sendID3ProToCar(Context context, int type, String id3Data) {
        LogManager.e("ID3", "sendID3ProToCar:" + id3Data);
        // Uses ByteUtil's variant that takes no image array. The type comes from the caller,
        // unlike the fixed type in sendID3ToCar.
        byte[] mData = ByteUtil.getid3ProDataByParam(type, id3Data.getBytes());
        WLMuManager.getInstance(context).sendVoiceData(mData);
    }

    /**
     * 发送音乐进度给车机
     *
     * @param progressBar
     * @param mode
     */
    public static void sendID3Progress(Context context, long progressBar, int mode) {
        // For example, progressBar 30000 and mode 1 produce extData {"progressBar":30000,"mode":1}
        // under method "onRefreshMusicPro", which is sent with type 12.
        String data = ID3Manager.getID3ProgressData(progressBar, mode);
        sendID3ProToCar(context, 12, data);
    }

    public static String getID3ProgressData(long progressBar, int mode) {
        // The envelope matches the one built by getID3Data, but the method is "onRefreshMusicPro"
        // and extData holds only the progress and the mode.
        JSONObject rootObj = new JSONObject();
        try {
            rootObj.put("moduleName", "WeLink");
            rootObj.put("version", 0);
            rootObj.put("platform", "android|ios|ce");
            JSONObject commandObj = new JSONObject();
            commandObj.put("method", "onRefreshMusicPro");
            commandObj.put("type", 0);
            JSONObject extDataObj = new JSONObject();
            extDataObj.put("progressBar", progressBar);
            extDataObj.put("mode", mode);
            commandObj.put("extData", extDataObj);
            rootObj.put("command", commandObj);
            return rootObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On a JSONException, the empty string is returned, and sendID3Progress still sends it.
        return "";
    }

    /**
     * 获取id3Data数据
     *
     * @param source         音源标识
     * @param singerName     音乐人名称
     * @param songName       音乐名称
     * @param albumName      专辑名称
     * @param lyric          歌词列表
     * @param data           图片数据
     * @param duration       进度条总时长
     * @param playlistNum    播放列表总数
     * @param playlistNumber 歌曲id
     * @param mode           播放器状态
     * @return
     */
    public static String getID3Data(String source, String singerName, String songName,
                                    String albumName, List lyric, byte[] data,
                                    int duration, int playlistNum, String playlistNumber, int mode) {
        // Builds an "onMusicInfo" message. The image array goes under "albumArt", and lyric is
        // converted to a JSON array by AppUtils.
        JSONObject rootObj = new JSONObject();
        try {
            rootObj.put("moduleName", "WeLink");
            rootObj.put("version", 0);
            rootObj.put("platform", "android|ios|ce");
            JSONObject commandObj = new JSONObject();
            commandObj.put("method", "onMusicInfo");
            commandObj.put("type", 0);
            JSONObject extDataObj = new JSONObject();
            extDataObj.put("source", source);
            extDataObj.put("singerName", singerName);
            extDataObj.put("songName", songName);
            extDataObj.put("albumName", albumName);
            extDataObj.put("albumArt", data);
            extDataObj.put("duration", duration);
            extDataObj.put("playlistNum", playlistNum);
            // playlistNumber is stored under the key "songId", not under its own name.
            extDataObj.put("songId", playlistNumber);
            extDataObj.put("mode", mode);
            extDataObj.put("lyric", AppUtils.getJSONArrayByList(lyric));
            commandObj.put("extData", extDataObj);
            rootObj.put("command", commandObj);
            return rootObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取id3Data数据（带图片宽高）
     *
     * @param source         音源标识
     * @param singerName
     * @param songName
     * @param albumName
     * @param lyric
     * @param wide           图片宽
     * @param hight          图片高
     * @param duration       进度条总时长
     * @param playlistNum
     * @param playlistNumber
     * @param mode           播放状态
     * @return
     */
    public static String getID3Data(String source, String singerName, String songName,
                                    String albumName, List lyric, int wide, int hight,
                                    int duration, int playlistNum, String playlistNumber, int mode) {
        // Same "onMusicInfo" message as the other overload, except that "albumArt" is replaced by
        // "albumWide" and "albumHigh", taken from wide and hight.
        JSONObject rootObj = new JSONObject();
        try {
            rootObj.put("moduleName", "WeLink");
            rootObj.put("version", 0);
            rootObj.put("platform", "android|ios|ce");
            JSONObject commandObj = new JSONObject();
            commandObj.put("method", "onMusicInfo");
            commandObj.put("type", 0);
            JSONObject extDataObj = new JSONObject();
            extDataObj.put("source", source);
            extDataObj.put("singerName", singerName);
            extDataObj.put("songName", songName);
            extDataObj.put("albumName", albumName);
            extDataObj.put("albumWide", wide);
            extDataObj.put("albumHigh", hight);
            extDataObj.put("duration", duration);
            extDataObj.put("playlistNum", playlistNum);
            extDataObj.put("songId", playlistNumber);
            extDataObj.put("mode", mode);
            extDataObj.put("lyric", AppUtils.getJSONArrayByList(lyric));
            commandObj.put("extData", extDataObj);
            rootObj.put("command", commandObj);
            return rootObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // As in the other builders, a JSONException gives an empty string instead of an exception.
        return "";
    }


}
