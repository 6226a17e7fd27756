/*
 * Shows the news screen: a channel list on the left and the chosen channel's page of news on the
 * right, with a title, a page counter, previous and next buttons, an empty-text label and a
 * loading spinner. It creates a NewsPresenter and calls start(null) straight away, so the first
 * channel is shown. From then on the presenter drives the screen through the INewsView callbacks,
 * and clicks, the back key, incoming filters and incoming data are turned into presenter calls.
 * Tapping a row opens page 8 with a copy of the current rows; this page itself sits at position 7.
 */
package com.ellaza.meldeza.launcher.news.views;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.net.MyHttpHandler;
import com.ellaza.meldeza.launcher.common.util.CommonUtil;
import com.ellaza.meldeza.launcher.news.models.bean.ChannelBean;
import com.ellaza.meldeza.launcher.news.models.bean.NewsBean;
import com.ellaza.meldeza.launcher.news.presenters.NewsPresenter;
import com.ellaza.meldeza.launcher.news.views.adapters.NewsListAdapter;
import com.ellaza.meldeza.launcher.news.views.interfaces.INewsView;
import com.ellaza.meldeza.launcher.presenters.manager.StatisticsManager;
import com.meldeza.welink.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻频道与新闻列表页: channels on the left, a page of the chosen channel's news on the right;
 * a news item opens the detail page (8), which reads it aloud.
 */
public class NewsPage extends BasePage implements INewsView, View.OnClickListener {

    private Context mContext;
    private ActivityInterface mAif;
    private View mView;
    private NewsPresenter presenter;

    private ListView lvChannel;
    private ListView lvNews;
    private TextView tvTitle;
    private TextView tvPage;
    private TextView tvEmpty;
    private View btnPrevious;
    private View btnNext;
    private View pbarLoading;

    /**
     * updateChannelList sets this to the presenter's own list, so both read the same object.
     * ChannelAdapter and setFilterObj read it here.
     */
    private List<ChannelBean> channelList = new ArrayList<>();
    /**
     * Stays -1 until the first channels reply, so no channel row is highlighted before then.
     */
    private int selectedChannel = -1;
    private ChannelAdapter channelAdapter;
    private NewsListAdapter newsListAdapter;

    public NewsPage(Context context, View view, ActivityInterface aif) {
        super(context, view, aif);
        mContext = context;
        mAif = aif;
        mView = view;
        initView();
        presenter = new NewsPresenter(context, this);
        // A null name matches no channel, so the presenter falls back to the first channel.
        presenter.start(null);
    }

