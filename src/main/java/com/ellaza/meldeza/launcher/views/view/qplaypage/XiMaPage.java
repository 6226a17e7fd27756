/*
 * Drives the XiMa (喜马拉雅) music page. HTTP calls made through get() and the Answer callback fetch
 * the album list and an album's tracks, and always finish on the main thread before the lists
 * change. Tapping a track hands the loaded tracks to the shared XiMaPlayer and plays the chosen
 * index, while the play index and mode live in MusicConfigs and are redrawn by updatePlayer.
 * Account work goes through XiMaAccount, which calls back into onSuccess, and each success starts
 * the next step: logging in runs from code to token to user info to subscriptions, and ends in
 * showAlbums. Other pages reach this one through setFilterObj and onReceiveData, including the
 * song-list dialog's request to play an index.
 */
package com.ellaza.meldeza.launcher.views.view.qplaypage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.common.util.CommonUtil;
import com.ellaza.meldeza.launcher.common.util.LogManager;
import com.ellaza.meldeza.launcher.common.util.QPlayUtil;
import com.ellaza.meldeza.launcher.models.bean.XiMaAlbumUpdated;
import com.ellaza.meldeza.launcher.models.bean.XiMaMusicZhuanJiInfo;
import com.ellaza.meldeza.launcher.models.dao.MusicFavHelper;
import com.ellaza.meldeza.launcher.presenters.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.views.widget.AOAToast;
import com.google.gson.Gson;
import com.meldeza.welink.launcher.R;
import com.meldeza.welink.music.MusicConfigs;
import com.meldeza.welink.music.xima.bean.XiMaMusicInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 喜马拉雅页: the albums (all, or the ones the user subscribed to, after logging in with the XiMa
 * account), an album's tracks, and the player (play/pause, previous, next, play mode, the song
 * list); the album shown can be subscribed to or dropped. Tracks play through XiMaPlayer.
 */
public class XiMaPage extends BasePage implements View.OnClickListener, XiMaAccount.CallBack {

    /**
     * The open API's album list and an album's tracks.
     */
    private static final String URL_ALBUMS = XiMaConfig.BaseUrl + "/radio/p2/albums/list" + XiMaConfig.apiKey + XiMaConfig.client_type;
    /**
     * loadTracks appends the album id to the end of this URL.
     */
    private static final String URL_ALBUM_TRACKS = XiMaConfig.BaseUrl + "/radio/p2/albums/browse" + XiMaConfig.apiKey + XiMaConfig.client_type + "&album_id=";
    /**
     * goH5aouth appends the authorisation code and device id to this URL for the token exchange.
     */
    private static final String URL_ACCESS_TOKEN = XiMaConfig.BaseUrl + "/radio/p2/oauth2/access_token" + XiMaConfig.apiKey;
    /**
     * The play mode icons by MusicConfigs.xiMaSignPlayMode: 0 list loop, 1 random, 2 single loop,
     * 3 order.
     */
    private static final int[] MODE_ICONS = {R.drawable.qplay_qqmusic_ic_loop, R.drawable.qplay_qqmusic_ic_random,
            R.drawable.qplay_qqmusic_ic_oneloop, R.drawable.qplay_qqmusic_ic_order};

    /**
     * Shown by the music source picker (whether this page's player area is up).
     */
    public static boolean isMusicLayShown;

