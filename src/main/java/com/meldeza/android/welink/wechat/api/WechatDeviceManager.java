/*
 * Drives device binding over HTTP for one link id at a time. start shows a QR code for binding,
 * taken from the ticket cached in SharedPreferences or requested from the server and then cached,
 * and begins two self-rescheduling 500 ms polls. The state poll starts a user info fetch whenever
 * a new open id appears, sharing openId and deviceStatus with it. Results go to the listener as
 * code 4 for the QR image, 5 for new messages, 6 for a state change, 8 for the bound user and 9
 * for a head image.
 */
package com.meldeza.android.welink.wechat.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.meldeza.android.welink.wechat.http.HttpCallback;
import com.meldeza.android.welink.wechat.http.WechatHttpClient;
import com.meldeza.android.welink.wechat.model.DevUserInfo;
import com.meldeza.android.welink.wechat.model.DeviceInfo;
import com.meldeza.android.welink.wechat.model.DeviceLocInfo;
import com.meldeza.android.welink.wechat.model.DeviceMsg;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Polls a device over HTTP once started: message 1 polls device state, 2 polls device messages, 3
 * fetches the bound user's info. Every callback returns early when stop() has run since its request
 * was sent, so late replies never reach the listener.
 */
public class WechatDeviceManager {

	/**
	 * A Handler built with no Looper argument binds to the creating thread's Looper, so the
	 * manager must be constructed on a thread that has one, and every poll step runs there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getDevState();
				break;
			case 2:
				getDevMsg();
				break;
			case 3:
				getDevUserInfo();
				break;
			}
		}
	};

	/**
	 * Id of the currently bound user; empty means none, and a change is what triggers a user info
	 * fetch.
	 */
	String openId = "";
	private WechatHttpClient httpClient;
	private String mlinkId = "";
	/**
	 * Starts at -1, so the first state read from the server is reported unless it is itself -1.
	 */
	int deviceStatus = -1;
	ArrayList<DeviceMsg> deviceMsgs;
	OnWechatLifeListener listener;
	DeviceInfo deviceInfo;
	private DevUserInfo devUserInfo = null;

	private Context context;
	SharedPreferences prefs;
	private boolean started = false;
	/**
	 * Bumped by stop; each poll and QR callback compares its captured copy with this value to tell
	 * a reply from a finished run.
	 */
	private int session = 0;

	public WechatDeviceManager(Context context) {
		this.context = context;
		deviceInfo = new DeviceInfo();
		prefs = context.getSharedPreferences("wechat_device",
				Context.MODE_PRIVATE);
		httpClient = new WechatHttpClient(context);
	}

	public final void setListener(final OnWechatLifeListener listener) {
		this.listener = listener;
	}

