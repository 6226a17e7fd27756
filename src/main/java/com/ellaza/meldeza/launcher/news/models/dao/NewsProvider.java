/*
 * Sends GET requests to the news server for the channel list, for one page of a channel's news and
 * for one item's detail. Each request carries its own request code (1, 2 or 3) so that replies can
 * be told apart. The result parser turns every reply, whether or not it parses, into a
 * ProviderResult that keeps the raw text, and NewsPresenter parses that text again to get the
 * data. Requests go out through the base Provider's getDataFromNet, and the replies reach the
 * listener that NewsPresenter registers with setOnProviderListener.
 */
package com.ellaza.meldeza.launcher.news.models.dao;

import android.content.Context;

import com.ellaza.android.model.ProviderResult;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.provider.Provider;
import com.ellaza.android.provider.ResultParser;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Asks the news server for its channels, a page of a channel's news and one news item's text.
 * A reply counts as success (code 1) when its JSON has "code":1; the raw text goes on in
 * responseStr.
 */
public class NewsProvider extends Provider {

    /**
     * NewsPresenter compares the requestCode of each reply with these constants to decide which
     * JSON shape to read.
     */
    public static final int REQUEST_CHANNELS = 1;
    public static final int REQUEST_LIST = 2;
    public static final int REQUEST_DETAIL = 3;

    private static final String BASE_URL = "https://news.example/news/";

    public NewsProvider(Context context) {
        super(context);
    }

    @Override
    public ResultParser createResultParser() {
        return new ResultParser() {
            @Override
            public ProviderResult parseResult(int requestCode, int statedCode, String response) {
                ProviderResult result = new ProviderResult();
                // The raw text is always kept, even for failures, because the presenter re-parses
                // it instead of using parsed data from here.
                result.setResponseStr(response);
                try {
                    JSONObject json = new JSONObject(response);
                    // optInt returns 0 for a missing key, so a reply without "code", or with any
                    // value other than 1, counts as a failure.
                    result.setResponseCode(json.optInt("code") == 1 ? 1 : 0);
                    // optString gives an empty string when there is no "message".
                    result.setReason(json.optString("message"));
                } catch (Exception e) {
                    // A reply that is not a JSON object becomes a failure, and its reason is left
                    // unset.
                    result.setResponseCode(0);
                }
                return result;
            }
        };
    }

    public void getChannels() {
        getDataFromNet(HttpHandler.HttpRequestType.GET, REQUEST_CHANNELS, -1, BASE_URL + "channels");
    }

    /**
     * page counts from 1.
     */
    public void getNewsList(int channelId, int page, int pageSize) {
        // For example, channel 3, page 2 and size 5 give "list?channel=3&page=2&size=5".
        getDataFromNet(HttpHandler.HttpRequestType.GET, REQUEST_LIST, -1,
                BASE_URL + "list?channel=" + channelId + "&page=" + page + "&size=" + pageSize);
    }

    public void getNewsDetail(String newsId) {
        String id = "";
        try {
            // Encoding keeps characters such as '&' or spaces from breaking the query: "a b&c"
            // becomes "a+b%26c".
            id = URLEncoder.encode(newsId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        getDataFromNet(HttpHandler.HttpRequestType.GET, REQUEST_DETAIL, -1, BASE_URL + "detail?newsId=" + id);
    }
}
