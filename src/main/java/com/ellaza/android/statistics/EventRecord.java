/*
 * Stored event entry that pairs an EventInfo2 with begin and end timestamp strings and an
 * inherited record id. The timestamp and sessionId fields are left out of toString.
 */
package com.ellaza.android.statistics;

public final class EventRecord extends BaseInfo2 {
    public long timestamp;
    public String sessionId;
    public EventInfo2 eventInfo = new EventInfo2();
    public String eventBegTs = "";
    public String eventEndTs = "";

    @Override
    public final String toString() {
        return "UDSEventInfo2{" +
                "ID=" + this.recordId +
                ", udsEventInfo=" + this.eventInfo +
                ", eventBegTs='" + this.eventBegTs + '\'' +
                ", eventEndTs='" + this.eventEndTs + '\'' +
                '}';
    }

}
