/*
 * Base factory that builds search controls by reflection from the class name a SearchEnum carries,
 * for use by subclass create methods.
 */
package com.ellaza.meldeza.launcher.presenters.interfaces.navi;

import com.ellaza.meldeza.launcher.common.enums.SearchEnum;

public abstract class AbSearchFactory implements ISearchFactory {
    protected ISearchControl createSearchControl(SearchEnum searchEnum) {
        // An empty class name skips reflection and yields null.
        if (!searchEnum.getValue().equals("")) {
            try {
                // The named class needs an accessible no-arg constructor and must implement
                // ISearchControl; any lookup, instantiation or cast failure is logged and null is
                // returned.
                Class<?> clazz = Class.forName(searchEnum.getValue());
                ISearchControl searchControl = (ISearchControl) clazz
                        .newInstance();
                return searchControl;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
