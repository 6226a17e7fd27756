/*
 * Exercises MSoundManager playback and RecordManager recording under Robolectric, with sound files
 * kept in FileHelper's sound folder. The playback tests count calls to the sound-state listener. A
 * file that exists ends only after the shadow player has run its set duration on the main looper.
 * A missing file still ends exactly once, detected by polling from the test thread. The recording
 * test checks where stopRecord puts its file and that cancelRecord deletes it.
 */
package com.ellaza.android.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ellaza.android.provider.FileHelper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Sound play and record through MSoundManager and RecordManager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SoundTest {

	@Before
	public void soundFolder() {
		// FileHelper fixes its folder once per run, in the first test's storage
		new File(FileHelper.getSoundPath()).mkdirs();
	}

	@Test
	public void aPlayedSoundReportsItsEnd() throws Exception {
		File sound = new File(FileHelper.getSoundPath(), "tone.amr");
		Files.write(sound.toPath(), new byte[] {1, 2, 3});
		// Every data source gets a 200 ms duration and no preparation delay, so the shadow player
		// finishes after 200 ms of looper time.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(200, 0));
		final AtomicInteger ends = new AtomicInteger();
		MSoundManager sounds = new MSoundManager(RuntimeEnvironment.getApplication());
		sounds.setOnSoundStateListener(ends::incrementAndGet);
		sounds.play(sound.getPath());
		// Real time passes here but the main looper stays paused, so the 200 ms completion cannot
		// have fired yet.
		Thread.sleep(300);
		assertEquals("not before the sound has played", 0, ends.get());
		// 250 ms of looper time passes the 200 ms duration, so the completion runs once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		assertEquals(1, ends.get());
	}

	@Test
	public void aMissingSoundReportsItsEndToo() throws Exception {
		final AtomicInteger ends = new AtomicInteger();
		MSoundManager sounds = new MSoundManager(RuntimeEnvironment.getApplication());
		sounds.setOnSoundStateListener(ends::incrementAndGet);
		sounds.play(new File(FileHelper.getSoundPath(), "none.amr").getPath());
		// Polls up to 100 × 20 ms, about two seconds, without idling the main looper here.
		for (int i = 0; i < 100 && ends.get() == 0; i++) {
			Thread.sleep(20);
		}
		assertEquals(1, ends.get());
	}

	@Test
	public void aRecordingGoesToTheSoundFolderAndCancelDropsIt() throws Exception {
		RecordManager recorder = new RecordManager(RuntimeEnvironment.getApplication());
		assertNull(recorder.stopRecord());
		recorder.startRecord();
		assertTrue(recorder.isRecording());
		RecordManager.RecordResult result = recorder.stopRecord();
		assertFalse(recorder.isRecording());
		File file = new File(result.getPath());
		assertEquals(new File(FileHelper.getSoundPath()), file.getParentFile());
		assertTrue(file.getName().endsWith("." + FileHelper.SOUND_SUFFIX));

		// Bytes are written so the file surely exists before cancelRecord; the next assert then
		// shows that cancel deleted it.
		Files.write(file.toPath(), new byte[] {1});
		recorder.cancelRecord();
		assertFalse(file.exists());
	}
}
