/*
 * Runs an offline keyword search with a fresh PoiSearch per request and turns its callbacks into
 * Handler messages for the request's listener. doSearch stores the parameters, sets city, keyword,
 * page size, centre and, for nearby requests, range, registers this object as listener and starts
 * the search. onPoiSearch answers event 4 with a failure message (what 200) and event 5 with a
 * page of PoiObj (what 100). next and pre move through pages and keep pageNum in the parameter
 * bean in step. Both messages reach the listener's onSearchResponseSuccess, with arg1 carrying the
 * status.
 */
package com.ellaza.meldeza.launcher.views.view.navipage.search;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import com.ellaza.mapdal.WorldManager;
import com.ellaza.poiquery.PoiItem;
import com.ellaza.poiquery.PoiQuery;
import com.ellaza.poiquery.PoiSearch;
import com.ellaza.meldeza.launcher.models.bean.navi.PoiObj;
import com.ellaza.meldeza.launcher.models.bean.navi.SearchParamBean;
import com.ellaza.meldeza.launcher.presenters.interfaces.navi.AbKeywordSearchControl;
import com.ellaza.meldeza.launcher.views.view.navipage.MyToast;

import java.util.LinkedList;
import java.util.List;

/**
 * Function:关键字搜索
 */
public class OffLineKeywordSearch extends AbKeywordSearchControl implements PoiSearch.Listener {

	private PoiSearch mPoiSearch;
	private SearchParamBean searchParamBean;

	/**
	 * What 200 passes a null result, so the listener tells a failure apart by the null object and
	 * the negative arg1.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			/* 搜索结果 */
			case 100:
				searchParamBean.getiSearchListener().onSearchResponseSuccess(msg.obj, searchParamBean, msg.arg1);
				break;
			/* 搜索异常 */
			case 200:
				searchParamBean.getiSearchListener().onSearchResponseSuccess(null, searchParamBean, msg.arg1);
				break;

			}
		}
	};

	@Override
	public void doSearch(SearchParamBean param) {
		searchParamBean = param;
		// 初始化搜索组件
		mPoiSearch = new PoiSearch();
		mPoiSearch.setCity(param.getCity());
		mPoiSearch.setKeyword(param.getKeyWord());
		mPoiSearch.setPageSize(param.getPageSize());
		mPoiSearch.setDataPreference(0);
		Point p = new Point(param.getLongitude(), param.getLatitude());
		// The centre point is also written into the bean, which the handler later hands to the
		// listener along with the results.
		searchParamBean.setPoint(p);
		mPoiSearch.setCenter(p);
		// 判断是否为nearby
		if (param.isNearby()) {
			// Range and forced nearby mode are only set when isNearby is true; otherwise PoiSearch
			// keeps its own settings for them.
			mPoiSearch.setRange(param.getRang());
			mPoiSearch.forceNearBy(param.isNearby());
		}
		mPoiSearch.setListener(OffLineKeywordSearch.this);
		doInBackground(0);
	}

	/**
	 * Type 0 starts the search, 1 loads the next page and 2 goes back through
	 * PoiSearch.backSearch; any other value does nothing. The call runs on the calling thread.
	 */
	private void doInBackground(int type) {
		switch (type) {
		case 0:// 搜索
			mPoiSearch.searchWithKeyword(searchParamBean.getKeyWord());
			break;
		case 1:// 下一页
			mPoiSearch.loadNextPage();
			break;
		case 2:// 上一页
			mPoiSearch.backSearch();
			break;

		}

	}

	@Override
	public void onPoiSearch(int event) {
		List<PoiObj> itemList;
		PoiObj poiObj;
		switch (event) {
		case 4:
			// 交互失败
			try {
				// Error 15 gives arg1 -3 and error 9 gives -4; any other error leaves arg1 at 0.
				Message msg = Message.obtain();
				msg.what = 200;
				if (15 == mPoiSearch.getError()) {
					msg.arg1 = -3;
				} else if (mPoiSearch.getError() == 9) {
					msg.arg1 = -4;
				}
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 5:
			try {
				itemList = new LinkedList<PoiObj>();
				PoiQuery.getInstance().getCurrentPageFirstResultIndex(); // 获取当前页的首gid
				PoiQuery.getInstance().getCurrentPageLastResultIndex(); // 获取当前页的尾gid
				// Only the first getCurrentPoiNum items are copied, and both the show point and
				// the navigation point take the item's position.
				int size = mPoiSearch.getCurrentPoiNum();
				if (size > 0) {
					for (int cnt = 0; cnt < size; ++cnt) {
						PoiItem item = mPoiSearch.getPoiItemByIndex(cnt);
						poiObj = new PoiObj();
						poiObj.name = item.name;
						poiObj.address = item.address;
						poiObj.phone = item.phoneNum;
						poiObj.typeName = item.typeName;
						poiObj.showPoint = item.position;
						poiObj.naviPoint = item.position;
						poiObj.distance = item.distance;
						itemList.add(poiObj);
					}
				}
				Message msg = Message.obtain();
				int cityCode = searchParamBean.getCityCode();
				// An empty page counts as a failure only when the bean has a positive city code:
				// arg1 is -3 if that city has no data and -4 if it does. With city code 0, an
				// empty list goes out as what 100 with arg1 0.
				if (itemList.size() == 0 && cityCode > 0) {
					// 无结果时区分城市数据是否存在
					boolean isExist = WorldManager.getInstance().dataExist(searchParamBean.getCityCode());
					msg.what = 200;
					if (!isExist) {
						msg.arg1 = -3;
					} else {
						msg.arg1 = -4;
					}
				} else {
					msg.what = 100;
				}
				// The list is attached even on failure, but the handler drops it for what 200.
				msg.obj = itemList;
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void next() {
		// pageNum is raised before the load, so the bean already matches the page the callback
		// will deliver; on the last page only a toast is shown.
		if (mPoiSearch.hasNextPage()) {
			searchParamBean.setPageNum(searchParamBean.getPageNum() + 1);
			doInBackground(1);
		} else {
			MyToast.makeToast(searchParamBean.getContext(), "没有下一页了！");
		}

	}

	@Override
	public void pre() {
		// The guard is the bean's pageNum, not PoiSearch, so pre does nothing on page 1 or below.
		if (searchParamBean.getPageNum() > 1) {
			searchParamBean.setPageNum(searchParamBean.getPageNum() - 1);
			doInBackground(2);
		}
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
