/*
 * Turns an AIUI event into a SpeechResult. The first data entry of the event's info JSON gives a
 * sub type and a content id, and the bytes stored under that id in the event data are decoded as
 * UTF-8 JSON. A text field yields a word list of partial recognition and returns at once.
 * Otherwise, when sub is "nlp" and an intent exists, the intent's text, service, answer, data and
 * semantic parts are copied in. Any exception is logged, and whatever was built so far is
 * returned, which may be null.
 */
package com.ellaza.meldeza.launcher.views.view.aitalkpage;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.iflytek.aiui.AIUIEvent;
import com.ellaza.meldeza.launcher.common.util.AppUtils;
import com.ellaza.meldeza.launcher.models.bean.AiuiCommentBean;
import com.ellaza.meldeza.launcher.models.bean.AiuiCw;
import com.ellaza.meldeza.launcher.models.bean.AiuiSemanticBean;
import com.ellaza.meldeza.launcher.models.bean.AiuiText;
import com.ellaza.meldeza.launcher.models.bean.AiuiW;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AiuiResultAdapter implements ISpeechResultAdapter<AIUIEvent> {

    /**
     * Result codes read from the intent: 0 and 3 both fill in the semantic result, 4 marks the
     * intention as "no", and any other code leaves only the spoken input set.
     */
    private static final int RCSUSSERS = 0;
    private static final int RCNORESULT = 3;
    private static final int RCNOSUPPORT = 4;

    @Override
    public SpeechResult adapterSpeechData(AIUIEvent mInfo) {
        SpeechResult mSpeechResult = null;
        try {
            JSONArray data = new JSONObject(mInfo.info).getJSONArray("data");
            JSONObject params = data.getJSONObject(0).getJSONObject("params");//sub
            String sub = params.optString("sub");
            JSONObject content = data.getJSONObject(0).getJSONArray("content").getJSONObject(0);
            // Without a content id the method returns null. An empty decoded string also returns
            // null, because the result is created only after the emptiness check.
            if (content.has("cnt_id")) {
                String cnt_id = content.getString("cnt_id");
                byte[] buf = mInfo.data.getByteArray(cnt_id);
                String s = new String(buf, "utf-8");
                if(!TextUtils.isEmpty(s)){
                    JSONObject cntJson = new JSONObject(s);
                    AppUtils.writeTxtToFile("AuI",cntJson.toString());
                    mSpeechResult = new SpeechResult();
                    if (!cntJson.isNull("text")) { //返回语音识别结果
                        JSONObject mTextObj = cntJson.optJSONObject("text");
                        if (mTextObj != null) {
                            AiuiText mTextBean = JSON.parseObject(mTextObj.toString(), AiuiText.class);
                            // Flattens the nested lists in order, taking getW from each inner
                            // entry; two outer entries holding ["a"] and ["b","c"] give
                            // ["a","b","c"].
                            List<AiuiCw> cw = mTextBean.getWs();
                            List<String> words = new ArrayList<>();
                            for (AiuiCw cwBean : cw) {
                                for (AiuiW bean : cwBean.getCw()) {
                                    words.add(bean.getW());
                                }
                            }
                            mSpeechResult.setPartString(words);
                        }
                        return mSpeechResult;
                    }
                    if ("nlp".equals(sub) && !cntJson.isNull("intent")) {  //返回语义结果
                        JSONObject intentObj = cntJson.optJSONObject("intent");
                        if (intentObj != null) {
                            AiuiCommentBean mCommentBean = JSON.parseObject(intentObj.toString(), AiuiCommentBean.class);
                            mSpeechResult.setSpeechInput(mCommentBean.getText());
                            if (mCommentBean.getRc() == RCSUSSERS || mCommentBean.getRc() == RCNORESULT) {
                                mSpeechResult.setIntention(mCommentBean.getService());
                                mSpeechResult.setSpeechAnswer(mCommentBean.getAnswer());
                                mSpeechResult.setResponse(mCommentBean.getData());
                                JSONObject semantic = mCommentBean.getSemantic();
                                if (semantic != null) {
                                    AiuiSemanticBean mSemanticBean = JSON.parseObject(semantic.toString(), AiuiSemanticBean.class);
                                    mSpeechResult.setIntent(mSemanticBean.getIntent());
                                    // org.json isNull is true both when attr is missing and when
                                    // it holds JSON null, so only a real attr value takes this
                                    // branch.
                                    if (!semantic.isNull("attr")) { //千万别写成 !=null，坑就在这里！！！！！！！
                                        mSpeechResult.addSemantic("moreresult", mSemanticBean);
                                    } else {
                                        // getJSONArray throws if slots is missing, which ends in
                                        // the catch and returns the partly filled result.
                                        // Otherwise each slot object is parsed on its own and
                                        // stored under its name field.
                                        JSONArray mSlotsArr = semantic.getJSONArray("slots");
                                        if (mSlotsArr != null && mSlotsArr.length() > 0) {
                                            for (int i = 0; i < mSlotsArr.length(); i++) {
                                                JSONObject slottemp = mSlotsArr.getJSONObject(i);
                                                mSemanticBean = JSON.parseObject(slottemp.toString(), AiuiSemanticBean.class);
                                                mSpeechResult.addSemantic(slottemp.getString("name"), mSemanticBean);
                                            }
                                        }
                                    }

                                }
                            } else {
                                if (mCommentBean.getRc() == RCNOSUPPORT) {
                                    mSpeechResult.setIntention("no");
                                }
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            Log.e("message", "异常===" + e.toString());
        }
        return mSpeechResult;

    }

    /**
     * json解析，返回id字段
     */
    public String parseJSONWithJSONObject(String JsonData) {
        // Returns an empty string when parsing yields null, and null when the parsed object has no
        // id.
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(JsonData);
        return jsonObject != null ? jsonObject.getString("id") : "";
    }

}
