/*
 * Keeps a navigation history of PageObject entries with an index marking the current page, plus a
 * cache of pages that must outlive their removal from history. Pushing caches the page when it is
 * not flagged for destroy, then inserts it into history. Popping or clearing drops entries above
 * the current index and destroys those not cached. Lookups compare module names by reference with
 * ==.
 */
package com.ellaza.android.control;

import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.PageObject;
import com.ellaza.android.tools.LogUtil;

import java.util.ArrayList;

public class ModulePageManager {

	private ArrayList<PageObject> mPageHistorys = new ArrayList<PageObject>();
	// 缓存页面集合 这里主要处理调用各个模块的Page时，如Setting调用的Page，当其退出时不能直接destory，
	// 应该Page被调用仍在等着返回值，每调用一次对应的pop则清除相关Page。每次调用每次缓存
	private ArrayList<PageObject> mPageCache = new ArrayList<PageObject>();

	/**
	 * -1 means no current page; getCurrentPageObj treats any out-of-range value as none.
	 */
	private int mCurrentPageIndex = -1;

	/**
	 * Adds a page only once and only if it is not flagged for destroy; every push then prunes the
	 * cache by destroying any cached page whose flag is now set.
	 */
	private void addPageCache(PageObject pageObj) {
		if ((null != pageObj) && (null != pageObj.getPage()) && !pageObj.getPage().destoryFlag() && (!hasCached(pageObj))) {
			mPageCache.add(pageObj);
		}

		clearPageCache();

		printAllCachePage();
	}

	private void clearPageCache() {
		for (int i = mPageCache.size() - 1; i >= 0; i--) {
			if (mPageCache.get(i).getPage().destoryFlag()) {
				mPageCache.remove(i).destroy();
			}
		}

	}

	private void removePageCache(PageObject pageObj) {
		for (int i = mPageCache.size() - 1; i >= 0; i--) {
			if (mPageCache.get(i) == pageObj) {
				mPageCache.remove(i);
			}
		}
	}

	private void releasePageCache() {
		for (PageObject page : mPageCache) {
			page.getPage().onDestroy();
		}
	}

	private boolean hasCached(PageObject pageObj) {
		return mPageCache.contains(pageObj);
	}

	/**
	 * Searches newest first; name must be the same String object as the stored module name, not
	 * just equal text.
	 */
	public PageObject getCachedPage(String name, int position) {
		PageObject page = null;

		for (int i = mPageCache.size() - 1; i >= 0; i--) {
			if (name == mPageCache.get(i).getModuleName() && mPageCache.get(i).getPage().getMyViewPosition() == position) {
				page = mPageCache.get(i);
				break;
			}
		}

		return page;
	}

	public void pushPage(PageObject objPage, int type, FilterObj filterObj) {
		addPageCache(objPage);
		// Incrementing before insertion places the new page directly above the current one and
		// keeps later entries after it: history [A,B,C] with index 0, pushing D gives [A,D,B,C]
		// with index 1.
		mCurrentPageIndex++;
		mPageHistorys.add(mCurrentPageIndex, objPage);
		// Only the very first page gets filter and appear calls from this method.
		if (mPageHistorys.size() == 1) {
			objPage.getPage().setFilterObj(type, filterObj);
			objPage.getPage().viewWillAppear(type);
			objPage.getPage().viewDidAppear(type);
		}
	}

	public void pushPage(int index, PageObject pageObj, int type, FilterObj filterObj) {
		addPageCache(pageObj);
		mPageHistorys.add(index, pageObj);
		mCurrentPageIndex = index;
		if (mPageHistorys.size() == 1) {
			pageObj.getPage().setFilterObj(type, filterObj);
			pageObj.getPage().viewWillAppear(type);
			pageObj.getPage().viewDidAppear(type);
		}
	}

	/**
	 * Removes every page above the target and the target itself; the pages above it are destroyed
	 * unless cached, and the current index moves to the slot below. If the target is absent, the
	 * whole stack is emptied and the current index is reset to -1.
	 */
	public void popPage(PageObject objPage) {
		LogUtil.E("popPage pageObject = " + objPage.getPage().toString());
		boolean isFind = false;
		mCurrentPageIndex = -1;
		for (int i = mPageHistorys.size() - 1; i >= 0; i--) {
			PageObject tmpPage = mPageHistorys.get(i);
			if (!isFind && tmpPage == objPage) {
				isFind = true;
				// The target is removed but never destroyed here.
				mPageHistorys.remove(i);
				mCurrentPageIndex = i - 1;
			} else if (!isFind) {
				mPageHistorys.remove(i);
				if (!hasCached(tmpPage)) {
					tmpPage.destroy();
				}
			}
		}
		printAllPage();
	}

	/**
	 * Makes pageIndex current and calls clearPage to drop everything above it, returning that
	 * page; an out-of-range index returns null and changes nothing.
	 */
	public PageObject popPage(int pageIndex) {
		LogUtil.E("popPage pageIndex = " + pageIndex);
		LogUtil.E("popPage mCurrentPageIndex = " + mCurrentPageIndex);
		PageObject pageObject = null;
		if (pageIndex > -1 && pageIndex < mPageHistorys.size()) {
			mCurrentPageIndex = pageIndex;
			pageObject = mPageHistorys.get(mCurrentPageIndex);
			clearPage();
		}
		return pageObject;
	}

	/**
	 * Makes the topmost main page current without removing anything above it; with no main page
	 * the index stays unchanged.
	 */
	public void getMainPageToFirst() {
		for (int i = mPageHistorys.size() - 1; i >= 0; i--) {
			PageObject tmpPage = mPageHistorys.get(i);
			if (tmpPage.getPage().isMainPage()) {
				setCurrentPageIndex(i);
				break;
			}

		}
	}

