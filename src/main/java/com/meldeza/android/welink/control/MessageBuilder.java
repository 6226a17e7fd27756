/*
 * Builds the JSON text commands for the head unit. Each public builder fills its own extData
 * object and passes it, with a method name, to build. build wraps it in the fixed envelope and
 * returns the serialized string. JSONException from put is caught and dropped, so a builder still
 * returns a string.
 */
package com.meldeza.android.welink.control;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成发给车机的控制命令：{"moduleName":"WeLink_SDK","version":0,"platform":"android",
 * "command":{"method":…,"extData":{…}}}
 */
public final class MessageBuilder {

	private MessageBuilder() {
	}

	/**
	 * 手机就绪，带手机屏幕宽高（回应 onHuReady）
	 */
	public static String buildMuReady(int width, int height) {
		JSONObject extData = new JSONObject();
		try {
			extData.put("width", width);
			extData.put("height", height);
		} catch (JSONException e) {
		}
		// For example, width 1080 and height 2340 give extData {"width":1080,"height":2340} under
		// the method onMuReady.
		return build("onMuReady", extData);
	}

	/**
	 * 互联结果（回应 requestWeLink，也用于授权结果）
	 *
	 * @param connectState 当前连接状态
	 * @param state 1 成功，0 失败
	 * @param errorCode 错误码，0 为无错
	 * @param ready 手机端是否就绪
	 * @param info 附加信息（如授权错误 L002…L005）
	 * @param subStatus 子状态
	 * @param width 视频宽
	 * @param height 视频高
	 */
	public static String buildLinkResponse(int connectState, int state, int errorCode, boolean ready,
			String info, int subStatus, int width, int height) {
		JSONObject extData = new JSONObject();
		try {
			extData.put("connectState", connectState);
			extData.put("state", state);
			extData.put("errorCode", errorCode);
			// The key is isMuReady, not the parameter name ready.
			extData.put("isMuReady", ready);
			// In org.json, putting a null value removes the key, so a null info leaves extData
			// with no info field at all.
			extData.put("info", info);
			extData.put("subStatus", subStatus);
			extData.put("width", width);
			extData.put("height", height);
		} catch (JSONException e) {
		}
		return build("responseWeLink", extData);
	}

	/**
	 * 心跳，heartbeatType 0：车机无需回应
	 */
	public static String buildHeartbeat() {
		JSONObject extData = new JSONObject();
		try {
			extData.put("heartbeatType", 0);
		} catch (JSONException e) {
		}
		return build("reqHeartbeat", extData);
	}

	/**
	 * 通知车机开始（恢复）投屏
	 */
	public static String buildResume(String info) {
		JSONObject extData = new JSONObject();
		try {
			extData.put("info", info);
		} catch (JSONException e) {
		}
		return build("onMuResume", extData);
	}

	private static String build(String method, JSONObject extData) {
		JSONObject object = new JSONObject();
		try {
			object.put("moduleName", "WeLink_SDK");
			object.put("version", 0);
			object.put("platform", "android");
			JSONObject command = new JSONObject();
			command.put("method", method);
			// extData is nested as a JSON object, not as a string, so it appears inline inside
			// command in the output text.
			command.put("extData", extData);
			object.put("command", command);
		} catch (JSONException e) {
		}
		return object.toString();
	}
}
