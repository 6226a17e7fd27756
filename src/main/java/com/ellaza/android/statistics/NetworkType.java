/*
 * Lists the connection states a caller can report: Wi-Fi, 4G, 3G, 2G, an unknown type, or no
 * connection.
 */
package com.ellaza.android.statistics;

public enum NetworkType {
        /**
         * WIFI
         */
        NETWORK_WIFI,
        /**
         * 4G
         */
        NETWORK_4G,
        /**
         * 3G
         */
        NETWORK_3G,
        /**
         * 2G
         */
        NETWORK_2G,
        /**
         * 未知网络类型.
         */
        NETWORK_UNKNOWN,
        /**
         * 网络未连接.
         */
        NETWORK_NO;
}
