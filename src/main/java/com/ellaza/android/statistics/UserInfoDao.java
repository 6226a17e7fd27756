/*
 * Maps UserInfo2 objects to and from rows of the userInfo table, and supports insert, lookup by
 * app and user id, and update by row ID. Each public operation gets the shared database from the
 * DatabaseManager2 singleton, runs one statement and then calls closeDatabase. Two private helpers
 * do the conversion: one reads a cursor row into a new object, and the other builds ContentValues.
 * Both pass the shared columns to the BaseDao methods readCommonValues and putCommonValues.
 * Failures are logged and returned as false or null rather than thrown.
 */
package com.ellaza.android.statistics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class UserInfoDao extends BaseDao {
	private static final String TAG = "UDSUserInfoDao";

	/**
	 * Reads the row the cursor currently points at, so the caller must first move it onto a row.
	 * Columns are looked up by name. If a read throws, the fields already set are kept and the
	 * partly filled object is still returned.
	 */
	private UserInfo2 readUserInfo(Cursor cursor) {
		String method = "readUserInfo";
		UserInfo2 userInfo = new UserInfo2();
		try {
			userInfo.id = cursor.getInt(cursor.getColumnIndex("ID"));
			userInfo.guid = cursor.getString(cursor
					.getColumnIndex("GUID"));
			userInfo.userId = cursor.getString(cursor
					.getColumnIndex("USER_ID"));
			userInfo.accType = cursor.getString(cursor
					.getColumnIndex("ACC_TYPE"));
			userInfo.provinceCode = cursor.getString(cursor
					.getColumnIndex("PROVINCE_CODE"));
			userInfo.cityCode = cursor.getString(cursor
					.getColumnIndex("CITY_CODE"));
			userInfo.areaCode = cursor.getString(cursor
					.getColumnIndex("AREA_CODE"));
			userInfo.access = cursor.getString(cursor
					.getColumnIndex("ACCESS"));
			userInfo.userName = cursor.getString(cursor
					.getColumnIndex("USER_NAME"));

			readCommonValues(userInfo, cursor);
		} catch (Exception e) {
			if (UdsLogger.isEnabled()) {
				UdsLogger.errorWithThrowable(TAG, method + "  err:", e);
			}
		}

		return userInfo;
	}

	/**
	 * Most fields are put only when they are non-empty, so an update leaves the stored value
	 * unchanged for any empty field. USER_NAME is always put, so a null name writes NULL. A null
	 * userInfo gives empty values.
	 */
	private ContentValues toContentValues(UserInfo2 userInfo) {
		String method = "writeUserInfo";
		ContentValues localContentValues = new ContentValues();
		if (userInfo != null) {
			try {
				if (!UdsAbnormalController.isNullOrEmpty(userInfo.guid))
					localContentValues.put("GUID", userInfo.guid);

				if (!UdsAbnormalController.isNullOrEmpty(userInfo.userId))
					localContentValues.put("USER_ID", userInfo.userId);

				if (!UdsAbnormalController.isNullOrEmpty(userInfo.accType))
					localContentValues.put("ACC_TYPE", userInfo.accType);

				if (!UdsAbnormalController.isNullOrEmpty(userInfo.provinceCode))
					localContentValues
							.put("PROVINCE_CODE", userInfo.provinceCode);

				if (!UdsAbnormalController.isNullOrEmpty(userInfo.cityCode))
					localContentValues.put("CITY_CODE", userInfo.cityCode);

				if (!UdsAbnormalController.isNullOrEmpty(userInfo.areaCode))
					localContentValues.put("AREA_CODE", userInfo.areaCode);

				if (!UdsAbnormalController.isNullOrEmpty(userInfo.access))
					localContentValues.put("ACCESS", userInfo.access);

				localContentValues.put("USER_NAME", userInfo.userName);

				putCommonValues(userInfo, localContentValues);
			} catch (Exception e) {
				if (UdsLogger.isEnabled()) {
					UdsLogger.errorWithThrowable(TAG, method + "  err:", e);
				}
			}
		}

		return localContentValues;
	}

	public UserInfoDao(Context context) {
		super(context);
	}


	/**
	 * The boolean reports only whether the open, insert and close sequence ran without throwing.
	 */
	public final boolean insert(UserInfo2 userInfo) {
		String method = "insert";
		if (UdsLogger.isEnabled()) {
			UdsLogger.error(TAG, method + "  ----udsUserInfo=" + userInfo);
		}

		if (userInfo != null) {
			try {
				DatabaseManager2 databaseManager = DatabaseManager2.getInstance();
				SQLiteDatabase database = databaseManager
						.openDatabase();
				ContentValues localContentValues = this.toContentValues(userInfo);
				database.insert("userInfo", null, localContentValues);
				databaseManager.closeDatabase();
				return true;
			} catch (Exception e) {
				if (UdsLogger.isEnabled()) {
					UdsLogger.errorWithThrowable(TAG, method + "  err:", e);
				}
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public final boolean isEnabled() {
		return true;
	}

	/**
	 * Returns null when either id is null or empty, when no row matches, or when an error occurs.
	 * If several rows match, only the first in cursor order is read. The APP_ID column exists in
	 * userInfo only after the database helper adds the version 2 columns.
	 */
	public final UserInfo2 queryByAppIdAndUserId(String appId, String userId) {
		String method = "queryUserInfoByAppIdAndUserId";
		UserInfo2 userInfo = null;
		try {

			if (UdsLogger.isEnabled()) {
				UdsLogger.error(TAG, method + "  --------" + "appId="
						+ appId + ";;;userId=" + userId);
			}

			if (UdsAbnormalController.isNullOrEmpty(appId) || UdsAbnormalController.isNullOrEmpty(userId)) {
				return userInfo;
			} else {
				DatabaseManager2 databaseManager = DatabaseManager2.getInstance();
				SQLiteDatabase database = databaseManager.openDatabase();
				String sql = "select * from userInfo where APP_ID = ? and USER_ID =?";
				Cursor cursor = database.rawQuery(sql, new String[] { appId,
						userId });
				if (UdsLogger.isEnabled()) {
					UdsLogger.error(TAG, method + "  sql=" + sql);
				}

				if (cursor != null) {
					if (UdsLogger.isEnabled()) {
						UdsLogger.error(TAG, method + "  count="
								+ cursor.getCount());
					}

					// getCount rules out an empty result. moveToNext then moves from before-first
					// onto the first row, which readUserInfo reads.
					if (cursor.getCount() > 0 && cursor.moveToNext()) {
						userInfo = readUserInfo(cursor);
						cursor.close();
						databaseManager.closeDatabase();
						return userInfo;
					} else {
						cursor.close();
					}
				} else {
					if (UdsLogger.isEnabled()) {
						UdsLogger.error(TAG, "selectFirstOrLast  没有符合条件的数据");
					}
				}

				databaseManager.closeDatabase();
				return userInfo;

			}
		} catch (Exception e) {
			if (UdsLogger.isEnabled()) {
				UdsLogger.errorWithThrowable(TAG, "selectFirstOrLast  err:", e);
			}
		}

		return userInfo;
	}

	/**
	 * Rows are matched on userInfo.id alone, so the object must carry a real row ID, such as one
	 * returned by queryByAppIdAndUserId. AUTOINCREMENT IDs start at 1, so the value 0 matches no
	 * row. The boolean does not reflect how many rows changed.
	 */
	public final boolean update(UserInfo2 userInfo) {
		String str = "update";

		try {
			if (UdsLogger.isEnabled()) {
				UdsLogger.error(TAG, str + "  --------" + "udsUserInfo="
						+ userInfo);
			}

			if (userInfo == null) {
				return false;
			}else{
				DatabaseManager2 databaseManager = DatabaseManager2.getInstance();
				SQLiteDatabase database = databaseManager
						.openDatabase();
				ContentValues localContentValues = this
						.toContentValues(userInfo);
				String where = "ID=? ";
				String[] whereArgs = { userInfo.id + "" };
				database.update("userInfo", localContentValues, where, whereArgs);
				databaseManager.closeDatabase();
				return true;
			}
			
		} catch (Exception e) {
			if (UdsLogger.isEnabled()) {
				UdsLogger.errorWithThrowable(TAG, str + "  err:", e);
			}
		}

		return false;
	}
}
