package com.ellaza.meldeza.launcher.common.util.navi;

import com.ellaza.android.net.ThreadPoolManager;

/**
 * 任务管理
 * <p/>
 * Background work of the navigation part (searches, city lists, head images, the voice engine's
 * wake-ups): handed to the app's thread pool.
 */
public class TaskManager {

    /**
     * The instance is made when the class loads, so no lock is needed.
     */
    private static final TaskManager instance = new TaskManager();

    public static TaskManager getInstance() {
        return instance;
    }

    public void addTask(Runnable task) {
        // This work runs on ThreadPoolManager's pool, not on ThreadPoolUtil's.
        ThreadPoolManager.getInstance().addTask(task);
    }
}
