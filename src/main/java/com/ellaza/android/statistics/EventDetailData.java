/*
 * Name/value pair attached to an event. AdapterController copies only itemName and itemValue into
 * the native EventDetailInfo. The app key and user id set through IdentityHolder stay in this
 * object and appear only in toString.
 */
package com.ellaza.android.statistics;

public final class EventDetailData implements IdentityHolder
{
    public String itemName = "";
    public String itemValue = "";
    private String thirdAppKey = "";
    private String thirdUserId = "";

    public EventDetailData()
    {
    }

    @Override
    public final String toString()
    {
        return "UDSEvtDetailInfo{" + "item_name='" + itemName + '\'' + ", item_value='" + itemValue + '\'' + ", thirdAppKey='" + thirdAppKey + '\'' + ", thirdUserId='" + thirdUserId + '\'' + '}';
    }

    @Override
    public final void setAppId(String appKey)
    {
        thirdAppKey = appKey;
    }

    @Override
    public final String getAppId()
    {
        return thirdAppKey;
    }

    @Override
    public final void setUserId(String userId)
    {
        thirdUserId = userId;
    }

    @Override
    public final String getUserId()
    {
        return thirdUserId;
    }

}