	public void setCurrentPageIndex(int index) {
		if (index > -1 && index < mPageHistorys.size()) {
			mCurrentPageIndex = index;
		}
	}

	public void clearPage() {
		PageObject currentPageObj = null;
		// Removes entries from the top down to just above the current index, destroying each
		// removed page that is not cached; with index -1 the whole history is emptied.
		for (int i = mPageHistorys.size() - 1; i > mCurrentPageIndex; i--) {
			PageObject tmpPage = mPageHistorys.get(i);
			mPageHistorys.remove(i);
			if (mCurrentPageIndex != i && !hasCached(tmpPage)) {
				LogUtil.E("  destroy page = " + tmpPage.getPage().toString());
				tmpPage.destroy();
			} else if (mCurrentPageIndex == i) {
				currentPageObj = tmpPage;
			}
		}
		if (currentPageObj != null) {
			mPageHistorys.add(currentPageObj);
			mCurrentPageIndex = mPageHistorys.size() - 1;

		}
		mPageHistorys.trimToSize();
		LogUtil.E("clearPage");
		printAllPage();
	}

	private void printAllPage() {
		LogUtil.E("mPageHistorys.size = " + mPageHistorys.size());
		LogUtil.E("mPageHistorys.mCurrentPageIndex = " + mCurrentPageIndex);
		LogUtil.E("{");
		for (PageObject page : mPageHistorys) {
			LogUtil.E("  moduleName = " + page.getModuleName() + "  viewPosition = " + page.getPage().getMyViewPosition() + " page = "
					+ page.getPage().toString());
		}
		LogUtil.E("}");
		LogUtil.E("---------------------------------------------------------------------");
	}

	private void printAllCachePage() {
		LogUtil.E("mPageCache.size = " + mPageCache.size());
		LogUtil.E("{");
		for (PageObject page : mPageCache) {
			LogUtil.E("  moduleName = " + page.getModuleName() + "  viewPosition = " + page.getPage().getMyViewPosition() + " page = "
					+ page.getPage().toString());
		}
		LogUtil.E("}");
		LogUtil.E("---------------------------------------------------------------------");
	}

	public int getCurrentPageIndex() {
		return mCurrentPageIndex;
	}

	public int getPageIndex(PageObject pageObject) {
		return mPageHistorys.indexOf(pageObject);
	}

	public int getCurrentPagePosition() {
		PageObject currentPageObj = getCurrentPageObj();
		if (currentPageObj != null) {
			return currentPageObj.getPage().getMyViewPosition();
		}
		return -1;
	}

	public PageObject getCurrentPageObj() {
		PageObject coPage = null;
		if (mCurrentPageIndex > -1 && mCurrentPageIndex < mPageHistorys.size()) {
			coPage = mPageHistorys.get(mCurrentPageIndex);
		}
		return coPage;
	}

	public PageObject getPageObjByPos(String moduleName, int position) {
		PageObject resultPoPage = null;
		PageObject poPage;
		for (int i = mPageHistorys.size() - 1; i >= 0; i--) {
			poPage = mPageHistorys.get(i);
			if (moduleName == poPage.getModuleName() && poPage.getPage().getMyViewPosition() == position) {
				resultPoPage = poPage;
				break;
			}
		}
		return resultPoPage;
	}

	public PageObject getPageObjByIndex(int index) {
		PageObject resultPoPage = null;
		if (index > -1 && index < mPageHistorys.size()) {
			resultPoPage = mPageHistorys.get(index);
		}
		return resultPoPage;
	}

	/**
	 * 返回指定模块在history中的顺序值，未找到时返回-1
	 */
	public int getPageIndexByPosition(String moduleName, int position, boolean fromFront) {
		// fromFront picks the oldest match, otherwise the newest; both return -1 when nothing
		// matches.
		int iResult = -1;
		int size = mPageHistorys.size();
		if (fromFront) {
			for (int i = 0; i < size; i++) {
				if (moduleName == mPageHistorys.get(i).getModuleName() && mPageHistorys.get(i).getPage().getMyViewPosition() == position) {
					return i;
				}
			}
		} else {
			for (int i = size - 1; i >= 0; i--) {
				if (moduleName == mPageHistorys.get(i).getModuleName() && mPageHistorys.get(i).getPage().getMyViewPosition() == position) {
					iResult = i;
					break;
				}
			}
		}
		return iResult;
	}

	/**
	 * Returns the field itself, so changes by the caller alter the history directly.
	 */
	public ArrayList<PageObject> getPages() {
		return mPageHistorys;
	}

	public int getPagesNum() {
		return mPageHistorys.size();
	}

	// 调用生命周期
	public void onResume() {
		PageObject currentPageObj = getCurrentPageObj();
		if (currentPageObj != null) {
			currentPageObj.getPage().onResume();
		}
	}

	/**
	 * Unlike onResume, pause and restart reach every page in history, not just the current one.
	 */
	public void onPause() {
		for (PageObject pageObj : mPageHistorys) {
			pageObj.getPage().onPause();
		}
	}

	public void onRestart() {
		for (PageObject pageObj : mPageHistorys) {
			pageObj.getPage().onRestart();
		}
	}

	public void onRelease() {
		for (PageObject pageObj : mPageHistorys) {
			// Removing cached history pages from the cache first stops releasePageCache from
			// calling onDestroy on them a second time.
			if (hasCached(pageObj)) {
				removePageCache(pageObj);
			}
			pageObj.getPage().onDestroy();
		}
		releasePageCache();
	}
}
