/*
 * Plays QQ Music song 0001 with a car connected, then checks, in order, the messages the handler
 * got, the bytes sent to the car and the play count. Message 101 carries the song's details back
 * into the player; every other message is recorded as what:arg1:arg2, or just 5 for the many
 * package messages.
 */
package com.meldeza.welink.music.qq;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meldeza.welink.music.MusicConfigs;
import com.meldeza.welink.music.Sounds;
import com.tencent.qplayauto.device.QPlayAutoArguments;
import com.tencent.qplayauto.device.QPlayAutoJNI;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** QQ Music through QPlay Auto: a song's PCM packages, asked of the phone, are played and reported. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QPlayerTest {
    private final QPlayer player = QPlayer.getInstance();

    /**
     * Resets the static connection flag so later tests do not see a connected car.
     */
    @After
    public void tearDown() {
        player.release();
        MusicConfigs.isConnectCar = false;
    }

    @Test
    public void songsPackagesArePlayedAndTheHandlerToldOfStartProgressAndEnd() throws Exception {
        final List<String> told = Collections.synchronizedList(new ArrayList<String>());
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 101) {
                    player.onMediaInfo((QPlayAutoArguments.ResponseMediaInfos) msg.obj);
                } else {
                    told.add(msg.what == 5 ? "5" : msg.what + ":" + msg.arg1 + ":" + msg.arg2);
                }
            }
        };
        QPlayAutoJNI.SetHandler(handler);
        player.setHandler(handler);
        final ByteArrayOutputStream toCar = new ByteArrayOutputStream();
        final List<Boolean> firsts = new ArrayList<>();
        player.setTransportListener((data, isHeader, info) -> {
            toCar.write(data, 0, data.length);
            firsts.add(isHeader);
        });
        MusicConfigs.isConnectCar = true;

        player.play("0001");
        // 11:0:2 is the last message the expected list holds, so waiting for it means the whole
        // song was handled.
        Sounds.waitFor(() -> told.contains("11:0:2"));

        // one second of 44100 Hz 16-bit stereo in 8192-byte packages: 22, then the end package
        List<String> expected = new ArrayList<>(Arrays.asList("13:3:0", "15:0:0"));
        // 176400 bytes in 8192-byte packages make 21 full ones and one of 4368 bytes, so 22
        // messages of 5.
        expected.addAll(Collections.nCopies(22, "5"));
        expected.addAll(Arrays.asList("11:1:0", "11:0:2"));
        assertEquals(expected, told);
        // One second of 44100 Hz 16-bit stereo is 44100 × 2 × 2 = 176400 bytes, all of which
        // reached the car.
        assertEquals(176400, toCar.size());
        // Only the first package is flagged as the header.
        assertEquals(Arrays.asList(true, false), Arrays.asList(firsts.get(0), firsts.get(1)));
        assertEquals(1, MusicConfigs.recordMusicPlay);
    }
}
