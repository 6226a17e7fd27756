package com.ellaza.meldeza.launcher.models.bean;

/**
 * The semantic part of a voice answer: its intent (or a slot of it).
 */
public class AiuiSemanticBean {
    private String intent;

    public String getIntent() {
        return intent;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }
}
