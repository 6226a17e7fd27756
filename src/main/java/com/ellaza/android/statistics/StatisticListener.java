package com.ellaza.android.statistics;

/**
 * 统计服务监听器
 */
public interface StatisticListener {
}
