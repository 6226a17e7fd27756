/*
 * Maps each search kind to its offline SearchEnum value and builds it through the base class's
 * createSearchControl. Gas and park searches have no offline control and return null, so callers
 * must check the result before use.
 */
package com.ellaza.meldeza.launcher.views.view.navipage.search;

import com.ellaza.meldeza.launcher.common.enums.SearchEnum;
import com.ellaza.meldeza.launcher.presenters.interfaces.navi.AbSearchFactory;
import com.ellaza.meldeza.launcher.presenters.interfaces.navi.ISearchControl;

/*****
 * 离线快搜
 */
public class OffLineSearchFactroy extends AbSearchFactory {

	/**
	 * 关键字搜索
	 */
	@Override
	public ISearchControl creatKeywordSearch() {

		return super.createSearchControl(SearchEnum.OffLineKeywordSearch);
	}

	/**
	 * 分类近邻搜索
	 */
	@Override
	public ISearchControl createNearbyTypeSearch() {
		return super.createSearchControl(SearchEnum.OffLineNearbyTypeSearch);
	}

	/**********
	 * 关键词近邻搜索
	 */
	@Override
	public ISearchControl createNearbyKeywordSearch() {
		return super.createSearchControl(SearchEnum.OffLineNearbyKeywordSearch);
	}

	/**********
	 * 关键词联想提示
	 */
	@Override
	public ISearchControl createSuggestSearch() {
		return super.createSearchControl(SearchEnum.OffLineSuggestSearch);
	}

	@Override
	public ISearchControl createFourServiceSearch() {
		return super.createSearchControl(SearchEnum.OffLineFourServicesSearch);
	}

	@Override
	public ISearchControl createGasSearch() {
		// Returns null instead of a control, as createParkSearch does.
		return null;
	}

	@Override
	public ISearchControl createParkSearch() {
		return null;
	}

}
