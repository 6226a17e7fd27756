/*
 * Shows the user's saved favorite places as a paged list of four per page, with previous and next
 * buttons, an empty-state layout, and taps that start navigation or route planning. init and
 * deleteItem both reread the stored favorites JSON through UserMsg. They rebuild the flat
 * mPoolPois list and the page map mChildMap, then hand the current page's list to FavoriteAdapter.
 * setPage should be called first to record the owning SearchPage or MyTripPage and the
 * isFromOutPage flag, because item taps, goNavi and addFavoritePoi branch on these and on the
 * navigation state held by mNaviManager. onBack resets paging to page 1 and empties the cached
 * lists.
 */
package com.ellaza.meldeza.launcher.views.view.navipage;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.scale.ScaleImageView;
import com.ellaza.scale.ScaleLinearLayout;
import com.ellaza.scale.ScaleListView;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.common.constants.Configs;
import com.ellaza.meldeza.launcher.common.enums.MapStatus;
import com.ellaza.meldeza.launcher.models.bean.navi.PoiObj;
import com.ellaza.meldeza.launcher.models.dao.UserMsg;
import com.ellaza.meldeza.launcher.presenters.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.presenters.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.presenters.manager.navi.NaviManager;
import com.ellaza.meldeza.launcher.presenters.manager.navi.OutCallNaviManager;
import com.ellaza.meldeza.launcher.views.adapters.FavoriteAdapter;
import com.ellaza.meldeza.launcher.views.interfaces.BaseView;
import com.meldeza.welink.launcher.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏点主界面
 */
public class FavoriteView extends BaseView implements View.OnClickListener, AdapterView.OnItemClickListener {
    private 
    View mView;
    private Context mContext;
    private ScaleListView mListView;
    private FavoriteAdapter mAdapter;
    /**
     * Every parsed favorite as a PoiObj, in the same order as their poiId numbering, so an item's
     * poiId minus one is its index here; the whole list is passed on when an item is tapped.
     */
    private List<PoiObj> mPoolPois = null;
    /**
     * This is the same list object stored in mChildMap, so clearing it also empties that page's
     * entry.
     */
    private List<PoiFavorite> mCurChildPois = null;//用于存放当前页的poi数据
    private ScaleImageView mIvNextPage;
    private ScaleImageView mIvUpPage;
    private ScaleTextView mTvPage;
    /**
     * Maps 1-based page numbers to the favorites on that page; LinkedHashMap keeps the pages in
     * insertion order.
     */
    private Map<Integer, List<PoiFavorite> > mChildMap = new LinkedHashMap<Integer, List<PoiFavorite> >();
    private int mTotalCount;//整个集合的长度
    /**
     * Items per page; with 4, ten favorites give pages of 4, 4 and 2.
     */
    private int mPageNum = 4;
    /**
     * 1-based, and kept across init calls; only clear resets it, so init reopens the last page
     * viewed unless onBack ran.
     */
    private int mCurrentChildPage = 1;
    private int mTotalPage;//总页数
    private ScaleLinearLayout mEmptyLayout;
    private ScaleTextView mTvEmpty;
    private ScaleLinearLayout mSearchResultLayout;
    /**
     * Selects the reroute-or-navigate branch instead of the plain route-planning branch in
     * onItemClick, goNavi and addFavoritePoi.
     */
    private boolean isFromOutPage;
    private SearchPage mSearchPage;
    private MyTripPage mTripPage;

    /**
     * Every map status update is ignored.
     */
    @Override
    public void updata(MapStatus status, Object object) {
        
    }

