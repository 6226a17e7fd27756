/*
 * Receives onSuccess or onFailure for a send, in send order.
 */
package com.meldeza.welink.message.views.interfaces;

/**
 * 发送消息的结果
 */
public interface IMessageStatusListener {

    void onSuccess();

    void onFailure();
}
