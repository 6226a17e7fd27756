/*
 * Turns server JSON and local outcomes into ProviderResult objects. Subclasses implement
 * parseResult for request-specific bodies, while the static helpers build the shared header, error
 * and file-path results that Provider uses.
 */
package com.ellaza.android.provider;

import com.ellaza.android.model.ProviderResult;

import org.json.JSONObject;

public abstract class ResultParser {
	
	public ResultParser() {
	}

	public static ProviderResult parseBaseResult(String jsonStr) {
		try {
			// Expects a top-level "result" object. The code, actTime, reason and toast fields are
			// each optional. Any failure, such as a missing "result" or invalid JSON, returns
			// null.
			JSONObject resultJO = new JSONObject(jsonStr);
			JSONObject jsonObject = resultJO.getJSONObject("result");
			ProviderResult baseResult = new ProviderResult();
			if (jsonObject.has("code")) {
				baseResult.setResponseCode(jsonObject.getInt("code"));
			}
			if (jsonObject.has("actTime")) {
				baseResult.setActTime(jsonObject.getLong("actTime"));
			}
			if (jsonObject.has("reason")) {
				baseResult.setReason(jsonObject.getString("reason"));
			}
			if (jsonObject.has("toast")) {
				baseResult.setToast(jsonObject.getString("toast"));
			}

			return baseResult;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static ProviderResult parseErrorResult(String reason) {
		try {
			ProviderResult errorResult = new ProviderResult();
			// Code 0 equals Provider.RESPONSE_ERROR; actTime is the local clock.
			errorResult.setResponseCode(0);
			errorResult.setActTime(System.currentTimeMillis());
			errorResult.setReason(reason);
			return errorResult;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static ProviderResult parseFilePathResult(String filePath) {
		try {
			ProviderResult filePathResult = new ProviderResult();
			// Code 1 equals Provider.RESPONSE_OK, and the path is carried as the result object.
			filePathResult.setResponseCode(1);
			filePathResult.setActTime(System.currentTimeMillis());
			filePathResult.setObject(filePath);
			return filePathResult;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	

	/**
	 * Provider passes its request code and flag here. Returning null, or a result whose code is
	 * not 1, makes the listener receive RESULT_ERROR.
	 */
	public abstract ProviderResult parseResult(int requestType,int responseType,String jsonStr);

}
