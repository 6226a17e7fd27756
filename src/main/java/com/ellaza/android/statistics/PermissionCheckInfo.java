/*
 * Parcelable holder for a list of permission strings. The list is written with writeStringList and
 * read back with createStringArrayList, so it arrives as an ArrayList.
 */
package com.ellaza.android.statistics;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class PermissionCheckInfo implements Parcelable {
    /**
     * Null until it is set; a null list is written as a null marker and read back as null.
     */
    public List<String> permissionList;

    public PermissionCheckInfo() {
    }

    protected PermissionCheckInfo(final Parcel source) {
        this.permissionList = source.createStringArrayList();
    }

    @Override
    public final String toString() {
        return "UDSCheckPermissionInfo{" + "permissionList=" + this.permissionList + '}';
    }

    @Override public final int describeContents()                                   { return 0; }
    @Override public final void writeToParcel(final Parcel dest, final int flags)   { dest.writeStringList(this.permissionList);}

    /**
     * Assigned in the static block; Android finds this field by the exact name CREATOR to rebuild
     * instances from a Parcel.
     */
    public static final Creator<PermissionCheckInfo> CREATOR;

    static {
        CREATOR = new Creator<PermissionCheckInfo>() {
            @Override
            public final PermissionCheckInfo createFromParcel(final Parcel source) {
                return new PermissionCheckInfo(source);
            }

            @Override
            public final PermissionCheckInfo[] newArray(final int size) {
                return new PermissionCheckInfo[size];
            }
        };
    }
}
