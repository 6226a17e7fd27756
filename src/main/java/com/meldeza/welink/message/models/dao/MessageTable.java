/*
 * Holds the table name, the column names, the projection used for reads, and the CREATE TABLE
 * statement for the message table used by MessageDatabase. COLUMN lists all 18 columns, and
 * parseCursor finds values by these names. Numeric fields such as contentType, platformType and
 * createTime are declared VARCHAR, so SQLite keeps them as text; MessageDatabase therefore matches
 * them with String arguments and parses createTime back to a long. _id is the autoincrement key
 * used for ordering, while mid is a separate column that MessageDatabase uses to find single
 * records.
 */
package com.meldeza.welink.message.models.dao;

/**
 *   数据库字段定义
 * */
public class MessageTable {
    /** 数据表名称 */
	public static final String TABLENAME = "WeMessageTable";
	/** 数据列字段标识 */
	public static final String _ID = "_id";
	public static final String TITLE = "title";
	public static final String CONTENT = "content";
	public static final String CONTENT_TYPE = "contentType";
    public static final String PLATFORM_TYPE = "platformType";
    public static final String SOURCE = "source";
    public static final String SOURCE_GROUP = "source_group";
    public static final String SOURCEID = "sourceId";
    public static final String SOURCEID_2 = "sourceId_2";
    public static final String DESTINATION = "destination";
    public static final String DESTINATIONID = "destinationId";
    public static final String LOCATION_NAME = "location_name";
    public static final String LOCATION_ADDRESS = "location_address";
    /**
     * The column name is createTime, which differs from the constant's name, so raw SQL must use
     * the string value.
     */
    public static final String CREATEDTIME = "createTime";
    public static final String STATUS = "status";
    public static final String EXTRA = "extra";
    /**
     * mid has no unique constraint in CREATE_TABLE, so duplicate ids can be inserted.
     */
    public static final String MID = "mid";
    public static final String IS_MUTE = "isMute";

	/**
	 * parseCursor reads columns by name from this projection, so a column added to the table must
	 * also be added here.
	 */
	public static String[] COLUMN = new String[] {_ID, MID, TITLE, CONTENT, CONTENT_TYPE, PLATFORM_TYPE, SOURCE, SOURCE_GROUP, SOURCEID, SOURCEID_2,
			DESTINATION, DESTINATIONID, LOCATION_NAME, LOCATION_ADDRESS, CREATEDTIME, STATUS, EXTRA, IS_MUTE};

	/** 数据表创建SQL */
	public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLENAME + " (" 
			          + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			          + MID + " VARCHAR(128),"
			          + TITLE + " VARCHAR(24),"
			          + CONTENT + " TEXT,"
			          + CONTENT_TYPE + " VARCHAR(4),"
			          + PLATFORM_TYPE + " VARCHAR(4),"
			          + SOURCE + " VARCHAR(128),"
			          + SOURCE_GROUP + " VARCHAR(128),"
			          + SOURCEID + " VARCHAR(128),"
			          + SOURCEID_2 + " VARCHAR(128),"
			          + DESTINATION + " VARCHAR(128),"
			          + DESTINATIONID + " VARCHAR(128),"
			          + LOCATION_NAME + " VARCHAR(128),"
			          + LOCATION_ADDRESS + " VARCHAR(128),"
			          + CREATEDTIME + " VARCHAR(128),"
			          + STATUS + " VARCHAR(8),"
			          + EXTRA + " TEXT,"
			          + IS_MUTE + " TINYINT(2))";
}
