/*
 * Builds the request bodies for login and registration, and a GET query for the version check.
 * Each is passed to the inherited getDataFromNet together with a request code for that operation,
 * and the server's JSON reply is turned back into a ProviderResult. createResultParser supplies
 * UserResultParser, which switches on the same request codes to choose how to read the reply.
 * Every reply is read as a "result" object holding optional actTime, reason and toast fields plus
 * a code. Only code 1 leads to reading the top-level "info" object and setting RESPONSE_OK.
 */
package com.ellaza.android.provider;

import android.content.Context;

import com.ellaza.android.model.Log;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.android.model.UserInfo;
import com.ellaza.android.model.VersionInfo;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.MyHttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 用户接口实现类
 */
public class UserProvider extends Provider {

	private static final String TAG = "UserProvider";
	
	/**
	 * Each operation has its own request code, and UserResultParser has a case for each one; a
	 * code with no case falls through to the null return at the end of parseResult.
	 */
	private static final int REQUEST_CODE_LOGIN = 100000000;

	private static final int REQUEST_CODE_REGISTER = 100000001;

	private static final int REQUEST_CODE_UPDATE = 100000002;

	/**
	 * Kept for UrlHelper lookups, and passed to the superclass as well.
	 */
	private Context mContext;
    
	public UserProvider(Context context){
		super(context);
		this.mContext = context;
	}

	/**
	 * @Description 登录
	 * @param requestId
	 * @param uInfo
	 * @return 
	 */
	public MyHttpHandler doLogin(int requestId, UserInfo uInfo) {
		// The endpoint is looked up by index in UrlHelper: 1 here, 2 for registration and 3 for
		// the version check.
		String urlString = UrlHelper.getInstance(mContext).getUrl(1);
		String json = "";
		String logJson = "";
		// The body is {"nickname": userId, "password": pwd}, so the user id is sent under the key
		// nickname.
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("nickname", uInfo.getUserId());
			jObject.put("password", uInfo.getPwd());
			json = jObject.toString();
			// 日志中不输出密码
			jObject.remove("password");
			logJson = jObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (isDebug) {
			Log.e(TAG, "jsonStr=" + logJson);
		}
		// This overload sends json as a request body; checkVersion uses the GET overload, which
		// takes no body.
		return getDataFromNet(requestId, REQUEST_CODE_LOGIN, urlString, json);
	}

	/**
	 * @Description 退出登录
	 * @param requestId
	 * @return 
	 */
	public MyHttpHandler doLoginOut(int requestId) {
		// No request is made here and null is returned.
		MyHttpHandler mHttpHandler = null;
		return mHttpHandler;
	}

