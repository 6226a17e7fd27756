/*
 * Base for the table DAOs: the constructor sets up DatabaseManager2 with a helper for the app's
 * database path, queryList and updateRows run generic reads and updates through the
 * reference-counted manager, and readCommonValues and putCommonValues map APP_ID and USER_ID when
 * isEnabled is true. Subclasses turn records into rows and back, and queryList relies on a
 * subclass's readFromCursor.
 */
package com.ellaza.android.statistics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class BaseDao<T> {

    /**
     * The base returns false, so the common-value helpers do nothing unless a subclass overrides
     * this; DeviceInfoDao does not.
     */
    public boolean isEnabled() {
        return false;
    }


    public BaseDao(Context context) {
        // Each DAO constructor builds a helper, but DatabaseManager2.init keeps only the first
        // one, so later contexts and paths do not change the database in use.
        String databasePath = DatabasePath.getDatabasePath(context);
        StatisticsDatabaseHelper helper = new StatisticsDatabaseHelper(context, databasePath, 2);
        DatabaseManager2.init(helper);
    }

    /**
     * Returns null here; a subclass overrides it to turn the current row into a record for
     * queryList.
     */
    public T readFromCursor(Cursor cursor) {
        return null;
    }

    /**
     * where, orderBy and limit are appended as raw SQL fragments and carry their own keywords; for
     * example where 'where APP_ID = ?', orderBy 'order by ID desc' and limit 'limit 0,1' on
     * eventInfo give 'select * from eventInfo where APP_ID = ? order by ID desc limit 0,1', with
     * selectionArgs bound to the ? marks.
     */
    public final List<T> queryList(String tableName, String where, String[] selectionArgs, String orderBy, String limit) {
        List<T> list = new ArrayList<T>();
        DatabaseManager2 udsDatabaseManager = DatabaseManager2.getInstance();
        // Opened outside the try, so an uninitialized DatabaseManager2 throws to the caller; once
        // opened, finally always releases the reference and closes the cursor.
        SQLiteDatabase db = udsDatabaseManager.openDatabase();
        Cursor cursor = null;
        try {
            StringBuilder sql = new StringBuilder("select * from ");
            sql.append(tableName);
            if (!UdsAbnormalController.isNullLike(where)) {
                sql.append(" ").append(where);
            }
            if (!UdsAbnormalController.isNullLike(orderBy)) {
                sql.append(" ").append(orderBy);
            }
            if (!UdsAbnormalController.isNullLike(limit)) {
                sql.append(" ").append(limit);
            }
            if (UdsLogger.isEnabled()) {
                UdsLogger.error("UDSBaseDao", "selectAllFullEvent  sql=" + sql);
            }
            cursor = db.rawQuery(sql.toString(), selectionArgs);
            if (cursor != null) {
                if (UdsLogger.isEnabled()) {
                    UdsLogger
                            .error("UDSBaseDao", "selectAllFullEvent  cursor=" + cursor.getCount());
                }
                while (cursor.moveToNext()) {
                    T eventRecord = this.readFromCursor(cursor);
                    list.add(eventRecord);
                }
            } else {
                if (UdsLogger.isEnabled()) {
                    UdsLogger.error("UDSBaseDao", "selectAllFullEvent  没有符合条件的数据");
                }
            }
        } catch (Exception e) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable("UDSBaseDao", "selectAllFullEvent  err:", e);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            udsDatabaseManager.closeDatabase();
        }
        return list;
    }

    /**
     * Returns true only when at least one row changed; zero rows or an exception give false, and
     * finally releases the database reference in each case.
     */
    public static boolean updateRows(String tableName, ContentValues values,
            String whereClause, String[] selectionArgs) {
        DatabaseManager2 dbManager = DatabaseManager2.getInstance();
        try {
            SQLiteDatabase db = dbManager.openDatabase();
            int rows = db.update(tableName, values, whereClause, selectionArgs);
            return rows > 0;
        } catch (Exception e) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable("UDSBaseDao", "update  err:", e);
            }
            return false;
        } finally {
            dbManager.closeDatabase();
        }
    }

    public final void readCommonValues(IdentityHolder holder, Cursor cursor) {
        if (this.isEnabled()) {
            holder.setAppId(cursor.getString(cursor.getColumnIndex("APP_ID")));
            holder.setUserId(cursor.getString(cursor.getColumnIndex("USER_ID")));
        }
    }

    public final void putCommonValues(IdentityHolder holder, ContentValues values) {
        if (this.isEnabled()) {
            values.put("APP_ID", holder.getAppId());
            values.put("USER_ID", holder.getUserId());
        }
    }


}
