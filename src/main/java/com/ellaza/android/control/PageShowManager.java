/*
 * Drives page transitions on top of a ModulePageManager history and an MViewAnimator container
 * looked up through the ViewManagerInterface. showPage, showPrevious and showJumpPage each pick an
 * old page and a new page, move the history's current index and hand both to startViewAnimator.
 * startViewAnimator fires the will-appear and will-disappear callbacks and starts the animator.
 * When the animation ends, animationListener fires the did-appear and did-disappear callbacks,
 * calls the history's clearPage and clears isShowingPage. canShowingPage sets that flag, so a
 * transition requested while another is running returns without effect.
 */
package com.ellaza.android.control;

import android.os.Handler;
import android.view.animation.Animation;

import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.PageObject;
import com.ellaza.android.model.ViewManagerInterface;
import com.ellaza.android.tools.LogUtil;
import com.ellaza.android.widget.MViewAnimator;

import java.util.List;

/**
 *<p>文件描述：页面显示处理管理类<p>
 */
public class PageShowManager {

    /**
     * The wrapped AnimationController that controls the animation.
     */
    private MViewAnimator mViewAnimator = null;         //动画容器类

    /**
     * pagemanager
     */
    private ModulePageManager pageManager   = null;     //页面管理器

    /**
     * Supplies page creation, the animator resource id and the view lookup used by getAnimator.
     */
    private ViewManagerInterface mViewManager;   //页面管理接口

    /**
     * True from a successful canShowingPage until finishShowPage; it blocks overlapping
     * transitions.
     */
    private boolean isShowingPage;                      // 显示页面标记

    public PageShowManager(ViewManagerInterface aViewManager) {
        pageManager = new ModulePageManager();
        mViewManager = aViewManager;
    }

     /**
      * 创建页面，并返回页面对象
      * @param aModuleName 模块名字
      * @param aPosition 页面viewPosition
      * @return 页面对象
      */
    public PageObject createPage(String aModuleName, int aPosition) {
        return mViewManager.createPage(aModuleName, aPosition);
    }
    
     /**
      * 获取模块动画容器资源Id
      * @return 模块动画容器资源Id
      */
    public  int getAnimatorResId (){
        return mViewManager.getAnimatorResId();
    }

    /**
     * @return 页面管理器
     */
    public ModulePageManager getPageManager () {
        return pageManager;
    }

    /**
     * @return 获取页面的父布局
     */
    private MViewAnimator getAnimator() {
        // The animator is looked up once, on first use, and the listener is attached only then. A
        // missing view throws IllegalArgumentException, and a view of another type fails the cast
        // with ClassCastException.
        if (mViewAnimator == null) {
            mViewAnimator = (MViewAnimator) mViewManager.findView(getAnimatorResId());
            if (mViewAnimator == null ) {
                throw new IllegalArgumentException("the ViewAnimator is null, the layout " +
                        "must contain com.ellaza.android.widget.MViewAnimator.");
            }
            mViewAnimator.setDoMySelf(true);
            mViewAnimator.setOnAnimatorHelperListener(animationListener);
        }
        return mViewAnimator;
    }

    /**
     * 保存之前的页面
     * @param aPageObject
     * @param aViewMode
     */
    public void pushPage(PageObject aPageObject,int aViewMode, FilterObj aFilterObj) {
        pageManager.pushPage(aPageObject, aViewMode, aFilterObj);
    }

    /**
     * 当前页面对象  
     * @param aModuleName 模块名字
     * @param aPosition 页面viewPosition
     * @param aViewMode viewMode
     * @param aFilterObj 页面传递对象
     * @return 当前页面对象
     */
    public PageObject pushPage(String aModuleName, int aPosition, int aViewMode, FilterObj aFilterObj) {
        // Reuses a page the history manager already has for this module and position, and creates
        // one only when none is returned.
        PageObject _currentPage = pageManager.getCachedPage(aModuleName, aPosition);
        if (_currentPage == null) {
            _currentPage = createPage(aModuleName, aPosition);
        } 
        // Pushes unless the target matches the current page on both position and module name, so
        // showing the current page again adds no duplicate entry.
        if (aPosition != pageManager.getCurrentPagePosition()) {
            LogUtil.E("getCurrentPagePosition:" + aPosition);
            pageManager.pushPage(_currentPage, aViewMode, aFilterObj);
        } else {
            if (!aModuleName.equals(pageManager.getCurrentPageObj().getModuleName())) {
                LogUtil.E("aModuleName:" + aModuleName);
                pageManager.pushPage(_currentPage, aViewMode, aFilterObj);
            }
        }
        return _currentPage;
    }

    /**
     * 清除页面
     */
    public void popCurrentPage() {
        // Ignored while a transition is running or when the history is empty.
        if (isShowingPage()) {
            LogUtil.E("page is showing now");
            return;
        }
        if (pageManager.getPagesNum() < 1) {
            LogUtil.E("do not need to clear page");
            return;
        }
        int _pageIndex = pageManager.getCurrentPageIndex();
        // Only the history changes; no animation and no appear or disappear callbacks run here.
        pageManager.popPage(_pageIndex);
    }
    
    

