/*
 * Keeps the subscribed album ids in a SQLite table, one row per id. insertAllAlbum replaces the
 * whole table in one transaction. getAllAlbum reads the ids back in insertion order as
 * MusicFavBean song albums, and isFavAlbum checks for one id. Ids are stored as text, so both
 * writes and lookups turn the int into its decimal string first.
 */
package com.ellaza.meldeza.launcher.models.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ellaza.meldeza.launcher.models.bean.MusicFavBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏专辑
 * <p/>
 * The XiMa albums the user subscribed to, as the open API last listed them (database
 * "music_fav.db", table fav_album: one album id a row).
 */
public class MusicFavHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "music_fav.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "fav_album";
    private static final String COLUMN_ALBUM = "album_id";

    public MusicFavHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE album column, together with CONFLICT_IGNORE on insert, keeps a repeated id to
        // a single row; for example, the list [5, 7, 5] stores 5 and 7.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_ALBUM + " TEXT UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the table on a version change loses the kept albums until insertAllAlbum runs
        // again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public void deleteAll() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    /**
     * The albums now subscribed: they replace what was kept.
     */
    public void insertAllAlbum(List<Integer> albumIds) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // The delete runs inside the transaction. A failure part way leaves the old rows,
            // because endTransaction without setTransactionSuccessful rolls everything back.
            db.delete(TABLE, null, null);
            for (Integer id : albumIds) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_ALBUM, String.valueOf(id));
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<MusicFavBean> getAllAlbum() {
        List<MusicFavBean> list = new ArrayList<>();
        // Ordering by the autoincrement _id returns the ids in the order they were inserted.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{COLUMN_ALBUM}, null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                MusicFavBean bean = new MusicFavBean();
                bean.setSongAlbum(cursor.getString(0));
                list.add(bean);
            }
        } finally {
            // Closed in finally, so the cursor is released even if reading a row throws.
            cursor.close();
        }
        return list;
    }

    public boolean isFavAlbum(int albumId) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{COLUMN_ALBUM}, COLUMN_ALBUM + " = ?",
                new String[]{String.valueOf(albumId)}, null, null, null);
        try {
            // True when at least one row holds the id's decimal string.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }
}
