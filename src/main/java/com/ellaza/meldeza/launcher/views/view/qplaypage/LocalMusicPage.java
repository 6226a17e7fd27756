/*
 * Shows and controls playback of music files found on device storage, wiring the page's buttons to
 * the shared LocalMusicPlayer and taking its callbacks through LocalMusicPageListener. The
 * constructor binds views, then controlLocalMusic loads the song list from MusicLoader when
 * storage-read permission is held, hands it to the player, and either starts playback or shows the
 * empty state. viewWillAppear asks for the permission again and reruns controlLocalMusic once it
 * is granted. Player callbacks refresh the seek bar, times, song, singer and play icon, and icon
 * changes are posted through a Handler. onReceiveData acts only on data sent to this page's
 * position and can reorder the list around a chosen song, refresh the icons or start a given
 * index.
 */
package com.ellaza.meldeza.launcher.views.view.qplaypage;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.common.constants.Configs;
import com.ellaza.meldeza.launcher.common.constants.GlobalConfig;
import com.ellaza.meldeza.launcher.common.util.CommonUtil;
import com.ellaza.meldeza.launcher.common.util.LogManager;
import com.ellaza.meldeza.launcher.common.util.QPlayUtil;
import com.ellaza.meldeza.launcher.models.dao.MyPreferenceManager;
import com.ellaza.meldeza.launcher.presenters.interfaces.LocalMusicPageListener;
import com.ellaza.meldeza.launcher.presenters.manager.LocalMusicPlayer;
import com.ellaza.meldeza.launcher.presenters.manager.PermissionLimitViewManager;
import com.ellaza.meldeza.launcher.presenters.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.presenters.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.presenters.manager.XPermissionManager;
import com.ellaza.meldeza.launcher.presenters.manager.sendDataToCarManager;
import com.ellaza.meldeza.launcher.views.widget.AOAToast;
import com.ellaza.meldeza.launcher.views.widget.HotWordNav;
import com.ellaza.meldeza.launcher.views.widget.MySeekBar;
import com.meldeza.welink.launcher.R;
import com.meldeza.welink.music.MusicConfigs;
import com.meldeza.welink.music.local.MusicLoader;
import com.meldeza.welink.music.local.bean.MusicInfo;
import com.meldeza.welink.music.qq.bean.MusicBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The page registers itself as the player's listener only in controlLocalMusic, and only when
 * songs were found, so the callback methods at the end fire only in that case.
 */
public class LocalMusicPage extends BasePage implements View.OnClickListener, LocalMusicPageListener {

    private LocalMusicPlayer mediaPlayBase;
    /**
     * Stays null until storage-read permission has been held during a call to controlLocalMusic;
     * several guards below test it before touching list.
     */
    private MusicLoader instance;
    /**
     * Loader order; it is refreshed from instance in viewWillAppear and onResume.
     */
    private List<MusicInfo> list;

    private Context mContext;
    private MainActivity mActivity;
    private ActivityInterface mAif;
    private View mView;
    private TextView tvMusicSong;
    private TextView tvMusicSinger;
    private TextView tvCurrTime;
    private TextView tvTotalTime;
    private MySeekBar seekBar;
    private ImageView play;
    private ImageView sortButton;
    /**
     * Values for msg.what; each one matches a branch in handler.handleMessage.
     */
    private final int HANDLER_SEARCH_LOCAL_MUSIC = 1;
    private final int UPDATA_MUSIC_STATE_BACKGROUND = 2;
    private final int UPDATA_MUSIC_PLAY_TYPE_BACKGROUND = 3;
    private final int HOME_GOTO_LOCALMUSCI = 4;
    /**
     * Starts at 7 (loop icon) but is overwritten with the player's real mode when
     * UPDATA_MUSIC_PLAY_TYPE_BACKGROUND is handled.
     */
    private int currModel = 7;
    private int currIndex = 0;
    private ImageView imvArrowHint;
    private RelativeLayout localMusicControl;
    private TextView tvLocalMusicEmpty;
    private boolean isMobStat = false;
    private HotWordNav hotWordNav;
    private RelativeLayout hotwordRelay;
    private ScaleTextView hotLaunchTxt;
    private long currentTimeMillis;