    /**
     * 显示指定页面（注：从前一个页面切换至aCurrentPage页面）
     * @param aViewMode         切换后的页面ViewMode,ViewMode < 0的值无效
     * @param aModuleName       页面所属模块名
     * @param aPosition         页面viewPosition
     * @param aFilterObj        传递页面数据对象
     * @param aInAnimation      切换页面的入场动画
     * @param aOutAnimation     切换页面的出场动画
     * @param maintoFirst       主页面是否到第一
     */
    public void showPage(int aViewMode, String aModuleName, int aPosition, FilterObj aFilterObj,Animation aInAnimation, Animation aOutAnimation, boolean maintoFirst) {
        LogUtil.E("showPage index == " + aPosition);
        PageObject _oldPageObj = pageManager.getCurrentPageObj();
        // With an empty history _oldPageObj is null and there is no current page to compare.
        if (_oldPageObj != null && aPosition == _oldPageObj.getPosition() && aModuleName.equals(_oldPageObj.getModuleName())) {
            LogUtil.E("will show page is the current page");
            return;
        }
        // From here isShowingPage is true and only animationListener resets it, so the rest of the
        // method must reach startViewAnimator.
        if (!canShowingPage()){
            //不能显示页面
            return;
        }
        //将显示的旧页面
        _oldPageObj = pageManager.getCurrentPageObj();
        // Changes the history's current index before the push, so the push happens relative to the
        // main page instead of the page that was current.
        if (maintoFirst) {
            pageManager.getMainPageToFirst();
        }
        //显示协助方法
        PageObject _currentPageObj = pushPage(aModuleName,aPosition,aViewMode,aFilterObj);
        // Passes false, so this is animated as a forward transition.
        startViewAnimator(aViewMode, aPosition, aFilterObj, aInAnimation, aOutAnimation, _oldPageObj,  _currentPageObj , false);
    }


    /**
     * 返回操作
     * @param aViewMode                 切换后的页面ViewMode,ViewMode < 0的值无效
     * @param aFilterObj                传递页面数据对象
     * @param aInAnimation              切换页面的入场动画
     * @param aOutAnimation             切换页面的出场动画
     */
    public void showPrevious(int aViewMode,FilterObj aFilterObj, Animation aInAnimation, Animation aOutAnimation) {
        int _previousPageIndex = pageManager.getCurrentPageIndex() - 1;
        // With a current index of 0 or -1 there is no earlier entry, and the method returns before
        // isShowingPage is set.
        if (_previousPageIndex < 0) {
            return;
        }
        if (!canShowingPage()){
            //不能显示页面，即当前正在跳转页面
            return;
        }
        //将要跳转的旧页面
        PageObject _oldPageObj = pageManager.getCurrentPageObj();
        //获取当前页面的位置
        PageObject _currentPageObj = pageManager.getPageObjByIndex(_previousPageIndex);
        int _pos = _currentPageObj.getPage().getMyViewPosition();
        // Only the index moves back; the page that was current is not removed from the history
        // here.
        pageManager.setCurrentPageIndex(pageManager.getCurrentPageIndex() - 1);
        startViewAnimator(aViewMode, _pos, aFilterObj, aInAnimation, aOutAnimation, _oldPageObj, _currentPageObj , true);
    }

    /**
     * 显示指定页面（注：从前一个页面切换至aCurrentPage页面）
     * @param aViewMode     切换后的页面ViewMode,ViewMode < 0的值无效
     * @param aModuleName 页面所属模块名
     * @param aPosition         页面viewPosition
     * @param aFilterObj        传递页面数据对象
     * @param aInAnimation      切换页面的入场动画
     * @param aOutAnimation     切换页面的出场动画
     * @param aIsForWard        为true 页面跳转，从页面管理器队头到队尾检索
     */
    public void showJumpPage (int aViewMode, String aModuleName, int aPosition, FilterObj aFilterObj,Animation aInAnimation, Animation aOutAnimation, boolean aIsForWard) {
        LogUtil.E("showJumpPage index == " + aPosition);
        // aIsForWard picks the search direction, which matters when the same module and position
        // appear more than once.
        int _index = pageManager.getPageIndexByPosition(aModuleName,aPosition, aIsForWard);
        if (_index == -1) {
            // A page not in the history falls back to showPage, which reuses or creates it and
            // pushes it.
            showPage(aViewMode, aModuleName, aPosition, aFilterObj,aInAnimation, aOutAnimation, false);
        } else {
            if (!canShowingPage()){
                //不能显示页面，即当前正在跳转页面
                return;
            }
            //将要跳转的旧页面
            PageObject _oldPageObj = pageManager.getCurrentPageObj();
            //将要跳转的新页面
            PageObject _currentPageObj = pageManager.getPageObjByIndex(_index);
            pageManager.setCurrentPageIndex(_index);
            // A jump to an existing entry is animated as a back transition.
            startViewAnimator(aViewMode, aPosition, aFilterObj, aInAnimation, aOutAnimation, _oldPageObj, _currentPageObj, true);
        }
    }


