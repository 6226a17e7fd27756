/*
 * Runs a brand query on the FourServices singleton around the point in the search parameters,
 * wraps every returned FourServicesInfo in a PoiObj, and passes the list to the listener through
 * mHandler. doSearch reads the results straight after the query call, with no callback, and posts
 * one message with what 0 and arg1 100. handleMessage reads the searchParamBean field, so that
 * field must still hold the request when the message is handled. Paging, selection, back and
 * cancel do nothing here.
 */
package com.ellaza.meldeza.launcher.views.view.navipage.search;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import com.ellaza.mapdal.WorldManager;
import com.ellaza.navi.FourServices;
import com.ellaza.navi.FourServicesInfo;
import com.ellaza.meldeza.launcher.models.bean.navi.PoiObj;
import com.ellaza.meldeza.launcher.models.bean.navi.SearchParamBean;
import com.ellaza.meldeza.launcher.presenters.interfaces.navi.AbKeywordSearchControl;

import java.util.LinkedList;
import java.util.List;

public class OffLineFourServicesSearch extends AbKeywordSearchControl {

	private SearchParamBean searchParamBean;
	/**
	 * Created without a Looper argument, so it is bound to the looper of the thread that builds
	 * this object, and the listener call runs on that thread.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			/* 搜索结果 */
			case 0:
				searchParamBean.getiSearchListener().onSearchResponseSuccess(msg.obj, searchParamBean, msg.arg1);
				break;
			}
		}
	};

	@Override
	public void doSearch(SearchParamBean param) {
		this.searchParamBean = param;
		Point point = new Point(searchParamBean.getLongitude(), searchParamBean.getLatitude());
		// A null keyword is sent as "all"; an empty string is passed through unchanged.
		String keyWord = searchParamBean.getKeyWord() == null ? "all" : searchParamBean.getKeyWord();
		int rang = searchParamBean.getRang() == 0 ? 10000 : searchParamBean.getRang();
		int cityId = searchParamBean.getCityCode();
		if (cityId == 0) {
			cityId = WorldManager.getInstance().getIdByPosition(point);
		}
		FourServices serviceSearch = FourServices.getInstance();
		serviceSearch.queryByBrand(point, FourServices.INVALID_INDEX, keyWord, FourServices.SortRule.distance);
		// Reads from index 0 up to getResultNumber(); a null array yields an empty list, which is
		// still delivered as a result with arg1 100.
		FourServicesInfo[] infoArr = serviceSearch.getResults(0, serviceSearch.getResultNumber());
		List<PoiObj> itemList = new LinkedList<PoiObj>();
		if (infoArr != null) {
			for (FourServicesInfo fsi : infoArr) {
				PoiObj poi = new PoiObj(fsi);
				itemList.add(poi);
			}
		}
		Message msg = Message.obtain();
		msg.what = 0;
		msg.obj = itemList;
		msg.arg1 = 100;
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
