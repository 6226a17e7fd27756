/*
 * Defines the SQLite schema for download records: one DOWNLOAD_INFO table, created on first open
 * and rebuilt from scratch on upgrade.
 */
package com.ellaza.android.net;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载相关数据库
 */
public final class DbOpenHelper extends SQLiteOpenHelper {

	/**
	 * 数据创建初始化
	 */
	public DbOpenHelper(Context context, String name, int version) {
		// Registers schema version 1 with no cursor factory; the name picks the database file.
		super(context, name, null, 1);
		if (NetLog.isEnabled()) {
			NetLog.logError("DBOpenHelper", "DbOpenHelper初始化--name=" + name);
		}
	}

	/**
	 * 创建数据库中相关的表
	 */
	@Override
	public final void onCreate(SQLiteDatabase db) {
		if (NetLog.isEnabled()) { NetLog.logError("DBOpenHelper", "创建数据库"); }
		// DOWNLOAD_LOCATION 下载位置(从什么地方开始下载)
		// DOWNLOAD_STATUS 下载状态
		String sql = "create table if not exists DOWNLOAD_INFO("
				+ "ID varchar(500),"
				+ "DOWNLOAD_URL varchar(100),"
				+ "FILE_PATH varchar(100),"
				+ "FILE_SIZE integer,"
				+ "DOWNLOAD_LOCATION integer,"
				+ "DOWNLOAD_STATUS integer)";
		if (NetLog.isEnabled()) { NetLog.logError("DBOpenHelper", "onCreate()---execute sql=" + sql); }
		// The table has no primary key or unique constraint, so keeping one row per ID depends on
		// DownloadDao.save checking before it inserts.
		db.execSQL(sql);
	}

	/**
	 * 升级
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (NetLog.isEnabled()) { NetLog.logError("DBOpenHelper", "onUpgrade() -----------oldVersion=" + oldVersion + ",newVersion=" + newVersion); }
		// An upgrade drops every stored download record, and onCreate then recreates an empty
		// table.
		db.execSQL("drop table if exists DOWNLOAD_INFO");
		onCreate(db);
	}

}
