package com.ellaza.meldeza.launcher.common.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.common.constants.Configs;
import com.ellaza.meldeza.launcher.presenters.manager.ID3Manager;
import com.ellaza.meldeza.launcher.presenters.manager.LocalMusicPlayer;
import com.ellaza.meldeza.launcher.presenters.manager.PCMManager;
import com.ellaza.meldeza.launcher.views.view.qplaypage.MusicDialog;
import com.ellaza.meldeza.launcher.views.view.qplaypage.XiMaPlayer;
import com.meldeza.welink.music.MusicConfigs;
import com.tencent.qplayauto.device.QPlayAutoArguments;
import com.tencent.qplayauto.device.QPlayAutoSongListItem;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 音乐工具类
 * <p/>
 * The music shared by the music pages and the car: the song list dialog, the QQ Music song's
 * information (ID3) and progress on the car's screen, the play mode told to the car, and the
 * car's music keys played on the source that plays (MusicConfigs.recordMusicPlay: 1 QQ Music,
 * 2 local, 3 XiMa).
 */
public class QPlayUtil {

    /** The song list dialog shown (null when none). */
    public static MusicDialog musicDialog;
    /** Music played before the voice assistant took the sound. */
    public static boolean isBeforePlaying = false;

    /** The car's music keys (onControlMobileAudio's audioState). */
    private static final int AUDIO_PLAY = 1;
    private static final int AUDIO_PAUSE = 2;
    private static final int AUDIO_PRE = 3;
    private static final int AUDIO_NEXT = 4;

    /**
     * Sent with each QQ Music song to the car. It holds what setCurrentMusicListCount stored last,
     * 0 until then.
     */
    private static int currentMusicListCount;
    /**
     * Sent with each QQ Music song. It is null until setLyrcList is called, and then holds the
     * list it was given.
     */
    private static List lyrcList;

    public static void setMusicDialog(Context context, int type, ActivityInterface aif, int source, int index,
                                      QPlayAutoArguments.ResponsePlayList playList) {
        // Only one song list dialog is kept in the static field. A dialog still showing is closed
        // first, or it would stay on screen with nothing left to reach it.
        if (musicDialog != null && musicDialog.isShowing()) {
            musicDialog.dismiss();
        }
        musicDialog = new MusicDialog(context, type, aif, source, index, playList);
        musicDialog.show();
    }

    /**
     * The QQ Music song playing changed: the dialog marks it.
     */
    public static void updateAnimation() {
        if (musicDialog != null) {
            // Nothing happens while no dialog is shown. The dialog is given the index of the QQ
            // Music song playing now.
            musicDialog.onReceiveData(2, MusicConfigs.playIndex);
        }
    }

    public static void setCurrentMusicListCount(int count) {
        currentMusicListCount = count;
    }

    public static void setLyrcList(List list) {
        lyrcList = list;
    }

    /**
     * The play mode on the car (3 list loop, 4 random, 5 one song, 6 in order).
     */
    public static void sendMusicMode(Context context, int mode) {
        // The mode goes to the car unchanged; no check is made here.
        PCMManager.getInstance(context).notifyCarMediaState(mode);
    }

    /**
     * The car connected: it is told the song of the source that plays.
     */
    public static void sendID3Data(Context context) {
        // Only QQ Music (1) and local music (2) are told to the car here. XiMa (3) and any other
        // value send nothing.
        switch (MusicConfigs.recordMusicPlay) {
            case 1:
                sendID3Info(context);
                break;
            case 2:
                LocalMusicPlayer.getInstance(context).sendID3Info();
                break;
            default:
                break;
        }
    }

    /**
     * The QQ Music song on the car's screen: singer, name, lyric, album picture, length, list.
     */
    public static void sendID3Info(Context context) {
        // Nothing is built while no car is connected, so the picture is not compressed for
        // nothing.
        if (!Configs.isConnectCar) {
            return;
        }
        List<QPlayAutoSongListItem> list = MusicConfigs.playMusicList;
        int index = MusicConfigs.playIndex;
        // A song list not yet loaded, or an index outside it, sends nothing.
        if (list == null || index < 0 || index >= list.size()) {
            return;
        }
        QPlayAutoSongListItem song = list.get(index);
        byte[] picture = null;
        Bitmap icon = MusicConfigs.qqSongAlbumIcon;
        // A recycled bitmap cannot be compressed. Without an icon the song goes out with a null
        // picture.
        if (icon != null && !icon.isRecycled()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            icon.compress(Bitmap.CompressFormat.JPEG, 80, out);
            picture = out.toByteArray();
        }
        // The song's Duration is multiplied by 1000, e.g. 245 becomes 245000. The lyric list and
        // count are whatever their setters stored last.
        String id3 = ID3Manager.getID3Data("qq", song.Artist, song.Name, "", lyrcList, picture, song.Duration * 1000,
                currentMusicListCount, song.ID, MusicConfigs.signPlayMode);
        ID3Manager.sendID3ToCar(context, id3, picture);
    }

    public static void sendID3Progress(Context context, int ms) {
        // Progress is sent only while a car is connected.
        if (!Configs.isConnectCar) {
            return;
        }
        ID3Manager.sendID3Progress(context, ms, MusicConfigs.signPlayMode);
    }

    /**
     * A music key of the car (1 play, 2 pause, 3 previous, 4 next) on the source that plays.
     */
    public static void onControlMusic(MainActivity activity, int audioState) {
        // The key goes to the source that plays: 1 through the activity, 3 to XiMa. Any other
        // value, 2 included, goes to the local player.
        switch (MusicConfigs.recordMusicPlay) {
            case 1:
                switch (audioState) {
                    case AUDIO_PLAY:
                        activity.play();
                        break;
                    case AUDIO_PAUSE:
                        activity.pause();
                        break;
                    case AUDIO_PRE:
                        activity.playPre();
                        break;
                    case AUDIO_NEXT:
                        activity.playNext();
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                XiMaPlayer xiMa = XiMaPlayer.getInstance(activity);
                switch (audioState) {
                    case AUDIO_PLAY:
                        xiMa.play();
                        break;
                    case AUDIO_PAUSE:
                        xiMa.pause();
                        break;
                    case AUDIO_PRE:
                        xiMa.playPre();
                        break;
                    case AUDIO_NEXT:
                        xiMa.playNext();
                        break;
                    default:
                        break;
                }
                break;
            default:
                LocalMusicPlayer local = LocalMusicPlayer.getInstance(activity);
                switch (audioState) {
                    case AUDIO_PLAY:
                        // The local player takes both play and pause through play: 2 for the play
                        // key, 1 for the pause key.
                        local.play(2);
                        break;
                    case AUDIO_PAUSE:
                        local.play(1);
                        break;
                    case AUDIO_PRE:
                        // Previous and next step from the index the local player plays now.
                        local.pre(local.getCurrentIndex());
                        break;
                    case AUDIO_NEXT:
                        local.next(local.getCurrentIndex());
                        break;
                    default:
                        break;
                }
                break;
        }
    }
}
