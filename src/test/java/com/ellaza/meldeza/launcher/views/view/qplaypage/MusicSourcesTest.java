/*
 * Runs the launcher through Started and a Device.Phone driven by text commands, and checks two
 * music sources. In one, songs and their PCM go to a HeadUnit linked to the phone; in the other,
 * plays on the XiMa pages are recorded on the shared server under /openapi/play_record/. The
 * helpers build on each other: source opens the music page and picks a source, ximaAlbum picks the
 * first album and waits for its tracks, and ximaTrack plays one track and waits for its title.
 * Tests that depend on tracks ending or on seconds played call Sounds.playInRealTime first.
 */
package com.ellaza.meldeza.launcher.views.view.qplaypage;

import static com.ellaza.meldeza.launcher.Started.find;
import static com.ellaza.meldeza.launcher.Started.main;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.Started;
import com.meldeza.android.welink.control.ConnectionConfig;
import com.meldeza.welink.music.Sounds;

import device.Device;
import hu.HeadUnit;
import server.StandInServer;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The music sources other than the phone's own songs: QQ Music's lists to the car, XiMa's albums. */
@RunWith(RobolectricTestRunner.class)
public class MusicSourcesTest {
    /**
     * Only the first test sets hu, so tearDown stops it only when present.
     */
    private HeadUnit hu;

    @After
    public void tearDown() throws Exception {
        // The XiMaPlayer is a process-wide instance, so it is destroyed in every teardown, before
        // the app is ended.
        XiMaPlayer.getInstance(RuntimeEnvironment.getApplication()).onDestroy();
        Started.end();
        if (hu != null) {
            hu.stop();
        }
    }

    /**
     * Casts the found view to TextView, so the id must name a text view.
     */
    private static String text(Device.Phone phone, String id) {
        return ((TextView) phone.view(id)).getText().toString();
    }

    /** Opens the music page and switches it to the source. */
    private static void source(Device.Phone phone, String source) throws Exception {
        phone.command("click imv_music");
        phone.command("click imv_music_source_img");
        phone.command("click " + source);
    }

    /** The app started and XiMa's first album chosen, its tracks listed. */
    private static Device.Phone ximaAlbum() throws Exception {
        Device.Phone phone = Started.agreed();
        source(phone, "music_source_xima");
        Started.until(phone, "the albums", () -> find(phone, "xima_item_title") != null);
        // "item <list> <index>" picks a list entry by position, here the first album.
        phone.command("item xima_album_list 0");
        Started.until(phone, "the tracks", () -> ((ListView) find(phone, "xima_track_list")).getCount() > 0);
        return phone;
    }

    /** The app started, a track of XiMa's first album chosen and playing under its title. */
    private static Device.Phone ximaTrack(int track, String title) throws Exception {
        Device.Phone phone = ximaAlbum();
        phone.command("item xima_track_list " + track);
        Started.until(phone, "the track's title", () -> text(phone, "xima_song_name").equals(title));
        return phone;
    }

    @Test
    public void aQqMusicSongPlaysWithItsNameAndLengthItsInfoAndPcmGoToTheCarAndTheNextFollows() throws Exception {
        Sounds.playInRealTime();
        // The head unit takes the app's ConnectionConfig text so the phone can find it; the test
        // waits for hu.linked before going on.
        hu = new HeadUnit(ConnectionConfig.getInstance(RuntimeEnvironment.getApplication()).getText1(), 1280, 720, "HU-2.1", "SN-42");
        hu.start();
        Device.Phone phone = Started.agreed();
        Started.until(phone, "the link", hu::linked);
        // The music app's package must be installed for its source to be usable.
        phone.command("install com.tencent.qqmusic");
        source(phone, "music_source_qq");
        phone.command("click btn_submit");
        phone.command("click lnlyt_download_music");
        // The car must get an id3 entry naming the first song with a duration of 1000 for the 1 s
        // song, and at least one PCM data entry.
        Started.until(phone, "the first song's info and PCM at the car", () -> hu.played().stream().anyMatch(p -> p.startsWith("id3 ")
                && p.contains("Morning Tone") && p.contains("\"duration\":1000")) && hu.played().stream().anyMatch(p -> p.contains(" data ")));
        // the 1 s song ends; the next shows with its length
        Started.until(phone, "the next song", () -> text(phone, "tv_song_name").equals("Evening Tone")
                && text(phone, "tv_time").equals("00:02"));
    }

    @Test
    public void aXimaTrackPlaysUnderItsTitleAndItsPlayIsUploadedWithTheSecondsPlayed() throws Exception {
        Sounds.playInRealTime();
        StandInServer server = StandInServer.shared();
        // Counted first because the server is shared; get(uploaded) below is then the first record
        // this test made.
        int uploaded = server.kept("/openapi/play_record/").size();
        Device.Phone phone = ximaTrack(2, "Tone E"); // 2 s long
        // Going home and back reopens the page of the source last played, still showing the track
        // playing.
        phone.command("click imv_home");
        phone.command("click imv_music"); // the page of the source last played, anew
        assertEquals("Tone E", text(phone, "xima_song_name"));
        phone.command("click xima_song_list");
        assertEquals("1. Tone A", text(phone, "music_song_name"));
        assertEquals("Stand-in Tones", text(phone, "music_song_singer"));
        phone.command("click music_list_close");
        // Waiting 1.5 s lets at least a second be played, which the played_secs check below needs.
        phone.command("wait 1500");
        // The record sent on next is for the track being left: index 2 is track_id 1003, just as
        // index 0 is 1001 in the next test.
        phone.command("click xima_next"); // the play of the first is uploaded
        Started.until(phone, "the play uploaded", () -> server.kept("/openapi/play_record/").size() > uploaded);
        String record = new String(server.kept("/openapi/play_record/").get(uploaded).body, StandardCharsets.UTF_8);
        // The trailing & keeps a longer id from matching, and [1-9] rules out a record of zero
        // seconds played.
        assertTrue(record, record.contains("track_id=1003&") && record.matches(".*played_secs=[1-9].*"));
    }

    @Test
    public void aXimaTrackThatEndsIsFollowedByTheNextAndItsPlayIsUploaded() throws Exception {
        Sounds.playInRealTime();
        StandInServer server = StandInServer.shared();
        int uploaded = server.kept("/openapi/play_record/").size();
        Device.Phone phone = ximaTrack(0, "Tone A"); // 1 s long
        // The 1 s track ends on its own and the next one's title replaces it.
        Started.until(phone, "the next track", () -> !text(phone, "xima_song_name").equals("Tone A"));
        Started.until(phone, "the play uploaded", () -> server.kept("/openapi/play_record/").size() > uploaded);
        String record = new String(server.kept("/openapi/play_record/").get(uploaded).body, StandardCharsets.UTF_8);
        assertTrue(record, record.contains("track_id=1001&"));
    }

    @Test
    public void anAlbumSubscribedOnceLoggedInShowsAsSubscribed() throws Exception {
        Device.Phone phone = ximaAlbum();
        // Not yet logged in, the first click logs in; only the second subscribes, after which the
        // button reads 取消订阅.
        phone.command("click xima_subscribe"); // logs in first
        Started.until(phone, "the login", () -> text(phone, "xima_login").startsWith("listener"));
        phone.command("click xima_subscribe");
        Started.until(phone, "the subscription", () -> text(phone, "xima_subscribe").equals("取消订阅"));
    }
}
