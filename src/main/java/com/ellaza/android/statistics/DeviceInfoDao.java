/*
 * Keeps device details in the deviceInfo table, where insertOrUpdate overwrites the row with the
 * highest ID if one exists and inserts otherwise. readDeviceInfo and toContentValues map each
 * field to its column and back, without the APP_ID and USER_ID common values, since this class
 * leaves isEnabled false. Each access pairs openDatabase with closeDatabase on its normal paths,
 * and selectFirstOrLast opens and closes on its own before the insert or update runs.
 */
package com.ellaza.android.statistics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class DeviceInfoDao extends BaseDao<Object> {

    public DeviceInfoDao(Context context) {
        super(context);
    }

    /**
     * 从Cursor中读取DeviceInfo信息
     */
    private static DeviceInfo2 readDeviceInfo(Cursor cursor) {
        DeviceInfo2 deviceInfo = new DeviceInfo2();
        // Fields are read in order; if a column lookup or read throws, the catch returns the
        // record with only the earlier fields set.
        try {
            // recordId is what update3 later matches in its ID=? clause.
            deviceInfo.recordId = cursor.getInt(cursor.getColumnIndex("ID"));
            deviceInfo.guid = cursor.getString(cursor.getColumnIndex("GUID"));
            deviceInfo.deviceId = cursor.getString(cursor.getColumnIndex("DEVICE_ID"));
            deviceInfo.vin = cursor.getString(cursor.getColumnIndex("VIN"));
            deviceInfo.deviceType = cursor.getString(cursor.getColumnIndex("DEVICE_TYPE"));
            deviceInfo.deviceVer = cursor.getString(cursor.getColumnIndex("DEVICE_VER"));
            deviceInfo.deviceModel = cursor.getString(cursor.getColumnIndex("DEVICE_MODEL"));
            deviceInfo.storeTSize = cursor.getString(cursor.getColumnIndex("STORE_T_SIZE"));
            deviceInfo.storeCSize = cursor.getString(cursor.getColumnIndex("STORE_C_SIZE"));
            deviceInfo.memTSize = cursor.getString(cursor.getColumnIndex("MEM_T_SIZE"));
            deviceInfo.memCSize = cursor.getString(cursor.getColumnIndex("MEM_C_SIZE"));
            deviceInfo.screenH = cursor.getString(cursor.getColumnIndex("SCREEN_H"));
            deviceInfo.screenW = cursor.getString(cursor.getColumnIndex("SCREEN_W"));
            deviceInfo.imsi = cursor.getString(cursor.getColumnIndex("imsi"));
            deviceInfo.imei = cursor.getString(cursor.getColumnIndex("imei"));
            deviceInfo.cpu = cursor.getString(cursor.getColumnIndex("CPU"));
            deviceInfo.brand = cursor.getString(cursor.getColumnIndex("BRAND"));
            deviceInfo.startTs = cursor.getString(cursor.getColumnIndex("START_TS"));
            deviceInfo.stopTs = cursor.getString(cursor.getColumnIndex("STOP_TS"));
            deviceInfo.osVer = cursor.getString(cursor.getColumnIndex("OS_VER"));
            deviceInfo.osType = cursor.getString(cursor.getColumnIndex("OS_TYPE"));
            deviceInfo.netType = cursor.getString(cursor.getColumnIndex("NET_TYPE"));
            deviceInfo.carrier = cursor.getString(cursor.getColumnIndex("CARRIER"));
            deviceInfo.screenSize = cursor.getString(cursor.getColumnIndex("SCREEN_SIZE"));
            deviceInfo.screenRatio = cursor.getString(cursor.getColumnIndex("SCREEN_RATIO"));
            deviceInfo.screenOrient = cursor.getString(cursor.getColumnIndex("SCREEN_ORIENT"));
            deviceInfo.contactType = cursor.getString(cursor.getColumnIndex("CONTACT_TYPE"));
            deviceInfo.factory = cursor.getString(cursor.getColumnIndex("FACTORY"));
            deviceInfo.country = cursor.getString(cursor.getColumnIndex("COUNTRY"));
            deviceInfo.language = cursor.getString(cursor.getColumnIndex("LANGUAGE"));
            deviceInfo.linkStartTs = cursor.getString(cursor.getColumnIndex("LINK_START_TS"));
            deviceInfo.linkStopTs = cursor.getString(cursor.getColumnIndex("LINK_STOP_TS"));
        } catch (Exception e) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable("UDSDeviceInfoDao", "readDeviceInfo  err:", e);
            }
        }
        return deviceInfo;
    }

    /**
     * 将deviceInfo的信息放入ContentValues
     */
    private static ContentValues toContentValues(DeviceInfo2 deviceInfo) {
        ContentValues values = new ContentValues();
        // A null record yields empty values rather than null; insert2 and update3 reject null
        // before calling.
        if (deviceInfo == null) {
            return values;
        }
        try {
            // Every field is put, nulls included, so an update writes NULL over any stored column
            // whose field is null; ID is not put, so an update never changes the row's ID.
            values.put("GUID", deviceInfo.guid);
            values.put("VIN", deviceInfo.vin);
            values.put("DEVICE_ID", deviceInfo.deviceId);
            values.put("DEVICE_TYPE", deviceInfo.deviceType);
            values.put("DEVICE_VER", deviceInfo.deviceVer);
            values.put("DEVICE_MODEL", deviceInfo.deviceModel);
            values.put("STORE_T_SIZE", deviceInfo.storeTSize);
            values.put("STORE_C_SIZE", deviceInfo.storeCSize);
            values.put("MEM_T_SIZE", deviceInfo.memTSize);
            values.put("MEM_C_SIZE", deviceInfo.memCSize);
            values.put("SCREEN_H", deviceInfo.screenH);
            values.put("SCREEN_W", deviceInfo.screenW);
            values.put("imsi", deviceInfo.imsi);
            values.put("imei", deviceInfo.imei);
            values.put("CPU", deviceInfo.cpu);
            values.put("BRAND", deviceInfo.brand);
            values.put("START_TS", deviceInfo.startTs);
            values.put("STOP_TS", deviceInfo.stopTs);
            values.put("OS_VER", deviceInfo.osVer);
            values.put("OS_TYPE", deviceInfo.osType);
            values.put("NET_TYPE", deviceInfo.netType);
            values.put("CARRIER", deviceInfo.carrier);
            values.put("SCREEN_SIZE", deviceInfo.screenSize);
            values.put("SCREEN_RATIO", deviceInfo.screenRatio);
            values.put("SCREEN_ORIENT", deviceInfo.screenOrient);
            values.put("CONTACT_TYPE", deviceInfo.contactType);
            values.put("FACTORY", deviceInfo.factory);
            values.put("COUNTRY", deviceInfo.country);
            values.put("LANGUAGE", deviceInfo.language);
            values.put("LINK_START_TS", deviceInfo.linkStartTs);
            values.put("LINK_STOP_TS", deviceInfo.linkStopTs);
        } catch (Exception e) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable("UDSDeviceInfoDao", "writeDeviceInfo  err:", e);
            }
        }
        return values;
    }

    /**
     * 插入deviceInfo到数据库中
     *
     * @param deviceInfo device信息
     */
    private boolean insert2(DeviceInfo2 deviceInfo) {
        if (UdsLogger.isEnabled()) {
            UdsLogger.error("UDSDeviceInfoDao",
                    "insert  ----mUDSDeviceInfo=" + deviceInfo);
        }
        if (deviceInfo == null) {
            return false;
        }
        try {
            DatabaseManager2 dbManager = DatabaseManager2.getInstance();
            SQLiteDatabase db = dbManager.openDatabase();
            // The row ID that insert returns is not read, so true means only that no exception was
            // thrown.
            db.insert(DatabaseManager2.TABLE_DEVICE_INFO, null, toContentValues(deviceInfo));
            dbManager.closeDatabase();
        } catch (Exception e) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable("UDSDeviceInfoDao", "insert  err:", e);
            }
            return false;
        }
        return true;
    }

    /**
     * update device表中的deviceInfo
     *
     * @param deviceInfo device信息
     */
    private boolean update3(DeviceInfo2 deviceInfo) {
        try {
            if (UdsLogger.isEnabled()) {
                UdsLogger.error("UDSDeviceInfoDao",
                        "update  --------udsDeviceInfo=" + deviceInfo);
            }
            if (deviceInfo == null) {
                return false;
            }
            DatabaseManager2 dbManager = DatabaseManager2.getInstance();
            SQLiteDatabase db = dbManager.openDatabase();
            // Matches recordId as text, so the caller sets it first, as insertOrUpdate does from
            // the latest stored row; the count of changed rows is not checked.
            db.update(DatabaseManager2.TABLE_DEVICE_INFO, toContentValues(deviceInfo),
                    "ID=? ",
                    new String[]{deviceInfo.recordId + ""});
            dbManager.closeDatabase();
            return true;
        } catch (Exception e) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable("UDSDeviceInfoDao", "update  err:", e);
            }
        }
        return false;
    }

    /**
     * 查询最后一条device数据，参数isFirst不起作用
     */
    public final DeviceInfo2 selectFirstOrLast(boolean isFirst) {
        try {
            // Fixed at false, so the query always orders by descending ID; with IDs 1, 2 and 5 it
            // returns row 5.
            boolean _isfirst = false;
            if (UdsLogger.isEnabled()) {
                UdsLogger.error("UDSDeviceInfoDao",
                        "selectFirstOrLast  --------isFirst=" + _isfirst);
            }
            DatabaseManager2 udsDatabaseManager = DatabaseManager2.getInstance();
            SQLiteDatabase db = udsDatabaseManager.openDatabase();
            String sql = "select * from " + DatabaseManager2.TABLE_DEVICE_INFO + " order by id " + (_isfirst ? "asc"
                    : "desc") + " limit 0,1";
            if (UdsLogger.isEnabled()) {
                UdsLogger.error("UDSDeviceInfoDao", "selectFirstOrLast  sql=" + sql);
            }
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                if (UdsLogger.isEnabled()) {
                    UdsLogger.error("UDSDeviceInfoDao",
                            "selectFirstOrLast  count=" + cursor.getCount());
                }
                // Closes the cursor and the database reference before the early return.
                if (cursor.getCount() > 0) {
                    if (cursor.moveToNext()) {
                        DeviceInfo2 deviceInfo = DeviceInfoDao.readDeviceInfo(cursor);
                        cursor.close();
                        udsDatabaseManager.closeDatabase();
                        return deviceInfo;
                    }
                }
                cursor.close();
            } else {
                if (UdsLogger.isEnabled()) {
                    UdsLogger.error("UDSDeviceInfoDao", "selectFirstOrLast  没有符合条件的数据");
                }
            }
            // Reached when the cursor is null or empty; releases the reference taken above.
            udsDatabaseManager.closeDatabase();
        } catch (Exception e) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable("UDSDeviceInfoDao", "selectFirstOrLast  err:", e);
            }
        }
        // null means no row or an error, and insertOrUpdate answers both with an insert.
        return null;
    }

    /**
     * 插入或更新deviceInfo
     *
     * @param udsDeviceInfo device信息
     */
    public final boolean insertOrUpdate(DeviceInfo2 udsDeviceInfo) {
        try {
            if (UdsLogger.isEnabled()) {
                UdsLogger.error("UDSDeviceInfoDao",
                        "insertOrUpdate2  mUDSDeviceInfo=" + udsDeviceInfo);
            }
            if (udsDeviceInfo == null) {
                return false;
            }

            DeviceInfo2 udsDeviceInfo1 = null;
            // Looks up the latest row whatever its content; the device fields are not compared, so
            // any existing row is overwritten.
            udsDeviceInfo1 = this.selectFirstOrLast(false);

            if (UdsLogger.isEnabled()) {
                UdsLogger.error("UDSDeviceInfoDao",
                        "insertOrUpdate2 数据库中是否已经有device数据 udsDeviceInfo=" + udsDeviceInfo1);
            }
            if (udsDeviceInfo1 == null) {
                return insert2(udsDeviceInfo);
            } else {
                // Example: if the latest row has ID 3, the new record takes recordId 3 and update3
                // rewrites row 3, so repeated calls keep changing that row instead of adding rows.
                udsDeviceInfo.recordId = udsDeviceInfo1.recordId;
                return update3(udsDeviceInfo);
            }
        } catch (Exception e) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable("UDSDeviceInfoDao", "insertOrUpdate2  err:", e);
            }
        }
        return false;
    }

}
