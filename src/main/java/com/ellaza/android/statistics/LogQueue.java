/*
 * A blocking queue that writes a readable line for each element passed to add, when DebugLog2 is
 * enabled, and then enqueues it. LogRecord elements show type, sid and JSON content. StatLog
 * elements show type, sid and both timestamps, plus the fields of the event, key-value and
 * terminate subtypes.
 */
package com.ellaza.android.statistics;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 队列
 *
 * @param <E> 元素
 */
public final class LogQueue<E> extends LinkedBlockingQueue<E> {

    /**
     * Only add is overridden, so elements enqueued with offer or put are not logged. With the
     * default constructor the capacity is Integer.MAX_VALUE.
     */
    @Override
    public boolean add(E element) {
        logMessage(element);
        return super.add(element);
    }

    /**
     * log信息
     * @param element 元素
     */
    private void logMessage(E element) {
        if (DebugLog2.isEnabled()) {
            if (element instanceof LogRecord) {
                LogRecord logRecord = (LogRecord) element;
                if (DebugLog2.isEnabled()) {
                    DebugLog2.log("类型:" + logRecord.type.name() + "; sid>"
                            + logRecord.sid + "; json>>" + logRecord.content);
                }
            }
            if (element instanceof StatLog) {
                StatLog statc = (StatLog) element;

                StringBuilder builder = new StringBuilder();
                builder.append("type：")
                        .append(statc.getType().name())
                        .append("; sid:")
                        .append(statc.getSid())
                        .append("; device time:")
                        .append(statc.getDeviceTime())
                        .append("; ntp time:")
                        .append(statc.getNtpTime());

                // The subtype checks are independent, so an element that is an instance of several
                // of these types gets every matching section appended.
                if (statc instanceof EventLog) {
                    EventLog eventLog = (EventLog) statc;
                    builder.append("; lab:").append(eventLog.label)
                            .append("; eid:").append(eventLog.eventId);
                }

                if (statc instanceof EventKvLog) {
                    EventKvLog eventKvLog = (EventKvLog) statc;
                    builder.append("; extra:").append(eventKvLog.extra)
                            .append("; eid:").append(eventKvLog.eventId);
                }

                if (statc instanceof TerminateLog) {
                    TerminateLog terminateLog = (TerminateLog) statc;
                    builder.append("atvs:");
                    JSONArray jsonArray = new JSONArray();

                    // Each activity map becomes one JSON object, so a terminate log with two
                    // activities prints as a two-element JSON array.
                    for (HashMap<String, Long> atv : terminateLog.activities) {
                        JSONObject jsonObject = new JSONObject(atv);
                        jsonArray.put(jsonObject);
                    }
                    builder.append(jsonArray);
                }
                if (DebugLog2.isEnabled()) {
                    DebugLog2.log(builder + "");
                }
            }

        }
    }
}
