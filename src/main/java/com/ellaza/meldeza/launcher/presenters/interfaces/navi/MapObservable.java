/*
 * Observer-pattern subject for map state: registers and removes observers and broadcasts a
 * MapStatus with a payload.
 */
package com.ellaza.meldeza.launcher.presenters.interfaces.navi;

import com.ellaza.meldeza.launcher.common.enums.MapStatus;

public interface MapObservable {
    void addObserver(MapObserver observer);
    
    void deleteObserver(MapObserver observer);
    
    void notifyObservers(MapStatus type, Object object);
}
