/*
 * Final subclass that only forwards its context and StatEventListener to UdsAbnormalController.
 */
package com.ellaza.android.statistics;

import android.content.Context;

public final class AppStatisticsController extends UdsAbnormalController {

	public AppStatisticsController(Context context, StatEventListener listener) {
		super(context, listener);
	}


}
