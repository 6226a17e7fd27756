/*
 * Carrier for free-form extension data plus the app key and user id it belongs to;
 * AdapterController.addExtData serialises its ext value for native storage. The parcel form holds
 * only extId, thirdAppKey and thirdUserId; ext is not part of it.
 */
package com.ellaza.android.statistics;

import android.os.Parcel;
import android.os.Parcelable;

public final class ExtInfo implements  Parcelable ,IdentityHolder
{
    /**
     * Assigned here only when reading from a parcel; it is shown in toString.
     */
    private int extId;
    public Object ext;
    public String thirdAppKey = "";
    public String thirdUserId = "";

    /**
     * Required Parcelable factory: createFromParcel delegates to the Parcel constructor, and
     * newArray sizes a plain array.
     */
    public static final Parcelable.Creator<ExtInfo> CREATOR;

    static {
        // the creator is built and kept in CREATOR
        CREATOR = new Parcelable.Creator<ExtInfo>() {
            @Override
            public final ExtInfo createFromParcel(Parcel in) {
                return new ExtInfo(in);
            }

            @Override
            public final ExtInfo[] newArray(int size) {
                return new ExtInfo[size];
            }
        };
    }

    public ExtInfo()
    {
    }

    /**
     * Reads in the same order writeToParcel writes (int, then app key, then user id). Changing one
     * order without the other would shift the values between fields.
     */
    protected ExtInfo(Parcel in) {
        extId = in.readInt();
        thirdAppKey = in.readString();
        thirdUserId = in.readString();
    }

    @Override
    public final void setAppId(String appKey) {
        thirdAppKey = appKey;
    }

    @Override
    public final String getAppId() {
        return thirdAppKey;
    }

    @Override
    public final void setUserId(String userId) {
        thirdUserId = userId;
    }

    @Override
    public final String getUserId() {
        return thirdUserId;
    }

    @Override
    public final String toString() {
        return "UDSExtInfo{" +
                "ID=" + extId +
                ", ext=" + ext +
                ", thirdAppKey='" + thirdAppKey + '\'' +
                ", thirdUserId='" + thirdUserId + '\'' +
                '}';
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(extId);
        dest.writeString(thirdAppKey);
        dest.writeString(thirdUserId);
    }
}
