package com.ellaza.android.model;

import android.content.Context;
import android.view.View;

/** What the host gives the page stack: it makes pages, names the animator and finds views. */
public interface ViewManagerInterface {

	/**
	 * The page stack calls this to build the page for a module name and position.
	 */
	PageObject createPage(String moduleName, int position);

	int getAnimatorResId();

	View findView(int id);

	Context getContext();
}
