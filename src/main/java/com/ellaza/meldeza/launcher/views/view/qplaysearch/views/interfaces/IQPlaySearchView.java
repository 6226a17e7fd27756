/*
 * View contract that the play-search presenter drives: it sets the keyword, shows history, the
 * searching state, errors, empty states by type and result lists (one variant has a no-more flag
 * for paging), and reads back the current search word.
 */
package com.ellaza.meldeza.launcher.views.view.qplaysearch.views.interfaces;

import com.tencent.qplayauto.device.QPlayAutoSongListItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface IQPlaySearchView {
    /**
     * Values passed to showEmptyView to choose which empty state to show.
     */
    int TYPE_EMPTY = 0;
    int TYPE_NO_NET = 1;
    int TYPE_CLEAR_HISTORY = 2;

    /**
     * Source-retained marker annotation for the empty-state argument; it is dropped at compile
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface EmptyType{}

    void setkeyWord(String keyWord);

    void showHistory(List<String> list);

    void showSearching(boolean isSearching);

    void showErrorView();

    void showEmptyView(@EmptyType int emptyType);

    void showSearchResult(QPlayAutoSongListItem[] list);

    void showSearchResult(boolean noMore, QPlayAutoSongListItem[] list);

    String getSearchWord();
}
