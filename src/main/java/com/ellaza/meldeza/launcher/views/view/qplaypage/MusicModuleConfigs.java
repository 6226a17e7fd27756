/*
 * Holds a static load status; isQQLogin reports whether it equals 1.
 */
package com.ellaza.meldeza.launcher.views.view.qplaypage;

public class MusicModuleConfigs {
    public static int LOADSUCESS;

    public static boolean isQQLogin() {
        return LOADSUCESS == 1 ? true : false;
    }

}
