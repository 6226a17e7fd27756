/*
 * Pairs an int index with a description string, both set by the constructor and changeable later
 * through setters.
 */
package com.ellaza.meldeza.launcher.models.bean;

public class SwitchBean {

    int newIndex;
    String desc;

    /**
     * There is no no-argument constructor, so each instance needs both values up front.
     */
    public SwitchBean(int mIndex, String mDesc) {
        newIndex = mIndex;
        desc = mDesc;
    }

    public int getNewIndex() {
        return newIndex;
    }

    public void setNewIndex(int newIndex) {
        this.newIndex = newIndex;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "SwitchBean [newIndex=" + newIndex + ", desc=" + desc + "]";
    }


}
