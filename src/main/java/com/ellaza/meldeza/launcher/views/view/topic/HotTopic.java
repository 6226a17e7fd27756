/*
 * Fetches a topic configuration list over HTTP, caches it in a lazily created singleton and hands
 * it to every registered HotTopicCallBack. requestIconData registers a callback, then either posts
 * a delivery message for the cached list or enqueues an OkHttp GET. Responses arrive on OkHttp's
 * thread, where the parsed list is stored and a message is posted to the Handler, which runs the
 * callbacks. Failures report a negative status and post a retry message, and one retry counter
 * serves the instance's whole lifetime. Callbacks are never removed, so each delivery reaches
 * every earlier registrant.
 */
package com.ellaza.meldeza.launcher.views.view.topic;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ellaza.meldeza.launcher.common.constants.GlobalConfig;
import com.ellaza.meldeza.launcher.common.util.LogManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HotTopic {

    private static final String URL = "https://cloud.example" +
            "/project/welink/topic-config/epidemic/topic/configures?apiKey=YOUR_API_KEY";
    /**
     * Handler message that delivers configList to all registered callbacks.
     */
    private static final int MSG_WHAT = 0x01;
    //重试消息
    private static final int MSG_RETRY = 0x02;
    //重试次数
    private static final int RETRY_LIMIT = 3;

    private HotTopic(){

    }

    /**
     * The first call must come from a thread with a Looper: the Handler field is built then with
     * the no-argument constructor, binds to that thread's Looper, and onConfig always runs there.
     */
    public static HotTopic getInstance(){
        if (instance == null){
            instance = new HotTopic();
        }
        return instance;
    }
    public static HotTopic instance;
    private List<HotTopicCallBack> topicCallBack = new ArrayList<>();
    private OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    private MyHandler handler = new MyHandler();
    private List<HotTopicBean.DataBean.ConfigBean> configList;

    /**
     * Never reset, so the instance retries three times in total: after the 1st, 2nd and 3rd
     * failures numRetry is 0, 1 and 2 and a retry is posted; after the 4th it is 3 and nothing
     * follows.
     */
    private int numRetry;   //重试次数

    /**
     * Does nothing unless GlobalConfig.isIsEBO() is true; a callback registered twice is notified
     * twice.
     */
    public void requestIconData(@NonNull final HotTopicCallBack call){
        if (!GlobalConfig.isIsEBO()) {
            return;
        }
        topicCallBack.add(call);
        getData();
    }

    private void getData() {
        // configList stays null while a request is in flight, so each extra call starts another
        // request.
        if (configList != null){
            handler.sendEmptyMessage(MSG_WHAT);
        }else {
            requestServer(URL);
        }
    }

    private void requestServer(String url) {
        final Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogManager.e("topic", "onFailure:" + e.toString());
                // The Handler increments numRetry when it reissues the request 200 ms later.
                if (numRetry < RETRY_LIMIT){
                    handler.sendEmptyMessageDelayed(MSG_RETRY,200);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
               int code = response.code();
                String dataString = null;
                if (response.body() != null) {
                    dataString = response.body().string();
                }
                LogManager.e("topic", " code :" + code + " onResponse: " + dataString);
                if (request!=null&&code == 200) {
                    // A 200 whose body parses to null or an empty list stores null and schedules
                    // no retry, so the next requestIconData fetches again.
                    configList = parserData(dataString);
                    if (configList != null){
                        handler.sendEmptyMessage(MSG_WHAT);
                    }
                }else {
                    // Any HTTP code other than 200 reports -2 to every callback before a retry is
                    // scheduled.
                    for (HotTopicCallBack callBack : topicCallBack) {
                        callBack.onState(-2);
                    }
                    if (numRetry < RETRY_LIMIT){
                        handler.sendEmptyMessageDelayed(MSG_RETRY,200);
                    }
                }
            }
        });
    }

    /**
     * Returns null when there is no usable list; -3 means the JSON was unreadable or parsed to nothing, -4 means the
     * code was not 200 or the message was not "success". An empty list returns null without
     * notifying anyone.
     */
    private List<HotTopicBean.DataBean.ConfigBean> parserData(String dataString) {
        HotTopicBean topicBean;
        try {
            topicBean = new Gson().fromJson(dataString, HotTopicBean.class);
        } catch (JsonParseException e) {
            LogManager.e("topic", "parse error:" + e.toString());
            topicBean = null;
        }
        List<HotTopicBean.DataBean.ConfigBean> list = null;
        if (topicBean == null) {
            for (HotTopicCallBack callBack : topicCallBack) {
                callBack.onState(-3);
            }
            return null;
        } else if (200 == topicBean.getCode() && "success".equals(topicBean.getMessage())) {
            list = topicBean.getData().getConfig();
            if (list == null || list.size() <= 0) {
                return null;
            }
        } else {
            for (HotTopicCallBack callBack : topicCallBack) {
                callBack.onState(-4);
            }
            return null;
        }
        return list;
    }

    /**
     * onConfig and retries run here on the creating thread's Looper, while -2, -3 and -4 are
     * reported directly from OkHttp's callback thread.
     */
    private class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_WHAT) {
                for (HotTopicCallBack callBack : topicCallBack) {
                    callBack.onConfig(configList);
                }
            }else if (msg.what == MSG_RETRY){
                requestServer(URL);
                numRetry++;
            }
        }
    }
}
