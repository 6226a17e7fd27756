/*
 * Hands the context and sink to CollectController and overrides handleInfo and setStatus only to
 * call the superclass, so its behaviour is the parent's.
 */
package com.ellaza.android.statistics;

import android.content.Context;

public final class StatisticAdapter extends CollectController {


	/**
	 * 
	 * 构造函数
	 */
	public StatisticAdapter (Context context, StatisticSink sink) {
        super(context, sink);
    }


    /**
	 * 处理身份信息
	 * @param info 身份信息
     */
	@Override
	public void handleInfo(IdentityHolder info) {
		super.handleInfo(info);
	}

	/**
     * 回调状态
     * @param status 状态
	 */
	@Override
	public void setStatus(int status) {
        super.setStatus(status);
	}



}
