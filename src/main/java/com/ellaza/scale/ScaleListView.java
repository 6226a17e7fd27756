package com.ellaza.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * An instance of ScaleListView class can be used to initialize the list view 
 * in scale mode.<br>
 * 
 * @see  android.widget.ListView
 */
public class ScaleListView extends ListView {

    /**
     * @see  android.widget.ListView
     */
	public ScaleListView(Context context, AttributeSet attrs, int defStyle) {
		// No scaling is applied here; all three constructors only delegate to ListView.
		super(context, attrs, defStyle);
	}

    /**
     * @see  android.widget.ListView
     */
	public ScaleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    /**
     * @see  android.widget.ListView
     */
	public ScaleListView(Context context) {
		super(context);
	}

}