    public FavoriteView(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    public FavoriteView(Context context) {
	super(context);
    }

    /**
     * The two page references decide whether a tap opens the navigation page and which page shows
     * the distance toast; either may be null.
     */
    public void setPage(SearchPage searchPage, MyTripPage tripPage, boolean isFromOutPage) {
	mSearchPage = searchPage;
	mTripPage = tripPage;
	this.isFromOutPage = isFromOutPage;
    }

    /**
     * Inflates the layout, caches its child views and wires the click listeners; this must run
     * before init, which uses these views.
     */
    @Override
    public void initView(Context context) {
	mContext = context;
	mView = (View)LayoutInflater.from(context).inflate(R.layout.navi_favorite_layout, null);
	mListView = (ScaleListView) mView.findViewById(R.id.listview_fav);
	mIvNextPage = (ScaleImageView) mView.findViewById(R.id.iv_next_page);
	mIvUpPage = (ScaleImageView) mView.findViewById(R.id.iv_up_page);
	mTvPage = (ScaleTextView) mView.findViewById(R.id.tv_search_result_page);
	mTvEmpty = (ScaleTextView) mView.findViewById(R.id.empty_txt_view);
	mTvEmpty.setText(mContext.getString(R.string.navi_favorite_empty_message));
	mEmptyLayout = (ScaleLinearLayout) mView.findViewById(R.id.ll_empty_view);
	mSearchResultLayout = (ScaleLinearLayout) mView.findViewById(R.id.ll_search_result);
	setListener();
	addView(mView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
    
    private void setListener() {
	mEmptyLayout.setOnClickListener(this);
	mIvNextPage.setOnClickListener(this);
	mIvUpPage.setOnClickListener(this);
	mListView.setOnItemClickListener(this);
    }

    /**
     * Loads the favorites and shows the current page, or shows the empty layout when nothing is
     * stored or nothing parses. If mCurrentChildPage is past the new page count, getChildMap
     * returns null and the method returns with the views unchanged. The adapter is created once
     * and only refreshed afterwards.
     */
    public void init(){
	String FavJson = UserMsg.getFav();
	if(TextUtils.isEmpty(FavJson)){
	    showEmptyView();
	    return;
	}
	List<PoiFavorite> list = createPoiFavriteList(FavJson);
	if(list == null || list.size() <= 0){
	    showEmptyView();
	    return;
	}
	splitePage(list);
	mCurChildPois = getChildMap(mCurrentChildPage);
	if(mCurChildPois == null)
	    return;
	if (mAdapter == null) {
	    mAdapter = new FavoriteAdapter(mContext, mCurChildPois);
	    mListView.setAdapter(mAdapter);
	    mAdapter.setPage(this);
	} else {
	    mAdapter.refresh(mCurChildPois);
	}
	setNextUpEnable();
	mSearchResultLayout.setVisibility(View.VISIBLE);
	mEmptyLayout.setVisibility(View.GONE);
	showPageText();
    }
    
    /**
     * Parses the stored JSON array from its last element to its first and numbers the favorites 1,
     * 2, 3 in that order as poiId, so a stored array [A, B, C] gives C=1, B=2, A=3. mPoolPois is
     * filled in parallel and is replaced only when the array is non-empty. On a JSONException the
     * stack trace is printed and the items parsed so far are returned.
     */
    private List<PoiFavorite> createPoiFavriteList(String favJson) {
	List<PoiFavorite> ls = new ArrayList<PoiFavorite>();
	try {
	    JSONArray array = new JSONArray(favJson);
	    if(array != null && array.length() > 0){
	    	mPoolPois = new ArrayList<PoiObj>();
		PoiFavorite favorite = null;
		JSONObject jsonObject = null;
		int index = 0;
		for (int i = array.length() - 1; i >= 0; i--) {
		    jsonObject = array.getJSONObject(i);
		    favorite = UserMsg.jsonToPoiFavorite(jsonObject.toString());
		    // This overwrites any stored id; onItemClick relies on this numbering being the
		    // mPoolPois index plus one.
		    favorite.poiId = ++index;
		    ls.add(favorite);
		    PoiObj obj = new PoiObj(favorite);
		    mPoolPois.add(obj);
		}
	    } 
	}catch (JSONException e) {
	    e.printStackTrace();
	}
	return ls;
    }

    private void putChildMap(int num,List<PoiFavorite> list) {
	mChildMap.put(num, list);
    }
    private List<PoiFavorite> getChildMap(int num) {
	return mChildMap.get(num);
    }
    /**
     * Stops at the last page, so extra clicks do nothing.
     */
    private void nextPage() {
	if(mCurrentChildPage + 1 > mTotalPage)
	    return;
	mCurrentChildPage++;
	showPageText();
	nextUpRefresh();
    }
    /**
     * Moves back one page unless already on page 1; the page text is updated before the list so
     * both show the new page.
     */
    private void upPage() {
	if(mCurrentChildPage - 1 == 0)
	    return;
	mCurrentChildPage--;
	showPageText();
	nextUpRefresh();
    }
    private void showPageText() {
	mTvPage.setText(mCurrentChildPage + "/" + mTotalPage);
    }

    /**
     * Switches the adapter to the current page, scrolls to its top and updates the button states;
     * if the page is missing, nothing changes.
     */
    private void nextUpRefresh() { 
	mCurChildPois = getChildMap(mCurrentChildPage);
	if(mCurChildPois == null)
	    return;
	if(mAdapter != null) {
	    mAdapter.refresh(mCurChildPois);
	    mListView.setSelection(0);
	}
	setNextUpEnable();
    }

    /**
     * With a single page both buttons are disabled; otherwise the first page disables only
     * previous, the last page disables only next, and middle pages enable both.
     */
    private void setNextUpEnable() {
	if(mTotalPage == 1) {
	    mIvUpPage.setEnabled(false);
	    mIvNextPage.setEnabled(false);
	} else {
	    if(mCurrentChildPage == 1) {
		mIvUpPage.setEnabled(false);
		mIvNextPage.setEnabled(true);
	    } else if(mCurrentChildPage == mTotalPage){
		mIvNextPage.setEnabled(false);
		mIvUpPage.setEnabled(true);
	    } else {
		mIvUpPage.setEnabled(true);
		mIvNextPage.setEnabled(true);
	    }
	}
    }

    /**
     * Rebuilds mChildMap from scratch and fills page 1 up to mPageNum items before opening the
     * next page key.
     */
    private void splitePage(List<PoiFavorite> list) {
	if(list == null)
	    return;
	if(mChildMap != null)
	    mChildMap.clear();
	mTotalCount = list.size();
	// Ceiling division: 8 items give 8/4 = 2 pages, and 10 items give 10/4 + 1 = 3 pages.
	if(mTotalCount % mPageNum == 0) {
	    mTotalPage = mTotalCount / mPageNum;
	} else {
	    mTotalPage = mTotalCount / mPageNum + 1;
	}
	int childnum = 1;
	for (int i= 0; i < mTotalCount;i++) {
	    // A page's first item creates its list; once a page holds mPageNum items, the next item
	    // starts page childnum + 1.
	    if(getChildMap(childnum) == null){
		List<PoiFavorite> PoiFavoriteList = new ArrayList<PoiFavorite>();
		PoiFavoriteList.add(list.get(i));
		putChildMap(childnum, PoiFavoriteList);
	    } else if (getChildMap(childnum).size() < mPageNum){
		getChildMap(childnum).add(list.get(i));
	    } else if(getChildMap(childnum).size() == mPageNum) {
		childnum++;
		List<PoiFavorite> PoiFavoriteList = new ArrayList<PoiFavorite>();
		PoiFavoriteList.add(list.get(i));
		putChildMap(childnum, PoiFavoriteList);
	    }
	}
    }
    
    /**
     * 删除列表项
     * @param position
     */
    public void deleteItem(int position){
	// Nothing is removed here: the stored favorites are reread and the pages rebuilt, so the
	// stored JSON must already lack the deleted item. For example, 9 favorites on page 3 of 3
	// become 8, splitePage yields 2 pages, page 3 is null, and upPage moves to page 2 and
	// refreshes the list.
	String FavJson = UserMsg.getFav();
	// On an empty result mCurrentChildPage is left as it was.
	if(TextUtils.isEmpty(FavJson)){
	    showEmptyView();
	    return;
	}
	List<PoiFavorite> list = createPoiFavriteList(FavJson);
	if(list == null || list.size() <= 0){
	    showEmptyView();
	    return;
	}
	splitePage(list);
	mCurChildPois = getChildMap(mCurrentChildPage);
	if(mCurChildPois == null) {
	    upPage();
	} else {
	    if(mCurChildPois.size() == 0) {//当前页面item被删完，自动跳入上一页
		upPage();
	    } else {
		showPageText();
		// mAdapter is used without a null check here, so init must already have created it.
		mAdapter.refresh(mCurChildPois);
		setNextUpEnable();
	    }
	}
    }

    /**
     * Only visibility changes; the adapter and page data stay as they were.
     */
    public void showEmptyView() {
	mSearchResultLayout.setVisibility(View.GONE);
	mEmptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a FilterObj with action 3 and branches on the activity's current page object, not on
     * the stored page references. From a SearchPage it shows page 100 and notifies observers with
     * setFav. From a MyTripPage it acts only when isFromOutPage is set, and it asks through
     * reRouteDailog2 first if real or simulated navigation is running. mContext is cast to
     * MainActivity here.
     */
    public void addFavoritePoi() {
	StatisticsManager.onEvent_ModuleTime(mContext, "ModuleTime_Navi", true, System.currentTimeMillis());
	BasePage page = ((MainActivity) mContext).getCurrentPageObj().getPage();
	FilterObj obj = new FilterObj();
	obj.setAction(3);
	if(page instanceof SearchPage){//从首页来
	    ((MainActivity) mContext).showPage(100, 20001, obj);
	    NaviManager.getNaviManager().notifyObservers(MapStatus.setFav,null);
	} else if(page instanceof MyTripPage){//从导航中来
	    if(isFromOutPage) {//从反向找车来
		if(mNaviManager.isRouteExist()) {//有路线规划
		    if (mNaviManager.isRealNaving()) {// 正在实际导航
		      reRouteDailog2(obj, false);
		    } else if (mNaviManager.isSimNavi()) {// 正在模拟导航
			reRouteDailog2(obj, true);
		    } else {// 处于空闲状态
			((MainActivity) mContext).showPage(102, 20001, obj);
		    }
		} else {
		    ((MainActivity) mContext).showPage(102, 20001, obj);
		}
	    }
	}
    }
    
    /**
     * Registers a listener whose OK callbacks both open page 102 with the given filter, while
     * cancel does nothing. It then sets the shared Configs.NAV_ROUTE_EXIST_CONTENT text for
     * simulated or real navigation and queues dialog 42.
     */
    private void reRouteDailog2(final FilterObj filterObj, boolean isSimulateNavi) {
    	PopDialogManager.getInstance(getContext()).setNavDialogDialogListener(new OnDialogListener(){

			@Override
			public void onCancel() {
			}

			@Override
			public void onOk() {
				((MainActivity) mContext).showPage(102, 20001, filterObj);
			}}, null, new MainActivity.NavOkClickListener(){

			@Override
			public void okToNav() {
				((MainActivity) mContext).showPage(102, 20001, filterObj);
			}});
    	if(isSimulateNavi) {
    		Configs.NAV_ROUTE_EXIST_CONTENT = "\u4e3b\u4eba\uff0c\u6b63\u5728\u6a21\u62df\u5bfc\u822a\uff0c\u6b64\u64cd\u4f5c\u5c06\u7ed3\u675f\u6a21\u62df\u5bfc\u822a\uff0c\u662f\u5426\u7ee7\u7eed\uff1f";
    	} else {
    		Configs.NAV_ROUTE_EXIST_CONTENT = "\u4e3b\u4eba\uff0c\u6b63\u5728\u5bfc\u822a\u4e2d\uff0c\u6b64\u64cd\u4f5c\u5c06\u7ed3\u675f\u5bfc\u822a\uff0c\u662f\u5426\u7ee7\u7eed\uff1f";
    	}
    	PopDialogManager.getInstance(getContext()).addDialogID(42);
	}
	
	 @Override
	    public void onItemClick(AdapterView<?> adapterView, View view, final int position,long id) {
	 // Taps are ignored unless both the full pool and the current page hold items.
	 if(mPoolPois == null || mPoolPois.size() == 0 || mCurChildPois == null || mCurChildPois.size() == 0) {
	     return;
	 }
	 
	 // The work runs in the requestPermission callback, which reads mCurChildPois when it is
	 // called.
	 OutCallNaviManager.requestPermission(new OutCallNaviManager.FilterPhoneFunction() {
	     
	     @Override
	     public void filter() {
	    	 // position is within the current page, so poiId locates the item in the whole pool:
	    	 // with four per page, the first row of page 2 has poiId 5, which gives index 4.
	    	 long poiId = mCurChildPois.get(position).poiId;
	    	 if(poiId > 0) {
	    		 poiId--;
	    	 }
		 // poiId从1开始编号，减1后作为在mPoolPois中的位置
		    FilterObj obj = new FilterObj();
		    obj.setAction(7);
		    obj.setPosition((int) poiId);
		    // The whole pool is attached together with the index, not only the tapped item.
		    obj.setTag(mPoolPois);
		    StatisticsManager.onEvent_ModuleTime(mContext, "ModuleTime_Navi", true, System.currentTimeMillis());
		 // When a route already exists and navigation is running, reRouteDailog asks before
		 // anything opens; otherwise page 20001 opens directly, but only when mTripPage is set.
		 if(isFromOutPage) {//反向找车
		     if(mNaviManager.isRouteExist()) {//有路线规划
			 if(mNaviManager.isRealNaving()) {//正在实际导航
			     reRouteDailog(obj,false);
			 }else if(mNaviManager.isSimNavi()) {//正在模拟导航
			     reRouteDailog(obj,true);
			 } else {//起终点都存在
			     if(mTripPage != null) {
				 ((MainActivity) mContext).showPage(20001, obj);
			     }

			 }   
		     }else{//空闲状态
			 if(mTripPage != null) {
			     ((MainActivity) mContext).showPage(20001, obj);
			 }

		     }
		 }else{//路线规划
			 // Page 20001 is shown only when mSearchPage is set, but observers receive
			 // checkPoiList with the filter either way.
			 if(mSearchPage != null) {
			     ((MainActivity) mContext).showPage(20001);
			 }
		     mNaviManager.notifyObservers(MapStatus.checkPoiList,obj);
		 }
	     }
	 });  
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.iv_next_page://下一页
	    nextPage();
	    break;
	case R.id.iv_up_page://上一页
	    upPage();
	    break;
	case  R.id.ll_empty_view://进行收藏点添加
	    // Tapping the empty placeholder requests permission and then starts adding a favorite.
	    OutCallNaviManager.requestPermission(new OutCallNaviManager.FilterPhoneFunction() {
		@Override
		public void filter() {
		    addFavoritePoi();
		}
	    });
	    break;
	default:
	    break;
	}
    }
    
    
    /**
     * Follows the same flow as reRouteDailog2, but both OK callbacks show page 20001 without the
     * extra page argument, and dialog 26 is queued with its own text.
     */
    private void reRouteDailog(final FilterObj filterObj, boolean isSimulateNavi) {
    	PopDialogManager.getInstance(getContext()).setNavDialogDialogListener(new OnDialogListener(){

			@Override
			public void onCancel() {
			}

			@Override
			public void onOk() {
				((MainActivity) mContext).showPage(20001, filterObj);
			}}, null, new MainActivity.NavOkClickListener(){

			@Override
			public void okToNav() {
				((MainActivity) mContext).showPage(20001, filterObj);
			}});

    	if(isSimulateNavi) {
    		Configs.NAV_ROUTE_EXIST_CONTENT = "\u4e3b\u4eba\uff0c\u6b63\u5728\u6a21\u62df\u5bfc\u822a\uff0c\u662f\u5426\u7acb\u5373\u7ed3\u675f\u5e76\u542f\u52a8\u65b0\u7684\u8def\u7ebf\u89c4\u5212\uff1f";
    	} else {
    		Configs.NAV_ROUTE_EXIST_CONTENT = "\u4e3b\u4eba\uff0c\u6b63\u5728\u5bfc\u822a\u4e2d\uff0c\u662f\u5426\u7acb\u5373\u7ed3\u675f\u5e76\u542f\u52a8\u65b0\u7684\u8def\u7ebf\u89c4\u5212\uff1f";
    	}
    	PopDialogManager.getInstance(getContext()).addDialogID(26);
	}
    
    /**
     * Rejects a target whose distance from the car point, as computed by NaviManager.getDistance,
     * is under 50. The toast goes to mSearchPage only when mTripPage is null, and to mTripPage
     * only when mSearchPage is null; when both are set, no toast is shown. After that the
     * branching matches onItemClick, except that the filter carries the single PoiFavorite and
     * route planning starts through starRoutPlan.
     */
    public void goNavi(PoiFavorite poi) {	
    	if(poi == null) {
    		return;
    	}
		if(NaviManager.getNaviManager().getDistance(poi.pos, NaviManager.getNaviManager().getCarPoint()) < 50){
			if(mSearchPage != null && mTripPage == null) {
				mSearchPage.showToast("起终点距离太近啦！");
			} else if (mSearchPage == null) {
				if(mTripPage != null) {
					mTripPage.showToast("起终点距离太近啦！");
				}
			}
			return;
		}
	    FilterObj obj = new FilterObj();
	    obj.setTag(poi);
	    if(isFromOutPage) {//反向找车
	        if(mNaviManager.isRouteExist()) {//有路线规划
	            if(mNaviManager.isRealNaving()) {//正在实际导航
	            	reRouteDailog(obj,false);
	            } else if(mNaviManager.isSimNavi()) {//正在模拟导航
	            	reRouteDailog(obj,true);
	            } else {//起终点都存在
	                ((MainActivity) mContext).showPage(20001, obj);
	            }   
	        }else{//空闲状态
	            ((MainActivity) mContext).showPage(20001, obj);
	        }
	    }else{//路线规划
	        ((MainActivity) mContext).showPage(20001);
	        mNaviManager.starRoutPlan(poi);    
	    }
	}

	/**
	 * Always reports the back press as handled after clearing the paging state.
	 */
	public boolean onBack(){
		clear();
		return true;
	}

	/**
	 * Resetting to page 1 makes the next init start at the first page; the current page, the page
	 * map and the pool are emptied, and the adapter is told to redraw.
	 */
	private void clear() {
		mCurrentChildPage = 1;
		if(mCurChildPois != null){
			mCurChildPois.clear();
		}
		if(mChildMap != null){
			mChildMap.clear();
		}
		if(mPoolPois != null){
			mPoolPois.clear();
		}
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
	}

}