	/**
	 * The listener must be set before this call, since the cached-ticket path calls it right away.
	 * An empty id, or a second call while running, does nothing.
	 */
	public final void start(final String mlink_id) {
		if (TextUtils.isEmpty(mlink_id)) {
			return;
		}
		if (started) {
			return;
		}
		started = true;
		mlinkId = mlink_id;
		// A cached ticket skips the network request, so the QR image reaches the listener before
		// start returns.
		String qrCode = prefs.getString(
				"wechat_qrticket", "");
		if (!TextUtils.isEmpty(qrCode)) {
			if(WechatLog.isDebugEnabled()) {
				WechatLog.logDefault("getTaken() ---> qrCode = " + qrCode + "--mlink_id ="
						+ mlinkId);
			}
			
			deviceInfo.setDeviceid(prefs.getString(
					"wechat_device_id", ""));
			deviceInfo.setQrticket(qrCode); 
			listener.onDeviceResponse(
					4,
					QrCodeUtils.createQrCode(deviceInfo.getQrticket(), 300, 300));
		} else {
			final int gen = session;
			// Stores the device id and ticket only when status is 0, so an unsuccessful request is
			// retried on the next start; onFail sends code 4 with a null image.
			httpClient.requestQrcode(mlinkId, new HttpCallback() {
				
				@Override
				public void onSuccess(Object object) {
					JSONObject data = (JSONObject) object;
					if(!isStarted() || gen != session) {
						return;
					}
					try {
						if(WechatLog.isDebugEnabled()) {
							WechatLog.logDefault("getQrcodeUrl - onSuccess() ---> data = [" + data.toString() + "]");
						}
						
						if (data.has("status")) {
							int status = data.getInt("status"); //获取状态
							if (status == 0) {
								JSONObject dataObj = data.getJSONObject("content");
								deviceInfo.setDeviceid(dataObj.getString("deviceid"));
								deviceInfo.setQrticket(dataObj.getString("qrticket"));

								listener.onDeviceResponse(
										4,
										QrCodeUtils.createQrCode(deviceInfo.getQrticket(), 300,
												300));
								
								SharedPreferences.Editor editor5 = prefs.edit();
								editor5.putString(
										"wechat_device_id", deviceInfo
												.getDeviceid());
								editor5.commit();
								SharedPreferences.Editor editor = prefs.edit();
								editor.putString(
										"wechat_qrticket", deviceInfo
												.getQrticket());
								editor.commit();
							}
						}
					} catch (Exception ex) {
						if(WechatLog.isDebugEnabled()) {
							WechatLog.logDefault("getQrcodeUrl- onSuccess() ---> ex = [" + ex.toString() + "]");
						}
					}
				}

				@Override
				public void onFail(int errorCode, String errorMsg) {
					if(!isStarted() || gen != session) {
						return;
					}
					listener.onDeviceResponse(
							4, null);
					if(WechatLog.isDebugEnabled()) {
						WechatLog.logDefault("getQrcodeUrl - onFail() --->status =  " + errorCode + ", info = " + errorMsg);
					}
					
				}
			});
			
		}
		// Both polls are scheduled whichever way the QR code was obtained.
		handler.sendEmptyMessageDelayed(1, 500);
		handler.sendEmptyMessageDelayed(2, 500);
	}

	
	/**
	 * Unlike the polls, these callbacks check only the started flag, not the session, and a reply
	 * arriving while stopped is dropped. If the listener throws on the data, it is called again
	 * with null.
	 */
	public final void getUserHeadImage(String urlPath) {
		httpClient.requestUserHeadImage(urlPath,new HttpCallback() {
			
			@Override
			public void onSuccess(Object object) {
				byte[]  data = (byte[]) object;
				if(!isStarted()) {
					return;
				}
				try {
					listener.onDeviceResponse(
							9, data);
				} catch (Exception ex) {
					listener.onDeviceResponse(9,
							null);
				}
				if(WechatLog.isDebugEnabled()) {
					WechatLog.logDefault("getUserHeadImage - onSuccess() ---> data = [" + data + "]");
				}
			}

			@Override
			public void onFail(int errorCode, String errorMsg) {
				if(!isStarted()) {
					return;
				}
				listener.onDeviceResponse(9,
						null);
				if(WechatLog.isDebugEnabled()) {
					WechatLog.logDefault("getUserHeadImage - onFail() --->status =  " + errorCode + ", info = " + errorMsg);
				}
			}

		});
	}

	/**
	 * One state poll; the next is queued 500 ms after the reply, so each poll waits for the
	 * previous one, and a stale reply queues nothing, which is how stop ends the loop.
	 */
	private void getDevState() {
		final int gen = session;
		httpClient.requestDevState(mlinkId,
				new HttpCallback() {
					@Override
					public void onSuccess(Object object) {
						JSONObject data = (JSONObject) object;
						if(!isStarted() || gen != session) {
							return;
						}
						try {
							if(WechatLog.isDebugEnabled()) {
								WechatLog.logDefault("getDevState - onSuccess() ---> data = [" + data.toString() + "]");
							}
							
							// The outer status is the request result; the inner content status is
							// the device state.
							int status = Integer.valueOf(data.getInt("status")).intValue(); //获取状态
							if (status == 0 && data.has("content")) {
								JSONObject contentObj = data
										.getJSONObject("content");
								int state = contentObj.getInt("status");
								// The listener hears only changes: states 0, 1, 1 produce code 6
								// twice, with 0 and then 1.
								if (deviceStatus != state) {
									deviceStatus = state;
									listener.onDeviceResponse(
											6, state);
								}
								if (state == 1) {
									String id = contentObj.getString("open_id");
									if(WechatLog.isDebugEnabled()) {
										WechatLog.logDefault("getDevState - onSuccess() ---> id = [" + id + "]---open_id = [" + openId + "]");
									}
									// A new non-empty open id fetches user info at once; any state
									// other than 1 clears it, so binding the same user again
									// fetches the info again.
									if (!openId.equals(id)
											&& !TextUtils.isEmpty(id)) {
										openId = id;
										handler.sendEmptyMessage(3);
									}
								} else {
									openId = "";
								}
							}
						} catch (Exception ex) {
							if(WechatLog.isDebugEnabled()) {
								WechatLog.logDefault("getDevState - onSuccess() ---> ex = [" + ex.toString() + "]");
							}
						}
						// Runs after the try block, so a malformed reply still keeps polling.
						handler.sendEmptyMessageDelayed(1, 500);
					}

					@Override
					public void onFail(int errorCode, String errorMsg) {
						if(!isStarted() || gen != session) {
							return;
						}
						handler.sendEmptyMessageDelayed(1, 500);
						if(WechatLog.isDebugEnabled()) {
							WechatLog.logDefault("getDevState - onFail() --->status =  " + errorCode + ", info = " + errorMsg);
						}
					}

				});
	}

