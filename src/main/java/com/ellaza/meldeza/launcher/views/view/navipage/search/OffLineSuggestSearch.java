package com.ellaza.meldeza.launcher.views.view.navipage.search;

import com.ellaza.meldeza.launcher.models.bean.navi.SearchParamBean;
import com.ellaza.meldeza.launcher.presenters.interfaces.navi.AbSuggestSearchControl;

/**
 * Every operation is empty, so an offline suggestion search never calls its listener.
 */
public class OffLineSuggestSearch extends AbSuggestSearchControl {

	@Override
	public void doSearch(SearchParamBean param) {

	}

	@Override
	public void next() {

	}

	@Override
	public void pre() {

	}

	@Override
	public void select(int group, int position) {

	}

	@Override
	public void backSearch() {

	}

	@Override
	public void cancleSearch() {

	}

}
