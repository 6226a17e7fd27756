/*
 * Contract for one kind of search: run a search from a parameter bean, parse online results, and
 * move through them with next, previous, select, cancel and back.
 */
package com.ellaza.meldeza.launcher.presenters.interfaces.navi;

import com.ellaza.meldeza.launcher.models.bean.navi.SearchParamBean;

/**
 * @ClassName: ISearchControl
 * @Description: (搜索接口 不要直接引用 通过ISearchFactory 创建 )
 */
public interface ISearchControl<T> {
    /**
     * 解析在线搜索结果
     */
    <T> T onLineParse(String result);
    
    /**
     * 执行搜索
     */
    void doSearch(SearchParamBean mSearchParam);
    
    void next();
    
    void pre();
    
    void select(int id, int index);
    
    void cancleSearch();
    
    void backSearch();
}
