/*
 * Stand-in for the agent of the outside voice-interaction SDK, a cloud recogniser and semantic
 * parser that cannot be had here. Awake, it takes the audio the app writes (16 kHz, 16-bit, mono
 * PCM). The microphones' stand-ins (the device's and the head unit's, run by the start's `say`)
 * carry a speaker's words in that audio as the bytes "SPEECH:" + the words in UTF-8 + "\n"; the
 * agent hands back what it hears as two results: the text (sub "iat"), then its meaning (sub
 * "nlp"): the service, intent, slots and answer that the first matching row of the table
 * stubs/aiui/semantics.txt (or the file of the system property aiui.semantics) gives the words,
 * or rc 4 when no row matches.
 */
package com.iflytek.aiui;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AIUIAgent {

    private static final byte[] MARK = "SPEECH:".getBytes(StandardCharsets.US_ASCII);
    private static final Pattern GROUP = Pattern.compile("\\(\\?<([a-zA-Z][a-zA-Z0-9]*)>");

    private final AIUIListener listener;
    private final List<String[]> table = new ArrayList<>();
    private final ByteArrayOutputStream heard = new ByteArrayOutputStream();
    private boolean awake;

    private AIUIAgent(AIUIListener listener) {
        this.listener = listener;
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("aiui.semantics", "stubs/aiui/semantics.txt")))) {
                if (!line.startsWith("#") && !line.trim().isEmpty()) {
                    table.add(line.split("\t", -1));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("no semantics table", e);
        }
    }

    /**
     * The context and the params are ignored here; the SDK's own agent takes its configuration
     * from the params JSON.
     */
    public static AIUIAgent createAgent(Context context, String params, AIUIListener listener) {
        return new AIUIAgent(listener);
    }

    public synchronized void sendMessage(AIUIMessage message) {
        switch (message.msgType) {
            case AIUIConstant.CMD_WAKEUP:
                awake = true;
                heard.reset();
                event(AIUIConstant.EVENT_STATE, AIUIConstant.STATE_WORKING, null, null);
                break;
            case AIUIConstant.CMD_RESET_WAKEUP:
                awake = false;
                event(AIUIConstant.EVENT_STATE, AIUIConstant.STATE_READY, null, null);
                break;
            case AIUIConstant.CMD_WRITE:
                if (awake && message.data != null) {
                    heard.write(message.data, 0, message.data.length);
                    recognise();
                }
                break;
            case AIUIConstant.CMD_STOP_WRITE:
                heard.reset();
                break;
            default:
                break;
        }
    }

    /**
     * This only puts the agent back to sleep, so it can be woken and used again, while the SDK's
     * destroy releases the agent for good.
     */
    public void destroy() {
        sendMessage(new AIUIMessage(AIUIConstant.CMD_RESET_WAKEUP, null));
    }

    /** Each whole utterance in the audio heard so far gives its results; the rest waits for more audio. */
    private void recognise() {
        byte[] audio = heard.toByteArray();
        int from = 0;
        int start;
        while ((start = indexOf(audio, MARK, from)) >= 0) {
            int end = indexOf(audio, new byte[] {'\n'}, start + MARK.length);
            if (end < 0) {
                break;
            }
            String words = new String(audio, start + MARK.length, end - start - MARK.length, StandardCharsets.UTF_8).trim();
            from = end + 1;
            try {
                result("iat", new JSONObject().put("text", new JSONObject().put("ws", new JSONArray()
                        .put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", words)))))));
                result("nlp", new JSONObject().put("intent", understand(words)));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        // keeps an utterance begun, else only as much as could be the start of a mark
        int keep = start >= 0 ? start : Math.max(from, audio.length - MARK.length);
        heard.reset();
        heard.write(audio, keep, audio.length - keep);
    }

    /** The meaning of the words: the first row of the table whose expression matches them whole. */
    private JSONObject understand(String words) throws JSONException {
        JSONObject intent = new JSONObject().put("text", words);
        for (String[] row : table) {
            Matcher matcher = Pattern.compile(row[0]).matcher(words);
            if (!matcher.matches()) {
                continue;
            }
            JSONArray slots = new JSONArray();
            String answer = row.length > 4 ? row[4] : "";
            Matcher group = GROUP.matcher(row[0]);
            while (group.find()) {
                String value = matcher.group(group.group(1));
                if (value != null) {
                    slots.put(new JSONObject().put("name", group.group(1)).put("value", value));
                    answer = answer.replace("{" + group.group(1) + "}", value);
                }
            }
            for (String fixed : row.length > 3 && !row[3].isEmpty() ? row[3].split(",") : new String[0]) {
                String[] pair = fixed.split("=", 2);
                slots.put(new JSONObject().put("name", pair[0]).put("value", pair[1]));
            }
            intent.put("rc", 0).put("service", row[1])
                    .put("semantic", new JSONArray().put(new JSONObject().put("intent", row[2]).put("slots", slots)));
            if (!answer.isEmpty()) {
                intent.put("answer", new JSONObject().put("text", answer));
            }
            return intent;
        }
        return intent.put("rc", 4);
    }

    private void result(String sub, JSONObject content) throws JSONException {
        String info = new JSONObject().put("data", new JSONArray().put(new JSONObject()
                .put("params", new JSONObject().put("sub", sub))
                .put("content", new JSONArray().put(new JSONObject().put("cnt_id", "0"))))).toString();
        Bundle data = new Bundle();
        data.putByteArray("0", content.toString().getBytes(StandardCharsets.UTF_8));
        event(AIUIConstant.EVENT_RESULT, 0, info, data);
    }

    private void event(int type, int arg1, String info, Bundle data) {
        AIUIEvent event = new AIUIEvent();
        event.eventType = type;
        event.arg1 = arg1;
        event.info = info;
        event.data = data;
        listener.onEvent(event);
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
