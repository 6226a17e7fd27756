/*
 * Abstract broadcast receiver that reads a JSON string extra, parses it into a CommandInfo and
 * dispatches on its method. startInteraction and endInteraction set state 1 or 2 on the sender
 * from createDataSender, then call onInteractionStateChanged; any other method goes to
 * onCommandReceive.
 */
package com.ellaza.android.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ellaza.android.model.CommandInfo;

import org.json.JSONObject;

public abstract class BaseReceive extends BroadcastReceiver {

	private static final String TAG = "BaseReceive";

	/**
	 * 拓展new IntentFilter()使用, 添加action即可.
	 */
	public abstract Intent createIntent(Context context);

	/**
	 * 用于构建发送交互数据的实例对象.
	 */
	public abstract BaseDataSender createDataSender();

	/**
	 * 接收由<b>COMMAND</b> 的内容解析成的模型对象<b>CommandInfo</b>.
	 */
	public abstract void onCommandReceive(Context context, CommandInfo data);

	/**
	 * 当交互状态改变时, 调{@link BaseDataSender#setInteractionState(int)}
	 * 更改交互状态, 此方法将被调用.
	 */
	public abstract void onInteractionStateChanged();

	@Override
	public final void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		// Only this extra is read; an Intent without it gives null, which analysis drops.
		final String data = intent.getStringExtra("com.meldeza.extra.COMMAND_DATA");
		Log.e(TAG, "action=" + action + "," + "extra=" + data);

		analysis(context, data);
	}

	/** 收到广播进行数据解析 */
	private void analysis(Context context, String data) {
		// Empty data, unparsable JSON and a missing or empty method all stop here silently, with
		// no callback.
		if (TextUtils.isEmpty(data))
			return;

		final CommandInfo info = parseCommandData(data);
		if (info == null)
			return;
		final String method = info.getMethod();
		
		if (TextUtils.isEmpty(method)) 
			return;
		
		if(method.equals("startInteraction")) {
			// The state is written to whatever instance createDataSender returns, so the callback
			// sees it only if that is the instance the subclass reads.
			BaseDataSender sender = createDataSender();
			sender.setInteractionState(1);
			onInteractionStateChanged();
		} else if(method.equals("endInteraction")) {
			BaseDataSender sender = createDataSender();
			sender.setInteractionState(2);
			onInteractionStateChanged();
		} else {
			onCommandReceive(context, info);
		}
	}

	/** 把 <b>COMMAND</b> 的内容字符串解析成模型对象<b>CommandInfo</b> */
	private CommandInfo parseCommandData(String data) {
		// Every field is optional, but a wrong type, such as a non-numeric version, throws, and
		// the catch turns the whole parse into null.
		try {
			final JSONObject jObject = new JSONObject(data);
			final CommandInfo info = new CommandInfo();
			if (jObject.has("moduleName")) {
				info.setModuleName(jObject.getString("moduleName"));
			}
			if (jObject.has("version")) {
				info.setVersion(jObject.getInt("version"));
			}
			if (jObject.has("platform")) {
				info.setPlatform(jObject.getString("platform"));
			}
			if (jObject.has("command")) {
				final JSONObject subJson = jObject.getJSONObject("command");
				if (subJson.has("method")) {
					info.setMethod(subJson.getString("method"));
				}
				if (subJson.has("extData")) {
					// extData keeps the raw JSON value, which may be an object, array, string or
					// number.
					info.setExtData(subJson.get("extData"));
				}
			}
			return info;
		} catch (Exception e) {
		}
		return null;
	}

}
