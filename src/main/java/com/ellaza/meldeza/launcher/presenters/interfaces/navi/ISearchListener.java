package com.ellaza.meldeza.launcher.presenters.interfaces.navi;

import com.ellaza.meldeza.launcher.models.bean.navi.SearchParamBean;

/**
 * @ClassName: ISearchListener
 * @Description: (搜索结果回调)
 */
public interface ISearchListener {
    /**
     * 搜索回调
     */
    void onSearchResponseSuccess(Object obj, SearchParamBean keywordBean, int type);
}
