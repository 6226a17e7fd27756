/*
 * Keeps an ordered history of PageObject entries, oldest first, with a current index into it, plus
 * a separate cache of pages that survive removal from the history. Pushes insert right after the
 * current entry. popPage and clearPage drop entries above a chosen point and destroy each dropped
 * page unless it is cached. Every cache add also sweeps the cache, removing and destroying entries
 * whose page reports destoryFlag. Lifecycle calls fan out from here: onPause and onRestart reach
 * every history page, onResume only the current one, and onRelease destroys both history and cache
 * pages.
 */
package com.ellaza.android.control;

import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.PageObject;
import com.ellaza.android.tools.LogUtil;

import java.util.ArrayList;

/**
 * <p>文件描述：页面管理<p>
 */

public  class PageManager {
    
        /**
         * Entries above mCurrentPageIndex can stay here after the index is moved back with
         * setCurrentPageIndex, until clearPage or popPage removes them.
         */
        private ArrayList<PageObject> mPageHistorys = new ArrayList<PageObject>();                   // 保存所有为销毁的页面
        
        /**
         * A page found here is not destroyed when popPage or clearPage drops its history entry.
         * Lookups use equals through contains, but removePageCache matches by identity.
         */
        private ArrayList<PageObject> mPageCache = new ArrayList<PageObject>();                      //页面缓存列表
    
        /**
         * -1 means there is no current page, so getCurrentPageObj then returns null and
         * getCurrentPagePosition returns -1.
         */
        private int mCurrentPageIndex = -1;                                                          // 保存当前页面的索引
       
         /**
          * 增加一个页面到缓存队列
          * @param aPageObject  页面
          */
        private void addPageCache(PageObject aPageObject){   
            // Null entries, entries without a page and pages already flagged for destruction are
            // not cached, but the sweep below still runs.
            if (aPageObject != null  && aPageObject.getPage() != null  &&  !aPageObject.getPage().destoryFlag()) {
                if (!hasCached(aPageObject)) {
                    mPageCache.add(aPageObject);
                }
            }
            // Sweeping on every add means pages flagged for destruction do not stay in the cache
            // past the next push.
            clearPageCache();
            printAllCachePage();
        }  
        
         /**
          * 清理缓存页面
          */
        private void clearPageCache(){
            int _size = mPageCache.size() -1 ;
            // Walking from the end lets remove(i) run without shifting indexes that have not been
            // visited yet.
            for (int i = _size ; i >= 0 ; i--) {
                PageObject _page = mPageCache.get(i);                
                if (_page.getPage().destoryFlag()) {
                    _page = mPageCache.remove(i);
                   // Unlike removePageCache, this path also destroys the PageObject that was
                   // removed.
                   _page.destroy();
                }
            }
        }
        
         /**
          * 在缓存中移除一个页面
          * @param aPageObject  页面对象
          */
        private void removePageCache(PageObject aPageObject){
            int _size = mPageCache.size() -1 ;
            for (int i = _size ; i >= 0 ; i--) {
                PageObject _page = mPageCache.get(i);                
                // Matches by identity, so an equal but distinct object stays, and every occurrence
                // of the same object is removed.
                if (_page == aPageObject) {
                    mPageCache.remove(i);
                }
            }
        }
        
         /**
          * 销毁所有缓存页面
          */
        private void releasePageCache(){
            for (PageObject _pageObject : mPageCache) {
                // Only calls onDestroy on each page; the entries themselves stay in the list.
                _pageObject.getPage().onDestroy();
            }
        }
        
        
        /**
         * 判断页面是否已经缓存
         * @param aPageObject 需要判断的页面对象
         */
        private boolean hasCached (PageObject aPageObject) {      
            if (mPageCache.contains(aPageObject)) {
                return true;
            } 
            return false;
        }
        
