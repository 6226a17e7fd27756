/*
 * Pulls the first brace-delimited fragment out of a heartbeat response and reads its retcode and
 * selector as strings; parse returns null when no fragment is found or the fragment is not valid
 * JSON.
 */
package com.meldeza.android.welink.wechat.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心跳数据解析实体
 */
public class HeartBeatBean {

    private String retcode;
    private String selector;

    public static HeartBeatBean parse(String content) {
        // Non-greedy, so the match runs from the first "{" to the nearest "}": for
        // x={retcode:"0",selector:"2"} it yields {retcode:"0",selector:"2"}, and a nested object
        // would be cut at its first closing brace.
        Pattern pattern = Pattern.compile("\\{(.*?)\\}");
        Matcher matcher = pattern.matcher(content);
        String json = null;
        if (matcher.find()) {
            json = matcher.group();
        }
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                HeartBeatBean heartBeatBean = new HeartBeatBean();
                heartBeatBean.retcode = jsonObject.optString("retcode");
                heartBeatBean.selector = jsonObject.optString("selector");
                return heartBeatBean;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public final String getRetcode() {
        return retcode;
    }

    public final String getSelector() {
        return selector;
    }

    @Override
    public String toString() {
        return "HeartBeatBean{" +
                "retcode=" + retcode +
                ", selector=" + selector +
                '}';
    }
}
