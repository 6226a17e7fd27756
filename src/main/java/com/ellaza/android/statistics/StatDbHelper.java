/*
 * Opens the SQLite database DB_STAT at schema version 2 and keeps one writable handle in a static
 * singleton. init must run first, because getInstance returns null until then, and each call to
 * init builds a new instance. execSql runs raw SQL on that handle and reports failure by returning
 * false.
 */
package com.ellaza.android.statistics;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class StatDbHelper extends SQLiteOpenHelper {
    private static StatDbHelper instance;
    public SQLiteDatabase writableDb;
    private String createTableSql = "CREATE TABLE [mapbar_mobstat_log] (id integer PRIMARY KEY AUTOINCREMENT,sid text,type text,json text,status integer default 0)";

    private String alterStatusSql = "ALTER TABLE [mapbar_mobstat_log]  ADD  status integer default 0";

    private StatDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, null, 2);
    }

    private StatDbHelper(Context context) {
        this(context, "DB_STAT", null, 2);
        // Opening the writable handle here runs onCreate or onUpgrade synchronously, inside init.
        this.writableDb = getWritableDatabase();
    }

    public static void init(Context context) {
        instance = new StatDbHelper(context);
    }

    public static StatDbHelper getInstance() {
        return instance;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL(this.createTableSql);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Going from version 1 to 2 adds the status column. A new install gets that column
        // straight from onCreate's table definition.
        if (newVersion == 2) db.execSQL(this.alterStatusSql);
    }

    /**
     * An SQLException is printed and turned into false. Other runtime exceptions still propagate
     * to the caller.
     */
    public final boolean execSql(String sql) {
        try {
            this.writableDb.execSQL(sql);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;

        }
    }

    @Override
    public final void close() {
        this.writableDb.close();
    }

}
