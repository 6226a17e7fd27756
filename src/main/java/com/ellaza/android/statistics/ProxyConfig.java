/*
 * Empty type. StatisticsHttp only checks whether an instance was passed and never reads anything
 * from it.
 */
package com.ellaza.android.statistics;

public final class ProxyConfig {
}