    /**
     * 启动页面动画
     * @param aViewMode             切换后的页面ViewMode,为-1时沿用旧页面的viewPosition
     * @param aPosition             显示页面Position
     * @param aFilterObj            传递页面数据对象
     * @param aInAnimation          切换页面的入场动画
     * @param aOutAnimation         切换页面的出场动画
     * @param aOldPageObj           将要显示的旧页面
     * @param aCurrentPageObj       显示的新页面
     * @param aIsBackTransition     是否有后退过度动画效果
     */
    public void startViewAnimator (int aViewMode, int aPosition, FilterObj aFilterObj,Animation aInAnimation, Animation aOutAnimation,
            PageObject aOldPageObj, PageObject aCurrentPageObj, boolean aIsBackTransition) {
        if (aOldPageObj != null) {
            // A view mode of -1 is replaced by the old page's view position. Without an old page,
            // -1 is passed on unchanged.
            if (aViewMode == -1 ){
                aViewMode = aOldPageObj.getPage().getMyViewPosition();
            }
            // Skipped when old and new are the same object, so a page is not told it is
            // disappearing while it is being shown.
            if (aOldPageObj != aCurrentPageObj) {               
                aOldPageObj.getPage().viewWillDisappear(aViewMode);
            }
        }

        aCurrentPageObj.getPage().setFilterObj(aViewMode, aFilterObj);
        aCurrentPageObj.getPage().viewWillAppear(aViewMode);
        LogUtil.E("getAnimator");
        // The did-appear and did-disappear callbacks come later, from animationListener when the
        // animation finishes.
        getAnimator().setDisplayedChild(aOldPageObj, aCurrentPageObj, aIsBackTransition, aViewMode, aInAnimation, aOutAnimation);
    }


        /**
         * @return 如果能切换页面,本方法会将isShowingPage置true，返回true；否则不做处理，返回false
         */
        private boolean canShowingPage() {
            // Test-and-set: the first caller gets true, and later calls get false until
            // finishShowPage clears the flag.
            if (isShowingPage) {            
                return false;
            } else {
                isShowingPage = true;
            }           
            return true;
        }

        /**
         * Returning 0 makes finishShowPage clear the flag at once; a positive value delays it
         * through a Handler on the calling thread's looper.
         */
        public long getShowPageDelayTime () {
            return 0;
        }
        
         /**
          * 是否正在显示页面
          * @return  页面是否正在显示 true:正在显示 ;false:显示结束
          */
        public boolean isShowingPage() {
            return isShowingPage;
        }
    
        /**
         * 切换页面结束，将isShowingPage设为false
         */
        private void finishShowPage() {
            long _delayTime = getShowPageDelayTime();
            if (_delayTime > 0) {
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        isShowingPage = false;
                    }
                }, _delayTime);
            } else {
                isShowingPage = false;
            }
        }
  
        /**
         * 发送数据到指定模块的页面中        
         * @param aModuleName 模块名字
         * @param aPagePosition 页面viewPosition
         * @param aEvent 触发请求的事件号    
         * @param aEventData 请求数据对于
         */
        public void sendToPage(String aModuleName, int aPagePosition,int aEvent, Object aEventData) {            
            List<PageObject> _pages = pageManager.getPages();
            for (PageObject _pageObject : _pages) {
                // Only pages returned by getPages are searched, and delivery stops at the first
                // page whose module name and view position both match.
                if (_pageObject.getPage() != null && aModuleName.equals(_pageObject.getModuleName()) &&_pageObject.getPage().getMyViewPosition() == aPagePosition) {
                    _pageObject.getPage().onReceiveData(aPagePosition, aEvent, aEventData);
                    break;
                }
            }
        }
        
        
         /**
          * 释放所有页面
          */
        public void onRelease() {
            if (pageManager != null) {
                pageManager.onRelease();
                // pageManager is set to null after release, so a second onRelease skips this
                // block.
                pageManager = null;
            }
            if (mViewAnimator != null) {
                mViewAnimator.removeAllViews();
                mViewAnimator = null;
            }
        }
  
   
        /**
         * The OnAnimatorHelperListener to process animation events.
         */
        private MViewAnimator.OnAnimatorHelperListener animationListener = new MViewAnimator.OnAnimatorHelperListener(){
            @Override
            public void onAnimationEnd(PageObject aOldPage, PageObject aCurrentPage,
                    int aViewMode) {               
                // Did-appear fires before did-disappear, then clearPage runs, and only after that
                // is isShowingPage cleared, so a new transition cannot start before the history is
                // cleaned up.
                if (aCurrentPage != null) {
                    aCurrentPage.getPage().viewDidAppear(aViewMode);
                }
    
                if (aOldPage != null) {
                    aOldPage.getPage().viewDidDisappear(aViewMode);
                }
                LogUtil.E("animationListener onAnimationEnd");
                pageManager.clearPage();
                finishShowPage();
            }
        };
}
