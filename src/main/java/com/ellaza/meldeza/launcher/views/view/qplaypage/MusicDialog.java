/*
 * Builds one of two dialogs over the launcher's music pages, chosen by the type passed to the
 * constructor: type 1 inflates the source picker, and any other type inflates a song list filled
 * by loadSongs. The list reads its rows from shared state (LocalMusicPlayer's list,
 * MusicConfigs.playMusicList or XiMaPlayer's list) and flattens them into pairs of strings that
 * the adapter draws, with the row at mIndex highlighted. Pages keep an open dialog current by
 * calling refreshData, onReceiveData and the update methods. Each of those returns early unless
 * the dialog is a list, because a picker has no list view or adapter. QQ Music rows arrive a page
 * at a time: onLoadingMore asks for the page after mQQPageIndex, and refreshData stores the page
 * number once it is received.
 */
package com.ellaza.meldeza.launcher.views.view.qplaypage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.FilterObj;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.presenters.manager.LocalMusicPlayer;
import com.ellaza.meldeza.launcher.presenters.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.views.widget.MenuDialog;
import com.meldeza.welink.launcher.R;
import com.meldeza.welink.music.MusicConfigs;
import com.meldeza.welink.music.local.bean.MusicInfo;
import com.meldeza.welink.music.xima.bean.XiMaMusicInfo;
import com.tencent.qplayauto.device.QPlayAutoArguments;
import com.tencent.qplayauto.device.QPlayAutoJNI;
import com.tencent.qplayauto.device.QPlayAutoSongListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The music dialogs: type 1 picks the music source (local, QQ Music, XiMa) and opens its page;
 * type 2 lists the songs of a source (1 local, 2 QQ Music, 3 XiMa) with the one playing marked,
 * and a song chosen is played by its page (38 with the index in the flag). The QQ list loads its
 * next page when scrolled to the end.
 */
public class MusicDialog extends MenuDialog implements RefreshListView.OnRefreshListener {

    /**
     * Number of songs asked for in each QQ Music page request made by onLoadingMore.
     */
    private static final int QQ_PAGE_SIZE = 30;

    private Context mContext;
    private ActivityInterface mAif;
    private int mType;
    private int mSource;
    /**
     * Row highlighted as playing and scrolled to by loadSongs; a value outside the list highlights
     * nothing and leaves the scroll where it is.
     */
    private int mIndex;
    /**
     * Number of the last QQ Music page received; the next request asks for this plus one, so it
     * stays 0 unless a play list is passed in or arrives through refreshData.
     */
    private int mQQPageIndex;
    private RefreshListView mListView;
    private TextView mTitle;
    /**
     * Each entry holds the title first and the second line after it; loadSongs swaps in a fresh
     * list and the adapter reads this field on every call, so it always sees the latest one.
     */
    private List<String[]> mSongs = new ArrayList<>();
    private BaseAdapter mAdapter;

    public MusicDialog(Context context, int type, ActivityInterface aif, int source, int index,
                       QPlayAutoArguments.ResponsePlayList playList) {
        super(context);
        mContext = context;
        mAif = aif;
        mType = type;
        mSource = source;
        mIndex = index;
        setCanceledOnTouchOutside(true);
        // Any type other than 1 gets the list layout, and only the list fields are set up for it.
        View view = LayoutInflater.from(context).inflate(type == 1 ? R.layout.music_dialog_source : R.layout.music_dialog_list, null);
        if (type == 1) {
            initSource(view);
        } else {
            // initList must run before loadSongs, which writes to mTitle, mAdapter and mListView
            // and would fail on nulls otherwise.
            initList(view);
            if (playList != null) {
                mQQPageIndex = playList.PageIndex;
            }
            loadSongs();
        }
        setContentView(view);
    }

