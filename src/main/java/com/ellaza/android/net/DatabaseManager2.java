/*
 * Hands out one shared SQLiteDatabase opened from a DbOpenHelper, and counts opens so the handle
 * is closed only after every opener has released it. initialize must run before getInstance, which
 * otherwise throws. Later initialize calls are ignored, so the first helper stays in use.
 * openDatabase opens the writable database only on the count's first increment and returns the
 * cached handle after that.
 */
package com.ellaza.android.net;

import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 取数据库的唯一路口
 */
public class DatabaseManager2 {
	/** 单例 */
	private static DatabaseManager2 instance = null;
	/** 数据库帮助类 */
	private static DbOpenHelper helper;
	/** 打开数据库计数器 */
	private AtomicInteger openCount = new AtomicInteger();
	/** 数据库操作句柄 */
	private SQLiteDatabase database;

	/**
	 * 初始化
	 * 
	 * @param helper
	 */
	public static synchronized void initialize(DbOpenHelper helper) {
		if (instance == null) {
			instance = new DatabaseManager2();
			DatabaseManager2.helper = helper;
		}
	}

	public static synchronized DatabaseManager2 getInstance() {
		if (instance == null) { throw new IllegalStateException(DatabaseManager2.class.getSimpleName() + " is not initialized, call initializeInstance(..) method first."); }
		return instance;
	}

	/**
	 * 打开数据库<br>
	 * 
	 * @return 实例
	 */
	public final synchronized SQLiteDatabase openDatabase() {
		// The count rises even if opening fails. Example: the first caller moves the count from 0
		// to 1 and opens the database; a second caller moves it from 1 to 2 and gets the same
		// cached handle.
		int i = openCount.incrementAndGet();
		if (NetLog.isEnabled()) { NetLog.logError("NETDatabaseManager", "openDatabase--i=" + i); }
		if (i == 1) {
			try {
				database = helper.getWritableDatabase();
			} catch (Exception e) {
				if (NetLog.isEnabled()) { NetLog.logErrorWithThrowable("NETDatabaseManager", "openDatabase  err:", e); }
				try {
					if (NetLog.isEnabled()) { NetLog.logError("NETDatabaseManager", "try re-openDatabase"); }
					// Closes the helper's old handle before the retry; the count stays as it is.
					helper.close();
					database = helper.getWritableDatabase();
				} catch (Exception e1) {
					if (NetLog.isEnabled()) { NetLog.logErrorWithThrowable("NETDatabaseManager", "try re-openDatabase---err:", e); }
				}

			}
		}
		// If both attempts fail, the field keeps its previous value, which is null before any
		// successful open.
		return database;
	}

	/**
	 * 关闭当前数据库
	 */
	private synchronized void closeDatabase() {
		// Each openDatabase call must be balanced by one call here, because the handle is closed
		// only when the count falls back to zero.
		if (openCount.decrementAndGet() == 0) {
			database.close();
		}
	}
}
