package com.ellaza.android.net;

import android.content.Context;

/**
 * 下载数据库操作基类
 */
class BaseDao {

	/**
	 * Each construction builds a DbOpenHelper on the path from getDbPath and passes 1 as its last
	 * argument.
	 */
	BaseDao(Context context) {
		// Only the first call takes effect in DatabaseManager2; nothing else initialises it.
		DatabaseManager2.initialize(new DbOpenHelper(context, BackgroundTask.AsyncResult.getDbPath(context), 1));
	}
}
