/*
 * A ListView with a load-more footer that asks its listener for more rows when scrolling stops at
 * the last row. onScroll records whether the last row is visible. On idle, onScrollStateChanged
 * checks that flag, isLoadingMore and the page position from the host MainActivity, then calls
 * showLoading and onLoadingMore. The footer stays in the list and is hidden by a negative top
 * padding. The owner must call hideFooterView when loading ends, because only it clears
 * isLoadingMore.
 */
package com.ellaza.meldeza.launcher.views.view.qplaypage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.meldeza.welink.launcher.R;
import com.meldeza.welink.music.MusicConfigs;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener {


    private View footerView;
    /**
     * Blocks further load-more triggers between showLoading and hideFooterView; showLoaded leaves
     * it as it is.
     */
    private boolean isLoadingMore;
    private boolean isScrollToBottom;
    private int footerViewHeight;
    private LinearLayout loading;
    private TextView loaded;
    private OnRefreshListener mOnRefreshListener;
    private Context mContext;

    /**
     * The context must be a MainActivity, because onScrollStateChanged casts it to one.
     */
    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        isLoadingMore = false;
        mContext = context;
        initFooterView();
        setOnScrollListener(this);
    }

    private void initFooterView() {
        footerView = View.inflate(getContext(), R.layout.listview_footer, null);
        loading = (LinearLayout) footerView.findViewById(R.id.loading);
        loaded = (TextView) footerView.findViewById(R.id.loaded);
        // Measuring with zero (UNSPECIFIED) specs gives the footer's natural height, which is
        // needed before the padding can hide it.
        footerView.measure(0, 0);
        footerViewHeight = footerView.getMeasuredHeight();
        // A top padding equal to minus the height collapses the row; a 60 px footer gets padding
        // -60.
        footerView.setPadding(0, -footerViewHeight, 0, 0);
        //设置添加尾布局
        addFooterView(footerView);
    }

    public void showLoading() {
        if (isLoadingMore==true){
           return;
        }
        loading.setVisibility(View.VISIBLE);
        loaded.setVisibility(View.GONE);
        isLoadingMore = true;
        footerView.setPadding(0, 0, 0, 0);
        // Moves the selection to the end so the footer that has just been revealed is on screen.
        setSelection(getCount());
    }

    public void showLoaded() {
        loading.setVisibility(View.GONE);
        loaded.setVisibility(View.VISIBLE);
        footerView.setPadding(0, 0, 0, 0);
    }

    /**
     * Collapses the footer again and re-arms load-more.
     */
    public void hideFooterView() {
        if (null == footerView) {
            return;
        }
        footerView.setPadding(0, -footerViewHeight, 0, 0);
        isLoadingMore = false;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Throws ClassCastException if the context is not a MainActivity.
        int pageindex = ((MainActivity)mContext).getCurrentPagePosition();
        if (scrollState == SCROLL_STATE_IDLE) {
            if (isScrollToBottom && !isLoadingMore) {
                // Only these two page positions load more. On the first, loading is skipped while
                // the player has no music list or MainApplication.isAlbumLoad is set. On the
                // second, it is skipped while MusicConfigs.isSearchList is set.
                if (pageindex == 10018){
                    if (XiMaPlayer.getInstance(mContext).getMusicList()==null){
                    }
                    else{
                        if (MainApplication.isAlbumLoad){
                        }else{
                            showLoading();
                            if (null != mOnRefreshListener) {
                                mOnRefreshListener.onLoadingMore();
                            }
                        }
                    }
                }else if (pageindex == 10016){
                    if (MusicConfigs.isSearchList){
                    }else{
                        showLoading();
                        if (null != mOnRefreshListener) {
                            mOnRefreshListener.onLoadingMore();
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the footer, so "bottom" means the footer row is the last one
        // visible; with 20 items plus the footer, the total is 21 and position 20 sets the flag.
        int state = getLastVisiblePosition();
        isScrollToBottom = (state == totalItemCount - 1);
    }

    interface OnRefreshListener {
        void onLoadingMore();
    }
}
