package com.ellaza.meldeza.launcher.models.bean.navi;

/**
 * Base of the data a row of the tree lists shows.
 */
public class BaseItemData {
}