         /**
          * 根据 viewPosition 查找是否已有缓存页面
          * @param aViewPosition 页面position
          * @return  PageObject
          */
            public PageObject getCachedPage (int aViewPosition){          
                PageObject aPageObject = null; 
                // Scans from the newest cached entry, so the most recently added page with that
                // position wins; null when none matches.
                for (int i = mPageCache.size()-1; i >=0 ; i--) {
                    if (mPageCache.get(i).getPage().getMyViewPosition() == aViewPosition) {
                        aPageObject = mPageCache.get(i);
                        break;
                    }
                }
                return aPageObject; 
        }
        
        /**
         * 增加一个页面,并显示指定的页面
         * @param aPageObject
         * @param aViewMode
         * @param aFilterObj
         */
        public void pushPage(PageObject aPageObject, int aViewMode, FilterObj aFilterObj) {     
            addPageCache(aPageObject);
            // Inserts right after the current entry rather than at the top. With history [A,B,C]
            // and current index 1, pushing D gives [A,B,D,C] with current index 2.
            mCurrentPageIndex++; 
            mPageHistorys.add(mCurrentPageIndex, aPageObject);
            // Only the first page in an empty history gets its filter and appear callbacks here;
            // for later pushes these calls are left to the caller, as
            // PageShowManager.startViewAnimator does.
            if (mPageHistorys.size() == 1 ) {
                aPageObject.getPage().setFilterObj(aViewMode, aFilterObj);
                aPageObject.getPage().viewWillAppear(aViewMode);
                aPageObject.getPage().viewDidAppear(aViewMode);
            }
        }
    
        /**
         * 添加一个页面 到指定的索引的位置
         * @param aPageObject
         * @param aViewMode
         * @param aFilterObj
         */
        public void pushPage(int aIndex,PageObject aPageObject, int aViewMode, FilterObj aFilterObj) {
            addPageCache(aPageObject);
            // aIndex must lie between 0 and the current size, or ArrayList.add throws
            // IndexOutOfBoundsException; the inserted page becomes current.
            mPageHistorys.add(aIndex, aPageObject);
            int _size = mPageHistorys.size();
            mCurrentPageIndex = aIndex;
            if (_size == 1 ) {
                aPageObject.getPage().setFilterObj(aViewMode, aFilterObj);
                aPageObject.getPage().viewWillAppear(aViewMode);
                aPageObject.getPage().viewDidAppear(aViewMode);
            }
        }
    
        /**
         * 显示栈内页面
         * <li>从激活页到该页面且被销毁history</li>
         * <li>正在显示的页不销毁</li>
         * <li>把当前页置为该页</li>
         * @param aPageObject  需要移除的页面对象
         */
        public void popPage(PageObject aPageObject) {
            // aPageObject must be non-null, because its page is read for this log line.
            LogUtil.E("popPage pageObject = "+aPageObject.getPage().toString());
            boolean _isReachPage = false;           
            int _size = mPageHistorys.size() - 1;
            // Removes from the top down to and including aPageObject; entries below it are kept.
            // If it is not in the history, every entry is removed and mCurrentPageIndex is reset
            // to -1.
            mCurrentPageIndex = -1;
            for ( int i = _size ; i >= 0 ; i-- ) {
                PageObject _pageObject = mPageHistorys.get(i);                
                // Example: with history [A,B,C,D], popping B removes D and C, destroying each
                // unless cached. It then removes B without destroying it and sets the current
                // index to 0, leaving [A].
                if (!_isReachPage && _pageObject == aPageObject) {
                    _isReachPage = true;
                    mPageHistorys.remove(i);
                    mCurrentPageIndex = i - 1;
                } else if (!_isReachPage) {
                    mPageHistorys.remove(i);                       
                    if (!hasCached(_pageObject)) {
                        _pageObject.destroy();
                    }                     
                }
            }
            printAllPage();
    
        }
        
