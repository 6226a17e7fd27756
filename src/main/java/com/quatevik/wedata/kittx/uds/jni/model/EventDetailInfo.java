/*
 * Name and value pair of Strings; EventInfo holds a list of these.
 */
package com.quatevik.wedata.kittx.uds.jni.model;

public class EventDetailInfo {
    public String itemName;
    public String itemValue;
}
