/*
 * Checks, under Robolectric, how a BaseReceive subclass registered for one action handles the JSON
 * string in the broadcast's command extra. Ordinary methods reach onCommandReceive as CommandInfo.
 * startInteraction and endInteraction instead change the sender's interaction state and fire
 * onInteractionStateChanged. The anonymous receiver records each command in a list and counts
 * state changes. send() drains the main looper so the assertions run after delivery.
 */
package com.ellaza.android.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.ellaza.android.model.CommandInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The command broadcast bridge: BaseReceive turns the JSON extra into CommandInfo. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommandReceiveTest {

	static final String ACTION = "com.meldeza.action.SOUND_COMMAND_SEND";

	/**
	 * JUnit makes a new instance for each test, so commands starts empty and stateChanges starts
	 * at 0 in each.
	 */
	final List<CommandInfo> commands = new ArrayList<>();
	/**
	 * An anonymous subclass with no overrides. The receiver returns this same instance from
	 * createDataSender, so the test can read the interaction state the receiver set on it.
	 */
	final BaseDataSender sender = new BaseDataSender(RuntimeEnvironment.getApplication()) {
	};
	int stateChanges;

	final BaseReceive receiver = new BaseReceive() {
		@Override
		public Intent createIntent(Context context) {
			return new Intent(ACTION);
		}

		@Override
		public BaseDataSender createDataSender() {
			return sender;
		}

		@Override
		public void onCommandReceive(Context context, CommandInfo data) {
			commands.add(data);
		}

		@Override
		public void onInteractionStateChanged() {
			stateChanges++;
		}
	};

	private void send(String json) {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(ACTION).putExtra("com.meldeza.extra.COMMAND_DATA", json));
		// sendBroadcast only queues the delivery; idling the main looper runs onReceive before
		// send returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aCommandArrivesAsCommandInfo() throws Exception {
		RuntimeEnvironment.getApplication().registerReceiver(receiver, new IntentFilter(ACTION),
				Context.RECEIVER_EXPORTED);
		send("{\"moduleName\":\"Music\",\"version\":1,\"platform\":\"android\","
				+ "\"command\":{\"method\":\"play\",\"extData\":{\"song\":\"a\"}}}");
		assertEquals(1, commands.size());
		assertEquals("play", commands.get(0).getMethod());
		assertEquals("a", ((JSONObject) commands.get(0).getExtData()).getString("song"));
	}

	@Test
	public void interactionMethodsSetTheStateAndBadDataIsDropped() {
		RuntimeEnvironment.getApplication().registerReceiver(receiver, new IntentFilter(ACTION),
				Context.RECEIVER_EXPORTED);
		send("{\"command\":{\"method\":\"startInteraction\"}}");
		assertEquals(1, sender.getInteractionState());
		send("{\"command\":{\"method\":\"endInteraction\"}}");
		assertEquals(2, sender.getInteractionState());
		// Text that isn't JSON, and JSON with no command object, produce neither a command nor a
		// state change. The count therefore stays at the two from the interaction methods, and the
		// command list stays empty.
		send("not json");
		send("{\"moduleName\":\"Music\"}");
		assertEquals(2, stateChanges);
		assertTrue(commands.isEmpty());
	}
}
