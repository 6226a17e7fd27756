/*
 * Carries one key-value event and turns it into a JSON string. The event has a session id, an
 * event id, a duration, two timestamps and a string map. The sid accessors are overridden so that
 * a session id replaced through setSid is the one that gets serialized.
 */
package com.ellaza.android.statistics;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventKvLog extends StatLog {
    public HashMap<String, String> extra;
    public long deviceTime;
    public long ntpTime;
    public String sid;
    public String eventId;
    public long duration;

    @Override
    public StatLogType getType() {
        return StatLogType.EVENTKV;
    }

    @Override
    public String getSid() {
        return this.sid;
    }

    @Override
    public void setSid(String sid) {
        this.sid = sid;
    }

    @Override
    public String toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("device_time", this.deviceTime);
            json.put("ntp_time", this.ntpTime);
            String sid = this.sid;
            // Null sid and event id become empty strings, so the sid and eid keys are always
            // written. The local sid variable is reused for the event id.
            if (sid == null) sid = "";
            json.put("sid", sid);
            sid = this.eventId;
            if (sid == null) sid = "";
            json.put("eid", sid);
            // The map becomes a nested JSON object. With no map, extra holds an empty object {}
            // instead of being left out.
            json.put("extra", this.extra != null ? new JSONObject(this.extra) : new JSONObject());
            json.put("du", this.duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public long getDeviceTime() {
        return this.deviceTime;
    }

    @Override
    public long getNtpTime() {
        return this.ntpTime;
    }
}