    private Context mContext;
    private ActivityInterface mAif;
    private View mView;
    private XiMaPlayer mPlayer;
    private XiMaAccount mAccount;
    private MusicFavHelper mFavHelper;
    /**
     * One client serves all requests; calls are queued with enqueue, so they never block the main
     * thread.
     */
    private OkHttpClient mHttp = new OkHttpClient();
    /**
     * Posts network and account results onto the main thread, where views may be changed.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private ListView mAlbumList, mTrackList;
    private TextView mSongName, mLogin, mSubscribe, mNetError, mTabAll, mTabFav;
    private ImageView mPlay, mPlayMode;
    private View mLoading;

    /**
     * Every album from the last successful album request; mAlbums is the part of it that the
     * current tab shows.
     */
    private List<XiMaMusicZhuanJiInfo> mAllAlbums = new ArrayList<>();
    private List<XiMaMusicZhuanJiInfo> mAlbums = new ArrayList<>();
    /**
     * The tab that showAlbums last used. The subscriptions tab sets it before its request, so the
     * later refresh lands on that tab.
     */
    private boolean mShowFav;
    /**
     * Id of the album whose tracks are shown; it is -1 until one loads, which keeps the subscribe
     * button hidden.
     */
    private int mAlbumId = -1;
    /**
     * Each track load replaces this list rather than clearing it, so a list already given to the
     * player is left unchanged.
     */
    private List<XiMaMusicInfo> mTracks = new ArrayList<>();
    private BaseAdapter mAlbumAdapter, mTrackAdapter;

    public XiMaPage(Context context, View view, ActivityInterface aif) {
        super(context, view, aif);
        mContext = context;
        mAif = aif;
        mView = view;
        mPlayer = XiMaPlayer.getInstance(context);
        // The fav helper is made before the account is set up, because the account is given it and
        // the album filter reads it.
        mFavHelper = new MusicFavHelper(context);
        mAccount = XiMaAccount.getInStance();
        mAccount.init(context, aif, this, mFavHelper);
        // initView needs mAccount because its updatePlayer checks the token; loadAlbums needs the
        // loading and error views that initView finds.
        initView();
        loadAlbums();
    }