    public LocalMusicPage(Context context, View view, ActivityInterface activityInterface) {
        super(context, view, activityInterface);
        mContext = context;
        mView = view;
        mAif = activityInterface;
        mActivity = (MainActivity) activityInterface;
        // initView must run first, because controlLocalMusic changes the visibility and images of
        // the views it binds.
        initView();
        controlLocalMusic();
    }

    /**
     * Updates the UI and sends ID3 progress at most once per new whole second, because
     * checkProgressState filters the calls; a position at or past duration is ignored.
     */
    public void setProgress(int duration, int position) {
        if (checkProgressState(position)) {
            if (position < duration) {
                seekBar.setProgress(position);
                seekBar.setMax(duration);
                tvCurrTime.setText(CommonUtil.formatTime(position));
                mediaPlayBase.sendID3Progress(position);
            }
        }
    }

    /**
     * Last whole second reported by checkProgressState; it is shared across calls so repeated
     * positions within one second are dropped.
     */
    private int endProgress = 0;

    /**
     * 只有进度前进到新的一秒时才返回 true；进度回到 0 时重新计数
     */
    private boolean checkProgressState(int position) {
        // Integer division truncates to whole seconds: 1500, 1900 and 2100 ms give 1, 1 and 2, so
        // only the first and third return true. A position under 1000 ms resets to 0 but returns
        // false, so the next report comes at 1 s.
        int time = position / 1000;
        if (time <= 0) {
            endProgress = 0;
        }
        if (time > endProgress) {
            endProgress = time;
            return true;
        }
        return false;
    }

    /**
     * Every listener set here is this page, so all button presses go through onClick.
     */
    private void initView() {
        tvLocalMusicEmpty = mView.findViewById(R.id.tv_local_music_empty);
        tvMusicSong = mView.findViewById(R.id.tv_music_song);
        mView.findViewById(R.id.iv_back).setOnClickListener(this);
        tvMusicSinger = mView.findViewById(R.id.tv_music_singer);
        mView.findViewById(R.id.imv_music_source_img).setOnClickListener(this);
        imvArrowHint = mView.findViewById(R.id.imv_arrow_to_source);

        localMusicControl = mView.findViewById(R.id.rlyt_local_music_control);
        tvCurrTime = (TextView) mView.findViewById(R.id.tv_curr_time);
        seekBar = (MySeekBar) mView.findViewById(R.id.sekbar_one);
        tvTotalTime = (TextView) mView.findViewById(R.id.tv_total_time);
        sortButton = (ImageView) mView.findViewById(R.id.imv_play_type);
        sortButton.setOnClickListener(this);
        mView.findViewById(R.id.imv_pre).setOnClickListener(this);
        mView.findViewById(R.id.imv_next).setOnClickListener(this);
        play = (ImageView) mView.findViewById(R.id.imv_play);
        play.setOnClickListener(this);
        mView.findViewById(R.id.imv_music_select).setOnClickListener(this);
        hotwordRelay = (RelativeLayout) mView.findViewById(R.id.hotword_relay);
        hotLaunchTxt = (ScaleTextView) mView.findViewById(R.id.hot_launch_txt);

    }

    /**
     * Syncs max, progress and both time labels straight from the player, without the one-second
     * throttle used by setProgress.
     */
    private void initSeekBar() {
        seekBar.setMax(mediaPlayBase.getDuration());
        seekBar.setProgress(mediaPlayBase.getCurrentPosition());
        tvTotalTime.setText(CommonUtil.formatTime(mediaPlayBase.getDuration()));
        tvCurrTime.setText(CommonUtil.formatTime(mediaPlayBase.getCurrentPosition()));
    }

    /**
     * 0 is used when songs are present and 1 for the empty state; any other value leaves the
     * background unchanged.
     */
    private void updateBg(int uType) {
        switch (uType) {
            case 0:
                //qq背景
                mView.setBackground(mContext.getResources().getDrawable(R.drawable.qplay_qqmusic_ic_default_bg));
                break;
            case 1:
                mView.setBackground(mContext.getResources().getDrawable(R.drawable.page_bg_day));
                break;
        }
    }

