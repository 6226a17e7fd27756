/*
 * Keeps app records keyed by app ID in the appInfo table and reads them back. insertOrUpdate looks
 * the ID up with selectByAppId, then either inserts a new row or updates the found row by its ID.
 * toContentValues maps fields to columns, and readAppInfo maps a cursor row back. Each access
 * takes a shared DatabaseManager2 reference with openDatabase and releases it with closeDatabase
 * on its normal paths. isEnabled returns true, so the inherited common-value helpers also read and
 * write APP_ID and USER_ID.
 */
package com.ellaza.android.statistics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class AppInfoDao extends BaseDao<AppInfo> {

    public AppInfoDao(Context context) {
        super(context);
    }

    /**
     * Returning true makes readCommonValues and putCommonValues act for this DAO, so APP_ID, the
     * lookup key of selectByAppId, is read back into each record.
     */
    @Override
    public final boolean isEnabled() {
        return true;
    }

    /**
     * 读取AppInfo信息
     */
    private AppInfo readAppInfo(Cursor cursor) {
        AppInfo appInfo = new AppInfo();
        // Each column is found by name; if one is absent, getColumnIndex gives -1 and the read
        // that follows can throw, and the catch then returns the object with only the fields set
        // before it.
        try {
            appInfo.recordId = cursor.getInt(cursor.getColumnIndex("ID"));
            appInfo.appKey = cursor.getString(cursor.getColumnIndex("APP_KEY"));
            appInfo.appStartTs = cursor.getString(cursor.getColumnIndex("APP_START_TS"));
            appInfo.appStopTs = cursor.getString(cursor.getColumnIndex("APP_STOP_TS"));
            appInfo.isUpdate = cursor.getString(cursor.getColumnIndex("IS_UPDATE"));
            appInfo.isFirst = cursor.getString(cursor.getColumnIndex("IS_FIRST"));
            appInfo.firstUse = cursor.getString(cursor.getColumnIndex("FIRST_USE"));
            appInfo.firstDay = cursor.getString(cursor.getColumnIndex("FIRST_DAY"));
            appInfo.keepAlive = cursor.getString(cursor.getColumnIndex("KEEP_ALIVE"));
            appInfo.appVer = cursor.getString(cursor.getColumnIndex("APP_VER"));
            appInfo.appPackage = cursor.getString(cursor.getColumnIndex("APP_PACKAGE"));
            appInfo.verCode = cursor.getString(cursor.getColumnIndex("VER_CODE"));
            appInfo.appType = cursor.getString(cursor.getColumnIndex("APP_TYPE"));
            appInfo.sessionId = cursor.getString(cursor.getColumnIndex("SESSION_ID"));
            appInfo.cheName = cursor.getString(cursor.getColumnIndex("CHE_NAME"));
            appInfo.cheType = cursor.getString(cursor.getColumnIndex("CHE_TYPE"));
            // Fills APP_ID and USER_ID through the holder's setters.
            this.readCommonValues(appInfo, cursor);
        } catch (Exception e) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable("UDSAPPInfoDao", "readAPPInfo  err:", e);
            }
        }
        return appInfo;
    }

    /**
     * 写AppInfo信息
     */
    private ContentValues toContentValues(AppInfo appInfo) {
        ContentValues values = new ContentValues();
        // A null record yields empty values rather than null, so it would pass the null check in
        // insert and update2; both reject a null record before calling.
        if (appInfo == null) {
            return values;
        }
        try {
            // A missing or empty app ID returns null, which insert and update2 treat as failure
            // and write nothing.
            if (UdsAbnormalController.isNullOrEmpty(appInfo.appId)) {
                return null;
            }
            values.put("APP_ID", appInfo.appId);
            // The timing and flag columns below are put only when non-empty, so an update leaves
            // the stored column unchanged when the new record lacks it; a record with only
            // appStopTs set keeps the earlier APP_START_TS.
            if (!UdsAbnormalController.isNullOrEmpty(appInfo.appStartTs)) {
                values.put("APP_START_TS", appInfo.appStartTs);
            }
            if (!UdsAbnormalController.isNullOrEmpty(appInfo.appStopTs)) {
                values.put("APP_STOP_TS", appInfo.appStopTs);
            }
            if (!UdsAbnormalController.isNullOrEmpty(appInfo.appKey)) {
                values.put("APP_KEY", appInfo.appKey);
            }
            if (!UdsAbnormalController.isNullOrEmpty(appInfo.isUpdate)) {
                values.put("IS_UPDATE", appInfo.isUpdate);
            }
            if (!UdsAbnormalController.isNullOrEmpty(appInfo.isFirst)) {
                values.put("IS_FIRST", appInfo.isFirst);
            }
            if (!UdsAbnormalController.isNullOrEmpty(appInfo.firstUse)) {
                values.put("FIRST_USE", appInfo.firstUse);
            }
            if (!UdsAbnormalController.isNullOrEmpty(appInfo.firstDay)) {
                values.put("FIRST_DAY", appInfo.firstDay);
            }
            if (!UdsAbnormalController.isNullOrEmpty(appInfo.keepAlive)) {
                values.put("KEEP_ALIVE", appInfo.keepAlive);
            }
            // These columns are always put, so a null field writes NULL and overwrites the stored
            // value on update.
            values.put("APP_VER", appInfo.appVer);
            values.put("APP_PACKAGE", appInfo.appPackage);
            values.put("VER_CODE", appInfo.verCode);
            values.put("APP_TYPE", appInfo.appType);
            values.put("SESSION_ID", appInfo.sessionId);
            values.put("CHE_NAME", appInfo.cheName);
            values.put("CHE_TYPE", appInfo.cheType);

            // Writes APP_ID and USER_ID from the holder's getters; the APP_ID put here replaces
            // the one put above, since a later put for the same key wins.
            this.putCommonValues(appInfo, values);
        } catch (Exception e) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable("UDSAPPInfoDao", "writeAppInfo  err:", e);
            }
        }
        return values;
    }

    /**
     * 插入AppInfo
     */
    private boolean insert(AppInfo udsappInfo) {
        if (UdsLogger.isEnabled()) {
            UdsLogger.error("UDSAPPInfoDao", "insert  ----insertAPPInfo="
                    + udsappInfo);
        }
        if (udsappInfo == null) {
            return false;
        }
        try {
            DatabaseManager2 dbManager = DatabaseManager2.getInstance();
            SQLiteDatabase db = dbManager.openDatabase();
            // Null values mean the app ID was empty, so no row is written.
            ContentValues values = toContentValues(udsappInfo);
            if (values != null) {
                // The row ID that insert returns is not read, so true means only that no exception
                // was thrown.
                db.insert(DatabaseManager2.TABLE_APP_INFO, null, values);
                dbManager.closeDatabase();
            } else {
                return false;
            }
        } catch (Exception e) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable("UDSAPPInfoDao", "insert  err:", e);
            }
            return false;
        }
        return true;
    }

    /**
     * 更新AppInfo
     */
    public final boolean update2(AppInfo udsappInfo) {
        // status stays false on each early return and after an exception; only a completed update
        // returns true.
        boolean status = false;
        try {
            if (UdsLogger.isEnabled()) {
                UdsLogger.error("UDSAPPInfoDao", "update  --------udsappInfo="
                        + udsappInfo);
            }
            if (udsappInfo == null) {
                return status;
            }

            DatabaseManager2 dbManager = DatabaseManager2.getInstance();
            SQLiteDatabase db = dbManager.openDatabase();
            ContentValues values = toContentValues(udsappInfo);
            if (values != null) {
                // The WHERE clause matches recordId as text, so the caller sets recordId first, as
                // insertOrUpdate does from the stored row; the count of changed rows is not
                // checked.
                db.update(DatabaseManager2.TABLE_APP_INFO, values, "ID=? ",
                        new String[]{udsappInfo.recordId + ""});
                dbManager.closeDatabase();
            } else {
                return status;
            }
            return true;
        } catch (Exception e) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable("UDSAPPInfoDao", "update  err:", e);
            }
        }
        return status;
    }

    /**
     * 插入或者更新AppInfo
     */
    public final boolean insertOrUpdate(AppInfo udsappInfo) {
        try {
            if (UdsLogger.isEnabled()) {
                UdsLogger.error("UDSAPPInfoDao", "insertOrUpdate  udsappInfo="
                        + udsappInfo);
            }
            if (udsappInfo == null) {
                return false;
            }
            // Without an app ID no lookup is possible, and toContentValues would return null
            // anyway.
            if (UdsAbnormalController.isNullOrEmpty(udsappInfo.appId)) {
                return false;
            }

            // selectByAppId opens and closes the database itself before insert or update2 opens it
            // again, so the reference count is back to its earlier value between the two steps.
            AppInfo udsappInfo1 = this.selectByAppId(udsappInfo.appId);
            if (UdsLogger.isEnabled()) {
                UdsLogger.error("UDSAPPInfoDao",
                        "insertOrUpdate 数据库中是否已经有相同appID的app数据 udsappInfo1="
                                + udsappInfo1);
            }
            if (udsappInfo1 == null) {
                return insert(udsappInfo);
            } else {
                // Example: a stored row with ID 7 and APP_ID a gives the new record recordId 7, so
                // update2 rewrites row 7 instead of adding a second row for a.
                udsappInfo.recordId = udsappInfo1.recordId;
                return update2(udsappInfo);
            }

        } catch (Exception e) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable("UDSAPPInfoDao", "insertOrUpdate  err:", e);
            }
        }
        return false;
    }

    /**
     * 查询最后一条AppInfo，参数isFirst不起作用
     */
    public final AppInfo selectFirstOrLast(boolean isFirst) {
        try {
            if (UdsLogger.isEnabled()) {
                UdsLogger.error("UDSAPPInfoDao",
                        "selectFirstOrLast  --------isFirst=" + false);
            }
            DatabaseManager2 udsDatabaseManager = DatabaseManager2.getInstance();
            SQLiteDatabase db = udsDatabaseManager.openDatabase();
            // Descending ID with limit 0,1 returns only the row with the highest ID, for example
            // row 5 among IDs 1, 2 and 5.
            String sql = "select * from " + DatabaseManager2.TABLE_APP_INFO + " order by id desc limit 0,1";
            Cursor cursor = db.rawQuery(sql, null);
            if (UdsLogger.isEnabled()) {
                UdsLogger.error("UDSAPPInfoDao", "selectFirstOrLast  sql=" + sql);
            }
            if (cursor != null) {
                if (UdsLogger.isEnabled()) {
                    UdsLogger.error("UDSAPPInfoDao",
                            "selectFirstOrLast  count=" + cursor.getCount());
                }
                if (cursor.getCount() > 0) {
                    // The early return closes both the cursor and the database reference,
                    // balancing the single openDatabase above.
                    if (cursor.moveToNext()) {
                        AppInfo appInfo = this.readAppInfo(cursor);
                        cursor.close();
                        udsDatabaseManager.closeDatabase();
                        return appInfo;
                    }
                }
                cursor.close();
            } else {
                if (UdsLogger.isEnabled()) {
                    UdsLogger.error("UDSAPPInfoDao", "selectFirstOrLast  没有符合条件的数据");
                }
            }
            // Reached when no row was found; releases the reference taken by openDatabase.
            udsDatabaseManager.closeDatabase();
        } catch (Exception e) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable("UDSAPPInfoDao", "selectFirstOrLast  err:", e);
            }
        }
        // null means either no row or an error; callers cannot tell the two apart.
        return null;
    }

    /**
     * 根据appID查询AppInfo
     */
    public final AppInfo selectByAppId(String appID) {
        // A null or empty app ID returns null without opening the database.
        if (UdsAbnormalController.isNullOrEmpty(appID)) {
            return null;
        }
        try {
            DatabaseManager2 udsDatabaseManager = DatabaseManager2.getInstance();
            SQLiteDatabase db = udsDatabaseManager.openDatabase();
            String sql = "select * from " + DatabaseManager2.TABLE_APP_INFO + " where APP_ID = ?";
            // The app ID is bound as a parameter rather than concatenated into the SQL.
            Cursor cursor = db.rawQuery(sql, new String[]{appID});
            if (UdsLogger.isEnabled()) {
                UdsLogger.error("UDSAPPInfoDao", "selectByAppId  sql=" + sql);
            }
            if (cursor != null) {
                if (UdsLogger.isEnabled()) {
                    UdsLogger.error("UDSAPPInfoDao",
                            "selectByAppId  count=" + cursor.getCount());
                }
                if (cursor.getCount() > 0) {
                    // Only the first matching row is read if several rows share the app ID.
                    if (cursor.moveToNext()) {
                        AppInfo appInfo = this.readAppInfo(cursor);
                        cursor.close();
                        udsDatabaseManager.closeDatabase();
                        return appInfo;
                    }
                }
                cursor.close();
            } else {
                if (UdsLogger.isEnabled()) {
                    UdsLogger.error("UDSAPPInfoDao",
                            "selectByAppId  没有符合条件的数据");
                }
            }
            udsDatabaseManager.closeDatabase();
        } catch (Exception e) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable("UDSAPPInfoDao", "selectByAppId  err:", e);
            }
        }
        return null;
    }

}
