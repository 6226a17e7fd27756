/*
 * Runs a category search through a fresh PoiSearch per request, with a one-second Timer acting as
 * a five-tick timeout, and relays results to the listener through mHandler. Each search, page load
 * or selection calls startTimer before the PoiSearch call. onPoiSearch stops the timer on event 4
 * or 5; if neither arrives, the fifth tick posts a timeout (what 200, arg1 -2) and cancels the
 * search. A successful page is a mixed List of Object: an optional region item, an optional city
 * suggestion, keyword suggestion strings, city distribution items and type-1 POIs as PoiObj.
 * mCount, mTimer and mTimerTask are touched from both the Timer thread and the caller's thread.
 */
package com.ellaza.meldeza.launcher.views.view.navipage.search;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import com.ellaza.poiquery.CityDistributionItem;
import com.ellaza.poiquery.CitySuggestionItem;
import com.ellaza.poiquery.KeywordSuggestionItem;
import com.ellaza.poiquery.PoiItem;
import com.ellaza.poiquery.PoiSearch;
import com.ellaza.poiquery.RegionPoiItem;
import com.ellaza.meldeza.launcher.models.bean.navi.PoiObj;
import com.ellaza.meldeza.launcher.models.bean.navi.SearchParamBean;
import com.ellaza.meldeza.launcher.presenters.interfaces.navi.AbNeatbyForTypeSearchControl;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Function: 周边查询分类搜索
 */
public class OffLineNearbyTypeSearch extends AbNeatbyForTypeSearchControl implements PoiSearch.Listener {

	private PoiSearch mPoiSearch;
	private SearchParamBean mSearchParamBean;

	// 记录定时进入的次数。
	private int mCount = 0;

	private Timer mTimer = null; // 定时器对象。
	private RequestTimerTask mTimerTask = null; // 定时器任务对象。

