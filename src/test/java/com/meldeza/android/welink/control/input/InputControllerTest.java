/*
 * Builds an activity with an EditText above a RelativeLayout, lets InputController put its
 * keyboard into that layout, and presses keys by id as a user would. Each key's effect is checked
 * in three places: the EditText's text, the IKeyboardDataListener that receives each typed key or
 * chosen word, and the action listener that receives delete and enter. press and waitFor advance
 * the main looper so that work the controller posts gets to run.
 */
package com.meldeza.android.welink.control.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldeza.android.welink.control.input.listener.IKeyboardDataListener;
import com.meldeza.android.welink.control.input.listener.InputStatusListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The on-screen keyboard in an activity: pinyin, English, the number pad, delete and enter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InputControllerTest {
    /**
     * Set at the start of the test; press and firstCandidate look keys and the candidate bar up
     * through it.
     */
    private Activity activity;

    /**
     * Polls for up to 10 seconds, running 50 ms of main-looper time and sleeping 10 ms of real
     * time on each pass.
     */
    private void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("waited in vain for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /**
     * performClick returns true only when a click listener is attached, so a key without a handler
     * fails here; the idle then runs what the click posted.
     */
    private void press(int id) {
        assertTrue(activity.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The first word of the candidate bar, or "" while it is empty. */
    private TextView firstCandidate() {
        // Returns null when the bar has no children, and callers check for null before reading the
        // text.
        RecyclerView bar = activity.findViewById(R.id.recycle_word);
        return bar.getChildCount() == 0 ? null : (TextView) bar.getChildAt(0);
    }

    @Test
    public void keysReachTheEditTextAndTheListeners() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        final EditText edit = new EditText(activity);
        // The EditText takes a 60-pixel strip, and host fills the whole content area for the
        // keyboard.
        content.addView(edit, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
        RelativeLayout host = new RelativeLayout(activity);
        content.addView(host, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(content);

        final List<String> actions = Collections.synchronizedList(new ArrayList<String>());
        final List<String> typed = Collections.synchronizedList(new ArrayList<String>());
        final List<String> shown = new ArrayList<>();
        InputController input = InputController.getInstance(activity);
        // The keyboard views go under host, which is why activity.findViewById can reach them by
        // id.
        input.setRootView(host);
        // Records the action only when it comes for this EditText; any other editText shows up as
        // "?" and fails the comparison.
        input.setListener((editText, action) -> actions.add(editText == edit ? String.valueOf(action) : "?"));
        input.setiKeyboardDataListener(new IKeyboardDataListener() {
            @Override
            public void onKeyboardData(String text, Object extra) {
                typed.add(text);
            }
        });
        input.setInputStateController(new InputStatusListener() {
            @Override
            public void onInputOpen(int status) {
                shown.add("open");
            }

            @Override
            public void onInputClose(int status) {
                shown.add("close");
            }
        }, 0);
        // The EditText is bound before the keyboard is shown.
        input.start(edit);
        input.setInputViewVisible(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(input.isKeyboardShow());

        // pinyin: n, i give candidates; the first one replaces the letters
        press(R.id.bt_keyboard_N);
        // Both letters reach typed as "n" and "i", even though the chosen word replaces them in
        // the EditText.
        press(R.id.bt_keyboard_I);
        // Candidates may appear only after several looper passes, so the null check comes first.
        waitFor("candidates", () -> firstCandidate() != null && firstCandidate().getText().toString().equals("你"));
        // The chosen word replaces the letters and reaches typed as one entry.
        assertTrue(firstCandidate().performClick());
        waitFor("the word", () -> edit.getText().toString().equals("你"));

        // English letters
        press(R.id.change_word);
        // With English selected, letters go into the text directly after "你" and give "你hi".
        press(R.id.bt_keyboard_H);
        press(R.id.bt_keyboard_I);
        waitFor("the letters", () -> edit.getText().toString().equals("你hi"));

        // the number pad, delete and enter
        press(R.id.num_change);
        press(R.id.num_one);
        press(R.id.num_two);
        waitFor("the numbers", () -> edit.getText().toString().equals("你hi12"));
        // Delete removes only the last character: "你hi12" becomes "你hi1".
        press(R.id.num_delete);
        // Enter leaves the text unchanged and is only reported to the action listener.
        press(R.id.num_complete);
        assertEquals("你hi1", edit.getText().toString());
        assertEquals(Arrays.asList("DEL", "ENTER"), actions);
        // Each key and the chosen word arrive in order; delete and enter never appear here.
        assertEquals(Arrays.asList("n", "i", "你", "h", "i", "1", "2"), typed);

        // Hiding the keyboard reports onInputClose, after the onInputOpen that showing it gave.
        input.setInputViewVisible(false);
        assertEquals(Arrays.asList("open", "close"), shown);
        input.stop();
    }
}