	/**
	 * Uses openId as it is when the message fires, and retries every second until a reply carries
	 * an "openid" key.
	 */
	private void getDevUserInfo() {
		final int gen = session;
		httpClient.requestDevUserInfo(openId,
				new HttpCallback() {
					@Override
					public void onSuccess(Object object) {
						JSONObject data = (JSONObject) object;
						if(!isStarted() || gen != session) {
							return;
						}
						try {
							if(WechatLog.isDebugEnabled()) {
								WechatLog.logDefault("getDevUserInfo - onSuccess() ---> data = [" + data.toString() + "]");
							}
						
							if (data.has("openid")) {
								// Removing queued code 3 messages cancels retries left from
								// earlier failures, since this reply ends the fetch.
								handler.removeMessages(3);
								listener.onDeviceResponse(
										8,
										parseUserInfo(data));
								return;
							}
						} catch (Exception ex) {
							if(WechatLog.isDebugEnabled()) {
								WechatLog.logDefault("getDevUserInfo - onSuccess() ---> ex = [" + ex.toString() + "]");
							}
						}
						handler.sendEmptyMessageDelayed(3, 1000);
					}

					@Override
					public void onFail(int errorCode, String errorMsg) {
						if(!isStarted() || gen != session) {
							return;
						}
						handler.sendEmptyMessageDelayed(3, 1000);
						if(WechatLog.isDebugEnabled()) {
							WechatLog.logDefault("getDevUserInfo - onFail() --->status =  " + errorCode + ", info = " + errorMsg);
						}
					}

				});
	}

