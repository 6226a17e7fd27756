/*
 * Holds one error report with its device and server-clock times and turns it into a JSON string
 * with keys device_time, ntp_time and ct. A null content is written as an empty string, so the ct
 * key is always present.
 */
package com.ellaza.android.statistics;

import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorLog extends StatLog {

    private int retryCount = 0;
    public long deviceTime;
    public long ntpTime;
    public String content;

    @Override
    public StatLogType getType() {
        return StatLogType.ERROR;
    }

    @Override
    public String toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("device_time", this.deviceTime);
            json.put("ntp_time", this.ntpTime);
            String content = this.content;
            if (content == null) content = "";
            json.put("ct", content);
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
