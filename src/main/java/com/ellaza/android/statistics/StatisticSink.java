package com.ellaza.android.statistics;

/**
 * 统计槽
 */
public interface StatisticSink {
	/**
	 * 上传统计信息
	 * @param record 上传统计数据
	 */
	void onBatch(EventRecord record);

	/**
	 * 记录gps数据
	 * @param gpsData gps数据
	 */
	void onRecord(GpsData gpsData);

	/**
	 * 日志消息
	 * @param tag 标签
	 * @param message 日志消息
	 */
	void onMessage(String tag, String message);

	/**
	 * 错误
	 * @param info 事件信息
	 * @param message 信息
	 */
	void onError(EventInfo2 info, String message);
}
