/*
 * Plays local music and QQ Music together, then checks MusicHelper.pauseOther: with 2 it pauses QQ
 * Music at once and leaves local music playing, and with 3 local music stops afterwards. Both
 * players are driven on Robolectric's main looper, fed a tone file and a QPlay handler.
 */
package com.meldeza.welink.music;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meldeza.welink.music.local.AudioTrackBase;
import com.meldeza.welink.music.local.MusicLoader;
import com.meldeza.welink.music.qq.QPlayer;
import com.meldeza.welink.music.xima.XMPlayer;
import com.tencent.qplayauto.device.QPlayAutoArguments;
import com.tencent.qplayauto.device.QPlayAutoJNI;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** Starting one music source pauses the others. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MusicHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final QPlayer qq = QPlayer.getInstance();
    private final AudioTrackBase local = AudioTrackBase.instance(app);

    /**
     * Releases all three players the test may have used, so none keeps playing into the next test.
     */
    @After
    public void tearDown() {
        qq.release();
        local.onDestroy();
        XMPlayer.getInstance(app).onDestroy();
    }

    @Test
    public void startingXiMaPausesLocalMusicAndQqMusic() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Three seconds of tone (48000 bytes at 8000 Hz, 16-bit mono) are long enough to still be
        // playing at both pauses; the file is also registered with the extractor under the same
        // path.
        Sounds.toneFile(new File(Environment.getExternalStorageDirectory(), "Music/long.wav"), 3);
        Sounds.playInRealTime();
        local.setList(MusicLoader.instance(app).getMusicList());
        local.start(0);
        // QPlay answers arrive as message 101 on the main looper and are passed back to the QQ
        // player through onMediaInfo.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 101) {
                    qq.onMediaInfo((QPlayAutoArguments.ResponseMediaInfos) msg.obj);
                }
            }
        };
        QPlayAutoJNI.SetHandler(handler);
        qq.setHandler(handler);
        qq.play("0002");
        Sounds.waitFor(() -> local.isPlaying() && qq.isPlaying());

        // QQ Music is paused before the call returns, but local music stops only once the looper
        // runs, hence the wait.
        MusicHelper.pauseOther(app, 2);
        assertTrue(local.isPlaying());
        assertFalse(qq.isPlaying());
        MusicHelper.pauseOther(app, 3);
        Sounds.waitFor(() -> !local.isPlaying());
    }
}
