/*
 * Connects the search page to the history store and to the QPlayAuto search request. start() must
 * run first because it creates the history store and loads the list that later calls share. Each
 * search checks the network through the context, which must be a MainActivity. It then shows the
 * spinner, sends the request and records the word. Replies come back through onGetData, which
 * shows an empty view, a fresh list or an appended page.
 */
package com.ellaza.meldeza.launcher.views.view.qplaysearch.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.views.view.qplaysearch.models.dao.QPlaySearchHistoryData;
import com.ellaza.meldeza.launcher.views.view.qplaysearch.views.interfaces.IQPlaySearchView;
import com.tencent.qplayauto.device.QPlayAutoArguments;
import com.tencent.qplayauto.device.QPlayAutoJNI;

import java.util.List;

public class QPlaySearchPresenter {

    private IQPlaySearchView searchView;

    private List<String> searchHistory;

    private QPlaySearchHistoryData data;

    private String word;

    private Context context;

    public QPlaySearchPresenter(Context context, IQPlaySearchView searchView) {
        this.context = context;
        this.searchView = searchView;

    }

    public void start() {
        data = new QPlaySearchHistoryData();
        searchHistory = data.getHistory(context);
        searchView.showHistory(searchHistory);
    }

    public void showHistory() {
        searchView.showHistory(searchHistory);
    }

    /**
     * The network check comes before the empty-word check, so with no network even a blank word
     * shows the error view.
     */
    public void search() {
        word = searchView.getSearchWord();
        if (!((MainActivity) context).checkNetworkState()) {
            showError();
            return;
        }
        if (!TextUtils.isEmpty(word)) {
            searchView.showSearching(true);
            // Flag 0 asks for the first page; requestNextPage sends 1.
            QPlayAutoJNI.RequestSearch(word, 0);
            data.addSearchWord(context, word);
        }
    }

    public void search(String word) {
        this.word = word;
        if (!((MainActivity) context).checkNetworkState()) {
            showError();
            return;
        }
        if (!TextUtils.isEmpty(word)) {
            searchView.showSearching(true);
            searchView.setkeyWord(word);
            QPlayAutoJNI.RequestSearch(word, 0);
            data.addSearchWord(context, word);
        }
    }

    /**
     * Repeats the last word stored by either search method; the tap handler on the error view
     * calls it.
     */
    public void reSearch() {
        if (!((MainActivity) context).checkNetworkState()) {
            showError();
            return;
        }
        if (!TextUtils.isEmpty(word)) {
            searchView.showSearching(true);
            QPlayAutoJNI.RequestSearch(word, 0);
            data.addSearchWord(context, word);
        }
    }

    public void requestNextPage() {
        // Asks with flag 1 for more results; onGetData appends any reply whose pageFlag is not 0.
        QPlayAutoJNI.RequestSearch(word, 1);
    }

    public void onGetData(Object object) {
        searchView.showSearching(false);
        if (object == null) {
            searchView.showEmptyView(0);
        } else if (object instanceof QPlayAutoArguments.ResponseSearch) {
            QPlayAutoArguments.ResponseSearch result = (QPlayAutoArguments.ResponseSearch) object;
            // An empty reply for a later page changes nothing, so the results already shown stay.
            if (result.searchList == null || result.searchList.length == 0) {
                if (result.pageFlag == 0)
                    searchView.showEmptyView(0);
            } else {
                if (result.pageFlag == 0){
                    searchView.showSearchResult(result.searchList);
                } else {
                    searchView.showSearchResult(false, result.searchList);
                }
            }
        }
    }

    public void clearHistory() {
        searchHistory.clear();
        data.clearData(context);
        searchView.showEmptyView(2);
    }

    public void clearHistoryItem(){
        data.clearItem(context);
    }

    public void showError() {
        searchView.showErrorView();
    }

    public void showEmptyHistory() {
        searchView.showEmptyView(2);
    }
}
