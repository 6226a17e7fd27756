/*
 * Stores and reads message records in one SQLite table through the SQLiteOpenHelper given to the
 * constructor, asking it for a readable or writable database on every call. Writes turn a
 * WeChatMessageBean into ContentValues with contentValues, and reads map each cursor row back with
 * parseCursor, so those two methods must cover the same columns. Single-record lookups go through
 * queryByCursor and list lookups through queryListByCursor, and both close the cursor they
 * receive. The count methods and cursor helpers catch exceptions and fall back to 0, null or the
 * rows read so far, while the write methods report their outcome through a boolean.
 */
package com.meldeza.welink.message.models.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.meldeza.welink.message.common.enums.PlatformEnum;
import com.meldeza.welink.message.common.utils.L;
import com.meldeza.welink.message.models.bean.WeChatMessageBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 微聊历史消息存取
 * */
public class MessageDatabase {
    private static final String TAG = "MessageDatabase";
    private SQLiteOpenHelper mSQLiteOpenHelper = null;

    /**
     * Checks one fixed database file path and only writes a debug log when it exists. The helper
     * stored here is the single source of database handles for every later method.
     */
    public MessageDatabase(SQLiteOpenHelper sqLiteOpenHelper) {
    		File file = new File("/data/data/com.meldeza.welink.launcher/databases/mapbar/launcher_wx.db");
    		if (file.exists()) {
    			Log.d("WeMessage", "delete database version 1");
    		}
    		
        this.mSQLiteOpenHelper = sqLiteOpenHelper;
    }
    
    public int getCount(String sourceId) {
    		// An empty or null sourceId returns 0 without touching the database.
    		if (TextUtils.isEmpty(sourceId)) {
    			return 0;
    		}
    		
    		Cursor cursor = null;
        int count = 0;
        
    		try {
    			// sourceId is passed as a bound argument, not concatenated, so any characters in
    			// it are matched literally.
    			cursor = mSQLiteOpenHelper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM WeMessageTable WHERE sourceId=?", new String[] {sourceId});
    			if (cursor != null && cursor.moveToNext()) {
    				count = cursor.getInt(0);
    			}
    		} catch (Exception e) {
    			// A failed query leaves count at 0, so callers cannot tell an error from an empty
    			// result.
    			e.printStackTrace();
    		} finally {
    			if (cursor != null) {
    				cursor.close();
    			}
    		}
    		return count;
    }

