/*
 * Lists three display modes; the enum carries no data or behavior.
 */
package com.ellaza.meldeza.launcher.presenters.manager;

public enum  TreeRecyclerType {

    SHOW_ALL,
    SHOW_EXPAND,
    SHOW_DEFUTAL
}
