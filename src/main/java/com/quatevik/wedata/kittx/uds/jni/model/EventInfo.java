/*
 * Event record passed to StatisticsJNI.addEventData, carrying a detail list, an EventType and long
 * begin and end times.
 */
package com.quatevik.wedata.kittx.uds.jni.model;

import java.util.List;

public class EventInfo {
    public List<EventDetailInfo> udsEvtList;
    public String touchType;
    public String eventId;
    public EventType eventType;
    public String app_id;
    public String session_id;
    public String user_id;
    public long beginTime;
    public long endTime;
}
