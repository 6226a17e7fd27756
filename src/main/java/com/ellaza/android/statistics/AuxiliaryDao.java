/*
 * Sets up the shared database through BaseDao and turns the common-value helpers on.
 */
package com.ellaza.android.statistics;

import android.content.Context;

public final class AuxiliaryDao extends BaseDao<Object> {

    @Override
    public final boolean isEnabled() {
        return true;
    }

    public AuxiliaryDao(Context context) {
        super(context);
    }
}
