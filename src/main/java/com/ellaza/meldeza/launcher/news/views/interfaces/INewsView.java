/*
 * Contract between a news presenter and the screen showing the channel list, the custom channel
 * list and a paged news list. The presenter pushes data through the update methods and then asks
 * the view to notify the matching adapter. It also drives the paging buttons, the page counter,
 * the loading dialog, alerts and the empty-list hint.
 */
package com.ellaza.meldeza.launcher.news.views.interfaces;

import com.ellaza.android.net.MyHttpHandler;
import com.ellaza.meldeza.launcher.news.models.bean.ChannelBean;
import com.ellaza.meldeza.launcher.news.models.bean.NewsBean;
import com.ellaza.meldeza.launcher.news.views.adapters.NewsListAdapter;

import java.util.List;

/**
 * 新闻和频道列表更新数据和UI显示
 */
public interface INewsView {
    
    /**更新频道list数据*/
    public void updateChannelList(List<ChannelBean> list,int selectedIndex);
    
    /**频道选择*/
    public void channelSelect(int channelItemId);
    
    /**更新自定义频道list数据*/
    public void updateCustomChannel(List<ChannelBean> list);

    /**
     * 页面显示
     */
    public void showPageLayout();

    /**更换主页的 文本显示*/
    public void setMainHome(String strHome);

    /**更新页数显示*/
    public void updatePageIndex(int currentPage, int totalPage);
    
    /**
     * Enables or disables the previous-page control. Used together with updateNextBtn and
     * updatePageIndex when paging through news.
     */
    public void updatePreviousBtn(boolean isEnable);
    
    public void updateNextBtn(boolean isEnable);

    /**更新对应频道中新闻列表--更新list和总页数*/
    public void updateTodayNews(List<NewsBean> list, int totalPages);
    
    /** 显示加载进度条*/
    public void showProgressDialog(MyHttpHandler myHttpHandler,int errorCode);
    
    /** 隐藏加载进度条*/
    public void hideProgressDialog();
    
    /** 展示错误信息*/
    public void showAlert(String message);
    
    /**
     * Returns the adapter behind the news list so a caller can reach its data directly.
     */
    public NewsListAdapter getNewsListAdapter();
    
    /* 通知频道ListView刷新数据*/
    public void notifyChannelListAdapter();
    
    /* 通知自定义频道ListView刷新数据*/
    public void notifyCustomChannelAdapter();
    
    /* 通知新闻ListView刷新数据*/
    public void notifyNewsListAdapter();
    
    /** 是否显示空列表提示*/
    public void isShowEmptyText(boolean isEmptyList);
}
