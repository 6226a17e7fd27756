package com.ellaza.meldeza.launcher.views.view.topic;

import java.util.List;

/**
 * 话题请求回调接口
 */
public interface HotTopicCallBack {

    /**
     * 请求成功
     *
     * @param configList 配置文件
     */
    void onConfig(List<HotTopicBean.DataBean.ConfigBean> configList);

    /**
     * 数据获取失败
     *  @param code 失败状态码
     */
    void onState(int code);
}
