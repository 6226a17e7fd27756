/*
 * Turns player status codes into AudioTrackBase state changes: 6 marks playback started and clears
 * every song's failure count, 7 advances through next(), 8 is forwarded to the track's listener as
 * 9, and other codes are ignored.
 */
package com.meldeza.welink.music.local;

import com.meldeza.welink.music.MusicHelper;

class TrackStatusListener implements MusicHelper.OnInformationListener {
    final AudioTrackBase track;

    TrackStatusListener(AudioTrackBase track){
        this.track = track;
    }
    @Override
    public void onNotify(int what) {
        switch (what){
            case 6: {
                track.singleLoopPending = false;

                track.playState = 1;
                track.log("STATUS_START");
                if (null != track.playStateListener) {
                    track.playStateListener.onStartPlay();
                }
                for (int i = 0; i < track.musicList.size(); i++) {
                    track.musicList.get(i).setErrorCount(0);
                }
                break;
            }
            case 7: {
                track.log("STATUS_COMPLETE:" + track.currentIndex);
                track.singleLoopPending = true;
                // singleLoopPending is set before next() so mode 6 replays the same song;
                // onComplete is reported afterwards and so receives the index next() has already
                // moved to.
                track.next(track.currentIndex,false);

                if (track.playStateListener != null) {
                    track.playStateListener.onComplete(track.currentIndex);
                }
                break;
            }
            case 8: {
                track.log("STATUS_AUTO_NEXT:" + track.currentIndex);
                if (track.informationListener != null) {
                    track.informationListener.onNotify(9);
                }
                break;
            }
            default:
                break;
        }
    }
}
