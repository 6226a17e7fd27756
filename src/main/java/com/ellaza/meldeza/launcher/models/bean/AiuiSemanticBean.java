package com.ellaza.meldeza.launcher.models.bean;

/**
 * The semantic part of a voice answer: its intent, or a slot of it with its value.
 */
public class AiuiSemanticBean {
    /**
     * Filled only through the setters; a field never set stays null.
     */
    private String intent;
    private String value;

    public String getIntent() {
        return intent;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
