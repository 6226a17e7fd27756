/*
 * Keeps up to ten recent search words, newest first, and saves them through SpUtil under one key.
 * getHistory loads the list; the other methods change it and write it back.
 */
package com.ellaza.meldeza.launcher.views.view.qplaysearch.models.dao;

import android.content.Context;

import com.ellaza.meldeza.launcher.common.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

public class QPlaySearchHistoryData {

    private final static String KEY_HISTORY = "q_play_history";



    private List<String> history = new ArrayList<>(10);

    public QPlaySearchHistoryData() {

    }

    /**
     * Appends the stored entries to the field and returns the field itself, so the caller holds
     * the same list object.
     */
    public List<String> getHistory(Context context) {
        List<String> listTemp = SpUtil.getList(context, KEY_HISTORY);
        if(listTemp != null)
            history.addAll(listTemp);
        return history;

    }

    public void addSearchWord(Context context, String word) {
        // At ten entries the last, oldest word is dropped before the new one goes to the front, so
        // the list stays at ten.
        if (history.size() == 10)
            history.remove(history.size() - 1);
        history.add(0, word);
        history = SpUtil.removeDuplicate(history);
        SpUtil.putList(context, KEY_HISTORY, history);
    }

    public void clearData(Context context) {
        history.clear();
        SpUtil.putList(context, KEY_HISTORY, history);
    }

    public void clearItem(Context context){
        // Saves the list as it stands and does not change it.
        SpUtil.putList(context, KEY_HISTORY, history);
    }
}
