/*
 * Connects NewsPage and NewsProvider. start requests the channels. The channels reply picks the
 * channel to show and sends the first list request, and each list reply updates the rows, the page
 * counter and the paging buttons through INewsView. The presenter owns the channel list, the
 * selected index, the current page and the total page count taken from the latest list reply.
 * Paging and channel changes only adjust these values and send a new list request, and every reply
 * returns through onProviderResponse, which hides the spinner first.
 */
package com.ellaza.meldeza.launcher.news.presenters;

import android.content.Context;

import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.android.provider.Provider;
import com.ellaza.meldeza.launcher.news.common.utils.newsTool;
import com.ellaza.meldeza.launcher.news.models.bean.ChannelBean;
import com.ellaza.meldeza.launcher.news.models.bean.NewsBean;
import com.ellaza.meldeza.launcher.news.models.dao.NewsProvider;
import com.ellaza.meldeza.launcher.news.views.interfaces.INewsView;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the news list page: loads the channels, then the chosen channel's news a page at a time.
 */
public class NewsPresenter implements OnProviderListener {

    /**
     * Number of news items asked for in each list request.
     */
    public static final int PAGE_SIZE = 5;

    private INewsView newsView;
    private NewsProvider provider;
    /**
     * This very list object is handed to the view in updateChannelList, so NewsPage reads the same
     * channels. It is cleared and refilled on each channels reply.
     */
    private List<ChannelBean> channels = new ArrayList<>();
    private int selectedChannel;
    private int currentPage = 1;
    /**
     * Stays 0 until the first list reply, so nextPage does nothing before then.
     */
    private int totalPages;

    public NewsPresenter(Context context, INewsView newsView) {
        this.newsView = newsView;
        provider = new NewsProvider(context);
        provider.setOnProviderListener(this);
    }

    /**
     * Loads the channels and then the news of the channel with this name (the first channel when
     * none has it).
     */
    public void start(String channelName) {
        // Kept until the channels reply arrives, because the name can only be matched against the
        // channels loaded then.
        pendingChannelName = channelName;
        newsView.showProgressDialog(null, 0);
        provider.getChannels();
    }

    private String pendingChannelName;

    public List<ChannelBean> getChannels() {
        return channels;
    }

    public String getChannelName() {
        // Gives an empty string before the channels have loaded.
        return selectedChannel < channels.size() ? channels.get(selectedChannel).getName() : "";
    }

    public void selectChannel(int index) {
        // An index out of range, such as one from a voice command or any index while there are no
        // channels, is ignored, so loadPage never reads outside channels.
        if (index < 0 || index >= channels.size()) {
            return;
        }
        selectedChannel = index;
        // Switching channel always restarts at page 1.
        currentPage = 1;
        newsView.channelSelect(index);
        loadPage();
    }

    public void nextPage() {
        // With currentPage 2 and totalPages 3, this loads page 3; at page 3 nothing happens.
        if (currentPage < totalPages) {
            currentPage++;
            loadPage();
        }
    }

    public void previousPage() {
        if (currentPage > 1) {
            currentPage--;
            loadPage();
        }
    }

    private void loadPage() {
        newsView.showProgressDialog(null, 0);
        provider.getNewsList(channels.get(selectedChannel).getId(), currentPage, PAGE_SIZE);
    }

    @Override
    public void onProviderResponse(int requestCode, int resultCode, ProviderResult result) {
        newsView.hideProgressDialog();
        // A failed request or a missing result shows the alert; the JSON is never read in that
        // case.
        if (resultCode != Provider.RESULT_OK || result == null) {
            newsView.showAlert("新闻获取失败，请稍后再试");
            // Only a failed list request shows the empty text, so a failed channels request leaves
            // the page as it was.
            if (requestCode == NewsProvider.REQUEST_LIST) {
                newsView.isShowEmptyText(true);
            }
            return;
        }
        try {
            JSONObject json = new JSONObject(result.getResponseStr());
            if (requestCode == NewsProvider.REQUEST_CHANNELS) {
                JSONArray array = json.getJSONArray("data");
                channels.clear();
                Gson gson = new Gson();
                int index = 0;
                for (int i = 0; i < array.length(); i++) {
                    ChannelBean channel = gson.fromJson(array.getJSONObject(i).toString(), ChannelBean.class);
                    channels.add(channel);
                    // If several channels match, the last match wins. A null name matches nothing,
                    // so index stays 0 and the first channel is shown.
                    if (channel.getName() != null && channel.getName().equals(pendingChannelName)) {
                        index = i;
                    }
                }
                newsView.updateChannelList(channels, index);
                newsView.showPageLayout();
                // selectChannel sends the first list request; with no channels at all it returns
                // early and nothing loads.
                selectChannel(index);
            } else if (requestCode == NewsProvider.REQUEST_LIST) {
                JSONObject data = json.getJSONObject("data");
                // A missing totalPages reads as 0, which disables next and blanks the page
                // counter.
                totalPages = data.optInt("totalPages");
                JSONArray array = data.getJSONArray("list");
                List<NewsBean> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(toNewsBean(array.getJSONObject(i)));
                }
                newsView.updateTodayNews(list, totalPages);
                newsView.updatePageIndex(currentPage, totalPages);
                // With currentPage 1 and totalPages 3, previous is disabled and next is enabled.
                newsView.updatePreviousBtn(currentPage > 1);
                newsView.updateNextBtn(currentPage < totalPages);
                newsView.isShowEmptyText(list.isEmpty());
            }
        } catch (Exception e) {
            // Any parse error drops the whole reply and shows only the alert, including one bad
            // pubDate in a single item.
            newsView.showAlert("新闻获取失败，请稍后再试");
        }
    }

    @Override
    public void onReadResponse(int requestCode, int size) {
    }

    /**
     * A news item of the server's JSON; pubDate is "yyyy-MM-dd HH:mm:ss" there.
     */
    public static NewsBean toNewsBean(JSONObject json) throws Exception {
        NewsBean bean = new NewsBean();
        bean.setNewsId(json.optString("newsId"));
        bean.setTitle(json.optString("title"));
        bean.setAbstracts(json.optString("abstracts"));
        // parseDateTime throws ParseException on another format, and that exception reaches the
        // caller's catch.
        if (json.has("pubDate")) {
            bean.setPubDate(newsTool.parseDateTime(json.getString("pubDate")));
        }
        bean.setSource(json.optString("source"));
        bean.setSmallpicurl(json.optString("smallpicurl"));
        bean.setNewsType(json.optString("newsType"));
        bean.setAuthor(json.optString("author"));
        // content is present only in detail replies, so list items keep content null.
        if (json.has("content")) {
            bean.setContent(json.getString("content"));
        }
        return bean;
    }
}