	private void getDevMsg() {
		final int gen = session;
		httpClient.requestDevMsg(mlinkId,
				new HttpCallback() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object object) {
						JSONObject data = (JSONObject) object;
						if(!isStarted() || gen != session) {
							return;
						}
						try {
							if(WechatLog.isDebugEnabled()) {
								WechatLog.logDefault("getDevMsg - onSuccess() ---> data = [" + data.toString() + "]");
							}
						
							int status = Integer.valueOf(data.getInt("status")).intValue(); //获取状态
							if (status == 0) {
								// The array key is "megs". A fresh list replaces deviceMsgs on
								// each non-empty reply; entries that fail to parse are added as
								// null.
								JSONArray datas = data.getJSONArray("megs");
								int len = datas.length();
								if(WechatLog.isDebugEnabled()) {
									WechatLog.logDefault("getDevMsg - onSuccess() ---> len = [" + len + "]");
								}
								
								if (len > 0) {
									deviceMsgs = new ArrayList<DeviceMsg>();
									for (int i = 0; i < len; i++) {
										deviceMsgs.add(parseDeviceMsg((JSONObject) datas.get(i)));
									}
									listener.onDeviceResponse(
											5,
											deviceMsgs);
								}
							}
						} catch (Exception ex) {
							if(WechatLog.isDebugEnabled()) {
								WechatLog.logDefault("getDevState - Exception() ---> ex = [" + ex.toString() + "]");
							}
						}
						// Rescheduled regardless of parse errors, as in the state poll.
						handler.sendEmptyMessageDelayed(2, 500);
					}

					@Override
					public void onFail(int errorCode, String errorMsg) {
						if(!isStarted() || gen != session) {
							return;
						}
						handler.sendEmptyMessageDelayed(2, 500);
						if(WechatLog.isDebugEnabled()) {
							WechatLog.logDefault("getDevState - onFail() --->status =  " + errorCode + ", info = " + errorMsg);
						}
					}
				});
	}
	
	/**
	 * Reuses one DevUserInfo, so the listener gets the same object each time. Keys are read in
	 * order, and the first missing or mistyped one stops parsing, leaving later fields with their
	 * previous values.
	 */
	private DevUserInfo parseUserInfo(JSONObject result) {
		if (devUserInfo == null) {
			devUserInfo = new DevUserInfo();
		}
		try {
			devUserInfo.setSubscribe(result.getInt("subscribe"));
			devUserInfo.setOpenid(result.getString("openid"));
			devUserInfo.setNickname(result.getString("nickname"));
			devUserInfo.setSex(result.getInt("sex"));
			devUserInfo.setLanguage(result.getString("language"));
			devUserInfo.setCity(result.getString("city"));
			devUserInfo.setProvince(result.getString("province"));
			devUserInfo.setCountry(result.getString("country"));
			devUserInfo.setHeadimgurl(result.getString("headimgurl"));
			devUserInfo.setSubscribe_time(result.getInt("subscribe_time"));
			devUserInfo.setUnionid(result.getString("unionid"));
			devUserInfo.setRemark(result.getString("remark")); 
			devUserInfo.setGroupid(result.getInt("groupid"));
		} catch (Exception ex) {
			if(WechatLog.isDebugEnabled()) {
				WechatLog.logDefault("analysisUserInfo() ---> ex = [" + ex.getMessage() + "]");
			}
		}
		return devUserInfo;
	}
	
	private static DeviceMsg parseDeviceMsg(JSONObject result) {
		DeviceMsg deviceMsg = new DeviceMsg();
		DeviceLocInfo device_loc_info = new DeviceLocInfo();
		try {

			deviceMsg.setMsg_id(result.getString("msg_id"));
			deviceMsg.setMsg_type(result.getString("msg_type"));
			deviceMsg.setDevice_id(result.getString("device_id"));
			deviceMsg.setDevice_type(result.getString("device_type"));
			deviceMsg.setUser(result.getString("user"));			
			JSONObject services = result.getJSONObject("services");
			JSONObject wxmsg_poi = services.getJSONObject("wxmsg_poi");
			device_loc_info.setLabel(wxmsg_poi.getString("label"));
			device_loc_info.setLatitude(wxmsg_poi.getDouble("latitude"));
			device_loc_info.setLongitude(wxmsg_poi.getDouble("longitude"));
			device_loc_info.setScale(wxmsg_poi.getDouble("scale"));
			
			// Coordinates are scaled by a million and truncated into the Point, longitude as x and
			// latitude as y: 120.5 and 30.25 give (120500000, 30250000).
			Point point = new Point(
					(int) (device_loc_info.getLongitude() * 1e6),
					(int) (device_loc_info.getLatitude() * 1e6));
			device_loc_info.setPoint(point);
			deviceMsg.setInfo(device_loc_info);
			if(WechatLog.isDebugEnabled()) {
				WechatLog.logDefault("analysisMsg() ---> deviceMsg = [" + deviceMsg.toString() + "]");
			}
			return deviceMsg;
		} catch (Exception ex) {
			if(WechatLog.isDebugEnabled()) {
				WechatLog.logDefault("analysisMsg() ---> EX = [" + ex + "]");
			}
		}
		// Any missing key or wrong type ends here with null.
		return null;
	}

	/**
	 * Increments session before clearing queued polls, so replies already in flight see a mismatch
	 * and neither notify nor reschedule; resetting deviceStatus and openId makes the next start
	 * report state and user again.
	 */
	public final void stop() {
		if (!started) {
			return;
		}
		started = false;
		session++;
		handler.removeMessages(1);
		handler.removeMessages(2);
		handler.removeMessages(3);
		deviceStatus = -1;
		openId = "";
		mlinkId = "";
	}

	public final boolean isStarted() {
		return started;
	}

}
