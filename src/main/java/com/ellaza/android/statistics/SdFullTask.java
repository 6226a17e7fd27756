/*
 * Runnable that asks the owner's AdapterController, when present, to resend track data with
 * refreshed storage and memory sizes.
 */
package com.ellaza.android.statistics;

public final class SdFullTask implements Runnable
{
    private StorageController owner;

    public SdFullTask(StorageController storageController)
    {
        this.owner = storageController;
    }

    @Override
    public final void run()
    {
        if (owner.adapterController != null)
            owner.adapterController.onSdFull();
    }
}
