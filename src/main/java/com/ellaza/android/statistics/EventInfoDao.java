/*
 * Reads and updates event records in the eventInfo table. findLatest queries through the inherited
 * queryList, which turns each row into an EventRecord via the overridden readFromCursor; update4
 * maps a record to columns with toContentValues and hands them to the inherited updateRows.
 * isEnabled returns true, so APP_ID and USER_ID are read and written with the nested EventInfo2.
 */
package com.ellaza.android.statistics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

public final class EventInfoDao extends BaseDao<EventRecord> {

    public EventInfoDao(Context context) {
        super(context);
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    /**
     * Lets queryList build EventRecord lists from rows.
     */
    @Override
    public final EventRecord readFromCursor(Cursor cursor) {
        return readEventInfo(cursor);
    }

    /**
     * 尝试读取eventType和appId相同的一条最新的数据
     */
    public final EventRecord findLatest(EventType2 eventType, String appId) {
        // Example: an event type with code 4 and app ID a run 'select * from eventInfo where
        // EVENT_TYPE = ? and APP_ID = ? order by ID desc limit 0,1' with arguments '4' and 'a', so
        // only the highest-ID match comes back.
        List<EventRecord> list = queryList(
                DatabaseManager2.TABLE_EVENT_INFO,
                String.format("where %s = ? and %s = ? ", "EVENT_TYPE", "APP_ID"),
                new String[]{String.valueOf(eventType.code), appId},
                "order by ID desc",
                "limit 0,1"
        );
        // An empty list, from no match or a failed query, gives null.
        if (!list.isEmpty()) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * 读取EventInfo信息
     */
    private EventRecord readEventInfo(Cursor cursor) {
        EventRecord eventInfo = new EventRecord();
        try {
            eventInfo.recordId = cursor.getInt(cursor.getColumnIndex("ID"));
            eventInfo.eventBegTs = cursor.getString(cursor.getColumnIndex("EVENT_BEG_TS"));
            eventInfo.eventEndTs = cursor.getString(cursor.getColumnIndex("EVENT_END_TS"));
            // The THREAD_ID column is read as an int into timestamp; toContentValues writes
            // timestamp back to the same column.
            eventInfo.timestamp = cursor.getInt(cursor.getColumnIndex("THREAD_ID"));

            EventInfo2 info = new EventInfo2();
            info.touchType = cursor.getString(cursor.getColumnIndex("TOUCH_TYPE"));
            info.eventId = cursor.getString(cursor.getColumnIndex("EVENT_ID"));
            info.contentTag = cursor.getString(cursor.getColumnIndex("CONTENT_TAG"));
            // Reads APP_ID and USER_ID into the nested EventInfo2, not into the outer record.
            readCommonValues(info, cursor);

            // The stored integer code is mapped back to an EventType2 with fromCode.
            info.eventType = EventType2.fromCode(cursor.getInt(cursor.getColumnIndex("EVENT_TYPE")));

            eventInfo.eventInfo = info;
        } catch (Exception e) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable("UDSEventInfoDao", "readEventInfo  err:", e);
            }
        }
        return eventInfo;
    }

    /**
     * 将EventInfo信息写入ContentValues
     */
    private ContentValues toContentValues(EventRecord eventRecord) {
        ContentValues values = new ContentValues();
        if (eventRecord == null) {
            return values;
        }
        try {
            EventInfo2 eventInfo = eventRecord.eventInfo;
            // Without an EventInfo2 only the timing columns are put, and EVENT_TYPE, APP_ID and
            // USER_ID stay out of the values, so an update leaves them unchanged.
            if (eventInfo != null) {
                values.put("TOUCH_TYPE", eventInfo.touchType);
                // A null eventType throws here; the catch then returns only TOUCH_TYPE, and the
                // columns after it are skipped.
                values.put("EVENT_TYPE", eventInfo.eventType.code);
                values.put("EVENT_ID", eventInfo.eventId);
                values.put("CONTENT_TAG", eventInfo.contentTag);
                putCommonValues(eventInfo, values);
            }
            values.put("EVENT_BEG_TS", eventRecord.eventBegTs);
            values.put("EVENT_END_TS", eventRecord.eventEndTs);
            values.put("THREAD_ID", eventRecord.timestamp);
        } catch (Exception e) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable("UDSEventInfoDao", "writeEventInfo  err:", e);
            }
        }
        return values;
    }

    /**
     * 更新数据库中的eventInfo
     */
    public final boolean update4(EventRecord eventRecord) {
        // True only when a row with this recordId changed; zero rows or an error give false.
        return updateRows(
                DatabaseManager2.TABLE_EVENT_INFO, toContentValues(eventRecord), "ID=? ",
                new String[]{eventRecord.recordId + ""});
    }

}
