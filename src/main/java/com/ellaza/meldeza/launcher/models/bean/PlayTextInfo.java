/*
 * Holds a text item with its handling values: an action string, a response flag, an int flag and
 * type, and a discern flag with an index and text. setDiscern and isDiscern read and write the
 * isDiscern field, following the boolean bean naming. No setter validates input.
 */
package com.ellaza.meldeza.launcher.models.bean;

public class PlayTextInfo {

    /**
     * text and action start empty rather than null, so they can be used without a null check until
     * a setter passes null; discernText has no initializer and starts null.
     */
    private String text="";
    private boolean responseFlag = false;
    private String action = "";
    /**
     * flag and discernIndex start at -1, while type has no initializer and starts at 0.
     */
    private int flag = -1;
    /**是否能识别文字*/
    private boolean isDiscern=false;
    private int discernIndex=-1;
    private String discernText;

    private int type;


    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isResponseFlag() {
        return responseFlag;
    }

    public void setResponseFlag(boolean responseFlag) {
        this.responseFlag = responseFlag;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public boolean isDiscern() {
        return isDiscern;
    }

    public void setDiscern(boolean discern) {
        isDiscern = discern;
    }

    public int getDiscernIndex() {
        return discernIndex;
    }

    public void setDiscernIndex(int discernIndex) {
        this.discernIndex = discernIndex;
    }

    public String getDiscernText() {
        return discernText;
    }

    public void setDiscernText(String discernText) {
        this.discernText = discernText;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
