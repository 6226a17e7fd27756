package com.ellaza.android.statistics;

import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 数据库管理类
 */
public class DatabaseManager2 {

    public static final String TABLE_DEVICE_INFO = "deviceInfo";
    public static final String TABLE_EVENT_INFO = "eventInfo";
    public static final String TABLE_APP_INFO = "appInfo";

    /**
     * Singleton instance of the class.
     */
    private static DatabaseManager2 instance;
    /**
     * Database helper
     */
    private static StatisticsDatabaseHelper helper;
    /**
     * Reference counter
     */
    private AtomicInteger refCount = new AtomicInteger();
    /**
     * Database instance
     */
    private SQLiteDatabase database;

    /**
     * Initialize singleton instance. Later calls are ignored.
     *
     * @param helper Database helper
     */
    public static synchronized void init(StatisticsDatabaseHelper helper) {
        if (instance == null) {
            instance = new DatabaseManager2();
            DatabaseManager2.helper = helper;
        }
    }

    /**
     * Get singleton instance of this class.
     *
     * @return instance
     * @throws IllegalStateException If the database instance is not initialized.
     */
    public static synchronized DatabaseManager2 getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager2.class.getSimpleName()
                    +
                    " is not initialized, call initializeInstance(..) method first."
            );
        }
        return instance;
    }

    /**
     * Open database if not already opened. Increase reference counter.
     *
     * @return Database instance.
     */
    public synchronized SQLiteDatabase openDatabase() {
        // Only the first opener actually opens the database; later callers reuse the same
        // instance.
        if (refCount.incrementAndGet() == 1) {
            try {
                database = helper.getWritableDatabase();
            } catch (Exception e) {
                if (UdsLogger.isEnabled()) {
                    UdsLogger.errorWithThrowable("UDSDatabaseManager", "openDatabase  err:", e);
                }
                try {
                    if (UdsLogger.isEnabled()) {
                        UdsLogger.error("UDSDatabaseManager", "try re-openDatabase");
                    }
                    // Closes the helper's old handle before the retry; the count stays as it is.
                    helper.close();
                    database = helper.getWritableDatabase();
                } catch (Exception ex) {
                    if (UdsLogger.isEnabled()) {
                        UdsLogger
                                .errorWithThrowable("UDSDatabaseManager", "try re-openDatabase---err:",
                                        e);
                    }
                }
            }
        }
        return database;
    }

    /**
     * Close database if no longer needed.
     */
    public synchronized void closeDatabase() {
        // Every openDatabase must be paired with exactly one call here; an extra call drops the
        // count below zero and the database is never reopened until it returns to 1.
        if (refCount.decrementAndGet() == 0) {
            database.close();
        }
    }

}
