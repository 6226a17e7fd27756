/*
 * Plain data holder for a link's ID, value, event code and item name and value; toString prints
 * all five fields with labels.
 */
package com.ellaza.android.statistics;

public final class LinkInfo {
    String linkValue;
    String linkId;
    public String evtCode;
    public String itemName;
    public String itemValue;

    @Override
    public final String toString() {
        return "LinkInfo{ID='" + this.linkId + '\'' + ", value='" + this.linkValue + '\'' + ", evt_code='" + this.evtCode + '\'' + ", item_name='" + this.itemName + '\'' + ", item_value='" + this.itemValue + '\'' + '}';
    }
}
