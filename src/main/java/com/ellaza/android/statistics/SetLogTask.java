/*
 * Runnable that switches native logging on or off. It passes the same flag twice to
 * jniLibrary.setShowLog, along with the directory from UdsLogger.getLogDir. It does nothing when
 * there is no adapter controller or native library.
 */
package com.ellaza.android.statistics;

public final class SetLogTask implements Runnable
{
    private StorageController owner;
    private boolean showLog;

    public SetLogTask(StorageController storageController, boolean show)
    {
        this.owner = storageController;
        this.showLog = show;
    }

    @Override
    public final void run()
    {
        if (owner.adapterController != null)
        {
            AdapterController controller = owner.adapterController;
            boolean show = showLog;
            if (UdsLogger.isEnabled())
                UdsLogger.error(controller.tag , "CAdapterController---setShowLog----showLog=" + show);
            if (controller.jniLibrary != null)
            {
                String logDir = UdsLogger.getLogDir(controller.context);
                controller.jniLibrary.setShowLog(show, show, logDir);
            }
        }
    }
}