	/**
	 * @Description 注册
	 * @param requestId
	 * @param uInfo
	 * @return 
	 */
	public MyHttpHandler doRegister(int requestId, UserInfo uInfo) {
		String urlString = UrlHelper.getInstance(mContext).getUrl(2);
		JSONObject jObject = new JSONObject();
		String json = "";
		String logJson = "";
		try {
			// The registration body carries phone, password, nickname, qq and the imei from the
			// inherited getImei().
			jObject.put("phone", uInfo.getPhone());
			jObject.put("password", uInfo.getPwd());
			jObject.put("nickname", uInfo.getNickName());
			jObject.put("qq", uInfo.getQqNumber());
			jObject.put("imei", getImei());
			json = jObject.toString();
			// 日志中不输出密码
			jObject.remove("password");
			logJson = jObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (isDebug) {
			Log.e(TAG, "jsonStr=" + logJson);
		}
		return getDataFromNet(requestId, REQUEST_CODE_REGISTER, urlString, json);
	}

	/**
	 * @Description 检查新版本
	 * @param requestId
	 * @param version
	 * @return 
	 */
	public MyHttpHandler checkVersion(int requestId, String version) {
		String url = UrlHelper.getInstance(mContext).getUrl(3);
		// The version is appended as given. For example, "2.1" yields the base URL followed by
		// "?version=2.1".
		url += "?version=" + version;
		return getDataFromNet(HttpHandler.HttpRequestType.GET, requestId, REQUEST_CODE_UPDATE, url);
	}

	@Override
	public ResultParser createResultParser() {
		return new UserResultParser();
	}

	private class UserResultParser extends ResultParser {
		@Override
		public ProviderResult parseResult(final int requestId,
				final int requestCode, final String json) {
			// Picks the reply format from the request code that tagged the call.
			switch (requestCode) {
			case REQUEST_CODE_LOGIN:// 登录
				ProviderResult mProviderResult = new ProviderResult();
				try {
					// Bad JSON or a missing "result" throws here. The catch below then returns
					// RESPONSE_ERROR.
					JSONObject jObject = new JSONObject(json);
					JSONObject responseObj = jObject.getJSONObject("result");

					// Optional fields are copied only when present. They are set before the code
					// check, so they survive an error result too.
					if (responseObj.has("actTime")) {
						mProviderResult.setActTime(responseObj
								.getLong("actTime"));
					}
					if (responseObj.has("reason")) {
						mProviderResult.setReason(responseObj
								.getString("reason"));
					}
					if (responseObj.has("toast")) {
						mProviderResult.setToast(responseObj
								.getString("toast"));
					}
					if (responseObj.has("code")) {
						// Only code 1 counts as success. Any other code, or no code at all, gives
						// RESPONSE_ERROR.
						if (responseObj.getInt("code") == 1) {
							// "info" sits at the top level, beside "result", not inside it.
							JSONObject infoObject = jObject.getJSONObject("info");

							UserInfo uInfo = new UserInfo();

							if (infoObject.has("userid")) {
								uInfo.setUserId(infoObject.getString("userid"));
							}
							if (infoObject.has("qq")) {
								uInfo.setQqNumber(infoObject.getString("qq"));
							}
							if (infoObject.has("nickname")) {
								uInfo.setNickName(infoObject.getString("nickname"));
							}
							if (infoObject.has("phone")) {
								uInfo.setPhone(infoObject.getString("phone"));
							}
							mProviderResult.setObject(uInfo);
							mProviderResult.setResponseCode(RESPONSE_OK);

						} else {
							mProviderResult.setResponseCode(RESPONSE_ERROR);
						}
					} else {
						mProviderResult.setResponseCode(RESPONSE_ERROR);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mProviderResult.setResponseCode(RESPONSE_ERROR);
				}
				return mProviderResult;
			case REQUEST_CODE_REGISTER:// 注册
				ProviderResult rProviderResult = new ProviderResult();
				try {
					JSONObject jObject = new JSONObject(json);
					JSONObject responseObj = jObject.getJSONObject("result");
					if (responseObj.has("actTime")) {
						rProviderResult.setActTime(responseObj.getLong("actTime"));
					}
					if (responseObj.has("reason")) {
						rProviderResult.setReason(responseObj.getString("reason"));
					}
					if (responseObj.has("toast")) {
						rProviderResult.setToast(responseObj.getString("toast"));
					}
					if (responseObj.has("code")) {
						if (responseObj.getInt("code") == 1) {
							JSONObject infoObject = jObject.getJSONObject("info");
							// Registration requires info.userid: getString throws when it is
							// absent, which ends in RESPONSE_ERROR. The result object is the user
							// id String, not a UserInfo.
							rProviderResult.setObject(infoObject
									.getString("userid"));
							rProviderResult.setResponseCode(RESPONSE_OK);
						} else {
							rProviderResult.setResponseCode(RESPONSE_ERROR);
						}
					} else {
						rProviderResult.setResponseCode(RESPONSE_ERROR);
					}
				} catch (Exception e) {
					e.printStackTrace();
					rProviderResult.setResponseCode(RESPONSE_ERROR);
				}
				return rProviderResult;
			case REQUEST_CODE_UPDATE:// 版本更新
				ProviderResult uProviderResult = new ProviderResult();
				try {
					JSONObject jObject = new JSONObject(json);
					JSONObject responseObj = jObject.getJSONObject("result");
					if (responseObj.has("actTime")) {
						uProviderResult.setActTime(responseObj.getLong("actTime"));
					}
					if (responseObj.has("reason")) {
						uProviderResult.setReason(responseObj.getString("reason"));
					}
					if (responseObj.has("toast")) {
						uProviderResult.setToast(responseObj.getString("toast"));
					}
					if (responseObj.has("code")) {
						if (responseObj.getInt("code") == 1) {
							JSONObject infoObject = jObject.getJSONObject("info");

							// These defaults apply when a key is missing. For example,
							// {"info":{"versionno":5}} gives versionno 5, versionInfo "" and url
							// "".
							int versionno = 0;
							String versionInfo = "", url = "";

							if (infoObject.has("versionno")) {
								versionno = infoObject.getInt("versionno");
							}
							if (infoObject.has("versionInfo")) {
								versionInfo = infoObject.getString("versionInfo");
							}
							if (infoObject.has("url")) {
								url = infoObject.getString("url");
							}
							VersionInfo vInfo = new VersionInfo();
							vInfo.setVersionno(versionno);
							vInfo.setVersionInfo(versionInfo);
							vInfo.setUrl(url);

							uProviderResult.setObject(vInfo);
							uProviderResult.setResponseCode(RESPONSE_OK);

						} else {
							uProviderResult.setResponseCode(RESPONSE_ERROR);
						}
					} else {
						uProviderResult.setResponseCode(RESPONSE_ERROR);
					}
				} catch (Exception e) {
					e.printStackTrace();
					uProviderResult.setResponseCode(RESPONSE_ERROR);
				}
				return uProviderResult;
			}
			// Reached only for a request code with no case.
			return null;
		}
	}
}
