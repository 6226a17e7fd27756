/*
 * Speaks to the voice assistant through the phone's microphone and, once linked, through the
 * car's, then checks what each phrase leads to. The phrases cover route planning and map commands,
 * local music, the weather page, a phone call and a question the assistant does not understand.
 * The private say() opens the assistant by its voice button and speaks only after the microphone
 * is being read; every phone-side phrase goes through it. tearDown dismisses the assistant and
 * destroys the local audio player before stopping the launcher, so that neither carries into the
 * next test.
 */
package com.ellaza.meldeza.launcher.presenters.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Point;
import android.os.Environment;
import android.view.Display;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.common.constants.Configs;
import com.ellaza.meldeza.launcher.presenters.manager.navi.NaviManager;
import com.meldeza.welink.music.Sounds;
import com.meldeza.welink.music.local.AudioTrackBase;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import server.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The voice assistant: its panel, listening through the phone's microphone or, in the car, the
 * car's, and what it does with the words it hears.
 */
@RunWith(RobolectricTestRunner.class)
public class WmAitalkManagerTest {
    private Launcher app;

    @After
    public void tearDown() throws Exception {
        WmAitalkManager.getInstance(RuntimeEnvironment.getApplication()).dismiss();
        AudioTrackBase.instance(RuntimeEnvironment.getApplication()).onDestroy();
        Launcher.stop();
    }

    @Test
    public void onThePhoneItRoutesPlaysShowsTheWeatherCallsAndBackEndsTheListening() throws Exception {
        // A wav file copied into the external Music folder gives the local player a song named
        // tone-440 to find by voice.
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        Files.copy(Paths.get("stubs/xima/tone-440.wav"), new File(music, "tone-440.wav").toPath());
        Sounds.playInRealTime();
        app = Launcher.start(Launcher::newestRelease);
        // A contact 小王 with a number is added on the phone, so the call command has someone to
        // dial.
        app.phone.command("contact 小王 13800000000");
        // The GPS fix gives route planning its start point.
        app.gps(new Point(11643000, 3991000));

        say("导航去北京站");
        app.waitFor("the route", () -> NaviManager.getNaviManager().isRouteExist());
        assertEquals(20001, app.main().getCurrentPagePosition());
        assertFalse(Configs.isShowAitalkView);
        // the map page's voice commands
        float zoom = NaviManager.getNaviManager().getMapController().getZoomLevel();
        say("放大地图");
        app.waitFor("the map zoomed in", () -> NaviManager.getNaviManager().getMapController().getZoomLevel() > zoom);
        say("开始导航");
        app.waitFor("the guidance", () -> NaviManager.getNaviManager().isRealNaving());
        // to the place of that name, not to the nearer 北京站宾馆
        assertEquals("北京站", ((TextView) app.view("tv_guide_next_road")).getText().toString());
        say("结束导航");
        app.waitFor("the route ended", () -> !NaviManager.getNaviManager().isRouteExist());

        say("播放tone-440");
        app.waitFor("the song", () -> LocalMusicPlayer.getInstance(app.main()).isPlaying());
        assertEquals("tone-440", LocalMusicPlayer.getInstance(app.main()).getSong());

        say("北京的天气");
        app.waitFor("the weather page", () -> app.main().getCurrentPagePosition() == 10019);

        say("打电话给小王");
        app.waitFor("the call", () -> !app.phone.othersStarted.isEmpty());
        assertEquals(3, app.main().getCurrentPagePosition());
        // The assistant hands the call to the phone as an ACTION_CALL intent carrying the
        // contact's number.
        Intent call = app.phone.othersStarted.get(0);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000000", call.getDataString());

        // words it does not understand it says so to, and listens on until back
        say("今天星期几");
        // The panel's text is taken before the question, so the wait ends once the assistant has
        // replaced it with its answer.
        String answer = ((TextView) app.view("aitalk_text")).getText().toString();
        app.waitFor("the answer", () -> !((TextView) app.view("aitalk_text")).getText().toString().equals(answer));
        assertTrue(Configs.isShowAitalkView);
        // Back closes the panel at once and leaves the page position at 3.
        app.phone.command("key BACK");
        assertFalse(Configs.isShowAitalkView);
        assertEquals(3, app.main().getCurrentPagePosition());
        app.waitFor("the microphone closed", () -> !app.phone.listening());
        // With the microphone closed, a weather phrase has no effect a second later: the page
        // stays at 3 instead of moving to 10019.
        app.phone.say("北京的天气");
        app.run(1000);
        assertEquals(3, app.main().getCurrentPagePosition());
    }