	/**
	 * Both cases skip delivery when the bean has no listener.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			/* 搜索结果 */
			case 100:
				if (mSearchParamBean.getiSearchListener() != null) {
					mSearchParamBean.getiSearchListener()
							.onSearchResponseSuccess(msg.obj, mSearchParamBean, msg.arg1);
				}
				break;
			/* 搜索异常 */
			case 200:
				if (mSearchParamBean.getiSearchListener() != null) {
					mSearchParamBean.getiSearchListener().onSearchResponseSuccess(null, mSearchParamBean, msg.arg1);
				}
				break;

			}
		}

	};

	@Override
	public void doSearch(SearchParamBean param) {
		mSearchParamBean = param;
		// 初始化搜索组件
		mPoiSearch = new PoiSearch();
		mPoiSearch.setCity(param.getCity());
		mPoiSearch.setKeyword(param.getKeyWord());
		mPoiSearch.setPageSize(param.getPageSize());
		mPoiSearch.setDataPreference(0);
		Point p = new Point(param.getLongitude(), param.getLatitude());
		mSearchParamBean.setPoint(p);
		mPoiSearch.setCenter(p);
		// 判断是否为nearby
		if (param.isNearby()) {
			// Range and forced nearby mode only apply when isNearby is true.
			mPoiSearch.setRange(param.getRang());
			mPoiSearch.forceNearBy(param.isNearby());
		}
		mPoiSearch.setListener(OffLineNearbyTypeSearch.this);
		doInBackground(0);
	}

	private void doInBackground(int type) {
		// The timer restarts before every PoiSearch call, so a callback has to arrive within about
		// five seconds to avoid the timeout.
		startTimer();
		switch (type) {
		case 0:// 搜索
			mPoiSearch.searchWithKeyword(mSearchParamBean.getKeyWord());
			break;
		case 1:// 下一页
			mPoiSearch.loadNextPage();
			break;
		case 2:// 上一页
			mPoiSearch.backSearch();
			break;
		}
	}

	/**
	 * cancle还要用。
	 */
	@Override
	public void cancleSearch() {
		// The timer is stopped first, so no timeout message follows a cancel; the timer task
		// itself also calls this after posting its timeout.
		stopTimer();
		if (mPoiSearch != null) {
			mPoiSearch.cancelSearch();
		}
	}

	@Override
	public void next() {
		// Paging here does not change the bean's pageNum, and pre below goes back with no page
		// check.
		if (mPoiSearch.hasNextPage()) {
			doInBackground(1);
		}
	}

	@Override
	public void pre() {
		doInBackground(2);
	}

	/**
	 * 列表项的点击。
	 * 
	 * @param group 组索引
	 * @param position 个体索引
	 */
	@Override
	public void select(int group, int position) {
		// A selection also waits for a callback, so it is timed like a search.
		startTimer();
		// 进行结果点选
		mPoiSearch.select(group, position);
	}

	/**
	 * 点击返回。
	 */
	@Override
	public void backSearch() {
		// Unlike pre, which reaches the same PoiSearch method through doInBackground, this does
		// not start the timer.
		mPoiSearch.backSearch();
	}

	/**
	 * 回调接口
	 * 
	 * @param event
	 *            回调事件
	 */
	@Override
	public void onPoiSearch(int event) {
		switch (event) {
		case 4:// 查询失败
			stopTimer();
			Message msg = Message.obtain();
			msg.what = 200;
			// Error 15 gives arg1 -3 and every other error gives -4.
			if (15 == mPoiSearch.getError()) {
				msg.arg1 = -3;
			} else {
				msg.arg1 = -4;
			}
			mHandler.sendMessage(msg);
			break;
		case 5:
			// 获取条目
			stopTimer();
			List<Object> itemList = new ArrayList<Object>();

			// 获取当前页的区域poi。
			RegionPoiItem item = mPoiSearch.getCurrentRegionPoiItem();
			if (item != null) {
				itemList.add(item);
			}

			// 当前行政区有变化时加入城市建议
			if (mPoiSearch.getItemNum(4) > 0 && mPoiSearch.isCurrentDistrictChanged()) {
				// The city suggestion is taken only when group 4 has items and the district
				// changed, and only its first item is used.
				CitySuggestionItem cityItem = (CitySuggestionItem) mPoiSearch.getItemByIndex(4, 0);
				if (cityItem != null) {
					itemList.add(cityItem);
				}
			}

			int size = mPoiSearch.getItemNum(2);
			// 关键字联想
			for (int cnt = 0; cnt < size; ++cnt) {
				// Only the keyword text of each suggestion goes into the list, not the item.
				KeywordSuggestionItem suggestion = (KeywordSuggestionItem) mPoiSearch.getItemByIndex(2, cnt);
				itemList.add(suggestion.suggestionKeyword);
			}

			// 城市联想
			size = mPoiSearch.getItemNum(3);
			for (int cnt = 0; cnt < size; ++cnt) {
				CityDistributionItem distribution = (CityDistributionItem) mPoiSearch.getItemByIndex(3, cnt);
				itemList.add(distribution);
			}

			// Poi列表
			size = mPoiSearch.getCurrentPoiNum();
			// Only POIs of type 1 are wrapped; the rest are skipped but still counted in size.
			for (int cnt = 0; cnt < size; ++cnt) {
				PoiItem poiItem = mPoiSearch.getPoiItemByIndex(cnt);
				// 只获取 type 为 1 的 poi。
				if (poiItem.type == 1) {
					PoiObj poiObj = new PoiObj(poiItem);
					itemList.add(poiObj);
				}
			}
			// Success is decided by the raw POI count, not by the list. A page whose POIs are all
			// filtered out still goes as what 100 with only the other items, and with zero POIs
			// the suggestions go as what 200, which the handler turns into null. arg1 stays 0 in
			// both cases.
			if (size > 0) {
				Message msg1 = Message.obtain();
				msg1.what = 100;
				msg1.obj = itemList;
				mHandler.sendMessage(msg1);
			} else {
				Message msg1 = Message.obtain();
				msg1.what = 200;
				msg1.obj = itemList;
				mHandler.sendMessage(msg1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 开启定时器。
	 */
	private void startTimer() {
		// Resets the tick count, cancels any pending task and schedules a new one on the same
		// Timer: first tick after 1000 ms, then every 1000 ms.
		mCount = 0;
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
		mTimerTask = new RequestTimerTask();
		mTimer.schedule(mTimerTask, 1000, 1000); // 每秒执行一次。
	}

	/**
	 * 停止定时器。
	 */
	private void stopTimer() {
		// The Timer is cancelled too and set to null, so the next startTimer builds a new one; a
		// cancelled Timer cannot be scheduled again.
		mCount = 0;
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * 定时器任务内部类。
	 */
	class RequestTimerTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer thread. On the fifth tick, about five seconds after start, it
			// posts the timeout and then stops the timer and the search.
			mCount++;
			if (mCount == 5) { // 计时达到5次，则认为超时。
				// 返回一个超时提醒。
				Message message = mHandler.obtainMessage();
				message.what = 200;
				message.arg1 = -2;
				mHandler.sendMessage(message);
				stopTimer();
				cancleSearch();
			}
		}

	}
}
