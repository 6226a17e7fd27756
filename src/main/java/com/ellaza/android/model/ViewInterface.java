/*
 * Declares navigation within one screen, naming target pages by module name and position. Show
 * calls pass a FilterObj to the target and optional in and out Animations. Push calls either
 * create a PageObject from a module and position and return it, or place one that already exists.
 * The previous and jump overloads take the same argument shapes.
 */
package com.ellaza.android.model;

import android.view.animation.Animation;

import java.util.ArrayList;

/**
 * Page navigation for one screen, aware of module names: what a page uses to move between pages.
 */
public interface ViewInterface {

	int getScreenIndex();

	void setScreenIndex(int index);

	int getScreenWidth();

	int getScreenHeight();

	void showPage(String moduleName, int pagePosition);

	void showPage(String moduleName, int pagePosition, FilterObj filterObj);

	void showPage(int viewPosition, String moduleName, int pagePosition, FilterObj filterObj);

	void showPage(int viewPosition, String moduleName, int pagePosition, FilterObj filterObj,
			Animation inAnim, Animation outAnim);

	void showPage(int viewPosition, String moduleName, int pagePosition, FilterObj filterObj,
			boolean isShowMainFirst);

	void showPage(int viewPosition, String moduleName, int pagePosition, FilterObj filterObj,
			boolean isRemoveCurrentPage, Animation inAnim, Animation outAnim);

	/**
	 * Returns the created PageObject, while the pushPage that takes a ready PageObject returns
	 * nothing.
	 */
	PageObject pushPage(String moduleName, int viewPosition, int pagePosition, FilterObj filterObj);

	void pushPage(PageObject pageObj, int viewPosition, FilterObj filterObj);

	void popCurrentPage();

	void showPrevious();

	void showPrevious(FilterObj filterObj);

	void showPrevious(int viewPosition, FilterObj filterObj);

	void showPrevious(int viewPosition, FilterObj filterObj, Animation inAnim, Animation outAnim);

	void showJumpPrevious(int viewPosition, String moduleName, int pagePosition, FilterObj filterObj);

	void showJumpPrevious(int viewPosition, String moduleName, int pagePosition, FilterObj filterObj,
			Animation inAnim, Animation outAnim);

	void showJumpFirstPage(int viewPosition, String moduleName, int pagePosition, FilterObj filterObj);

	void showJumpFirstPage(int viewPosition, String moduleName, int pagePosition, FilterObj filterObj,
			Animation inAnim, Animation outAnim);

	int getCurrentPageIndex();

	String getCurrentModuleName();

	int getCurrentPagePosition();

	PageObject getCurrentPageObj();

	PageObject getPageObjByPos(String moduleName, int pagePosition);

	ArrayList<PageObject> getPages();

	void onRelease();

	boolean isShowingPage();

	boolean canExit();

	/**
	 * The module-named form of ActivityInterface.sendToPage, which takes only a view position.
	 */
	void sendToPage(String moduleName, int viewPosition, int flag, Object obj);
}
