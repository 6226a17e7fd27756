/*
 * Holds one recognition result as raw strings (text, service, answer, data, semantic) plus an int
 * rc, and parses two of them on demand. getSemantic and getAnswer re-parse their string on every
 * call and never store the result. Both return null for empty input, and also return null after
 * printing the stack trace when a JSONException is raised, so callers must null-check. The other
 * getters return the stored strings unchanged.
 */
package com.ellaza.meldeza.launcher.models.bean;

import android.text.TextUtils;

import com.ellaza.meldeza.launcher.common.util.CommonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AiuiCommentBean {
    private String text;
    private String service;
    private String answer;
    private String data;
    private int rc;
    private String semantic;

    public JSONObject getSemantic() {
        if(TextUtils.isEmpty(semantic))
            return null;
        try {
            // When CommonUtil.isJsonArray reports something other than an array, only the object's
            // slots member is returned, and a missing slots key throws JSONException, which ends
            // in null. For an array only element 0 is returned, so [{"a":1},{"b":2}] yields
            // {"a":1}, and an empty array falls through to null.
            if( !CommonUtil.isJsonArray(semantic) ){
                JSONObject jsonObject=new JSONObject(semantic);
                return jsonObject.getJSONObject("slots");
            }
            JSONArray jsonArray=new JSONArray(semantic);
            if(jsonArray.length()>0){
                return  jsonArray.getJSONObject(0);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setSemantic(String semantic) {
        this.semantic = semantic;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public String getAnswer() {
        if(TextUtils.isEmpty(answer))
            return null;
        try {
            // answer must be a JSON object with a text key: {"text":"hi"} returns hi, while a
            // missing key or a non-JSON string returns null.
            JSONObject jsonObject=new JSONObject(answer);
            return jsonObject.getString("text");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getService() {
        return service;
    }


    /**
     * data and semantic are not printed, and rc is quoted like the string fields.
     */
    @Override
    public String
    toString() {
        return "Poi{" +
                "text='" + text + '\'' +
                ", service='" + service + '\'' +
                ", answer='" + answer + '\'' +
                ", rc='" + rc + '\'' +
                '}';
    }
}
