/*
 * Receives map status changes, each a MapStatus type plus an untyped payload.
 */
package com.ellaza.meldeza.launcher.presenters.interfaces.navi;

import com.ellaza.meldeza.launcher.common.enums.MapStatus;

/**
 * @ClassName: MapObserver
 * @Description: (地图模式监听器)
 */
public interface MapObserver {
    void updata(MapStatus type, Object object);
}
