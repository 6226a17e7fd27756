/*
 * Carries one plain event and serializes it to JSON under short keys such as eid, lab, acc and du.
 * The event has a session id, an event id, a label, an accuracy value, a duration and two
 * timestamps. The sid accessors are overridden so that a session id replaced through setSid ends
 * up in the JSON.
 */
package com.ellaza.android.statistics;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventLog extends StatLog {

    public long deviceTime;
    public long ntpTime;
    public String sid;
    public String eventId;
    public String label;
    public int accuracy;
    public long duration;

    @Override
    public StatLogType getType() {
        return StatLogType.EVENT;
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
            // Each of the three strings falls back to an empty string, so its key is always
            // written. The local sid variable is reused for all three values.
            if (sid == null) sid = "";
            json.put("sid", sid);
            sid = this.eventId;
            if (sid == null) sid = "";
            json.put("eid", sid);
            sid = this.label;
            if (sid == null) sid = "";
            json.put("lab", sid);
            json.put("acc", this.accuracy);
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
