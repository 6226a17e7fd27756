/*
 * Background job that records one crash. It requires an app id and fills a missing user id from
 * owner.getLastUserId for that app. It then copies the crash into an ExceptionInfo and hands it to
 * the owner's AdapterController under the app's current session id. After the error is added, it
 * calls willExitProtectData on the native library. A crash with an empty appId is dropped, leaving
 * only a log line.
 */
package com.ellaza.android.statistics;

public final class CrashInfoTask implements Runnable
{
    private StorageController owner;
    private CrashInfo crashInfo;

    public CrashInfoTask(StorageController storageController, CrashInfo info)
    {
        this.owner = storageController;
        this.crashInfo = info;
    }

    @Override
    public final void run()
    {
        if (UdsLogger.isEnabled())
            UdsLogger.error("UDSStorageController", "addCrashInfo2-info=" + crashInfo);
        if (crashInfo != null)
        {
            String appId = crashInfo.appId;
            String userId = crashInfo.userId;
            if (UdsAbnormalController.isNullOrEmpty(appId))
            {
                if (UdsLogger.isEnabled())
                    UdsLogger.error("UDSStorageController", "addCrashInfo2-appid为空，埋点失败=");
                return;
            }
            if (UdsAbnormalController.isNullOrEmpty(userId))
            {
                // The lookup is keyed by app id, so a crash without a user is attributed to the
                // user id the owner returns for that same app.
                String lastUserId = owner.getLastUserId(appId);
                if (UdsLogger.isEnabled())
                    UdsLogger.error("UDSStorageController", "addCrashInfo2-lastUserId=" + lastUserId);
                crashInfo.userId = lastUserId;
            }
        }
        if (owner.adapterController != null)
        {
            // The session id is only looked up here, not created, unlike in EventInfoTask.
            String sessionId = owner.getSessionId(crashInfo.appId);
            if (UdsLogger.isEnabled())
                UdsLogger.error("UDSStorageController", "addCrashInfo2-sessionID=" + sessionId);
            AdapterController adapterController = owner.adapterController;
            CrashInfo crash = crashInfo;
            if (UdsLogger.isEnabled())
                UdsLogger.error(adapterController.tag, "CAdapterController---addCrashInfo----info=" + crash);
            if (crash != null)
            {
                ExceptionInfo errorInfo = new ExceptionInfo();
                errorInfo.appId = (crash.appId);
                errorInfo.ip = (crash.ip);
                errorInfo.appVersion = (crash.appVersion);
                errorInfo.packageName = (crash.packageName);
                errorInfo.className = (crash.className);
                errorInfo.methodName = (crash.methodName);
                errorInfo.userId = (crash.userId);
                errorInfo.excInfo = (crash.excInfo);
                errorInfo.excTime = (crash.excTime);
                // Not every copied field reaches native code: addErrData passes on neither
                // packageName, className, methodName nor ext.
                errorInfo.ext = (crash.ext);
                adapterController.addErrData(errorInfo, sessionId);
                adapterController.jniLibrary.willExitProtectData();
            }
        }
    }
}
