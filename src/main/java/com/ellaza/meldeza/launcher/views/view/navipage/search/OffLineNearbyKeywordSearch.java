/*
 * Runs a nearby keyword search on the shared PoiQuery singleton and relays its callbacks to the
 * request's listener through mHandler. doSearch sets query parameters, mode, callback and region
 * id, then queues the query on TaskManager. onPoiQuery turns message type 2 or 8 into a failure
 * (what 2) and type 4 into the current page of results (what 4). All settings live on the shared
 * instance, so they are set again on every doSearch. next and pre queue page loads and keep the
 * bean's pageNum in step.
 */
package com.ellaza.meldeza.launcher.views.view.navipage.search;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ellaza.mapdal.WorldManager;
import com.ellaza.poiquery.PoiFavoriteInfo;
import com.ellaza.poiquery.PoiQuery;
import com.ellaza.meldeza.launcher.common.util.navi.TaskManager;
import com.ellaza.meldeza.launcher.models.bean.navi.PoiObj;
import com.ellaza.meldeza.launcher.models.bean.navi.SearchParamBean;
import com.ellaza.meldeza.launcher.presenters.interfaces.navi.AbNearbyForKeywordSearchControl;
import com.ellaza.meldeza.launcher.views.view.navipage.MyToast;

import java.util.LinkedList;
import java.util.List;

/**
 * Function: 周边查询关键字搜索
 */
public class OffLineNearbyKeywordSearch extends AbNearbyForKeywordSearchControl implements PoiQuery.EventHandler {

	private PoiQuery mPoiQuery;
	private SearchParamBean searchParamBean;
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			/* 搜索结果 */
			case 2:
				searchParamBean.getiSearchListener().onSearchResponseSuccess(null, searchParamBean, msg.arg1);
				break;
			case 4:
				searchParamBean.getiSearchListener().onSearchResponseSuccess(msg.obj, searchParamBean, msg.arg1);
				break;
			}
		}
	};

	@Override
	public void doSearch(SearchParamBean param) {
		searchParamBean = param;
		/* 获取实例。调用之后接来的所有回调操作全部操作的该实例 */
		mPoiQuery = PoiQuery.getInstance();
		// Query parameter 3 is fixed at 15; below, the range falls back to 10000 and the page size
		// to 4 when the bean holds 0.
		mPoiQuery.setQueryParams(3, 15);
		/*
		 * 设置周边搜索的范围半径
		 */
		mPoiQuery.setQueryParams(4, param.getRang() == 0 ? 10000 : param.getRang());
		/* 设置每页显示条目数 */
		mPoiQuery.setQueryParams(1, searchParamBean.getPageSize() == 0 ? 4 : searchParamBean.getPageSize());
		/* 设置检索模式 */
		mPoiQuery.setMode(1);
		/* 设置查询完成回调 */
		mPoiQuery.setCallback(this);

		Point p = new Point(searchParamBean.getLongitude(), searchParamBean.getLatitude());
		searchParamBean.setPoint(p);

		// 获取当前查询城市Id
		if (searchParamBean.getCityCode() == 0) {
			// With no city code in the bean, the region id comes from the position, and a lookup
			// result of 0 is replaced by 1, so setWmrId never receives 0 here.
			int idFoPo = WorldManager.getInstance().getPedIdByPosition(p);
			if (idFoPo == 0) {
				/* 当当前城市不存在Id时，域设置为1 */
				mPoiQuery.setWmrId(1);
			} else {
				mPoiQuery.setWmrId(idFoPo);
			}
		} else {
			mPoiQuery.setWmrId(searchParamBean.getCityCode());
		}
		Log.e("LLL", "searchParamBean1---->" + searchParamBean.toString());
		doInBackground(0);
	}

	/**
	 * Queries and page loads are handed to TaskManager instead of running on the caller's thread;
	 * results reach the listener only as messages posted to mHandler, which is bound to the thread
	 * that created this object.
	 */
	private void doInBackground(final int type) {
		TaskManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				switch (type) {
				case 0:// 搜索
					/* 周边poi关键字搜索，point 为搜索中心点 */
					mPoiQuery.queryNearbyKeyword(searchParamBean.getKeyWord(), searchParamBean.getPoint(), null);
					break;
				case 1:// 下一页
					/* 载入下一页 */
					mPoiQuery.loadNextPage(null);
					break;
				case 2:// 上一页
					/* 载入上一页 */
					mPoiQuery.loadPreviousPage(null);
					break;

				}
			}
		});
	}

	@Override
	public void next() {
		// pageNum is changed before the load is queued, so it already names the page that
		// onPoiQuery will report.
		if (mPoiQuery.hasNextPage()) {
			searchParamBean.setPageNum(searchParamBean.getPageNum() + 1);
			doInBackground(1);
		} else {
			MyToast.makeToast(searchParamBean.getContext(), "没有下一页了！");
		}

	}

	@Override
	public void pre() {
		if (searchParamBean.getPageNum() > 1) {
			searchParamBean.setPageNum(searchParamBean.getPageNum() - 1);
			doInBackground(2);
		}
	}

	@Override
	public void select(int group, int position) {
	}

	@Override
	public void onPoiQuery(int messageType, int wParam, Object lParam) {
		List<PoiObj> itemList;
		PoiObj poiObj;
		switch (messageType) {
		case 2:
		case 8:// 查询失败
			try {

				// Code 3 becomes -3 and code 2 becomes -4, the same values OffLineKeywordSearch
				// sends; any other code passes through unchanged.
				if (wParam == 3) {
					wParam = -3;
				} else if (wParam == 2) {
					wParam = -4;
				}
				Message msg = Message.obtain();
				msg.what = 2;
				msg.arg1 = wParam;
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 4:// 查询成功
			try {
				itemList = new LinkedList<PoiObj>();

				PoiQuery query = PoiQuery.getInstance();

				// Results are read by global index from the first to the last result of the page,
				// inclusive; for example first 8 and last 11 give four items, 8 to 11.
				int startIndex = query.getCurrentPageFirstResultIndex(); // 获取当前页的首gid
				int endIndex = query.getCurrentPageLastResultIndex(); // 获取当前页的尾gid
				for (int cnt = startIndex; cnt <= endIndex; ++cnt) {
					PoiFavoriteInfo poi = PoiQuery.getInstance().getResultAsPoiFavoriteInfo(cnt);
					poiObj = new PoiObj(poi);
					itemList.add(poiObj);
				}

				Message msg = Message.obtain();
				msg.what = 4;
				msg.obj = itemList;
				// A success always carries arg1 100.
				msg.arg1 = 100;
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
	public void backSearch() {

	}

	@Override
	public void cancleSearch() {
	}
}
