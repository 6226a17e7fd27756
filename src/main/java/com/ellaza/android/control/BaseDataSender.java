/*
 * Base for classes that broadcast command Intents through the Context given at construction and
 * hold an interaction state that callers set and read.
 */
package com.ellaza.android.control;

import android.content.Context;
import android.content.Intent;

public abstract class BaseDataSender {

	private Context mContext;
	/** 当前交互状态: 交互中==1; 未交互==2. */
	private int mInteractionState = 2;

	public BaseDataSender(Context context) {
		mContext = context;
	}

	/**
	 * 发送交互命令数据.
	 * @param data <b>Intent</b> intent数据.
	 */
	public final void sendCommandData(Intent data) {
		// Sends the Intent exactly as built by the caller, who sets its action and extras.
		mContext.sendBroadcast(data);
	}

	/**
	 * 获取当前与车机的交互状态.
	 * @return <br>1:交互中 	2:未交互
	 */
	public final int getInteractionState() {
		return mInteractionState;
	}
	
	public final void setInteractionState(int interactionState) {
		mInteractionState = interactionState;
	}
}
