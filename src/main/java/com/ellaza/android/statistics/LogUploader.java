/*
 * Collects the current session's pending log records from local storage and groups them by type
 * into a JSON document with a header and a body. It gzips the document and posts it, with its
 * length, signature, timestamp and app key as query parameters. upload runs this on a background
 * thread, guarded by the shared MapbarStatistic.sending flag, and repeats it while each pass
 * returns 0, so batches are drained until none remain or a step fails. After a successful post the
 * sent records are deleted, and the upload time and request duration are saved to preferences.
 */
package com.ellaza.android.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.ellaza.android.guid.GUIDController;
import com.ellaza.android.statistics.api.MapbarStatistic;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogUploader {

    private static String baseUrl = "http://upload.example";
    private static String uploadPath = "/logs/app/user/";
    /**
     * Derived once when the class loads; setBaseUrl recomputes it so it stays in step with
     * baseUrl.
     */
    private static String uploadUrl = baseUrl+uploadPath;
    /**
     * Holds the batch from the latest query so that exactly those records are deleted after the
     * server accepts them.
     */
    private static ArrayList<LogRecord> pendingRecords;
    public static boolean enabled = true;
    /**
     * Per-request values kept in static fields; all four are rebuilt just before each post.
     */
    private static String dataLength;
    private static String signature;
    private static String timestamp;
    private static String apkName;

	public static void upload(final Context context, final boolean oldLog) {
		UdsAbnormalController.getPreferences(context).getLong("lastUploadTime", 0);
		// An upload already flagged as running makes this call return without starting another
		// thread.
		if (MapbarStatistic.sending) {
			return;
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
                if(DebugLog2.isDebugEnabled())DebugLog2.debug("满足上传条件，开始上传....");
				MapbarStatistic.sending = true;
				int uploadResult = uploadLogsFromDb(context);
				// Zero means a batch was posted and deleted; any other result ends the loop. For
				// example, with three stored batches, the first three calls return 0 and the
				// fourth finds no records and returns -1.
				while (uploadResult == 0) {
					uploadResult = uploadLogsFromDb(context);
				}
				// Reached even after a failure, because uploadLogsFromDb catches its own
				// exceptions.
				MapbarStatistic.sending = false;
			}
		}).start();
    }

	private static int uploadLogsFromDb(Context context) {
        if(DebugLog2.isDebugEnabled()){DebugLog2.debug("调用了 uploadLogsFromDB 方法");}
        // Stays -1 on every path that does not get a code from the server, so the caller's loop
        // stops.
        int ret_ = -1;
        try {
        	long t0 = System.currentTimeMillis();
            if(DebugLog2.isDebugEnabled())DebugLog2.debug("获取要上传的内容resume id>>>"+ MapbarStatistic.sessionId);
			pendingRecords = UdsAbnormalController.queryLogs(MapbarStatistic.sessionId);
			LogBundle bundle = null;
            if (null != pendingRecords && pendingRecords.size() > 0) {
				bundle = new LogBundle();
				bundle.header = new DeviceHeader(context);
				LogBody body = new LogBody();
				bundle.body = body;
				for (LogRecord record : pendingRecords) {
					if (null != record) {
						// Null records and types outside these five cases are left out of the
						// body; content strings are added unchanged.
						switch (record.type) {
							case LAUNCH:
								body.launch.add(record.content);
								break;
							case TERMINATE:
								body.terminate.add(record.content);
								break;
							case EVENTKV:
								body.ekv.add(record.content);
								break;
							case EVENT:
								body.event.add(record.content);
								break;
							case ERROR:
								body.error.add(record.content);
								break;
						}
					}
				}
			}
			int length = 0;
			if (null != bundle) {
				if (DebugLog2.isDebugEnabled())
					DebugLog2.debug("content != null");
				String header = bundle.header.toJson();
				LogBody body = bundle.body;
             // All five keys are always written, even when their lists are empty.
             StringBuilder sb = new StringBuilder();
sb.append('{');
sb.append("\"launch\":");
appendJsonArray(sb,body.launch);
sb.append(",");
sb.append("\"terminate\":");
appendJsonArray(sb,body.terminate);
sb.append(",");
sb.append("\"ekv\":");
appendJsonArray(sb,body.ekv);
sb.append(",");
sb.append("\"event\":");
appendJsonArray(sb,body.event);
sb.append(",");
sb.append("\"error\":");

appendJsonArray(sb,body.error);
sb.append("}");
String jsonString=sb.toString();

				String str_content = "{\"header\":" + header + ",\"body\":" + jsonString + "}";
				if (DebugLog2.isDebugEnabled())
					DebugLog2.debug("待上传的内容 str_content 为>>>>" + str_content);
				if (!TextUtils.isEmpty(str_content)) {
					byte[] bytes = UdsAbnormalController.gzipToBytes(str_content);
					UdsAbnormalController.gzipToIsoString(str_content);
					// data_length is the size of the compressed bytes, not of the JSON string.
					length = bytes.length;
					dataLength = ""+length;
					// The signature is computed over the same gzipped bytes that are posted.
					signature = UdsAbnormalController.encodeLogPayload(bytes);
					timestamp = ""+System.currentTimeMillis();
					apkName= MapbarStatistic.appKey;
					String result = StatisticsHttp.post(context,uploadUrl+"?type=TYPE&version=VERSION&data_length="+dataLength
							+"&signature="+signature+"&ts="+timestamp+"&apk="+apkName, bytes,null,"UTF-8");
					if(DebugLog2.isDebugEnabled())DebugLog2.debug("上传数据结束，获得服务器返回结果，result="+result);

					if (!TextUtils.isEmpty(result)) {
						try {
							JSONObject resultJSON = new JSONObject(result);
							// If "code" is missing, getInt throws, and ret_ keeps -1 through the
							// catch below.
							ret_ = resultJSON.getInt("code");
							if (ret_ == 0) { //上传成功，清理已上传的日志
								if (DebugLog2.isDebugEnabled()) {
									DebugLog2.verbose(str_content);
								}
								// Deletes pendingRecords, the same list that was just serialized
								// and sent.
								boolean deleteSuccess = UdsAbnormalController.deleteLogs(pendingRecords);
								if (!deleteSuccess) {
									// A failed delete forces -1, so the loop stops instead of
									// posting the same records again.
									ret_ = -1;
								}
								if (DebugLog2.isDebugEnabled()) {
									if (deleteSuccess) {
										if (DebugLog2.isDebugEnabled())
											DebugLog2.debug("数据上传成功后，清理数据库成功");
										DebugLog2.info("上传成功，清理数据库成功");
									} else {
										if (DebugLog2.isDebugEnabled())
											DebugLog2.debug("数据上传成功后，清理数据库失败");
										DebugLog2.info("上传成功，清理数据库失败");
									}
								}

								long t1 = System.currentTimeMillis();
								long lastUploadTime = t1;
								// Covers everything from the start of the query to after deletion,
								// not just the HTTP call.
								long reqTime = t1 - t0;
									UdsAbnormalController.getPreferences(context).edit().putLong("lastUploadTime", lastUploadTime)
											.putLong("req_time", reqTime).commit();

								// 首次上传成功后标记为已使用
								if (GUIDController.isFirstUsed(context, "mobstat")) {
									GUIDController.firstUse(context, "mobstat");
								}
								
							} else {
                                if (DebugLog2.isDebugEnabled())
                                    DebugLog2.debug("上传失败，暂无逻辑--上传之后返回的结果中 code != 0");
							}
						}catch (JSONException e){
                            if (DebugLog2.isDebugEnabled())
                                DebugLog2.debug("解析上传后的返回结果失败>>>" + e.getMessage());
						}

					}else {
                        if (DebugLog2.isDebugEnabled())
                            DebugLog2.debug("上传之后返回的 result 为空");
					}
				}else {
                    if(DebugLog2.isDebugEnabled())DebugLog2.debug("要上传的内容 json 串为空");
				}
			} else {
                if (DebugLog2.isDebugEnabled()){
                    DebugLog2.debug("暂无需要上传的日志");
                    DebugLog2.info("暂无需要上传的日志");
                }
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(DebugLog2.isDebugEnabled())DebugLog2.debug("暂无需要上传的日志");
		} 
		return ret_;
	}

	private static void appendJsonArray(StringBuilder sb, ArrayList<String> items) {
		UdsAbnormalController.appendJsonArray(sb, items);
	}
    
	/**
	 * Only the base changes; uploadPath is appended again to rebuild uploadUrl.
	 */
	public static void setBaseUrl(String baseUrl) {
		LogUploader.baseUrl = baseUrl;
		uploadUrl = baseUrl+uploadPath;
	}
}
