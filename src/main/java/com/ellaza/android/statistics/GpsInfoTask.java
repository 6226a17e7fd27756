/*
 * Background job that records one GPS fix. While the owner is not stopped, it replaces an empty
 * app id or user id with the owner's defaults. It then sends the fix to
 * AdapterController.addGPSData under the app's session id.
 */
package com.ellaza.android.statistics;

public final class GpsInfoTask implements Runnable
{
    private StorageController owner;
    private GpsData gpsInfo;

    public GpsInfoTask(StorageController storageController, GpsData info)
    {
        this.owner = storageController;
        this.gpsInfo = info;
    }

    @Override
    public final void run()
    {
        if (UdsLogger.isEnabled())
            UdsLogger.error("UDSStorageController", "addGPSData2-udsGPSInfo=" + gpsInfo);
        if ((gpsInfo != null) && (!owner.isStopped()))
        {
            String appId = gpsInfo.appId;
            String userId = gpsInfo.userId;
            if (UdsAbnormalController.isNullOrEmpty(appId))
                gpsInfo.appId = (owner.defaultAppId);
            if (UdsAbnormalController.isNullOrEmpty(userId))
                gpsInfo.userId = (owner.defaultUserId);
        }
        // Only a present gpsInfo is passed on to the adapter.
        if ((gpsInfo != null) && (owner.adapterController != null))
        {
            // When the owner is stopped, the defaults are not applied, but the fix is still sent
            // with whatever ids it already had, and the session is looked up by that app id.
            String sessionId = owner.getSessionId(gpsInfo.appId);
            if (UdsLogger.isEnabled())
                UdsLogger.error("UDSStorageController", "addGPSData2-sessionID=" + sessionId);
            owner.adapterController.addGPSData(gpsInfo, sessionId);
        }
    }
}
