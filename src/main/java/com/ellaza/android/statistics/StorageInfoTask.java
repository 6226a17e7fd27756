/*
 * Runnable that writes the given AppInfo through the owner's appInfoDao using update2, skipping
 * the write when the DAO is null.
 */
package com.ellaza.android.statistics;

public final class StorageInfoTask implements Runnable
{
    private StorageController owner;
    private AppInfo appInfo;

    public StorageInfoTask(StorageController storageController, AppInfo udsStorageInfo)
    {
        this.owner = storageController;
        this.appInfo = udsStorageInfo;
    }

    @Override
    public final void run()
    {
        if (owner.appInfoDao != null)
            owner.appInfoDao.update2(appInfo);
    }
}
