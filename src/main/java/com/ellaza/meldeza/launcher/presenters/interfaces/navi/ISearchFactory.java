/*
 * Factory contract with one method per search kind, each returning an ISearchControl: keyword,
 * nearby keyword, category, gas station, suggestion, parking, and four services.
 */
package com.ellaza.meldeza.launcher.presenters.interfaces.navi;

/**
 * @ClassName: ISearchFactory
 * @Description: (搜索创建)
 */
public interface ISearchFactory {
    /**
     * 创建关键字搜索
     */
    public ISearchControl creatKeywordSearch();

    /**
     * 创建周边加关键字搜索
     */
    public ISearchControl createNearbyKeywordSearch();

    /**
     * 分类搜索
     */
    public ISearchControl createNearbyTypeSearch();

    /**
     * 加油站
     */
    public ISearchControl createGasSearch();

    public ISearchControl createSuggestSearch();

    /**
     * 停车场
     */
    public ISearchControl createParkSearch();

    /**
     * 四大服务
     */
    public ISearchControl createFourServiceSearch();

}
