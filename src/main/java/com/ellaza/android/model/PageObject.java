/*
 * Pairs a page with its view and position, plus a main position that stays -1 under the
 * three-argument constructor.
 */
package com.ellaza.android.model;

import android.view.View;

public class PageObject {

	public PageObject(int position, int mainPosition, View v, BasePage page) {
		this.mPosition = position;
		this.mMainPosition = mainPosition;
		this.mView = v;
		this.mBasePage = page;
	}

	public PageObject(int position, View v, BasePage page) {
		this.mPosition = position;
		this.mView = v;
		this.mBasePage = page;
	}

	public String getModuleName() {
		return mModuleName;
	}

	public void setModuleName(String mModuleName) {
		this.mModuleName = mModuleName;
	}

	public View getView() {
		return mView;
	}

	public BasePage getPage() {
		return mBasePage;
	}

	public int getPosition() {
		return mPosition;
	}

	public int getMainPosition() {
		return mMainPosition;
	}

	private int mPosition;
	private int mMainPosition = -1;
	private View mView;
	private BasePage mBasePage;
	private String mModuleName = null;

	public void destroy() {
		// Runs the page's onDestroy before dropping references; afterwards getPage returns null
		// and a second destroy throws NullPointerException.
		this.mBasePage.onDestroy();
		this.mView = null;
		this.mBasePage = null;
		this.mModuleName = null;
	}
}
