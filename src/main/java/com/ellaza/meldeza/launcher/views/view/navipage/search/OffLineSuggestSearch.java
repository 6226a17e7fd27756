/*
 * Fetches keyword suggestions with a fresh PoiSearch-like PoiSuggest per request and passes them
 * to the request's listener. doSearch sets city and page size, registers this object and starts
 * the search. onPoiSuggest copies every item and posts one message (what 100) through mHandler,
 * whose handler runs on the thread that built this object. Paging, selection, back and cancel do
 * nothing.
 */
package com.ellaza.meldeza.launcher.views.view.navipage.search;

import android.os.Handler;
import android.os.Message;

import com.ellaza.poiquery.PoiSuggest;
import com.ellaza.meldeza.launcher.models.bean.navi.PoiObj;
import com.ellaza.meldeza.launcher.models.bean.navi.SearchParamBean;
import com.ellaza.meldeza.launcher.presenters.interfaces.navi.AbSuggestSearchControl;

import java.util.LinkedList;
import java.util.List;

/**
 * Function: 关键词联想提示: the POIs of the city whose names go with the keyword typed, a page of
 * them, handed to the listener as a List of PoiObj.
 */
public class OffLineSuggestSearch extends AbSuggestSearchControl implements PoiSuggest.Listener {

	private PoiSuggest mPoiSuggest;
	private SearchParamBean searchParamBean;

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			/* 联想结果 */
			case 100:
				searchParamBean.getiSearchListener().onSearchResponseSuccess(msg.obj, searchParamBean, msg.arg1);
				break;
			}
		}
	};

	@Override
	public void doSearch(SearchParamBean param) {
		searchParamBean = param;
		mPoiSuggest = new PoiSuggest();
		mPoiSuggest.setCity(param.getCity());
		mPoiSuggest.setPageSize(param.getPageSize());
		mPoiSuggest.setListener(OffLineSuggestSearch.this);
		mPoiSuggest.searchWithKeyword(param.getKeyWord());
	}

	@Override
	public void onPoiSuggest(int error) {
		// The error code is passed on unchanged as arg1, and the list is sent even when it is
		// empty, so the listener has to judge failure from arg1.
		List<PoiObj> itemList = new LinkedList<PoiObj>();
		int size = mPoiSuggest.getPoiItemNum();
		for (int cnt = 0; cnt < size; ++cnt) {
			itemList.add(new PoiObj(mPoiSuggest.getPoiItemByIndex(cnt)));
		}
		Message msg = Message.obtain();
		msg.what = 100;
		msg.obj = itemList;
		msg.arg1 = error;
		mHandler.sendMessage(msg);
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