        /**
         * 显示栈内页面
         * <li>从激活页到该页面的之间的页面将会被销毁</li>
         * <li>移除该页与激活页之间的所有页面</li>
         * @param aPageIndex 需要移除的页面索引
         */
        public PageObject popPage(int aPageIndex) {
            PageObject _pageObject = null;
            LogUtil.E("popPage pageIndex = " + aPageIndex);
            LogUtil.E("popPage mCurrentPageIndex = " + mCurrentPageIndex);
            // An out-of-range index changes nothing and returns null. A valid index becomes
            // current and clearPage drops everything above it; for example [A,B,C] with index 1
            // returns B and leaves [A,B].
            if ( aPageIndex > -1 && aPageIndex < mPageHistorys.size()) {
                mCurrentPageIndex = aPageIndex;
                _pageObject = mPageHistorys.get(mCurrentPageIndex);
                clearPage();
    
            }
            return _pageObject;
    
        }

        /**
         * 获取主page到第一
         */
        public void getMainPageToFirst() {
            ArrayList<PageObject> pages = mPageHistorys;
            // Searches from the top, so the newest main page becomes current. Entries are not
            // moved, and the index is unchanged when there is no main page.
            for ( int i = pages.size()-1 ; i >= 0 ; i-- ) {
                PageObject page = pages.get(i);
                if (page.getPage().isMainPage()) {
                    setCurrentPageIndex(i);
                    return;
                }
            }
        }
        /**
         * 设置当前页
         * @param aPageIndex 页面索引 
         */
        public void setCurrentPageIndex(int aPageIndex) {
            // Out-of-range values are ignored silently; entries above the new index are not
            // removed here.
            if (aPageIndex > -1 && aPageIndex < mPageHistorys.size()) {
                mCurrentPageIndex = aPageIndex; 
            }
        }
        
        /**
         *  清理页面 
         */
        public void clearPage (){
            PageObject _page;
            PageObject _mCurrentPageObj = null;
            int _size = mPageHistorys.size() - 1;
            // Removes every entry above the current index, top first, destroying each unless
            // cached; with index -1 the whole history is emptied. Example: [A,B,C] with index 0
            // becomes [A].
            for ( int i = _size ; i > mCurrentPageIndex  ; i--) {
                _page = mPageHistorys.get(i);                 
                mPageHistorys.remove(i);
                if ((mCurrentPageIndex != i) && (!hasCached(_page))) {
                    LogUtil.E("  destroy page = "+_page.getPage().toString());
                    _page.destroy();
                } else if (mCurrentPageIndex == i) {
                    _mCurrentPageObj = _page;
                }
            }
            if (_mCurrentPageObj != null) {
                mPageHistorys.add(_mCurrentPageObj);
                mCurrentPageIndex = mPageHistorys.size()-1;
            }
            // Shrinks the backing array after the removals.
            mPageHistorys.trimToSize();
            printAllPage();
        }
    
        private void printAllPage(){
            LogUtil.E("mPageHistorys.size = "+mPageHistorys.size());
            LogUtil.E("mPageHistorys.mCurrentPageIndex = "+mCurrentPageIndex);
            LogUtil.E("{");
            for (PageObject _pageObject : mPageHistorys) {
                // Null entries are skipped in the log so that printing cannot fail on them.
                if (_pageObject != null) {
                    LogUtil.E("  viewPosition = "+_pageObject.getPage().getMyViewPosition()+" page = "+_pageObject.getPage().toString());
                }
            }
            LogUtil.E("}");
            LogUtil.E("---------------------------------------------------------------------");
        }
        
        private void printAllCachePage(){
            LogUtil.E("mPageCache.size = "+mPageCache.size());
            LogUtil.E("{");
            for (PageObject _pageObject : mPageCache) {
                LogUtil.E("  viewPosition = "+_pageObject.getPage().getMyViewPosition()+" page = "+_pageObject.getPage().toString());
            }
            LogUtil.E("}");
            LogUtil.E("---------------------------------------------------------------------");
        }

        
         /**
          * 获得当前页的索引
          * @return 当前页的索引 
          */
        public int getCurrentPageIndex(){
            return this.mCurrentPageIndex;
        }
      
        /**
         * 获得页面的索引
         * @param aPageObject  页面对象
         * @return  页面索引 
         */
        public int getPageIndex(PageObject aPageObject){
            // Uses equals and returns -1 when the object is not in the history.
            return this.mPageHistorys.indexOf(aPageObject);
        }                      
    
