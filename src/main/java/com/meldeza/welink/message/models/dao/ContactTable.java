/*
 * Holds the contact table's name, its column names, the projection used for lookups and the
 * statement that creates it.
 */
package com.meldeza.welink.message.models.dao;

public class ContactTable {
    public static final String TABLENAME = "WXContactTable";

    public static final String _ID = "_id";
    public static final String USERNAME = "username";
    public static final String NICKNAME = "nickname";
    public static final String HEAD_URL = "head_url";
    public static final String REMARK_NAME = "remark_name";
    public static final String MUTED = "muted";
    public static final String MEMBER_COUNT = "member_count";
    public static final String STATUS_SHOW = "status_show";
    public static final String TIME_STAMP = "time_stamp";

    /**
     * All nine columns, used as the projection when a contact is looked up by username.
     */
    public static String[] COLUMN = new String[] {
        _ID, USERNAME, NICKNAME, HEAD_URL, REMARK_NAME, MUTED, MEMBER_COUNT, STATUS_SHOW,
        TIME_STAMP
    };

    /**
     * IF NOT EXISTS lets this run on both the create and upgrade paths without failing when the
     * table already exists; username has no unique constraint, and the timestamp is kept as text.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLENAME + " ("
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + USERNAME
            + " VARCHAR(128)," + NICKNAME + " VARCHAR(128)," + HEAD_URL + " VARCHAR(256)," + REMARK_NAME
            + " VARCHAR(128)," + MUTED + " TINYINT(1)," + MEMBER_COUNT + " TINYINT(4)," + STATUS_SHOW
            + " TINYINT(2)," + TIME_STAMP + " VARCHAR(128)" + ")";

}