    private void initView() {
        mView.findViewById(R.id.news_back).setOnClickListener(this);
        tvTitle = (TextView) mView.findViewById(R.id.news_title);
        lvChannel = (ListView) mView.findViewById(R.id.lv_news_channel);
        lvNews = (ListView) mView.findViewById(R.id.lv_news_list);
        tvPage = (TextView) mView.findViewById(R.id.tv_news_page);
        tvEmpty = (TextView) mView.findViewById(R.id.tv_news_empty);
        btnPrevious = mView.findViewById(R.id.btn_news_previous);
        btnNext = mView.findViewById(R.id.btn_news_next);
        pbarLoading = mView.findViewById(R.id.pbar_news);
        btnPrevious.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        channelAdapter = new ChannelAdapter();
        lvChannel.setAdapter(channelAdapter);
        lvChannel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row position equals the presenter's channel index, because both read the same
                // list.
                presenter.selectChannel(position);
            }
        });
        newsListAdapter = new NewsListAdapter(mContext);
        lvNews.setAdapter(newsListAdapter);
        lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openNews(position);
            }
        });
    }

    /**
     * Opens the detail page with the page's news list and the index of the chosen one.
     */
    private void openNews(int position) {
        // The rows are copied into a new ArrayList, so the detail page gets a list object of its
        // own instead of the adapter's list.
        ArrayList<NewsBean> list = new ArrayList<>(newsListAdapter.getList());
        if (position < 0 || position >= list.size()) {
            return;
        }
        FilterObj filterObj = new FilterObj();
        ArrayList<Object> objs = new ArrayList<>();
        objs.add(list);
        filterObj.setObjs(objs);
        // The key is the current channel name, the same field that setFilterObj compares against
        // the shown channel.
        filterObj.setKey(presenter.getChannelName());
        filterObj.setPosition(position);
        filterObj.setTag(8);
        mAif.showPage(getMyViewPosition(), 8, filterObj, false, null, null);
    }

    @Override
    public void updateChannelList(List<ChannelBean> list, int selectedIndex) {
        // null becomes an empty list, so ChannelAdapter never counts a null list.
        channelList = list == null ? new ArrayList<ChannelBean>() : list;
        selectedChannel = selectedIndex;
        notifyChannelListAdapter();
    }

    @Override
    public void channelSelect(int channelItemId) {
        selectedChannel = channelItemId;
        // The checked state goes to the ListView, while selectedChannel drives ChannelAdapter's
        // highlight, which is redrawn by the notify call.
        lvChannel.setItemChecked(channelItemId, true);
        notifyChannelListAdapter();
        // The title changes only for an index within range; channelSelect(-1), for example,
        // changes the highlight but keeps the title.
        if (channelItemId >= 0 && channelItemId < channelList.size()) {
            setMainHome(channelList.get(channelItemId).getName());
        }
    }

    @Override
    public void updateCustomChannel(List<ChannelBean> list) {
        // Keeps the current selection while the channel rows are replaced.
        updateChannelList(list, selectedChannel);
    }

    @Override
    public void showPageLayout() {
        lvChannel.setVisibility(View.VISIBLE);
        lvNews.setVisibility(View.VISIBLE);
    }

    @Override
    public void setMainHome(String strHome) {
        tvTitle.setText(strHome);
    }

    @Override
    public void updatePageIndex(int currentPage, int totalPage) {
        // Page 2 of 5 shows "2/5"; a total of 0 pages leaves the counter blank.
        tvPage.setText(totalPage == 0 ? "" : currentPage + "/" + totalPage);
    }

    @Override
    public void updatePreviousBtn(boolean isEnable) {
        btnPrevious.setEnabled(isEnable);
    }

    @Override
    public void updateNextBtn(boolean isEnable) {
        btnNext.setEnabled(isEnable);
    }

    @Override
    public void updateTodayNews(List<NewsBean> list, int totalPages) {
        // The page count reaches the screen through updatePageIndex, not here.
        newsListAdapter.setList(list);
        notifyNewsListAdapter();
    }

    @Override
    public void showProgressDialog(MyHttpHandler myHttpHandler, int errorCode) {
        pbarLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressDialog() {
        pbarLoading.setVisibility(View.GONE);
    }

    @Override
    public void showAlert(String message) {
        mAif.showAlert(message);
    }

    @Override
    public NewsListAdapter getNewsListAdapter() {
        return newsListAdapter;
    }

    @Override
    public void notifyChannelListAdapter() {
        channelAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyCustomChannelAdapter() {
        // Uses the same adapter, because the page has only one channel list.
        channelAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyNewsListAdapter() {
        newsListAdapter.notifyDataSetChanged();
    }

    @Override
    public void isShowEmptyText(boolean isEmptyList) {
        // Shown after a failed list request or a page with no items, and hidden otherwise.
        tvEmpty.setVisibility(isEmptyList ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view do nothing.
        switch (v.getId()) {
            case R.id.news_back:
                mAif.showPrevious(null);
                break;
            case R.id.btn_news_previous:
                presenter.previousPage();
                break;
            case R.id.btn_news_next:
                presenter.nextPage();
                break;
        }
    }

    @Override
    public void setFilterObj(int fromPosition, FilterObj filterObj) {
        // The base class handles the filter first; the channel switch below comes after it.
        super.setFilterObj(fromPosition, filterObj);
        // A channel named in the key (the detail page coming back, a voice command) is shown.
        if (filterObj != null && filterObj.getKey() != null && !filterObj.getKey().equals(presenter.getChannelName())) {
            // The key is matched against the loaded channels and the first match is selected.
            // Before the channels reply the list is empty and nothing happens, and a key equal to
            // the current channel is skipped above so the page is not reloaded.
            for (int i = 0; i < channelList.size(); i++) {
                if (filterObj.getKey().equals(channelList.get(i).getName())) {
                    presenter.selectChannel(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onReceiveData(int fromPosition, int what, Object object) {
        super.onReceiveData(fromPosition, what, object);
        // Only data sent to this page's position, 7, is handled.
        if (fromPosition != getMyViewPosition()) {
            return;
        }
        switch (what) {
            case 23:
            case 24:
                // A voice command names a channel by its index (an Integer).
                if (object instanceof Integer) {
                    // selectChannel ignores an index outside the channel list.
                    presenter.selectChannel((Integer) object);
                }
                break;
        }
    }

    @Override
    public void viewWillAppear(int fromPosition) {
        super.viewWillAppear(fromPosition);
        // A module-open event is counted on every appearance.
        StatisticsManager.onEvent_ModuleOpen(mContext, "News");
        // The background is picked on every appearance, so it follows a day or night change made
        // while the page was hidden.
        if (CommonUtil.isNight()) {
            mView.setBackground(mContext.getResources().getDrawable(R.drawable.page_bg_night));
        } else {
            mView.setBackground(mContext.getResources().getDrawable(R.drawable.page_bg_day));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to the previous page and is consumed; other keys return false and stay
        // unhandled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mAif.showPrevious(null);
            return true;
        }
        return false;
    }

    @Override
    public int getMyViewPosition() {
        // The same value serves as the from-position in openNews and as the filter in
        // onReceiveData.
        return 7;
    }

    private class ChannelAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return channelList.size();
        }

        @Override
        public Object getItem(int position) {
            return channelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the ListView offers one, and inflates a new row only
            // otherwise.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_news_channel, parent, false);
            }
            TextView name = (TextView) convertView.findViewById(R.id.tv_news_channel_name);
            name.setText(channelList.get(position).getName());
            // Only the row at selectedChannel is drawn as selected; -1 highlights none.
            name.setSelected(position == selectedChannel);
            return convertView;
        }
    }
}