    /**
     * 获取所有微信条数
     * */
    public int getWechatCount() {
    		Cursor cursor = null;
        int count = 0;

    		try {
    			// platformType is declared VARCHAR, so SQLite stores the integer written by
    			// contentValues as text; binding the type as a String makes the comparison match
    			// that stored text.
    			cursor = mSQLiteOpenHelper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM WeMessageTable WHERE platformType=?", new String[] {String.valueOf(PlatformEnum.wechat.type)});
    			if (cursor != null && cursor.moveToNext()) {
    				count = cursor.getInt(0);
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		} finally {
    			if (cursor != null) {
    				cursor.close();
    			}
    		}
    		return count;
    }

    /**
     * 存储一条消息
     * @param messageBean
     * @return true：成功 false：失败
     * */
    public boolean save(WeChatMessageBean messageBean) {
        if (messageBean == null) {
            return false;
        }
        // insert returns the new row id, or -1 on failure; because _id is AUTOINCREMENT, real ids
        // start at 1, so > 0 means the row was written.
        return mSQLiteOpenHelper.getWritableDatabase().insert(MessageTable.TABLENAME, null, this.contentValues(messageBean)) > 0;
    }
    
    /**
     * 存多条消息
     * @param list
     * */
    public boolean save(List<WeChatMessageBean> list) {
    		boolean result = false;
		    // A null or empty list returns false and opens no transaction.
		    if (list != null && !list.isEmpty()) {
		    	try {
		    		// SQLiteOpenHelper hands back the same database object on each
		    		// getWritableDatabase call, so the per-item save calls below run inside this
		    		// transaction.
		    		mSQLiteOpenHelper.getWritableDatabase().beginTransaction();
		    		boolean isExec = false;
		    		for(WeChatMessageBean messageBean : list) {
		    			// The first failed insert, including a null element, stops the loop.
		    			// Example: with three beans and the second failing, the transaction is
		    			// never marked successful, endTransaction rolls back the first insert, and
		    			// the method returns false.
		    			if (!save(messageBean)) {
		    				isExec = true;
		    				break;
		    			}
		    		}
		    		if (!isExec) {
		    			mSQLiteOpenHelper.getWritableDatabase().setTransactionSuccessful();
		    			result = true;
		    		}
		    	} catch (Exception e) {
		    		e.printStackTrace();
		    	} finally {
		    		// endTransaction must run on every path, including exceptions, or the database
		    		// stays locked in an open transaction.
		    		mSQLiteOpenHelper.getWritableDatabase().endTransaction();
		    	}
		    }
		    return result;
    }
    
    /**
     * 更新一条消息
     * @param messageBean
     * @return true：成功 false：失败
     * */
    public boolean update(WeChatMessageBean messageBean) {
        if (messageBean == null) {
            return false;
        }

        String msgId = messageBean.getId();
        // Every column, mid included, is overwritten with the bean's values; _id is not in the
        // values, so the row keeps its key.
        ContentValues values = this.contentValues(messageBean);
        // update returns the number of rows changed, so this is true whenever the call returns,
        // including when no row has this mid.
        return mSQLiteOpenHelper.getWritableDatabase().update(MessageTable.TABLENAME, values, MessageTable.MID + "=?", new String[] {msgId}) >= 0;
    }

    /**
     * 根据平台类型删除消息
     * @param platform PlatFormEnum
     * @return true：成功 false：失败
     * */
    public boolean deleteByPlatform(PlatformEnum platform) {
        boolean result = false;

        // A null platform throws NullPointerException from the switch.
        switch (platform) {
            case wechat :
                String weType = String.valueOf(platform.type);
                // Only the wechat case deletes anything; every other platform falls to the default
                // branch and returns false. True means at least one row was removed.
                result = mSQLiteOpenHelper.getWritableDatabase().delete(MessageTable.TABLENAME, MessageTable.PLATFORM_TYPE + "=?", new String[] {weType}) > 0;
                break;
            default :
                break;
        }

        return result;
    }
    
    /**
     * 根据消息类型 删除该类型的消息
     * @param msgType 消息类型
     * 
     * @return true：成功 false：失败
     * */
    public boolean deleteByType(int msgType) {
    		boolean result = false;
    		String type = String.valueOf(msgType);
    		// contentType is matched as text, the same way platformType is in getWechatCount;
    		// false means no row had this type.
    		result = (mSQLiteOpenHelper.getWritableDatabase().delete(MessageTable.TABLENAME, MessageTable.CONTENT_TYPE + "=?", new String[] {type}) > 0);
    		return result;
    }
    
    /**
     * 删除一条消息
     * @param messageBean
     * @return true：成功 false：失败
     * */
    public boolean delete(WeChatMessageBean messageBean) {
        if (messageBean == null) {
            return false;
        }
        // A bean whose id is null or empty is rejected by delete(String) and yields false.
        return delete(messageBean.getId());
    }
    
    /**
     * 删除一条消息
     * @param msgId 
     * 根据messageBean id删除，数据表唯一标识一条记录
     * 
     * @return true：成功 false：失败
     * */
    public boolean delete(String msgId) {
        if(TextUtils.isEmpty(msgId)) {
            return false;
        }
        return mSQLiteOpenHelper.getWritableDatabase().delete(MessageTable.TABLENAME, MessageTable.MID + "=?", new String[] {msgId}) > 0;
    }
    
    /**
     * 删除多条消息
     * @param weMessages
     * */
    public void delete(List<WeChatMessageBean> weMessages) {
    		// Each message is deleted on its own without a transaction, so a failure is only
    		// logged and the remaining messages are still deleted.
    		if (weMessages != null && !weMessages.isEmpty()) {
    			try {
		    		for (WeChatMessageBean msg : weMessages) {
		    			if (!delete(msg)) {
		    				L.i(TAG, "**********WechatMsg**********database delete : " + "失败");
		    			} else {
		    				L.i(TAG, "**********WechatMsg**********database delete : " + "成功");
		    			}
		    		}
    			} catch(Exception e) {
    				e.printStackTrace();
    			}
    		}
    }
    
    /**
     * 根据msgId 查询消息
     * @param msgId 
     * 根据WeChatMessageBean id表唯一标识一条记录
     * @return WeChatMessageBean 
     * */
    public WeChatMessageBean getByMsgId(String msgId) {
    		if (TextUtils.isEmpty(msgId)) {
    			return null;
    		}
    		// The query is not limited to one row; when several rows share a mid, queryByCursor
    		// returns only the first one the cursor yields.
    		Cursor cursor = mSQLiteOpenHelper.getReadableDatabase().query(MessageTable.TABLENAME, MessageTable.COLUMN, MessageTable.MID + "=?", new String[] {msgId}, null, null, null);
    		return this.queryByCursor(cursor);
    }
    
    /**
     * 根据sourceId 查询消息
     * @param sourceId 
     * @return WeChatMessageBean 列表
     * */
    public List<WeChatMessageBean> getBySourceId(String sourceId) {
    		if (TextUtils.isEmpty(sourceId)) {
    			// An empty or null sourceId returns null, whereas a valid id with no matches
    			// returns an empty list.
    			return null;
    		}
    		// No ORDER BY is given, so the row order is whatever SQLite returns.
    		Cursor cursor = mSQLiteOpenHelper.getReadableDatabase().query(MessageTable.TABLENAME, MessageTable.COLUMN, MessageTable.SOURCEID + "=?", new String[] {sourceId}, null, null, null);
    		return this.queryListByCursor(cursor);
    }
    
    /**
     * 查询所有的消息记录
     * @return WeChatMessageBean 列表
     * */
    public List<WeChatMessageBean> getAll() {
    		// Ordering by the autoincrement _id returns messages in the order they were inserted.
    		Cursor cursor = mSQLiteOpenHelper.getReadableDatabase().query(MessageTable.TABLENAME, MessageTable.COLUMN, null, null, null, null, MessageTable._ID + " ASC", null);
    		return this.queryListByCursor(cursor);
    }

    /**
     * 根据条件，查询一条WeChatMessageBean
     * */
    private WeChatMessageBean queryByCursor(Cursor cursor) {
    		if (cursor == null) {
    			return null;
    		}
		    	
		WeChatMessageBean msg = null;
		try {
			// Only the first row is read; a cursor with no rows or a row that fails to parse
			// yields null.
			if (cursor.moveToNext()) {
				msg = this.parseCursor(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
    		return msg;
    }

    /**
     * 通过游标，获取WeChatMessageBean 列表
     * */
    private List<WeChatMessageBean> queryListByCursor(Cursor cursor) {
    		if (cursor == null) {
    			return null;
    		}
		    List<WeChatMessageBean> messages = new ArrayList<WeChatMessageBean>();
		try {
			while (cursor.moveToNext()) {
				try {
					// Each row is parsed in its own try, so a bad row, such as one with a null
					// createTime that makes Long.parseLong throw, is skipped and the rest are
					// still returned.
					messages.add(this.parseCursor(cursor));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed here, so callers must not use it after passing it in.
			cursor.close();
		}
		return messages;
    }

    /**
     * 获取WeChatMessageBean 实例
     * */
    private WeChatMessageBean parseCursor(Cursor cursor) {
        WeChatMessageBean weMessage = new WeChatMessageBean();

        // getColumnIndex looks names up in the query's projection, so every column read here must
        // be listed in MessageTable.COLUMN or the lookup fails.
        weMessage.setContent(cursor.getString(cursor.getColumnIndex(MessageTable.CONTENT)));
        weMessage.setContentType(cursor.getInt(cursor.getColumnIndex(MessageTable.CONTENT_TYPE)));
        // createTime is stored as text because of its VARCHAR column, so the long written by
        // contentValues is parsed back; a null value throws.
        weMessage.setCreatedTime(Long.parseLong(cursor.getString(cursor.getColumnIndex(MessageTable.CREATEDTIME))));
        weMessage.setDestination(cursor.getString(cursor.getColumnIndex(MessageTable.DESTINATION)));
        weMessage.setDestinationId(cursor.getString(cursor.getColumnIndex(MessageTable.DESTINATIONID)));
        weMessage.setExtra(cursor.getString(cursor.getColumnIndex(MessageTable.EXTRA)));
        weMessage.setLocationName(cursor.getString(cursor.getColumnIndex(MessageTable.LOCATION_NAME)));
        weMessage.setLocationAddress(cursor.getString(cursor.getColumnIndex(MessageTable.LOCATION_ADDRESS)));
        weMessage.setId(cursor.getString(cursor.getColumnIndex(MessageTable.MID)));
        weMessage.setPlatform(cursor.getInt(cursor.getColumnIndex(MessageTable.PLATFORM_TYPE)));
        weMessage.setSource(cursor.getString(cursor.getColumnIndex(MessageTable.SOURCE)));
        weMessage.setSourceGroup(cursor.getString(cursor.getColumnIndex(MessageTable.SOURCE_GROUP)));
        weMessage.setSourceId(cursor.getString(cursor.getColumnIndex(MessageTable.SOURCEID)));
        weMessage.setSourceId2(cursor.getString(cursor.getColumnIndex(MessageTable.SOURCEID_2)));
        weMessage.setStatus(cursor.getString(cursor.getColumnIndex(MessageTable.STATUS)));
        weMessage.setTitle(cursor.getString(cursor.getColumnIndex(MessageTable.TITLE)));
        // The boolean written by contentValues is stored as 1 or 0, so only 1 reads back as muted.
        weMessage.setMute(cursor.getInt(cursor.getColumnIndex(MessageTable.IS_MUTE)) == 1 ? true: false);
        return weMessage;
    }

    /**
     * 依据WeChatMessageBean  封装ContentValues
     * */
    private ContentValues contentValues(WeChatMessageBean weMessage) {
        // _id is never put here, so inserts let SQLite assign it and updates leave it unchanged.
        ContentValues values = new ContentValues();

        values.put(MessageTable.CONTENT, weMessage.getContent());
        values.put(MessageTable.CONTENT_TYPE, weMessage.getContentType());
        values.put(MessageTable.CREATEDTIME, weMessage.getCreatedTime());
        values.put(MessageTable.DESTINATION, weMessage.getDestination());
        values.put(MessageTable.DESTINATIONID, weMessage.getDestinationId());
        values.put(MessageTable.EXTRA, weMessage.getExtra());
        values.put(MessageTable.LOCATION_NAME, weMessage.getLocationName());
        values.put(MessageTable.LOCATION_ADDRESS, weMessage.getLocationAddress());
        values.put(MessageTable.MID, weMessage.getId());
        values.put(MessageTable.PLATFORM_TYPE, weMessage.getPlatform());
        values.put(MessageTable.SOURCE, weMessage.getSource());
        values.put(MessageTable.SOURCE_GROUP, weMessage.getSourceGroup());
        values.put(MessageTable.SOURCEID, weMessage.getSourceId());
        values.put(MessageTable.SOURCEID_2, weMessage.getSourceId2());
        values.put(MessageTable.STATUS, weMessage.getStatus());
        values.put(MessageTable.TITLE, weMessage.getTitle());
        values.put(MessageTable.IS_MUTE, weMessage.isMute());

        return values;
    }
}
