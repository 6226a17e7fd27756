/*
 * Background job that records one page or event. It drops records whose app key is empty, fills a
 * missing user id from owner.getLastUserId for that app, and makes sure a session exists before
 * handing the record to AdapterController.addEventInfo. Unlike the crash and GPS tasks, it creates
 * and stores a new session id when none is found for the app.
 */
package com.ellaza.android.statistics;

import android.text.TextUtils;

public final class EventInfoTask implements Runnable
{
    private StorageController owner;
    private EventRecord eventRecord;

    public EventInfoTask(StorageController storageController, EventRecord record)
    {
        this.owner = storageController;
        this.eventRecord = record;
    }

    @Override
    public final void run()
    {
        if (UdsLogger.isEnabled()) {
            UdsLogger.error("UDSStorageController", "addEventInfo2-mUDSEventInfo2=" + eventRecord);
        }
        if (eventRecord != null) {
            EventInfo2 eventInfo2 = eventRecord.eventInfo;
            if (eventInfo2 != null) {
                String appId = eventInfo2.thirdAppKey;
                String userId = eventInfo2.thirdUserId;
                if (UdsAbnormalController.isNullOrEmpty(appId)) {
                    if (UdsLogger.isEnabled()) {
                        UdsLogger.error("UDSStorageController", "addEventInfo2-appid为空，埋点失败=");
                    }
                    return;
                } else if (UdsAbnormalController.isNullOrEmpty(userId)) {
                    // Writes back into the shared EventInfo2, so the record passed to the adapter
                    // carries the filled-in user id.
                    String lastUserId = owner.getLastUserId(appId);
                    if (UdsLogger.isEnabled()) {
                        UdsLogger.error("UDSStorageController", "addEventInfo2-lastUserId=" + lastUserId);
                    }
                    eventInfo2.thirdUserId = lastUserId;
                }
            }

            if (owner.adapterController != null) {
                if (eventRecord.eventInfo != null) {
                    String appId = eventRecord.eventInfo.thirdAppKey;
                    String sessionId = owner.getSessionId(appId);
                    if (UdsLogger.isEnabled()) {
                        UdsLogger.error("UDSStorageController", "addEventInfo2-sessionID=" + sessionId);
                    }
                    // TextUtils.isEmpty treats null and "" alike, so either one starts a new
                    // session. putSessionId stores that session, so later lookups for the same app
                    // through getSessionId can find it.
                    if (TextUtils.isEmpty(sessionId)) {
                        sessionId = owner.createSessionId();
                        owner.putSessionId(appId, sessionId);
                    }
                    owner.adapterController.addEventInfo(eventRecord, sessionId);
                }
            }
        }
    }
}
