/*
 * Checks authorization over HTTP on a background thread and reports the result to a listener on
 * the handler's thread. sendRequest issues a GET to mUrl with an "ak" query parameter and "am" and
 * "id" headers. The outcome is posted as a Message whose what is an ErrorCode and whose obj is an
 * AuthStatus, the HTTP status or null. CustomHandler, built in the constructor, binds to the
 * constructing thread's Looper, so that thread must have one. setUrl and setSdkId should be called
 * before sendRequest.
 */
package com.ellaza.tts.mapdal;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthVerify {
	@SuppressWarnings("unused")
	private static final String TAG = "[AuthVerify]";
	
	private String mUrl = null;
	private String mApiKey = null;
	private String mId = null;
	private	String mAm = null;
	
	private OnAuthorityListener mListener = null;
	private Handler mHandler = null;
	
	public interface OnAuthorityListener {
		public void onAuthority(int code, Object object);
	}
	
	static class CustomHandler extends Handler {
		private WeakReference<AuthVerify> mWeakReference = null;
		
		public CustomHandler(AuthVerify manager) {
			mWeakReference = new WeakReference<AuthVerify>(manager);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// The handler holds AuthVerify only weakly, so a collected instance or a missing
			// listener makes the pending result be dropped.
			AuthVerify manager = mWeakReference.get();
			if (manager == null || manager.mListener == null) {
				return;
			}
			
			manager.mListener.onAuthority(msg.what, msg.obj);
		}
	}

	public AuthVerify(Context context) {
		super();
		
		// The "am" header value is computed once here from the context's app signature.
		mAm = AppSignature.getAmMd5(context);
		mHandler = new CustomHandler(this);
	}

	public void setUrl(String url) {
		mUrl = new String(url);
	}
	
	public void setSdkId(String id) {
		mId = new String(id);
	}
	
	public void setOnAuthorityListener(OnAuthorityListener listener) {
		mListener = listener;
	}
	
	public void sendRequest() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					HttpClient httpClient = new DefaultHttpClient();
		    		HttpResponse response = null;
		    		
		    		String url = mUrl + "?ak=" + mApiKey;
		    		HttpGet httpGet = new HttpGet(url);
		    		httpGet.addHeader("am", mAm);
		    		httpGet.addHeader("id", mId);
		    		response = httpClient.execute(httpGet);
		    		int statusCode = response.getStatusLine().getStatusCode();
		    		// Only a 200 response is parsed; its body must be JSON with "code" and
		    		// "message" keys, and a missing key ends in jsonError.
		    		if (statusCode == StatusCode.authSuccess) {
		    			String string = EntityUtils.toString(response.getEntity());
		    			JSONObject jObject = new JSONObject(string);
		    			String code = jObject.getString("code");
		    			
						sendMessage(ErrorCode.noError, new 
								AuthStatus(Integer.parseInt(code), jObject.getString("message")));
		    		} else {
		    			// Any other HTTP status is reported as netError with the raw status code
		    			// in obj, e.g. 403 for authFail.
		    			sendMessage(ErrorCode.netError, statusCode);
		    		}
				} catch (JSONException e) {
					sendMessage(ErrorCode.jsonError, null);
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					sendMessage(ErrorCode.otherError, null);
					e.printStackTrace();
				} catch (IOException e) {
					sendMessage(ErrorCode.otherError, null);
					e.printStackTrace();
				}
			}
		}).start();
		
	}
	
	/**
	 * obtainMessage takes a Message from the pool already targeted at mHandler, so the listener
	 * runs on the handler's thread, not the worker.
	 */
	private void sendMessage(int what, Object obj) {
		Message message = mHandler.obtainMessage();
		message.what = what;
		message.obj = obj;
		mHandler.sendMessage(message);
	}
	
	public interface StatusCode {
		public static final int authSuccess = 200;
		public static final int authFail = 403;
		public static final int paramsMissing = 601;
		public static final int serverError = 500;
		public static final int cannotFindUrl = 404;
	}
	
	public static class ErrorCode {
		public static final int noError = 0;
		public static final int netError = 1;
		public static final int jsonError = 2;
		public static final int otherError = 3;
	}
	
	/**
	 * Carries the server's numeric code and message text from a successful response.
	 */
	public static class AuthStatus {
		public int code;
		public String mesage;
		
		public AuthStatus(int code, String mesage) {
			super();
			this.code = code;
			this.mesage = mesage;
		}
		
	}
}