    @Test
    public void inTheCarItListensThroughTheCarsMicrophoneAnswersThereAndTheCarStopsRecording() throws Exception {
        app = Launcher.start(Launcher::newestRelease).link();
        // The car's hardware key event opens the assistant from the car.
        app.fromCar("onHuHardwareKey", "{\"keyState\":2}");
        // the panel on the car's display
        assertTrue(app.phone.view("aitalk_record").isShown());
        // The panel sits on a display other than the default one, that is, on the car's.
        assertNotEquals(Display.DEFAULT_DISPLAY, app.phone.view("aitalk_record").getDisplay().getDisplayId());
        // The phone must have asked the car to start recording before the phrase is spoken into
        // the car's microphone; the greeting is the first stream on source 4.
        app.fromPhone("startRecord");
        app.waitFor("the greeting spoken in the car", () -> app.streams(4) == 1);
        app.hu.say("北京的天气");
        app.waitFor("the weather page", () -> app.main().getCurrentPagePosition() == 10019);
        // Once the phrase is handled, the phone tells the car to stop recording, and the
        // assistant's answer arrives as the second stream on source 4.
        app.fromPhone("stopRecord");
        app.waitFor("the answer spoken in the car", () -> app.streams(4) == 2);
    }

    @Test
    public void inTheCarTheNextSongAndThePauseAskedForReachTheLocalPlayer() throws Exception {
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        // Two wav songs give the player a next song to move to.
        Sounds.wavSong(new File(music, "a.wav"), 20);
        Sounds.wavSong(new File(music, "b.wav"), 20);
        Sounds.playInRealTime();
        app = Launcher.start(Launcher::newestRelease).link();
        AudioTrackBase player = AudioTrackBase.instance(app.main());
        app.click("imv_music");
        app.waitFor("the first song", player::isPlaying);
        // The first song's index is kept, so the wait can tell when the player has changed to
        // another song.
        int first = player.getCurrentIndex();
        app.fromCar("onHuHardwareKey", "{\"keyState\":2}");
        app.fromPhone("startRecord");
        app.hu.say("下一首");
        app.waitFor("the next song", () -> player.getCurrentIndex() != first && player.isPlaying());
        // Each command needs the assistant opened and recording again from the car.
        app.fromCar("onHuHardwareKey", "{\"keyState\":2}");
        app.fromPhone("startRecord");
        app.hu.say("暂停播放");
        app.waitFor("the assistant closed", () -> !Configs.isShowAitalkView);
        // A second after the panel closes, the PCM total on source 1 is sampled; 1.5 s later it
        // must be unchanged, so no more music reached the car after the pause.
        app.run(1000);
        int pcm = app.pcm(1);
        app.run(1500);
        assertFalse(player.isPlaying());
        assertEquals(pcm, app.pcm(1));
    }

    @Test
    public void aNamedCitysWeatherIsShownAndWithoutOneTheCarsOwn() throws Exception {
        StandInServer.shared();
        app = Launcher.start();
        app.gps(new Point(12016000, 3027000)); // Hangzhou
        say("广州的天气");
        // The named city wins over the car's own: a fix in Hangzhou still shows 广州市，广东.
        app.waitFor("Guangzhou's weather", () -> app.main().getCurrentPagePosition() == 10019
                && app.text("tv_weather_city").equals("广州市，广东"));
        say("北京的天气"); // on the weather page
        app.waitFor("Beijing's weather", () -> app.text("tv_weather_city").equals("北京市，北京"));
        // With no city named, the weather falls back to the city of the car's fix, here Hangzhou.
        say("查看天气");
        app.waitFor("the car's city's weather", () -> app.text("tv_weather_city").equals("杭州市，浙江"));
    }

    /** Opens the assistant by the voice button and says the words to it. */
    private void say(String words) throws Exception {
        app.click("imv_voice");
        assertTrue(app.phone.view("aitalk_record").isShown());
        app.waitFor("the microphone read", app.phone::listening);
        app.phone.say(words);
    }
}
