/*
 * Opens the message database at schema version 6, creates or migrates its message and contact
 * tables, and hands out one MessageDatabase and one ContactDatabase that both use this helper for
 * their connections. It also queries both tables together to list conversation ids by time, and
 * clears a platform's data from both.
 */
package com.meldeza.welink.message.models.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meldeza.welink.message.common.enums.PlatformEnum;

public class DatabaseManager extends SQLiteOpenHelper {
    private static final int VERSION = 6;
    private static final String DATABASE_NAME = "mb_launcher_message.db";
    private MessageDatabase mMessageDatabase = null;
    private ContactDatabase mContactDatabase = null;

    public DatabaseManager(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
        this.mMessageDatabase = new MessageDatabase(this);
        this.mContactDatabase = new ContactDatabase(this);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(MessageTable.CREATE_TABLE);
        db.execSQL(ContactTable.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Versions 2 and below drop the message table and recreate both tables; the later steps
        // test only 3 to 5, so they are skipped here.
        if (oldVersion <= 2) {
            db.execSQL("DROP TABLE WeMessageTable");
            db.execSQL(MessageTable.CREATE_TABLE);
            db.execSQL(ContactTable.CREATE_TABLE);
        }
        // Steps add up: an upgrade from 3 or 4 runs both the status_show step and the isMute
        // step.
        if (oldVersion == 3 || oldVersion == 4) {
            String sql = "ALTER TABLE " + ContactTable.TABLENAME + " ADD "
                    + ContactTable.STATUS_SHOW + " TINYINT(2)";
            db.execSQL(sql);
        }

        // A database at version 3, 4 or 5 gets the isMute column here.
        if (oldVersion >= 3 && oldVersion <= 5) {
            String sql = "ALTER TABLE WeMessageTable ADD COLUMN isMute TINYINT(2)";
            db.execSQL(sql);
        }
    }

    public MessageDatabase getMessageDatabase() {
        return mMessageDatabase;
    }

    public ContactDatabase getContactDatabase() {
        return mContactDatabase;
    }

    public String[] getSourceIdsByTimestamp() {
        Cursor c = null;
        String[] sourceIds = null;
        try {
            // Takes shown contacts' usernames and times plus ids and times of messages from
            // platforms other than wechat; result columns carry the first SELECT's names, so ORDER
            // BY time_stamp and the username column index cover both parts, and UNION drops only
            // rows equal in both id and time.
            String sql = "SELECT "
                    + ContactTable.USERNAME + ", " + ContactTable.TIME_STAMP + " FROM "
                    + ContactTable.TABLENAME + " WHERE " + ContactTable.STATUS_SHOW + "=1"
                    + " UNION SELECT sourceId, createTime FROM WeMessageTable WHERE platformType!="
                    + PlatformEnum.wechat.type
                    + " ORDER BY " + ContactTable.TIME_STAMP + " DESC";
            c = getReadableDatabase().rawQuery(sql, null);
            if (c == null) {
                return null;
            }
            // No rows or a failed query leaves the result null.
            int count = c.getCount();
            if (count > 0) {
                sourceIds = new String[count];
                // rows come newest first; fill from the end so the array runs oldest first
                while (c.moveToNext()) {
                    sourceIds[--count] = c.getString(c.getColumnIndex(ContactTable.USERNAME));
                }
            }
            return sourceIds;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return sourceIds;
    }

    /**
     * Messages are removed only for the given platform, but every contact row is removed
     * regardless of platform.
     */
    public void clearAll(PlatformEnum platformType) {
        mMessageDatabase.deleteByPlatform(platformType);
        mContactDatabase.clearContact();
    }

    public void release() {

    }
}