    private void initView() {
        mAlbumList = (ListView) mView.findViewById(R.id.xima_album_list);
        mTrackList = (ListView) mView.findViewById(R.id.xima_track_list);
        mSongName = (TextView) mView.findViewById(R.id.xima_song_name);
        mLogin = (TextView) mView.findViewById(R.id.xima_login);
        mSubscribe = (TextView) mView.findViewById(R.id.xima_subscribe);
        mNetError = (TextView) mView.findViewById(R.id.xima_net_error);
        mTabAll = (TextView) mView.findViewById(R.id.xima_tab_all);
        mTabFav = (TextView) mView.findViewById(R.id.xima_tab_fav);
        mPlay = (ImageView) mView.findViewById(R.id.xima_play);
        mPlayMode = (ImageView) mView.findViewById(R.id.xima_play_mode);
        mLoading = mView.findViewById(R.id.xima_loading);
        // A single listener, onClick, serves all these buttons and switches on the view id.
        for (int id : new int[]{R.id.xima_back, R.id.xima_source, R.id.xima_login, R.id.xima_subscribe,
                R.id.xima_tab_all, R.id.xima_tab_fav, R.id.xima_play, R.id.xima_pre, R.id.xima_next,
                R.id.xima_play_mode, R.id.xima_song_list}) {
            mView.findViewById(id).setOnClickListener(this);
        }
        mAlbumAdapter = new TextAdapter(true);
        mAlbumList.setAdapter(mAlbumAdapter);
        mAlbumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Loads the tracks of the tapped album from the current list, which may be
                // filtered.
                loadTracks(mAlbums.get(position).getID());
            }
        });
        mTrackAdapter = new TextAdapter(false);
        mTrackList.setAdapter(mTrackAdapter);
        mTrackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The player gets the track list as loaded, and the row position is the index into
                // it.
                mPlayer.setMusicList(mTracks);
                playIndex(position);
            }
        });
        mTabAll.setSelected(true);
        updatePlayer();
    }

    private void get(String url, final Callback callback) {
        // Without a network, the error shows and the callback is never called, so the loading view
        // stays as it was.
        if (!mAif.checkNetworkState()) {
            showNetError(true);
            return;
        }
        mLoading.setVisibility(View.VISIBLE);
        // enqueue runs the callback on an OkHttp thread, which is why Answer posts its work back
        // to mHandler.
        mHttp.newCall(new Request.Builder().url(url).get().build()).enqueue(callback);
    }

    /**
     * Runs the answer's text on the main thread; a failed call shows the network error.
     */
    private abstract class Answer implements Callback {
        @Override
        public void onFailure(Call call, IOException e) {
            LogManager.e("Music", "xima: " + e);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLoading.setVisibility(View.GONE);
                    showNetError(true);
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The body is read here, off the main thread, because reading it waits on the network.
            // A missing body becomes an empty string, which then fails JSON parsing and is only
            // logged.
            final String body = response.body() == null ? "" : response.body().string();
            final boolean ok = response.isSuccessful();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLoading.setVisibility(View.GONE);
                    // A non-2xx status is treated as a network error, the same as a failed call.
                    if (!ok) {
                        showNetError(true);
                        return;
                    }
                    showNetError(false);
                    // Parse or field errors in onAnswer are logged and dropped; by then the error
                    // view has already been hidden.
                    try {
                        onAnswer(new JSONObject(body));
                    } catch (Exception e) {
                        LogManager.e("Music", "xima: " + e);
                    }
                }
            });
        }

        abstract void onAnswer(JSONObject json) throws Exception;
    }

    private void loadAlbums() {
        get(URL_ALBUMS, new Answer() {
            @Override
            void onAnswer(JSONObject json) throws Exception {
                // Expects an "albums" array of objects with "id" and "album_title". A missing id
                // throws, while a missing title becomes an empty string through optString.
                JSONArray array = json.getJSONArray("albums");
                mAllAlbums = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject album = array.getJSONObject(i);
                    XiMaMusicZhuanJiInfo info = new XiMaMusicZhuanJiInfo();
                    info.setID(album.getInt("id"));
                    info.setAlbumTitle(album.optString("album_title"));
                    mAllAlbums.add(info);
                }
                // Filters again with the tab the user is on, so reloading does not switch tabs.
                showAlbums(mShowFav);
            }
        });
    }

    /**
     * All albums, or those of the user's subscriptions (kept by MusicFavHelper).
     */
    private void showAlbums(boolean fav) {
        mShowFav = fav;
        mTabAll.setSelected(!fav);
        mTabFav.setSelected(fav);
        mAlbums = new ArrayList<>();
        for (XiMaMusicZhuanJiInfo album : mAllAlbums) {
            // The all tab keeps every album, and the subscriptions tab keeps only the ids
            // MusicFavHelper reports. For example, subscriptions 5 and 9 out of albums 3, 5 and 9
            // leave two rows.
            if (!fav || mFavHelper.isFavAlbum(album.getID())) {
                mAlbums.add(album);
            }
        }
        mAlbumAdapter.notifyDataSetChanged();
        // The subscribe label is refreshed as well, since the stored subscriptions may have
        // changed.
        updateSubscribe();
    }

    private void loadTracks(final int albumId) {
        get(URL_ALBUM_TRACKS + albumId, new Answer() {
            @Override
            void onAnswer(JSONObject json) throws Exception {
                JSONArray array = json.getJSONArray("tracks");
                Gson gson = new Gson();
                mTracks = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    // Gson maps each track's JSON onto XiMaMusicInfo.
                    mTracks.add(gson.fromJson(array.getJSONObject(i).toString(), XiMaMusicInfo.class));
                    // The album name is copied from the matching album in mAllAlbums; if that
                    // album is not in the list, the name is left as Gson set it.
                    for (XiMaMusicZhuanJiInfo album : mAllAlbums) {
                        if (album.getID() == albumId) {
                            mTracks.get(i).setAlbumTitle(album.getAlbumTitle());
                        }
                    }
                }
                // This is set only after a successful answer, so a failed load keeps the previous
                // album's subscribe state.
                mAlbumId = albumId;
                mTrackAdapter.notifyDataSetChanged();
                updateSubscribe();
            }
        });
    }

    private void playIndex(int index) {
        MusicConfigs.recordMusicPlay = 3;
        MusicConfigs.userClickXMPause = false;
        mPlayer.play(index);
        StatisticsManager.onEvent_View_OnClick(mContext, "Himalaya_Play");
        // The play button, mode and title are redrawn right away after starting playback.
        updatePlayer();
    }

    private void updatePlayer() {
        mPlay.setImageResource(mPlayer.isPlaying() ? R.drawable.qplay_qqmusic_ic_details_play_p
                : R.drawable.qplay_qqmusic_ic_details_play_n);
        int mode = MusicConfigs.xiMaSignPlayMode;
        // Out-of-range modes fall back to the first icon; for example, mode 7 or -1 shows icon 0.
        mPlayMode.setImageResource(MODE_ICONS[mode >= 0 && mode < MODE_ICONS.length ? mode : 0]);
        List<XiMaMusicInfo> list = mPlayer.getMusicList();
        int index = MusicConfigs.xiMaPlayIndex;
        // The title comes from the player's list at the shared play index; with no list or a bad
        // index, the name is empty.
        mSongName.setText(list != null && index >= 0 && index < list.size() ? list.get(index).getTitle() : "");
        // The login text only ever changes to the nickname; nothing here sets it back.
        if (mAccount.checkToken() && !TextUtils.isEmpty(mAccount.getNickName())) {
            mLogin.setText(mAccount.getNickName()); // signed in
        }
        // Set on each redraw: it becomes true once the player holds any list, even an empty one.
        isMusicLayShown = list != null;
    }

    private void updateSubscribe() {
        if (mAlbumId < 0) {
            mSubscribe.setVisibility(View.GONE);
            return;
        }
        mSubscribe.setVisibility(View.VISIBLE);
        // The label offers the opposite of the current state: cancel when the album is subscribed,
        // subscribe otherwise.
        mSubscribe.setText(mFavHelper.isFavAlbum(mAlbumId) ? "取消订阅" : "订阅");
    }

    private void showNetError(boolean show) {
        mNetError.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Subscribes to the album shown, or drops it (operation 1 adds, 0 drops); the user's
     * subscriptions are read again after.
     */
    private void toggleSubscribe() {
        if (mAlbumId < 0) {
            return;
        }
        // Without a token, the login starts instead, and the subscribe tap is not repeated once
        // the login ends.
        if (!mAccount.checkToken()) {
            goH5aouth(XiMaConfig.TYPE_UPDATE_ALBUM);
            return;
        }
        mAccount.updateAlbum(mAlbumId, mFavHelper.isFavAlbum(mAlbumId) ? 0 : 1, new subscribeCallBack() {
            @Override
            public void onSuccess(int type) {
                // Fetching the subscriptions again leads to a TYPE_GET_ALBUM success, whose
                // showAlbums also redraws the label.
                mAccount.getAlbumUpdated();
            }
        });
    }

    private void nextMode() {
        // Cycles through 0, 1, 2, 3 and back to 0; for example, from 3 it becomes 0 and the car is
        // sent 3.
        MusicConfigs.xiMaSignPlayMode = (MusicConfigs.xiMaSignPlayMode + 1) % MODE_ICONS.length;
        // the car's play modes: 3 list loop, 4 random, 5 single loop, 6 order
        QPlayUtil.sendMusicMode(mContext, MusicConfigs.xiMaSignPlayMode + 3);
        updatePlayer();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xima_back:
                mAif.showPrevious(null);
                break;
            case R.id.xima_source:
                // Opens the music source picker dialog, type 1.
                QPlayUtil.setMusicDialog(mContext, 1, mAif, 0, 0, null);
                break;
            case R.id.xima_login:
                if (mAccount.checkToken()) {
                    mAccount.getUserInfo();
                } else {
                    goH5aouth(XiMaConfig.TYPE_GET_USERINFO);
                }
                break;
            case R.id.xima_subscribe:
                toggleSubscribe();
                break;
            case R.id.xima_tab_all:
                showAlbums(false);
                break;
            case R.id.xima_tab_fav:
                // Set now so that the TYPE_GET_ALBUM success, which may only come after a full
                // login, shows the subscriptions tab.
                mShowFav = true;
                if (mAccount.checkToken()) {
                    mAccount.getAlbumUpdated();
                } else {
                    goH5aouth(XiMaConfig.TYPE_GET_ALBUM);
                }
                break;
            case R.id.xima_play:
                // Pausing sets userClickXMPause. Pressing play with no list loaded does nothing
                // but redraw.
                if (mPlayer.isPlaying()) {
                    MusicConfigs.userClickXMPause = true;
                    mPlayer.pause();
                } else if (mPlayer.getMusicList() != null) {
                    MusicConfigs.recordMusicPlay = 3;
                    MusicConfigs.userClickXMPause = false;
                    mPlayer.play();
                }
                updatePlayer();
                break;
            case R.id.xima_pre:
                if (mPlayer.getMusicList() != null) {
                    mPlayer.playPre();
                    updatePlayer();
                }
                break;
            case R.id.xima_next:
                if (mPlayer.getMusicList() != null) {
                    mPlayer.playNext();
                    updatePlayer();
                }
                break;
            case R.id.xima_play_mode:
                nextMode();
                break;
            case R.id.xima_song_list:
                // Opens the list dialog for source 3 with the shared play index highlighted.
                QPlayUtil.setMusicDialog(mContext, 2, mAif, 3, MusicConfigs.xiMaPlayIndex, null);
                break;
        }
    }

    @Override
    public void onSuccess(final int type) {
        // Account callbacks are posted to the main thread before any view is touched.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Each success starts the next request: a token leads to user info, user info
                // leads to subscriptions, and subscriptions lead to showAlbums. Any other type
                // only redraws the subscribe label.
                switch (type) {
                    case XiMaConfig.TYPE_GET_TOKEN:
                    case XiMaConfig.TYPE_REFRESH_TOKEN:
                        mAccount.getUserInfo();
                        break;
                    case XiMaConfig.TYPE_GET_USERINFO:
                        mLogin.setText(mAccount.getNickName());
                        mAccount.getAlbumUpdated();
                        break;
                    case XiMaConfig.TYPE_GET_ALBUM:
                        XiMaAlbumUpdated updated = mAccount.getAlbumUpdatedInfo();
                        LogManager.e("Music", "xima subscriptions: " + (updated == null ? 0 : updated.getSubscribe_albums() == null ? 0 : updated.getSubscribe_albums().size()));
                        showAlbums(mShowFav);
                        break;
                    default:
                        updateSubscribe();
                        break;
                }
            }
        });
    }

    @Override
    public void onFailure(int type, Object object) {
        // Both failure callbacks only show a toast, and toast posts itself to the main thread.
        toast("喜马拉雅请求失败");
    }

    @Override
    public void onFailureApi(int type, Object object) {
        toast("喜马拉雅服务异常");
    }

    @Override
    public void onNetError(Object object) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showNetError(true);
            }
        });
    }

    /**
     * The account has no valid token: the device logs in through the XiMa H5 authorisation, whose
     * code is then exchanged for the tokens.
     */
    @Override
    public void goH5aouth(int type) {
        get(XiMaConfig.Url_H5_Oauth2 + "&deviceId=" + mAccount.getImei(), new Answer() {
            @Override
            void onAnswer(JSONObject json) {
                // The answer must carry a non-empty code; without one, the login stops with a
                // toast.
                String code = json.optString("code");
                if (code.isEmpty()) {
                    toast("喜马拉雅登录失败");
                    return;
                }
                // The code is exchanged at URL_ACCESS_TOKEN with the same device id used for the
                // authorisation.
                mAccount.getToken(URL_ACCESS_TOKEN + "&code=" + code + "&deviceId=" + mAccount.getImei());
            }
        });
    }

    private void toast(final String text) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AOAToast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void setFilterObj(int fromPosition, FilterObj filterObj) {
        super.setFilterObj(fromPosition, filterObj);
        // With no filter, nothing changes beyond what the base class does.
        if (filterObj == null) {
            return;
        }
        // A List tag plays that list; a tag equal to Integer 3 resumes the player and redraws.
        if (filterObj.getTag() instanceof List) {
            playList(filterObj);
        } else if (Integer.valueOf(3).equals(filterObj.getTag())) {
            // resume the player
            if (!mPlayer.isPlaying() && mPlayer.getMusicList() != null) {
                MusicConfigs.recordMusicPlay = 3;
                mPlayer.play();
            }
            updatePlayer();
        }
    }

    /**
     * A list of tracks to play from the position (action 209); the sender clears its list after,
     * so it is copied.
     */
    private void playList(FilterObj filterObj) {
        // Items of other types are skipped, so a mixed list plays only its tracks, and an empty
        // result leaves the player untouched.
        List<XiMaMusicInfo> list = new ArrayList<>();
        for (Object o : (List<?>) filterObj.getTag()) {
            if (o instanceof XiMaMusicInfo) {
                list.add((XiMaMusicInfo) o);
            }
        }
        if (list.isEmpty()) {
            return;
        }
        mPlayer.setMusicList(list);
        int index = filterObj.getPosition();
        // An out-of-range position starts at 0; for example, position 5 in a 3-track list plays
        // track 0.
        playIndex(index >= 0 && index < list.size() ? index : 0);
    }

    @Override
    public void onReceiveData(int fromPosition, int what, Object object) {
        super.onReceiveData(fromPosition, what, object);
        // Only messages addressed to this page's position, 10018, are handled.
        if (fromPosition != getMyViewPosition()) {
            return;
        }
        switch (what) {
            case 29:
            case 55:
                updatePlayer();
                break;
            case 38:
                // 38 comes from the song-list dialog with the tapped row in the flag, and it plays
                // only if the player already has a list.
                if (object instanceof FilterObj && mPlayer.getMusicList() != null) {
                    playIndex(((FilterObj) object).getFlag());
                }
                break;
            case 64:
                showNetError(false);
                // Albums are fetched again only if none loaded before, for example after starting
                // offline.
                if (mAllAlbums.isEmpty()) {
                    loadAlbums();
                }
                break;
            case 65:
                showNetError(true);
                break;
            case 209:
                if (object instanceof FilterObj && ((FilterObj) object).getTag() instanceof List) {
                    playList((FilterObj) object);
                }
                break;
        }
    }

    @Override
    public void viewWillAppear(int fromPosition) {
        super.viewWillAppear(fromPosition);
        StatisticsManager.onEvent_ModuleOpen(mContext, "Himalaya");
        // The background follows day or night mode each time the page is shown.
        if (CommonUtil.isNight()) {
            mView.setBackground(mContext.getResources().getDrawable(R.drawable.page_bg_night));
        } else {
            mView.setBackground(mContext.getResources().getDrawable(R.drawable.page_bg_day));
        }
        updatePlayer();
    }

    @Override
    public void viewDidAppear(int fromPosition) {
        super.viewDidAppear(fromPosition);
        ((MainActivity) mContext).sendMuChannelByViewPos(getMyViewPosition());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and goes to the previous page; other keys are left to the caller.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mAif.showPrevious(null);
            return true;
        }
        return false;
    }

    @Override
    public int getMyViewPosition() {
        return 10018;
    }

    /**
     * One adapter class serves both lists, and the flag picks albums or tracks in every method.
     */
    private class TextAdapter extends BaseAdapter {
        private boolean albums;

        TextAdapter(boolean albums) {
            this.albums = albums;
        }

        @Override
        public int getCount() {
            return albums ? mAlbums.size() : mTracks.size();
        }

        @Override
        public Object getItem(int position) {
            return albums ? mAlbums.get(position) : mTracks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_xima, parent, false);
            }
            TextView text = (TextView) convertView.findViewById(R.id.xima_item_title);
            if (albums) {
                text.setText(mAlbums.get(position).getAlbumTitle());
                // The open album's row is shown as selected; the state is set on each bind, so
                // recycled rows do not keep it.
                text.setSelected(mAlbums.get(position).getID() == mAlbumId);
            } else {
                // Tracks are numbered from 1 before the title.
                text.setText((position + 1) + ". " + mTracks.get(position).getTitle());
            }
            return convertView;
        }
    }

    /**
     * Callback handed to XiMaAccount.updateAlbum; toggleSubscribe uses it to reload the
     * subscriptions on success.
     */
    public interface subscribeCallBack {
        void onSuccess(int type);
    }
}
