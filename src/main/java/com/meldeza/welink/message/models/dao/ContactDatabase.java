/*
 * Reads and writes contact rows in the table described by ContactTable through a shared
 * SQLiteOpenHelper, asking it for a readable or writable database on each call. ContactInfo
 * objects are turned into column values by contentValues and rebuilt by parseCursor. The timestamp
 * and status-show columns, which parseCursor does not fill, are written as extra arguments to save
 * and update and read back by their own lookup methods. Most methods catch and print exceptions
 * and return a default, but delete, getByUsername and clearContact let database errors reach the
 * caller.
 */
package com.meldeza.welink.message.models.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.welink.message.common.utils.L;

public class ContactDatabase {
    private static final String TAG = "ContactDatabase";
    private SQLiteOpenHelper mSQLiteOpenHelper = null;

    public ContactDatabase(SQLiteOpenHelper sqLiteOpenHelper) {
        this.mSQLiteOpenHelper = sqLiteOpenHelper;
    }

    /**
     * Returns 0 both for an empty table and when the query fails.
     */
    public int getCount() {
        Cursor c = null;
        int num = 0;
        try {
            c = mSQLiteOpenHelper.getReadableDatabase().rawQuery(
                    "SELECT COUNT(*) FROM " + ContactTable.TABLENAME, null);
            if (c != null && c.moveToNext()) {
                num = c.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return num;
    }

    /**
     * Inserts without checking for an existing row, and username has no unique key, so saving the
     * same contact twice leaves two rows; callers choose save or update themselves. insert returns
     * -1 on failure, which is logged as the failure text.
     */
    public void save(ContactInfo info, String timestamp, boolean statusShow) {
        if (info == null) {
            return;
        }
        try {
            long len = 0;
            len = mSQLiteOpenHelper.getWritableDatabase().insert(ContactTable.TABLENAME, null,
                    contentValues(info, timestamp, statusShow));
            L.i(TAG, "**********WechatMsg**********database contact save : "
                    + (len <= 0 ? "失败" : "成功"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites every row whose username matches; when none match nothing is inserted and the zero
     * row count is logged as a failure.
     */
    public void update(ContactInfo info, String timestamp, boolean statusShow) {
        if (info == null) {
            return;
        }
        try {
            long len = 0;
            len = mSQLiteOpenHelper.getWritableDatabase().update(ContactTable.TABLENAME,
                    contentValues(info, timestamp, statusShow), ContactTable.USERNAME + "=?",
                    new String[] {
                        info.getUserName()
                    });
            L.i(TAG, "**********WechatMsg**********database contact update : "
                    + (len <= 0 ? "失败" : "成功"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean delete(ContactInfo info) {
        if (info == null) {
            return false;
        }
        return delete(info.getUserName());
    }

    /**
     * True only when at least one row was removed.
     */
    public boolean delete(String username) {
        if (TextUtils.isEmpty(username)) {
            return false;
        }
        return mSQLiteOpenHelper.getWritableDatabase().delete(ContactTable.TABLENAME,
                ContactTable.USERNAME + "=?", new String[] {
                    username
                }) > 0 ? true : false;
    }

    public ContactInfo getByUsername(String username) {
        if (TextUtils.isEmpty(username)) {
            return null;
        }
        return queryByCursor(mSQLiteOpenHelper.getReadableDatabase().query(ContactTable.TABLENAME,
                ContactTable.COLUMN, ContactTable.USERNAME + "=?", new String[] {
                    username
                }, null, null, null));
    }

    /**
     * Returns -1 for an empty name, no matching row, an empty stored value, or any error,
     * including a stored value that Long.parseLong rejects; only the first matching row is read.
     */
    public long getTimestampByUsername(String username) {
        if (TextUtils.isEmpty(username)) {
            return -1;
        }
        Cursor c = null;
        try {
            String sql = "SELECT " + ContactTable.TIME_STAMP + " FROM " + ContactTable.TABLENAME
                    + " WHERE " + ContactTable.USERNAME + "=?";
            c = mSQLiteOpenHelper.getReadableDatabase().rawQuery(sql, new String[] {
                username
            });
            if (c == null) {
                return -1;
            }
            long timestamp = -1;
            if (c.moveToNext()) {
                String timeStamp = c.getString(c.getColumnIndex(ContactTable.TIME_STAMP));
                // The value is stored as text, so "1500" is parsed to 1500.
                timestamp = TextUtils.isEmpty(timeStamp) ? -1 : Long.parseLong(timeStamp);
            }
            return timestamp;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return -1;
    }

    /**
     * True only when the first matching row stores exactly 1; any other value, no row or an error
     * gives false.
     */
    public boolean getStatusShowByUsername(String username) {
        if (TextUtils.isEmpty(username)) {
            return false;
        }
        Cursor c = null;
        try {
            String sql = "SELECT " + ContactTable.STATUS_SHOW + " FROM " + ContactTable.TABLENAME
                    + " WHERE " + ContactTable.USERNAME + "=?";
            c = mSQLiteOpenHelper.getReadableDatabase().rawQuery(sql, new String[] {
                username
            });
            if (c == null) {
                return false;
            }
            boolean statusShow = false;
            if (c.moveToNext()) {
                int status = c.getInt(c.getColumnIndex(ContactTable.STATUS_SHOW));
                statusShow = status == 1 ? true : false;
            }
            return statusShow;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return false;
    }

    /**
     * Removes every contact row, with no filter.
     */
    public void clearContact() {
        String sql = "DELETE FROM " + ContactTable.TABLENAME;
        mSQLiteOpenHelper.getWritableDatabase().execSQL(sql);
    }

    /**
     * Takes only the first row and always closes the cursor, so callers must not reuse it.
     */
    private ContactInfo queryByCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        ContactInfo info = null;
        try {
            if (cursor.moveToNext()) {
                info = parseCursor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return info;
    }

    /**
     * Columns are found by name, so the order of ContactTable.COLUMN does not matter; muted is
     * true only for a stored 1.
     */
    private ContactInfo parseCursor(Cursor cursor) {
        ContactInfo info = new ContactInfo();
        info.setUserName(cursor.getString(cursor.getColumnIndex(ContactTable.USERNAME)));
        info.setNickName(cursor.getString(cursor.getColumnIndex(ContactTable.NICKNAME)));
        info.setHeadImgUrl(cursor.getString(cursor.getColumnIndex(ContactTable.HEAD_URL)));
        info.setRemarkName(cursor.getString(cursor.getColumnIndex(ContactTable.REMARK_NAME)));
        info.setMuted(cursor.getInt(cursor.getColumnIndex(ContactTable.MUTED)) == 1);
        info.setMemberCount(cursor.getInt(cursor.getColumnIndex(ContactTable.MEMBER_COUNT)));
        return info;
    }

    private ContentValues contentValues(ContactInfo info, String timestamp, boolean statusShow) {
        ContentValues values = new ContentValues();
        values.put(ContactTable.USERNAME, info.getUserName());
        values.put(ContactTable.NICKNAME, info.getNickName());
        values.put(ContactTable.HEAD_URL, info.getHeadImgUrl());
        values.put(ContactTable.REMARK_NAME, info.getRemarkName());
        values.put(ContactTable.MUTED, info.isMuted() ? 1 : 0);
        values.put(ContactTable.MEMBER_COUNT, info.getMemberCount());
        // An empty timestamp leaves the column out, so update keeps the stored value and insert
        // leaves it NULL.
        if (!TextUtils.isEmpty(timestamp)) {
            values.put(ContactTable.TIME_STAMP, timestamp);
        }
        values.put(ContactTable.STATUS_SHOW, statusShow ? 1 : 0);
        return values;
    }
}