    /*控制本地音乐*/
    private void controlLocalMusic() {
        //开发手机本地音乐日志
        MusicConfigs.setLocalMusicLog(GlobalConfig.LOG_OUTPUT);
        // Without the permission, instance and list are not loaded here, and the empty state below
        // is shown.
        if (XPermissionManager.getInstance(mActivity).checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            instance = MusicLoader.instance(mContext);
            list = instance.getMusicList();
        }

        mediaPlayBase = LocalMusicPlayer.getInstance(mContext);
        // && short-circuits, so list is read only after instance is known to be non-null.
        if (instance != null && instance.getFlagMusic() && list.size() != 0) {
            // Once a request 43 has reordered the player's list, isSearchLocalMusic is true and
            // the loader order no longer replaces it.
            if (!MusicConfigs.isSearchLocalMusic) {
                mediaPlayBase.setList(list);
            }
            mediaPlayBase.setLocalMusicPageListener(this);
            localMusicControl.setVisibility(View.VISIBLE);
            tvLocalMusicEmpty.setVisibility(View.GONE);
            imvArrowHint.setVisibility(View.GONE);
            updateBg(0);
            setPlayTypeIcon();
            //如果音乐索引大于等于1，直接播放
            int musicindex = MyPreferenceManager.getInstance(mContext).getInt(
                    "musicindex", 0);
            // A saved "musicindex" of 1 or more goes through playMusic and its mute, call and
            // user-pause checks; otherwise play(0) is called with none of those checks.
            if (musicindex >= 1) {
                playMusic();
            } else {
                LogManager.e("Music", "call IDLE:");
                mediaPlayBase.play(0);
            }
        } else {
            //没有存储权限时提示
            if (!XPermissionManager.getInstance(mActivity).checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                tvLocalMusicEmpty.setText(mContext.getString(R.string.bendi_no_storage_music));
            }
            tvLocalMusicEmpty.setVisibility(View.VISIBLE);
            imvArrowHint.setVisibility(View.VISIBLE);
            localMusicControl.setVisibility(View.GONE);
            updateBg(1);
        }
    }

    /**
     * Posting the message makes the icon read the player's mode on the handler's Looper thread.
     */
    private void setPlayTypeIcon() {
        Message msg = handler.obtainMessage();
        msg.what = UPDATA_MUSIC_PLAY_TYPE_BACKGROUND;
        handler.sendMessage(msg);
    }

    /**
     * 播放音乐
     */
    public void playMusic() {
        // Starts playback only when the head unit is not muted, no call is active, nothing is
        // already playing and the user has not paused; the info views are refreshed either way.
        if (!Configs.isHUMusicMute && !Configs.isTelphoneState && !mediaPlayBase.isPlaying() && !MusicConfigs.userClickLocalMusicPause) {
            LogManager.e("Music", "call start:");
            mediaPlayBase.play(2);
        }
        setMusicInfo();
    }

