package com.ellaza.meldeza.launcher.views.view.topic;

import java.util.List;

/**
 * Reply of the hot-topic configuration server, read by Gson; field names match the JSON keys.
 * code : 200, message : success, data : {"config":[{"mark":"launcher_Operate","status":"1","iconType":"PNG","icon":"...","title":"..."}]}
 */
public class HotTopicBean {

    /**
     * Gson fills these by reflection, so there are no setters. A missing key leaves null, or 0 for
     * code.
     */
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null when the reply has no config key.
         */
        private List<ConfigBean> config;

        public List<ConfigBean> getConfig() {
            return config;
        }

        /**
         * One entry point: mark names the place it belongs to, status "1" enables it, iconType is
         * "PNG" or "GIF".
         */
        public static class ConfigBean {
            private String mark;
            /**
             * Kept as a string, so compare it with "1", not 1.
             */
            private String status;
            private String iconType;
            private String icon;
            private String title;

            public String getMark() {
                return mark;
            }

            public String getStatus() {
                return status;
            }

            public String getIconType() {
                return iconType;
            }

            public String getIcon() {
                return icon;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
