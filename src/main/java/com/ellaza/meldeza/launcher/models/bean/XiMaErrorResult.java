/*
 * Carries an error's description, code string and number as an Android Parcelable. The sole
 * constructor is protected and takes a Parcel, so outside code obtains instances through CREATOR
 * rather than with new.
 */
package com.ellaza.meldeza.launcher.models.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class XiMaErrorResult implements Parcelable {
    private String error_desc;
    private String error_code;
    private int error_no;

    /**
     * Reads the fields in the exact order writeToParcel writes them (description, code, then
     * number); changing one order without the other shifts every value.
     */
    protected XiMaErrorResult(Parcel in) {
        error_desc = in.readString();
        error_code = in.readString();
        error_no = in.readInt();
    }

    /**
     * Android needs this public static CREATOR to rebuild instances from a Parcel; newArray only
     * allocates an array of nulls of the requested size.
     */
    public static final Creator<XiMaErrorResult> CREATOR = new Creator<XiMaErrorResult>() {
        @Override
        public XiMaErrorResult createFromParcel(Parcel in) {
            return new XiMaErrorResult(in);
        }

        @Override
        public XiMaErrorResult[] newArray(int size) {
            return new XiMaErrorResult[size];
        }
    };

    public String getError_desc() {
        return error_desc;
    }

    public void setError_desc(String error_desc) {
        this.error_desc = error_desc;
    }

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public int getError_no() {
        return error_no;
    }

    public void setError_no(int error_no) {
        this.error_no = error_no;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(error_desc);
        dest.writeString(error_code);
        dest.writeInt(error_no);
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that no file descriptors are written into the parcel.
        return 0;
    }
}
