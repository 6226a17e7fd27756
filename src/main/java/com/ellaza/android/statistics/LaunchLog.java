/*
 * Launch event record. Callers set its public fields; the StatLog overrides expose its times, the
 * LAUNCH type and the session id. toJson writes the fields as flat JSON. Location fields left
 * unset stay at zero.
 */
package com.ellaza.android.statistics;

import org.json.JSONException;
import org.json.JSONObject;

public final class LaunchLog extends StatLog {
	
	//设备当前时间
	public long deviceTime;
	//NTP校时时间
	public long ntpTime;
	//会话id
	public String sid;
	//首次启动标记
	public int firstUse;
	//纬度
	public double lat;
	//经度
	public double lon;
	//位置的精度
	public double accuracy;
	//海拔
	public double altitude;
	//经纬度获取的时间戳
	public long locationTime;
	//城市名
	public String city;

	private int uploadCount = 0;
	private boolean sent = false;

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
		return StatLogType.LAUNCH;
	}

	@Override
	public final String getSid() {
		return sid;
	}

	@Override
	public final void setSid(String sid) {
		this.sid = sid;
	}

    /**
     * A null sid or city is written as an empty string rather than omitted. If a JSONException
     * occurs, it is printed and the partly built object is still returned.
     */
    @Override
	public final String toJson() {
		JSONObject childObject = new JSONObject();
		try {
			childObject.put("device_time", this.deviceTime);
			childObject.put("ntp_time", this.ntpTime);
			childObject.put("first_use", this.firstUse);
			childObject.put("sid", this.sid == null ? "" : this.sid);
			childObject.put("lat", this.lat);
			childObject.put("lon", this.lon);
			childObject.put("accuracy", this.accuracy);
			childObject.put("altitude", this.altitude);
			childObject.put("location_time", this.locationTime);
			childObject.put("city", this.city == null ? "" : this.city);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return childObject.toString();
	}

}
