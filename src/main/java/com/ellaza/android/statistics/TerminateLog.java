/*
 * Termination event record. fillEndInfo stamps both clocks and the current session id, and works
 * out how long the session ran from the stored launch info. setActivities keeps its own copy of
 * the list. toJson writes the times, the session id, the duration as "dt" and one JSON object per
 * activity map under "atvs".
 */
package com.ellaza.android.statistics;

import android.content.Context;

import com.ellaza.android.statistics.api.MapbarStatistic;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TerminateLog extends StatLog {
	//设备当前时间
	public long deviceTime;
	//NTP校时时间
	public long ntpTime;
	//会话id
	public String sid;
	//抓取统计到的activity列表
	public ArrayList<HashMap<String, Long>> activities;
	//启动到关闭持续时间
	private long duration;
    public int count = 0;

	public boolean sent = false;

    /**
     * Duration is set only when MapbarStatistic.launchInfo exists and its sid equals the current
     * sessionId; otherwise it keeps its prior value, 0 on a new object. For example, a launch
     * deviceTime of 1000 and a current time of 61000 give 60000 ms.
     */
    public final void fillEndInfo(Context context){
		deviceTime = System.currentTimeMillis();
		ntpTime = ServerClock.getInstance(context).currentTime();
		sid = MapbarStatistic.sessionId;
		if(null!=MapbarStatistic.launchInfo&&
                MapbarStatistic.sessionId.equals(MapbarStatistic.launchInfo.sid))
			duration = deviceTime-MapbarStatistic.launchInfo.deviceTime;
	}
	
	@Override
	public final long getDeviceTime() {
		return deviceTime;
	}

	@Override
	public final long getNtpTime() {
		return ntpTime;
	}

	@Override
	public final StatLogType getType() {
		return StatLogType.TERMINATE;
	}

	@Override
	public final String getSid() {
		return sid;
	}

	@Override
	public final void setSid(String sid) {
		this.sid = sid;
	}
	
	@Override
	public final String toJson() {
        JSONObject childObject = new JSONObject();
        try {
        	childObject.put("device_time", this.deviceTime);
        	childObject.put("ntp_time", this.ntpTime);
        	childObject.put("sid", this.sid == null ? "" : this.sid);
        	childObject.put("dt", this.duration);
            // When activities is null or empty, "atvs" is still written as an empty array, never
            // left out.
            JSONArray activityJsonList = new JSONArray();
            if (null != this.activities && this.activities.size() > 0) {
                for (int i = 0; i < this.activities.size(); ++i) {
                    activityJsonList.put(new JSONObject(this.activities.get(i)));
                }
            }
        	childObject.put("atvs", activityJsonList);
        } catch (JSONException e) {
                    e.printStackTrace();
        }
        return  childObject.toString();
	}

	/**
	 * Copies the list so later changes to the caller's list don't affect this log, but the maps
	 * inside are shared. Passing null clears the field.
	 */
	public final void setActivities(final ArrayList<HashMap<String, Long>> activities) {
		if (null == activities) {
			this.activities = null;
		} else {
			this.activities = new ArrayList<HashMap<String, Long>>();
			this.activities.addAll(activities);
		}
	}
}