        /**
         * 获取当前显示页面的viewPosition
         * @return  viewPosition
         */
        public int getCurrentPagePosition() {
            // Returns -1 both when the history is empty and when the current index is out of
            // range.
            PageObject _pageObject = getCurrentPageObj();
            if (_pageObject != null) {
                return _pageObject.getPage().getMyViewPosition();
            }
            return -1;
        }
        
         /**
          * 获得当前显示页面的对象
          * @return PageObject
          */
        public PageObject getCurrentPageObj() {
            if (mCurrentPageIndex >= 0 && mCurrentPageIndex < mPageHistorys.size()) {
                return mPageHistorys.get(mCurrentPageIndex);
            }
            return null;
        }
    
        /**
         * 获取指定position的页面对象
         * @param aViewPosition  viewPosition
         * @return  PageObject
         */
        public PageObject getPageObjByPos(int aViewPosition){
            // Scans from the top, so the newest page with that position wins; null when none
            // matches.
            for (int i = mPageHistorys.size() -1; i >=0 ; i--) {
                PageObject _pageObject = mPageHistorys.get(i);
                if (_pageObject.getPage().getMyViewPosition() == aViewPosition) {
                    return _pageObject;
                }
            }
            return null;
        }
    
        /**
         * 获取指定index的页面对象
         * @param aIndex  索引
         * @return  PageObject
         */
        public PageObject getPageObjByIndex(int aIndex){
            if (aIndex > -1 && aIndex < mPageHistorys.size()) {
                return mPageHistorys.get(aIndex);
            }
            return null;
        }
    
        /**
         * 获取指定页面在页面管理器中的索引
         * @param aViewPosition 页面的position
         * @return 页面的索引
         */
        public int getPageIndexByPosition (int aViewPosition,boolean isForward){
            int _size = mPageHistorys.size();
            int _index = -1;
            int i = 0 ;
            // Forward returns the lowest matching index and backward the highest. For positions
            // [3,5,3] and a search for 3, forward gives 0 and backward gives 2; no match gives -1.
            if (isForward) {
                //从队列的前端开始检索
                for (; i < _size; i++) {
                    if (mPageHistorys.get(i).getPage().getMyViewPosition() == aViewPosition) {
                        return i;
                    }
                }
            } else {
                //从队列的后端开始检索
                i = _size - 1;
                for (; i >= 0; i--) {
                    if (mPageHistorys.get(i).getPage().getMyViewPosition() == aViewPosition) {
                        return i;
                    }
                }
            }
            return _index;
        }
    
        /**
        * 获得所有页面对象列表
        * @return  页面容器 
        */
        public ArrayList<PageObject> getPages() {
            // Returns the live list, not a copy, so changes made by callers alter the history
            // directly.
            return mPageHistorys;
        }
    
        /**
         * 获得创建的所有页面数量
         * @return 页面数量
         */
        public int getPagesNum() {
            return mPageHistorys.size();
        }
        
        /**
         * 恢复当前页面
         */
        public void onResume() {
            PageObject _page = getCurrentPageObj();
            if (_page != null ) {
                // Only the current page is resumed, while onPause and onRestart reach every
                // history page.
                _page.getPage().onResume();
            }
        }
        public void onPause() {
            for (PageObject _pageObject : mPageHistorys) {               
                 _pageObject.getPage().onPause();
            }

        }
        public void onRestart() {
            for (PageObject _pageObject : mPageHistorys) {               
                _pageObject.getPage().onRestart();
            }
        }
        
        /**
         * 管理器的页面都销毁
         */
        public void onRelease() {
            for (PageObject _pageObject : mPageHistorys) {                
                // Taking each history page out of the cache first means releasePageCache
                // afterwards calls onDestroy only on cached pages that are not in the history, so
                // those pages are not destroyed twice.
                if (hasCached(_pageObject)) {
                    removePageCache(_pageObject);
                }                 
                _pageObject.getPage().onDestroy();                
            }
            releasePageCache();            
        }
}
