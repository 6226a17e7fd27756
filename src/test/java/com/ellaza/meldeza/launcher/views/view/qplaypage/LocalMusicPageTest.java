/*
 * Robolectric tests of the local music page, driven through phone commands ("click", "item",
 * "wait", "install") and checked through the page's text views and the player singletons
 * AudioTrackBase and QPlayer. Each test starts the app with Started.agreed and then waits with
 * Started.until on conditions that hold only once playback has moved on. Between them, the tests
 * cover a pause that survives reopening the page, switching between the local and QQ sources, and
 * PCM reaching an emulated HeadUnit. tearDown destroys the AudioTrackBase instance, ends the app,
 * and stops the head unit when one was started.
 */
package com.ellaza.meldeza.launcher.views.view.qplaypage;

import static com.ellaza.meldeza.launcher.Started.find;
import static com.ellaza.meldeza.launcher.Started.main;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Environment;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.Started;
import com.meldeza.android.welink.control.ConnectionConfig;
import com.meldeza.welink.music.Sounds;
import com.meldeza.welink.music.local.AudioTrackBase;
import com.meldeza.welink.music.qq.QPlayer;

import device.Device;
import hu.HeadUnit;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local music page: the WAV songs on the phone's storage decoded and played, their time shown and their PCM sent to the car, a pause kept, the other sources paused. */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicPageTest {
    /**
     * Set only by the PCM test and null in the others, so tearDown stops it only when present.
     */
    private HeadUnit hu;

    @After
    public void tearDown() throws Exception {
        // The player is looked up through the application, not a test's phone, so tearDown reaches
        // it without any test state.
        AudioTrackBase.instance(RuntimeEnvironment.getApplication()).onDestroy();
        Started.end();
        if (hu != null) {
            hu.stop();
        }
    }

    @Test
    public void aSongPausedStaysPausedAtItsTimeWhenThePageOpensAgain() throws Exception {
        // A 20 s song is long enough to still be playing when the test pauses it after about a
        // second.
        Sounds.wavSong(new File(Environment.getExternalStorageDirectory(), "Music/long.wav"), 20);
        Sounds.playInRealTime();
        Device.Phone phone = Started.agreed();
        phone.command("click imv_music");
        // Reaching 00:01 shows the song is playing and its time is on screen before the tap that
        // pauses it.
        Started.until(phone, "the song playing", () -> text(phone, "tv_curr_time").equals("00:01"));
        // Here imv_play pauses the song, since the next wait is for isPlaying to turn false.
        phone.command("click imv_play");
        Started.until(phone, "the pause", () -> !AudioTrackBase.instance(phone.activity).isPlaying());
        // The time is read only after the pause is confirmed, so it is the paused position.
        String time = text(phone, "tv_curr_time");
        phone.command("click imv_home");
        phone.command("click imv_music");
        // A song resumed by reopening the page would move on during these 1.5 s, for example from
        // 00:01 to 00:02, and the time check below would fail.
        phone.command("wait 1500");
        assertFalse(AudioTrackBase.instance(phone.activity).isPlaying());
        assertEquals(time, text(phone, "tv_curr_time"));
    }

    @Test
    public void aLocalSongStartedPausesQqMusicAndTheMusicButtonOpensLocalMusic() throws Exception {
        Device.Phone phone = musicPageWithQqMusic();
        // Switching to the QQ source, then btn_submit and lnlyt_download_music, is the path that
        // makes QPlayer play here.
        source(phone, "music_source_qq");
        phone.command("click btn_submit");
        phone.command("click lnlyt_download_music");
        Started.until(phone, "QQ Music playing", () -> QPlayer.getInstance().isPlaying());
        source(phone, "music_source_local");
        phone.command("click imv_music_select");
        // Picking the first item of the local list starts a local song while QPlayer is still
        // playing.
        phone.command("item music_list 0");
        Started.until(phone, "the local song", () -> AudioTrackBase.instance(phone.activity).isPlaying());
        assertFalse(QPlayer.getInstance().isPlaying());
        phone.command("click imv_home");
        phone.command("click imv_music");
        // 10017 is the position the PCM test waits for as the local music page, so the music
        // button reopens local music rather than the QQ page.
        assertEquals(10017, main(phone).getCurrentPagePosition());
    }

    @Test
    public void aResumeAlsoPausesTheOtherSourceAndQqMusicPausedSoStaysAtItsTimeUntilItsPageResumesIt() throws Exception {
        Device.Phone phone = musicPageWithQqMusic();
        // No play tap comes first: the local song on the page opened by musicPageWithQqMusic is
        // already counting.
        Started.until(phone, "the local song", () -> text(phone, "tv_curr_time").equals("00:01"));
        phone.command("click imv_play");
        source(phone, "music_source_qq");
        phone.command("click btn_submit");
        phone.command("click lnlyt_download_music");
        phone.command("click imv_song_list");
        Started.until(phone, "QQ Music's song list", () -> phone.screen().contains("3. Night Tone"));
        phone.command("item music_list 2"); // Night Tone, 30 s
        // A total of 30 tells Night Tone apart from the song that was playing before it was
        // picked.
        Started.until(phone, "QQ Music's long song", () -> QPlayer.getInstance().isPlaying() && main(phone).getTotalTimes() == 30);
        source(phone, "music_source_local");
        phone.command("wait 500");
        phone.command("click imv_play");
        Started.until(phone, "the local song resumed", () -> AudioTrackBase.instance(phone.activity).isPlaying());
        assertFalse(QPlayer.getInstance().isPlaying());
        assertEquals(2, main(phone).getPlayState());
        // The position must not move over the next second, which shows the paused QQ song keeps
        // its time.
        long at = main(phone).getPlayPositionMs();
        phone.command("wait 1000");
        assertEquals(at, main(phone).getPlayPositionMs());
        // the QQ page resumes its song, which pauses the local one
        source(phone, "music_source_qq");
        Started.until(phone, "QQ Music resumed, the local song paused", () -> QPlayer.getInstance().isPlaying()
                && !AudioTrackBase.instance(phone.activity).isPlaying());
    }

    @Test
    public void songsOnTheStoragePlayTheirTimeGoesOnAndTheirPcmGoesToTheCar() throws Exception {
        // mkdirs makes sure the Music folder exists before the copies, which write into it.
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        // 1 s and 2 s tones, 8000 Hz 16-bit mono
        for (String song : new String[] {"tone-440.wav", "tone-659.wav"}) {
            Files.copy(Paths.get("stubs/xima", song), new File(music, song).toPath());
        }
        Sounds.playInRealTime();
        // The head unit gets the connection text from ConnectionConfig and a 1280×720 screen, and
        // starts before the app so the app can link to it.
        hu = new HeadUnit(ConnectionConfig.getInstance(RuntimeEnvironment.getApplication()).getText1(), 1280, 720, "HU-2.1", "SN-42");
        hu.start();
        Device.Phone phone = Started.agreed();
        Started.until(phone, "the link", hu::linked);

        // The click goes straight to the view, after the link is up.
        find(phone, "imv_music").performClick();
        Started.until(phone, "the local music page", () -> main(phone).getCurrentPagePosition() == 10017);
        // The title shows the file name without ".wav", and the songs play in list order.
        Started.until(phone, "the first song", () -> text(phone, "tv_music_song").equals("tone-440"));
        // the second song, 2 s long, shows its second second
        Started.until(phone, "the second song's second second", () -> text(phone, "tv_music_song").equals("tone-659")
                && text(phone, "tv_curr_time").equals("00:01"));
        // The 2 s tone gives a total of 00:02, while the current time shows 00:01.
        assertEquals("00:02", text(phone, "tv_total_time"));
        // An entry containing " data " among the head unit's played entries is taken as PCM
        // delivered to the car.
        Started.until(phone, "its PCM played in the car", () -> hu.played().stream().anyMatch(p -> p.contains(" data ")));
    }

    /** The app started with a 20 s song on the storage and QQ Music installed, on the music page. */
    private static Device.Phone musicPageWithQqMusic() throws Exception {
        Sounds.wavSong(new File(Environment.getExternalStorageDirectory(), "Music/long.wav"), 20);
        Sounds.playInRealTime();
        Device.Phone phone = Started.agreed();
        phone.command("install com.tencent.qqmusic");
        phone.command("click imv_music");
        return phone;
    }

    /** Switches the music page to the source. */
    private static void source(Device.Phone phone, String source) throws Exception {
        phone.command("click imv_music_source_img");
        phone.command("click " + source);
    }

    /** The text of a view of the app, which shows on the car while linked. */
    private static String text(Device.Phone phone, String id) {
        // find must return a TextView, or the cast throws ClassCastException.
        return ((TextView) find(phone, id)).getText().toString();
    }
}
