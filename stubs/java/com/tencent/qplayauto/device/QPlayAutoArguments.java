package com.tencent.qplayauto.device;

/**
 * Stand-in for the QQ Music car SDK's answer types (the SDK is not served): the fields the
 * launcher reads.
 */
public class QPlayAutoArguments {

    /** The format of a song's PCM: Bit 3 means 8 bit, Channel 16 mono (other values 16 bit, stereo). */
    public static class ResponseMediaInfos implements Cloneable {
        public String SongID;
        public int Frequency;
        public int Bit;
        public int Channel;

        @Override
        public Object clone() {
            try {
                return super.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static class ResponsePlayList {
        public int PageIndex;
        public QPlayAutoSongListItem[] PlayList;
    }

    /** pageFlag 0 for the first page of a search, 1 for a following one. */
    public static class ResponseSearch {
        public int pageFlag;
        public QPlayAutoSongListItem[] searchList;
    }

    /** ErrorNo 105: the song does not exist. */
    public static class CommandError {
        public int ErrorNo;
    }
}
