/*
 * Holds one recognised utterance and what came back for it: input and answer text, intent fields,
 * a response, optional partial strings, and semantic values keyed by string. The semantic values
 * are typed by the DataBean parameter. The semantic map is created on the first addSemantic call,
 * and both readers treat a missing map as empty rather than dereferencing null.
 */
package com.ellaza.meldeza.launcher.views.view.aitalkpage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechResult<DataBean> {
    private String intent;
    private String speechInput;
    private String speechAnswer;
    private String intention;
    private String response;
    private Map<String, DataBean> semantics;
    private List<String> partString;

    public List<String> getPartString() {
        return partString;
    }

    public void setPartString(List<String> partString) {
        this.partString = partString;
    }

    public String getIntent() {
        return intent;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public String getSpeechInput() {
        return speechInput;
    }

    public void setSpeechInput(String speechInput) {
        this.speechInput = speechInput;
    }

    public String getSpeechAnswer() {
        return speechAnswer;
    }

    public void setSpeechAnswer(String speechAnswer) {
        this.speechAnswer = speechAnswer;
    }

    public String getIntention() {
        return intention;
    }

    public void setIntention(String intention) {
        this.intention = intention;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void addSemantic(String key, DataBean value) {
        if (semantics == null) {
            semantics = new HashMap<>();
        }
        // The first value stored for a key is kept: adding ("city", a) then ("city", b) leaves a.
        if (!semantics.containsKey(key)) {
            semantics.put(key, value);
        }
    }

    public Map<String, DataBean> getSemantics() {
        // Before any addSemantic this returns a new empty map on each call, so changes to it are
        // not kept; afterwards the stored map itself is returned.
        return semantics == null ? new HashMap<>() : semantics;
    }

    public DataBean getSemanticFormKey(String key) {
        // Returns null both for an absent key and for a key stored with a null value.
        return semantics != null && semantics.containsKey(key) ? semantics.get(key) : null;
    }

    @Override
    public String toString() {
        // intent and partString are not included.
        return "SpeechResult{" +
                "speechInput='" + speechInput + '\'' +
                ", SpeechAnswer='" + speechAnswer + '\'' +
                ", intention='" + intention + '\'' +
                ", semantics=" + semantics +
                ", response='" + response + '\'' +
                '}';
    }
}
