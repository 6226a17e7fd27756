/*
 * Declares what a news detail screen offers to the code that drives it. It covers the
 * previous/next buttons, the play/pause toggle, the title, current and total time, the progress
 * bar, a loading indicator and error alerts. It also lets a caller measure the content area and
 * its children so the caller can scroll a child into view below the title.
 */
package com.ellaza.meldeza.launcher.news.views.interfaces;

import android.view.View;
import android.view.ViewGroup;

public interface INewsContentView {
    public void setBtnPreviousEnable(boolean enable);
    public void setBtnNextEnable(boolean enable);
    /**播放和播放切换*/
    public void switchPlayButton(boolean isfinished);
    /**设置新闻页面标题*/
    public void setNewsTitle(String newsTitle);
    /**设置新闻总时间*/
    public void setTotalTime(String time);
    /**设置当前播放时间*/
    public void setCurrentTime(String time);
    /**设置进度条进度*/
    public void setProgress(int progress);
    /**关闭进度圈*/
    public void closeProgressDialog();
    /**显示进度圈*/
    public void showProgressDialog();
    /**显示错误信息*/
    public void showAlert(String alert);
    /**是否显示当前页面*/
    public boolean isShowView();
    /**图文的内容高度*/
    public int getNewsContentHeight();
    public int getNewsContentChildHeight(int location);
    public int getNewsContentChildCount();
    public int getNewsContentTitleHeight();
    public int getNewsContentChildViewPosition(View view);
    /**
     * Sets both time labels in one call. setCurrentTime and setTotalTime set each label on its
     * own.
     */
    public void setTime(String currentPostion,String totalPostion);
    public void goBack();
    /**
     * The second argument is named to match getNewsContentTitleHeight, so the title height can be
     * passed in along with the target location.
     */
    public void scrollTo(int location,int newsContentTitleHeight);
    /**添加横版view*/
    public void newsContentAddView(View newsItemView,ViewGroup.LayoutParams layoutParams);
}
