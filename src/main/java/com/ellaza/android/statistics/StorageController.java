/*
 * Hands the base storage controller's dispatch work to SingleThreadPoolManager.execute, so objects
 * and init info are processed inside submitted Runnables rather than directly on the caller's
 * thread. It also records errors directly through addErrData2, replacing a missing app id or user
 * id with the owner's defaults before passing the error to the AdapterController.
 */
package com.ellaza.android.statistics;

import android.content.Context;

import com.quatevik.wedata.kittx.uds.model.UDSInitInfo;

public final class StorageController extends BaseStorageController
{
    private SingleThreadPoolManager worker = SingleThreadPoolManager.getInstance();

    public StorageController(Context context, LogSwitchCallback listener)
    {
        super(context,listener);
    }

    @Override
    public final void onStateChanged(int state)
    {
        super.onStateChanged(state);
        // Fetches the manager again if the field is null when the state changes.
        if(worker == null)
            worker = SingleThreadPoolManager.getInstance();
    }

    @Override
    public final void start()
    {
        super.start();
    }


    @Override
    public final AppInfo getStorageInfo()
    {
        return super.getStorageInfo();
    }

    @Override
    public final void dispatchObject(final Object object)
    {
        // The base implementation is called through StorageController.super from inside the
        // Runnable, so it runs wherever execute runs the task, not inline.
        SingleThreadPoolManager.execute(new Runnable()
        {
            @Override
            public final void run()
            {
                StorageController.super.dispatchObject(object);
            }
        });
    }

    @Override
    public final void dispatchInitInfo(final UDSInitInfo info)
    {
        SingleThreadPoolManager.execute(new Runnable()
        {
            @Override
            public final void run()
            {
                StorageController.super.dispatchInitInfo(info);
            }
        });
    }

    /**
     * Runs on the calling thread, unlike the dispatch methods. Unlike CrashInfoTask, it replaces
     * an empty appId with defaultAppId instead of dropping the error. The session id is looked up
     * but never created, and willExitProtectData is called after each add, whatever addErrData
     * returned.
     */
    public final void addErrData2(ExceptionInfo exceptionInfo)
    {
        if (UdsLogger.isEnabled())
            UdsLogger.error("UDSStorageController", "addErrData2-mUDSExceptionInfo=" + exceptionInfo);
        if (exceptionInfo != null)
        {
            String appId =exceptionInfo.appId;
            String userId = exceptionInfo.userId;
            if (UdsAbnormalController.isNullOrEmpty(appId))
                exceptionInfo.appId = (defaultAppId);
            if (UdsAbnormalController.isNullOrEmpty(userId))
                exceptionInfo.userId = (defaultUserId);
            if (adapterController != null)
            {
                String sessionId =  super.getSessionId(exceptionInfo.appId);
                if (UdsLogger.isEnabled())
                    UdsLogger.error("UDSStorageController", "addErrData2-sessionID=" + sessionId);
                boolean b = adapterController.addErrData(exceptionInfo, sessionId);
                if (UdsLogger.isEnabled())
                    UdsLogger.error("UDSStorageController", "addErrData2-b=" + b);
                adapterController.jniLibrary.willExitProtectData();
            }
            return;
        }
    }
}
