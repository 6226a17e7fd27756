/*
 * Event payload that can travel as a Parcelable and is also marked Serializable. Identity lives in
 * thirdAppKey and thirdUserId, which the IdentityHolder accessors expose as app id and user id.
 * The Parcel form holds only the five string fields, in a fixed order, so an instance rebuilt from
 * a Parcel has a null eventType and an empty detailInfoList.
 */
package com.ellaza.android.statistics;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class EventInfo2 implements Parcelable, IdentityHolder, Serializable {
    public  String     touchType  = "";
    /**
     * eventType has no initializer, so it is null until it is set, and toString then prints null.
     */
    public  EventType2 eventType;
    public  String     eventId    = "";
    public  String     contentTag = "";
    public  String     thirdAppKey= "";
    public  String     thirdUserId = "";

    /**
     * Java serialization of this object needs every element in this list to be serializable, or
     * writing fails with NotSerializableException.
     */
    public  List<EventDetailData> detailInfoList = new ArrayList<>();

    public EventInfo2() {
    }

    /**
     * Field initializers run before this body, so detailInfoList is a fresh empty list. The
     * strings are read in exactly the order writeToParcel writes them, and changing one side alone
     * shifts every later field.
     */
    protected EventInfo2(final Parcel source) {
        this.touchType   = source.readString();
        this.eventId     = source.readString();
        this.contentTag  = source.readString();
        this.thirdAppKey = source.readString();
        this.thirdUserId = source.readString();
    }

    /**
     * Returns 0 because only plain strings are written.
     */
    @Override public final int describeContents() { return 0; }
    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.touchType);
        dest.writeString(this.eventId);
        dest.writeString(this.contentTag);
        dest.writeString(this.thirdAppKey);
        dest.writeString(this.thirdUserId);
    }

    public static final Creator<EventInfo2> CREATOR =
        new Creator<EventInfo2>() {
            @Override public final EventInfo2 createFromParcel(final Parcel source)   { return new EventInfo2(source); }
            @Override public final EventInfo2[] newArray(final int size)              { return new EventInfo2[size]; }
        };

    @Override
    public final String toString() {
        return "UDSEventInfo{" +
                "touchType='" + this.touchType + '\'' +
                ", eventType=" + this.eventType +
                ", eventId='" + this.eventId + '\'' +
                ", contentTag='" + this.contentTag + '\'' +
                ", udsEvtDetailInfoList=" + this.detailInfoList +
                ", thirdAppKey='" + this.thirdAppKey + '\'' +
                ", thirdUserId='" + this.thirdUserId + '\'' +
                '}';
    }

    /**
     * These accessors alias the third-party fields, so setAppId overwrites thirdAppKey and
     * setUserId overwrites thirdUserId.
     */
    @Override
    public final String getAppId () { return this.thirdAppKey; }
    @Override
    public final void setAppId (final String appId) { this.thirdAppKey = appId; }
    @Override
    public final String getUserId () { return this.thirdUserId; }
    @Override
    public final void setUserId (final String userId) { this.thirdUserId = userId; }
}
