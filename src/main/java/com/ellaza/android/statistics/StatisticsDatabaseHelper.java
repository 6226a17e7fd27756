/*
 * Creates and upgrades the SQLite schema of the statistics store, which has ten base tables for
 * user, event, app, GPS, device, config, error, extension, packaged-data and event-detail records.
 * A fresh database is built with the base columns and then sent through the same version 1 to 2
 * step that stored databases get on upgrade. Both paths therefore end with the same columns and
 * the track table. ALTER statements are built by a helper that turns column/type pairs into SQL
 * text.
 */
package com.ellaza.android.statistics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public final class  StatisticsDatabaseHelper extends SQLiteOpenHelper{

	/**
	 * The helper always opens with schema version 2 and the default cursor factory, and the
	 * version argument is not passed on. The framework therefore calls onUpgrade only for
	 * databases stored at a version below 2.
	 */
	public StatisticsDatabaseHelper(Context context, String name, int version){
		super(context, name, null, 2);
	}
	
	@Override
	public final void onCreate(SQLiteDatabase db) {

		String userInfoTable = "CREATE TABLE IF NOT EXISTS userInfo(ID Integer PRIMARY KEY AUTOINCREMENT,GUID TEXT ,USER_ID TEXT ,ACC_TYPE TEXT ,CHE_NAME TEXT ,CHE_TYPE TEXT ,PROVINCE_CODE TEXT ,CITY_CODE TEXT ,AREA_CODE TEXT ,ACCESS TEXT )";
		db.execSQL(userInfoTable);

		String eventInfoTable = "CREATE TABLE IF NOT EXISTS eventInfo(ID Integer PRIMARY KEY AUTOINCREMENT,TOUCH_TYPE TEXT ,EVENT_TYPE Integer ,EVENT_ID TEXT ,EVENT_BEG_TS TEXT ,EVENT_END_TS TEXT ,CONTENT_TAG TEXT ,THREAD_ID Integer ,EXTENSION TEXT )";
		db.execSQL(eventInfoTable);

		String appInfoTable = "CREATE TABLE IF NOT EXISTS appInfo(ID Integer PRIMARY KEY AUTOINCREMENT,APP_ID TEXT ,APP_KEY TEXT ,APP_START_TS TEXT ,IS_UPDATE TEXT ,IS_FIRST TEXT ,FIRST_USE TEXT ,FIRST_DAY TEXT ,APP_STOP_TS TEXT )";
		db.execSQL(appInfoTable);

		String gpsInfoTable = "CREATE TABLE IF NOT EXISTS gpsInfo(ID Integer PRIMARY KEY AUTOINCREMENT,SYSTEM_TS TEXT ,GPS_LON TEXT ,GPS_LAT TEXT ,GPS_ALT TEXT ,GPS_DIRECT TEXT ,GPS_TS TEXT )";
		db.execSQL(gpsInfoTable);

		String deviceInfoTable = "CREATE TABLE IF NOT EXISTS deviceInfo(ID Integer PRIMARY KEY AUTOINCREMENT,GUID TEXT ,VIN TEXT ,DEVICE_ID TEXT ,DEVICE_TYPE TEXT ,DEVICE_VER TEXT ,DEVICE_MODEL TEXT ,STORE_T_SIZE TEXT ,STORE_C_SIZE TEXT ,MEM_T_SIZE TEXT ,MEM_C_SIZE TEXT ,SCREEN_H TEXT ,SCREEN_W TEXT ,imsi TEXT ,imei TEXT ,CPU TEXT ,BRAND TEXT ,START_TS TEXT ,STOP_TS TEXT ,OS_VER TEXT ,OS_TYPE TEXT ,NET_TYPE TEXT ,SCREEN_SIZE TEXT ,SCREEN_RATIO TEXT ,SCREEN_ORIENT TEXT ,CONTACT_TYPE TEXT ,CARRIER TEXT )";
		db.execSQL(deviceInfoTable);

		// configInfo is the one table whose settings columns are all Integer, while most other
		// tables store their values as TEXT.
		String configInfoTable = "CREATE TABLE IF NOT EXISTS configInfo(ID Integer PRIMARY KEY AUTOINCREMENT,PACKAGE_INTERVAL Integer ,UPLOAD_INTERVAL Integer ,PACKAGE_NUM Integer ,EVENT_MODEL_NUM Integer ,EVENT_S_MODEL_NUM Integer ,EVENT_FUNCTION_NUM Integer ,EVENT_S_FUNCTION_NUM Integer ,EVENT_PAGE_NUM Integer ,EVENT_S_PAGE_NUM Integer ,EVENT_CONTENT_NUM Integer ,EVENT_NUM Integer ,EVENT_S_NUM Integer ,EVENT_ALL_NUM Integer )";
		db.execSQL(configInfoTable);

		String errInfoTable = "CREATE TABLE IF NOT EXISTS errInfo(ID Integer PRIMARY KEY AUTOINCREMENT,APP_ID TEXT ,IP TEXT ,APP_VER TEXT ,PACKAGE_NAME TEXT ,CLASS_NAME TEXT ,METHOD_NAME TEXT ,EXC_INFO TEXT ,EXC_TS TEXT ,EXT TEXT )";
		db.execSQL(errInfoTable);

		String extInfoTable = "CREATE TABLE IF NOT EXISTS extInfo(ID Integer PRIMARY KEY AUTOINCREMENT,EXT BLOb )";
		db.execSQL(extInfoTable);
		
		String packageInfoTable = "CREATE TABLE IF NOT EXISTS packageDataInfo(ID Integer PRIMARY KEY AUTOINCREMENT,PACKAGE_TIME TEXT ,PACKAGE_DATA BLOb )";
		db.execSQL(packageInfoTable);
		
		String evtDetailInfoTable = "CREATE TABLE IF NOT EXISTS evtDetailInfo(ID Integer PRIMARY KEY AUTOINCREMENT,EVT_ID Integer ,ITEM_NAME TEXT ,ITEM_VALUE TEXT )";
		db.execSQL(evtDetailInfoTable);
		
		
		// 检查库升级
		onUpgrade(db, 1, 2);
	}

	/**
	 * Turns alternating column-name and type arguments into ALTER TABLE ADD COLUMN statements, one
	 * per pair. For example, ("eventInfo", "APP_ID", "TEXT", "USER_ID", "TEXT") yields "alter
	 * table eventInfo add column APP_ID TEXT" and the matching USER_ID statement. A blank table
	 * name, no arguments or an odd count returns an empty list, so that table gets no statements
	 * at all.
	 */
	private ArrayList buildAddColumnSql(String tableName,String... values){
		ArrayList sqlList = new ArrayList();
		if (tableName.trim().isEmpty() || values.length == 0 || values.length%2 != 0) {
			return sqlList;
		}
		for (int i = 0; i < values.length;i+=2) {
			String column = values[i];
			String type = values[i+1];
			String sql = String.format("alter table %s add column %s %s", tableName,column,type);
			sqlList.add(sql);
		}
		return sqlList;
	}
	
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Steps one version at a time from oldVersion up to newVersion minus one, so a database
		// several versions behind runs each intermediate case in order. For the call (1, 2) only
		// case 1 runs, and a version with no case is passed over.
		for (int version = oldVersion; version < newVersion; version++) {
			switch (version) {
			case 1:
				ArrayList sqlList = new ArrayList();
				
				sqlList.addAll(buildAddColumnSql("eventInfo", "APP_ID","TEXT","USER_ID","TEXT"));
				sqlList.addAll(buildAddColumnSql("gpsInfo", "APP_ID","TEXT","USER_ID","TEXT"));
				sqlList.addAll(buildAddColumnSql("extInfo", "APP_ID","TEXT","USER_ID","TEXT"));
				sqlList.addAll(buildAddColumnSql("evtDetailInfo", "APP_ID","TEXT","USER_ID","TEXT"));
				sqlList.addAll(buildAddColumnSql("userInfo", "APP_ID","TEXT","USER_NAME","TEXT"));
				
				sqlList.addAll(buildAddColumnSql("appInfo", "USER_ID","TEXT",
						"KEEP_ALIVE","TEXT","APP_VER","TEXT",
						"APP_PACKAGE","TEXT","VER_CODE","TEXT",
						"APP_TYPE","TEXT","SESSION_ID","TEXT",
						"CHE_NAME","TEXT","CHE_TYPE","TEXT"));
				sqlList.addAll(buildAddColumnSql("errInfo", "USER_ID","TEXT","SESSION_ID","TEXT"));
				sqlList.addAll(buildAddColumnSql("deviceInfo", "FACTORY","TEXT","COUNTRY","TEXT",
						"LANGUAGE","TEXT","LINK_START_TS","TEXT",
						"LINK_STOP_TS","TEXT"));
				
				
				// The track table is created here rather than with the base tables, so fresh and
				// upgraded databases both get it through this one path.
				String trackSql = "CREATE TABLE IF NOT EXISTS track(ID Integer PRIMARY KEY AUTOINCREMENT,PACKAGE_TIME TEXT ,PACKAGE_SIZE Integer ,APP_ID TEXT ,USER_ID TEXT ,DATA BLOb )";
				sqlList.add(trackSql);
				//执行所有sql在数据库中
				if (!sqlList.isEmpty()) {
					// ADD COLUMN fails if the column already exists, so this block must run only
					// once against a given database. The stored schema version is what keeps it
					// from running again.
					for (Object object : sqlList) {
						db.execSQL((String)object);
					}
				}
				break;
			}

		}

	}
}
