package com.ellaza.android.statistics;

import android.content.Context;

/**
 * 
 * 调度类
 * 
 */
public final class DispatchController extends UDSDispatchController {

    /**
     * DispatchController构造函数
     * 
     * @param context
     *            上下文对象
     * @param api
     *            数据回调
     */
    public DispatchController(Context context, StatisticsApi api) {
        // Adds nothing to UDSDispatchController; the api is passed through for its callbacks.
        super(context, api);
    }
}
