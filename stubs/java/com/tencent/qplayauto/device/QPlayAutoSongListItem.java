package com.tencent.qplayauto.device;

/**
 * Stand-in for the QQ Music car SDK's song list item (the SDK is not served): the fields the
 * launcher reads. Type 1 is a song, QPlayAutoJNI.SONG_ITEM_TYPE_RADIO a radio; Duration in seconds.
 */
public class QPlayAutoSongListItem {
    public String ID;
    public String Name;
    public String Artist;
    public int Duration;
    public int Type;
}