    private void initSource(View view) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Position of the page currently shown, handed to showPage as the page being left.
                int from = MainActivity.getInstance().getCurrentPagePosition();
                switch (v.getId()) {
                    case R.id.music_source_local:
                        StatisticsManager.onEvent_View_OnClick(mContext, "Music_Source_Local");
                        MusicConfigs.isHaveLocalMusic = true;
                        mAif.showPage(from, 10017, null, true, null, null);
                        break;
                    case R.id.music_source_qq:
                        StatisticsManager.onEvent_View_OnClick(mContext, "Music_Source_QQ");
                        mAif.showPage(from, 10016, new FilterObj(3), true, null, null);
                        break;
                    case R.id.music_source_xima:
                        StatisticsManager.onEvent_View_OnClick(mContext, "Music_Source_Himalaya");
                        mAif.showPage(from, 10018, new FilterObj(3), true, null, null);
                        break;
                }
            }
        };
        view.findViewById(R.id.music_source_local).setOnClickListener(listener);
        view.findViewById(R.id.music_source_qq).setOnClickListener(listener);
        view.findViewById(R.id.music_source_xima).setOnClickListener(listener);
        view.findViewById(R.id.music_source_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initList(View view) {
        mTitle = (TextView) view.findViewById(R.id.music_list_title);
        mListView = (RefreshListView) view.findViewById(R.id.music_list);
        mListView.setOnRefreshListener(this);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mSongs.size();
            }

            @Override
            public Object getItem(int position) {
                return mSongs.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_music_song, parent, false);
                }
                TextView name = (TextView) convertView.findViewById(R.id.music_song_name);
                // Rows are numbered from 1, so position 0 shows as "1. " followed by the title.
                name.setText((position + 1) + ". " + mSongs.get(position)[0]);
                // The selected state is set on every bind, so a recycled row never keeps the
                // highlight of the row it showed before.
                name.setSelected(position == mIndex);
                ((TextView) convertView.findViewById(R.id.music_song_singer)).setText(mSongs.get(position)[1]);
                return convertView;
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks on positions past the last song, such as a footer row of the list view,
                // are dropped.
                if (position >= mSongs.size()) {
                    return;
                }
                mIndex = position;
                mAdapter.notifyDataSetChanged();
                FilterObj filterObj = new FilterObj();
                filterObj.setFlag(position);
                // Source 1 goes to the local page and 2 to the QQ page; any other value goes to
                // 10018, the XiMa page. Tapping the third row sends flag 2.
                int page = mSource == 1 ? 10017 : mSource == 2 ? 10016 : 10018;
                MainActivity.getInstance().sendToPage(page, 38, filterObj);
                dismiss();
            }
        });
        view.findViewById(R.id.music_list_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The songs of the source as [name, singer].
     */
    private void loadSongs() {
        // The rows are rebuilt from scratch in a new list, and the adapter is notified once after
        // all rows are in.
        mSongs = new ArrayList<>();
        if (mSource == 1) {
            mTitle.setText("本地音乐");
            List<MusicInfo> list = LocalMusicPlayer.getInstance(mContext).getList();
            if (list != null) {
                for (MusicInfo info : list) {
                    mSongs.add(new String[]{info.getSong(), info.getArtist()});
                }
            }
        } else if (mSource == 2) {
            mTitle.setText(mContext.getString(R.string.qq_music_name));
            // A null shared list leaves the dialog empty rather than failing.
            if (MusicConfigs.playMusicList != null) {
                for (QPlayAutoSongListItem item : MusicConfigs.playMusicList) {
                    mSongs.add(new String[]{item.Name, item.Artist});
                }
            }
        } else {
            mTitle.setText("喜马拉雅");
            List<XiMaMusicInfo> list = XiMaPlayer.getInstance(mContext).getMusicList();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    // XiMa rows show the album title as their second line; XiMaPage copies that
                    // title onto each track when it loads an album.
                    mSongs.add(new String[]{list.get(i).getTitle(), list.get(i).getAlbumTitle()});
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        // The list scrolls to the playing song only when mIndex falls inside the new list; for
        // example, index 40 with 30 QQ rows leaves the scroll alone.
        if (mIndex >= 0 && mIndex < mSongs.size()) {
            mListView.setSelection(mIndex);
        }
    }

    /**
     * The QQ list has a next page (playList.PageIndex); null refreshes what is shown.
     */
    public void refreshData(QPlayAutoArguments.ResponsePlayList playList) {
        // Picker dialogs have no list, so there is nothing to refresh.
        if (mType != 2) {
            return;
        }
        if (playList != null) {
            mQQPageIndex = playList.PageIndex;
        }
        if (mSource == 2) {
            // For QQ Music the playing index is read again from MusicConfigs, so a change of song
            // during paging is picked up.
            mIndex = MusicConfigs.playIndex;
        }
        // This is read before loadSongs, which may scroll to the playing song and move the first
        // visible row.
        int firstVisible = mListView.getFirstVisiblePosition();
        loadSongs();
        // A next page keeps the rows in view; a fresh list shows the playing song.
        if (playList != null && playList.PageIndex > 0) {
            // For example, if row 25 is at the top when page 1 arrives, the list stays at row 25
            // instead of jumping to mIndex.
            mListView.setSelection(firstVisible);
        }
    }

    /**
     * The song playing in a source changed; shown when this dialog lists that source.
     */
    public void onReceiveData(int source, int index) {
        // Only the highlight is repainted here; the rows themselves are not reloaded.
        if (mType == 2 && source == mSource) {
            mIndex = index;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each update method reads the playing index again from its own source's player or from
     * MusicConfigs and rebuilds the rows; it does nothing unless this dialog lists that source.
     */
    public void updateLocalMusic() {
        if (mType == 2 && mSource == 1) {
            mIndex = LocalMusicPlayer.getInstance(mContext).getCurrentIndex();
            loadSongs();
        }
    }

    public void updateQQMusic() {
        if (mType == 2 && mSource == 2) {
            mIndex = MusicConfigs.playIndex;
            loadSongs();
        }
    }

    public void updateXiMaMusic() {
        if (mType == 2 && mSource == 3) {
            mIndex = MusicConfigs.xiMaPlayIndex;
            loadSongs();
        }
    }

    public void showLoaded() {
        // mListView is null in a picker dialog, so these calls are ignored there.
        if (mListView != null) {
            mListView.showLoaded();
        }
    }

    public void hideFooterView() {
        if (mListView != null) {
            mListView.hideFooterView();
        }
    }

    /**
     * Only the QQ Music list comes a page at a time.
     */
    @Override
    public void onLoadingMore() {
        // mQQPageIndex only moves when refreshData is given the received page, so calling this
        // again before that asks for the same page again. Without a sign name, or for any other
        // source, the footer is just hidden.
        if (mSource == 2 && MusicConfigs.signFinalName != null) {
            QPlayAutoJNI.RequestPlayList(MusicConfigs.signFinalName, mQQPageIndex + 1, QQ_PAGE_SIZE);
        } else {
            hideFooterView();
        }
    }
}