    private void setMusicInfo() {
        // The _n image is shown when not playing and _p when playing, the same mapping the handler
        // uses for setPlayBackground.
        if (!mediaPlayBase.isPlaying()) {
            play.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_n);
        } else {
            play.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_p);
        }
        initSeekBar();
        setSongInfo();
    }

    private void selectMusic() {
        // Passes the player's current index to QPlayUtil's music dialog; viewWillDisappear closes
        // that dialog through QPlayUtil.musicDialog.
        QPlayUtil.setMusicDialog(mContext, 2, mActivity, 1, mediaPlayBase.getCurrentIndex(), null);
    }

    /**
     * 按 7->5->6->4->7 的顺序切换播放模式
     */
    private void sortPlay() {
        // Each case sets the player mode, swaps the icon and reports the mode; for example, 7
        // becomes 5 with the random icon, and sendMusicMode then sends 4. A value outside 4 to 7
        // does nothing.
        switch (currModel) {
            case 4:
                currModel = 7;
                mediaPlayBase.setPlayMode(currModel);
                sortButton.setImageResource(R.drawable.qplay_qqmusic_ic_loop);
                sendMusicMode();
                break;
            case 5:
                currModel = 6;
                mediaPlayBase.setPlayMode(currModel);
                sortButton.setImageResource(R.drawable.qplay_qqmusic_ic_oneloop);
                sendMusicMode();
                break;
            case 6:
                currModel = 4;
                mediaPlayBase.setPlayMode(currModel);
                sortButton.setImageResource(R.drawable.qplay_qqmusic_ic_order);
                sendMusicMode();
                break;
            case 7:
                currModel = 5;
                mediaPlayBase.setPlayMode(currModel);
                sortButton.setImageResource(R.drawable.qplay_qqmusic_ic_random);
                sendMusicMode();
                break;
        }
    }

    private void setSongInfo() {
        // Reads the same singleton that mediaPlayBase holds.
        tvMusicSinger.setText(LocalMusicPlayer.getInstance(mContext).getSinger());
        tvMusicSong.setText(LocalMusicPlayer.getInstance(mContext).getSong());
    }

    public void back() {
        mAif.showPrevious(null);
    }

    /**
     * 更改播放控制按钮背景
     *
     * @param backgroundNum 1 为暂停状态
     */
    public void setPlayBackground(int backgroundNum) {
        // Goes through the handler, so the icon change runs on its Looper thread whatever thread
        // calls this.
        Message msg = handler.obtainMessage();
        msg.what = UPDATA_MUSIC_STATE_BACKGROUND;
        msg.arg1 = backgroundNum;
        handler.sendMessage(msg);
    }

    public void updatePlayState() {
        // Sends what 20 with no payload to the page at position 1 through the activity.
        mActivity.sendToPage(1, 20, null);
    }

    @Override
    public void setFilterObj(int from, FilterObj obj) {
        super.setFilterObj(from, obj);
    }

    @Override
    public int getMyViewPosition() {
        // onReceiveData acts only when from equals this value.
        return 10017;
    }

    /**
     * A field initializer, so it runs before the constructor body and exists when
     * controlLocalMusic calls setPlayTypeIcon. The no-argument Handler binds to the Looper of the
     * thread that constructs the page.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_SEARCH_LOCAL_MUSIC) {
                // After a request 43 reorder, index 0 is the chosen song.
                mediaPlayBase.start(0);
            }else if (msg.what == UPDATA_MUSIC_STATE_BACKGROUND) {
                if (msg.arg1 == 1) {//暂停
                    play.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_n);
                } else {
                    play.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_p);
                }
            } else if (msg.what == UPDATA_MUSIC_PLAY_TYPE_BACKGROUND) {
                // currModel is stored even when it is outside 4 to 7, in which case the icon keeps
                // its current image.
                currModel = mediaPlayBase.getPlayMode();
                if (currModel == 4) {
                    sortButton.setImageResource(R.drawable.qplay_qqmusic_ic_order);
                } else if (currModel == 5) {
                    sortButton.setImageResource(R.drawable.qplay_qqmusic_ic_random);
                } else if (currModel == 6) {
                    sortButton.setImageResource(R.drawable.qplay_qqmusic_ic_oneloop);
                } else if (currModel == 7) {
                    sortButton.setImageResource(R.drawable.qplay_qqmusic_ic_loop);
                }
            } else if (msg.what == HOME_GOTO_LOCALMUSCI) {
                // Starts playback only when songs are loaded, nothing is playing and no call is
                // active.
                if (instance != null && instance.getFlagMusic() && list.size() > 0 && mediaPlayBase != null) {
                    if (!mediaPlayBase.isPlaying()) {
                        if (!Configs.isTelphoneState) {
                            LogManager.e("Music", "call start:");
                            mediaPlayBase.play(2);
                        }
                    }
                }

            }
        }
    };

    @Override
    public void onReceiveData(int from, int what, Object obj) {
        super.onReceiveData(from, what, obj);
        if (from == getMyViewPosition()) {
            if (what == 43) {
                // obj must be a MusicBean, and songIndex must be valid for the player's list or
                // get throws IndexOutOfBoundsException. The list is copied, so the removals below
                // work on the copy.
                final MusicBean bean = (MusicBean) obj;
                final int songIndex = bean.getSongIndex();
                List<MusicInfo> list = new ArrayList<MusicInfo>(mediaPlayBase.getList());
                List<MusicInfo> reordered = new ArrayList<MusicInfo>();

                // The chosen song is taken out first, so it cannot be matched again and can be
                // placed at the front.
                MusicInfo info = list.get(songIndex);
                list.remove(songIndex);

                // A song name takes priority over a singer. Matching ignores case and skips
                // entries with empty names. For example, with [A "x", B "X", C "y"], chosen index
                // 2 and song "x", reordered becomes [A, B] and the final list is [C, A, B].
                if (!bean.getSong().equals("")) {
                    // Setting this flag stops a later controlLocalMusic from replacing the
                    // reordered list with loader order.
                    MusicConfigs.isSearchLocalMusic = true;
                    for (int i = 0; i < list.size(); i++) {
                        MusicInfo musicInfo = list.get(i);
                        String song = musicInfo.getSong();
                        if (!song.equals("") && song.equalsIgnoreCase(bean.getSong())) {
                            reordered.add(list.get(i));
                        }
                    }
                } else if (!bean.getSinger().equals("")) {
                    MusicConfigs.isSearchLocalMusic = true;
                    for (int i = 0; i < list.size(); i++) {
                        MusicInfo musicInfo = list.get(i);
                        String artist = musicInfo.getArtist();
                        if (!artist.equals("") && artist.equalsIgnoreCase(bean.getSinger())) {
                            reordered.add(list.get(i));
                        }
                    }
                }
                // Removing the matches before appending the rest keeps each song in the new list
                // exactly once; if bean has neither song nor singer, reordered starts empty and the
                // order is only the chosen song followed by the rest.
                list.removeAll(reordered);
                reordered.addAll(list);
                reordered.add(0, info);
                mediaPlayBase.setList(reordered);
                // Playback of index 0 starts 300 ms later through the HANDLER_SEARCH_LOCAL_MUSIC
                // branch.
                handler.sendEmptyMessageDelayed(HANDLER_SEARCH_LOCAL_MUSIC, 300);
            } else if (what == 29) {
                setPlayTypeIcon();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaPlayBase.isPlaying()) {
                            play.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_p);
                        } else {
                            play.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_n);
                        }
                    }
                });
            } else if(what == 38){
                // FilterObj.getFlag is the index to start; a null obj is ignored.
                if(obj != null){
                    FilterObj filterObj = (FilterObj) obj;
                    currIndex = filterObj.getFlag();
                    mediaPlayBase.start(currIndex);
                }
            }

        }

    }

    @Override
    public void onClick(View v) {
        // During a call or standby, every button is blocked with a toast, including back.
        if (Configs.isTelphoneState) {
            AOAToast.makeText(mContext, mContext.getResources().getString(R.string.welink_mix_telphone_str), Toast.LENGTH_SHORT).show();
            return;
        }
        if (Configs.isStandbyState) {
            AOAToast.makeText(mContext, mContext.getResources().getString(R.string.welink_mix_standby_str), Toast.LENGTH_SHORT).show();
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                back();
                break;
            case R.id.imv_music_source_img:
                StatisticsManager.onEvent_View_OnClick(mContext, "Music_SoundSource");

                QPlayUtil.setMusicDialog(mContext, 1, mActivity, 0, 0, null);
                break;
            case R.id.imv_pre:
                LogManager.e("Music", "onClick:pre");
                mediaPlayBase.pre(mediaPlayBase.getCurrentIndex());
                MusicConfigs.userClickLocalMusicPause = false;
                break;
            case R.id.imv_next:
                LogManager.e("Music", "onClick:next");
                mediaPlayBase.next(mediaPlayBase.getCurrentIndex());
                // After next, the user-pause flag is cleared only when isLastLocalMusic is false.
                if(!MusicConfigs.isLastLocalMusic){
                    MusicConfigs.userClickLocalMusicPause = false;
                }

                break;
            case R.id.imv_play_type:
                // Changing the mode clears isLastLocalMusic before cycling.
                if (MusicConfigs.isLastLocalMusic) {
                    MusicConfigs.isLastLocalMusic = false;
                }
                sortPlay();
                break;
            case R.id.imv_play:
                // When isDelectLocalMusicAll is set, an alert is shown and playback is not
                // toggled.
                if (MusicConfigs.isDelectLocalMusicAll) {
                    mAif.showAlert(getString(R.string.local_file_not_song));
                    return;
                }
                // Code 1 is used when pausing and code 2 when starting; the user-pause flag is set
                // to match, and playMusic checks it.
                if (mediaPlayBase.isPlaying()) {
                    MusicConfigs.userClickLocalMusicPause = true;
                    mediaPlayBase.play(1);
                } else {
                    MusicConfigs.userClickLocalMusicPause = false;
                    LogManager.e("Music", "call start:");
                    mediaPlayBase.play(2);
                }
                break;
            case R.id.imv_music_select:
                StatisticsManager.onEvent_View_OnClick(mContext, "LocalMusic_MusicList");

                selectMusic();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key, so all key events are consumed; only back acts.
        int code = event.getKeyCode();
        if (code == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return true;
    }

    @Override
    public void viewWillAppear(int from) {
        super.viewWillAppear(from);
        Log.e("message","开始进入本地音樂");
        // The same timestamp is passed to showHotNav here and in viewWillDisappear.
        currentTimeMillis = System.currentTimeMillis();
        hotWordNav = mActivity.getHotWordNav();
        Log.e("message","开始进入本地音乐=="+hotWordNav);
        hotWordNav.showHotNav(true, hotwordRelay, hotLaunchTxt, 3, currentTimeMillis);

        StatisticsManager.onEvent_ModuleOpen(mContext, "Music_Local");
        StatisticsManager.onEvent_ModuleTime(mContext, "ModuleTime_Music_Local", true, System.currentTimeMillis());

        sendDataToCarManager.getInstance(mContext).onMuChannel(4);
        // isMobStat comes from an earlier check, so on a first visit the page statistic starts
        // only if onResume already found songs.
        if (isMobStat) {
            StatisticsManager.onStatisticsPageStart(mContext, "Launcher_LocalMusic_PlayDetailPage");
        }
        final int REQUEST_CODE = 110;
        // The request runs on every appearance; a grant reruns controlLocalMusic, which reloads
        // the list and may start playback again.
        XPermissionManager.getInstance(mActivity).requestPermissions(REQUEST_CODE, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new XPermissionManager.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                controlLocalMusic();
            }

            @Override
            public void onPermissionDenied(String[] deniedPermissions, boolean never, String denyFreePermission) {
                // Only a permanent denial shows the dialog, and its OK button opens the settings
                // page.
                if (never) {
                    String hint = mActivity.getString(R.string.crs_no_read_storage_permission_tips);
                    PopDialogManager.getInstance(MainActivity.getInstance()).showPermissionDialog(102, hint, new OnDialogListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onOk() {
                            XPermissionManager.getInstance(MainActivity.getInstance()).openSettingsPage();
                        }
                    });
                }
            }

            @Override
            public void onShowTips(int requestCode, boolean isShow) {
                if (isShow) {
                    // Tips are shown only when Configs.isConnectCar is set, but they are hidden
                    // regardless.
                    if (Configs.isConnectCar) {
                        PermissionLimitViewManager.getInstance(MainActivity.getInstance()).showPermissonTips(requestCode);
                    }
                } else {
                    PermissionLimitViewManager.getInstance(MainActivity.getInstance()).dismissPermissionTips();
                }
            }
        });

        // Sets isMobStat once songs exist; nothing here sets it back to false.
        if (instance != null) {
            list = instance.getMusicList();
            if (instance.getFlagMusic() && list.size() > 0) {
                isMobStat = true;
            }
        }
        if (mediaPlayBase != null) {
            currIndex = mediaPlayBase.getCurrentIndex();
            // The position is resynced when paused or when recordMusicPlay is 2, and only when it
            // is below the seek bar's current max.
            if (!mediaPlayBase.isPlaying() || MusicConfigs.recordMusicPlay == 2) {
                if (mediaPlayBase.getCurrentPosition() < seekBar.getMax()) {
                    seekBar.setProgress(mediaPlayBase.getCurrentPosition());
                    tvCurrTime.setText(CommonUtil.formatTime(mediaPlayBase.getCurrentPosition()));
                }
            }
        }
        sendMusicMode();
    }

    @Override
    public void viewWillDisappear(int to) {
        super.viewWillDisappear(to);
        // Hides the hot-word nav with the timestamp saved in viewWillAppear.
        hotWordNav.showHotNav(false, hotwordRelay, hotLaunchTxt, 3, currentTimeMillis);

        StatisticsManager.onEvent_ModuleTime(mContext, "ModuleTime_Music_Local", false, System.currentTimeMillis());
        if (isMobStat) {
            StatisticsManager.onStatisticsPageEnd(mContext, "Launcher_LocalMusic_PlayDetailPage");
        }
        if (QPlayUtil.musicDialog != null && QPlayUtil.musicDialog.isShowing()) {
            QPlayUtil.musicDialog.dismiss();
        }

    }

    /**
     * Mirrors the statistic and list refresh in viewWillAppear; it sets only the paused icon and
     * never the playing one.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isMobStat) {
            StatisticsManager.onStatisticsPageStart(mContext, "Launcher_LocalMusic_PlayDetailPage");
        }
        if (instance != null) {
            list = instance.getMusicList();
            if (instance.getFlagMusic() && list.size() > 0) {
                isMobStat = true;
            }
        }
        if (mediaPlayBase != null && !mediaPlayBase.isPlaying()) {
            play.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_n);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Ends the page statistic started in onResume.
        if (isMobStat) {
            StatisticsManager.onStatisticsPageEnd(mContext, "Launcher_LocalMusic_PlayDetailPage");
        }
    }

    /*本地音乐事件*/
    @Override
    public void onReadyPlayMusic(int click) {
        LogManager.e("Music", "onReadyPlayMusic,index:" + click);
        setMusicInfo();
    }

    @Override
    public void onStartPlay() {
        currIndex = mediaPlayBase.getCurrentIndex();
        LogManager.e("Music", "onStartPlay,index:" + currIndex);
        setMusicInfo();
        mediaPlayBase.sendID3Info();
        // If a call is active, playback that has just started is paused at once with play(1).
        if (Configs.isTelphoneState) {
            mediaPlayBase.play(1);
        }
    }

    @Override
    public void onUpdatePlayState() {
        LogManager.e("Music", "onUpdatePlayState");
        updatePlayState();
    }

    @Override
    public void onPlayState(final int state) {
        LogManager.e("Music", "onPlayState:" + state);
        setPlayBackground(state);
    }

    @Override
    public void onProgress(int duration, int currentPosition) {
        setProgress(duration, currentPosition);
    }

    @Override
    public void onError() {
        // Resyncs the seek bar and times from the player after an error.
        initSeekBar();
    }

    /**
     * Maps the player's mode, not currModel: 4 to 6, 5 to 4, 6 to 5 and 7 to 3; any other mode
     * sends nothing.
     */
    private void sendMusicMode() {
        switch (LocalMusicPlayer.getInstance(mContext).getPlayMode()) {
            case 4:
                QPlayUtil.sendMusicMode(mContext, 6);
                break;
            case 5:
                QPlayUtil.sendMusicMode(mContext, 4);
                break;
            case 6:
                QPlayUtil.sendMusicMode(mContext, 5);
                break;
            case 7:
                QPlayUtil.sendMusicMode(mContext, 3);
                break;
        }
    }
}
