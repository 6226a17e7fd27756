/*
 * Drives the POI search page. Typing runs suggestion searches. Full searches come from the search
 * button, the type buttons, the 4S button, a tapped suggestion, or a keyword passed in through
 * setFilterObj, and all of them go through start. Each search builds a SearchParamBean with
 * newParam around the car's point and region and runs on an ISearchControl from the offline
 * factory. The single callback onSearchResponseSuccess tells suggestions from results by comparing
 * the returned param by identity with mSuggestParam and mParam, dropping any that match neither.
 * onBack first cancels a running search, then leaves results for favourites, and only then leaves
 * the page.
 */
package com.ellaza.meldeza.launcher.views.view.navipage;

import android.content.Context;
import android.graphics.Point;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.meldeza.launcher.common.util.CommonUtil;
import com.ellaza.meldeza.launcher.models.bean.navi.PoiObj;
import com.ellaza.meldeza.launcher.models.bean.navi.SearchParamBean;
import com.ellaza.meldeza.launcher.models.dao.UserMsg;
import com.ellaza.meldeza.launcher.presenters.interfaces.navi.ISearchControl;
import com.ellaza.meldeza.launcher.presenters.interfaces.navi.ISearchFactory;
import com.ellaza.meldeza.launcher.presenters.interfaces.navi.ISearchListener;
import com.ellaza.meldeza.launcher.presenters.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.presenters.manager.navi.NaviManager;
import com.ellaza.meldeza.launcher.views.view.navipage.search.OffLineSearchFactroy;
import com.ellaza.meldeza.launcher.views.widget.ToastView;
import com.meldeza.welink.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页: searches POIs by keyword (around the car, in its city or a city chosen from the
 * suggestions), by type nearby or the 4S dealers of the brand typed through the offline search
 * back-ends; while the user types it lists the suggestions, one tapped is searched; before a
 * search it shows the favourites. A result chosen opens the map browsing the results from it.
 */
public class SearchPage extends BasePage implements View.OnClickListener, ISearchListener, TextWatcher,
        AdapterView.OnItemClickListener {

    /**
     * Results per page; a full page is also the only sign given to the result view that more may
     * follow.
     */
    private static final int PAGE_SIZE = 5;
    /**
     * Range of a nearby search, in metres.
     */
    private static final int NEARBY_RANGE = 5000;

    /**
     * Kept alongside the values passed to super, since the methods here read these fields.
     */
    private Context mContext;
    private ActivityInterface mAif;
    private View mView;
    private NaviManager mNaviManager;
    private EditText mEditText;
    private ListView mSuggestList;
    private FavoriteView mFavoriteView;
    private SearchResultView mResultView;
    private ToastView mToastView;
    private ProgressDailogView mProgressView;

    /**
     * Set at field initialisation, so it is ready before the constructor wires the text watcher
     * and buttons.
     */
    private ISearchFactory mSearchFactory = new OffLineSearchFactroy();
    /**
     * The running full search, kept so a new search or back can cancel it and paging can continue
     * on it.
     */
    private ISearchControl mSearchControl;
    /**
     * Param of the full search whose answer is awaited; answers carrying any other param are
     * ignored.
     */
    private SearchParamBean mParam;
    /**
     * Param of the latest suggestion request; it is null while suggestions are off, so a late
     * suggestion answer matches nothing.
     */
    private SearchParamBean mSuggestParam;
    /**
     * Rows shown in the suggestion list, in the same order, for onItemClick to read by position.
     */
    private List<PoiObj> mSuggests;
    /**
     * The last searched words, used in the no-result message and to stop a search's own setText
     * from starting suggestions.
     */
    private String mKeyWord;

    public SearchPage(Context context, View view, ActivityInterface aif) {
        super(context, view, aif);
        mContext = context;
        mAif = aif;
        mView = view;
        mNaviManager = NaviManager.getNaviManager();
        mEditText = (EditText) view.findViewById(R.id.search_edit);
        mEditText.addTextChangedListener(this);
        mSuggestList = (ListView) view.findViewById(R.id.search_suggest_list);
        mSuggestList.setOnItemClickListener(this);
        mFavoriteView = (FavoriteView) view.findViewById(R.id.search_favorite_view);
        mFavoriteView.setPage(this, null, false);
        mResultView = (SearchResultView) view.findViewById(R.id.search_result_view);
        mResultView.setPage(this);
        mToastView = (ToastView) view.findViewById(R.id.search_toast);
        mProgressView = (ProgressDailogView) view.findViewById(R.id.search_progress);
        view.findViewById(R.id.search_back).setOnClickListener(this);
        view.findViewById(R.id.search_btn).setOnClickListener(this);
        view.findViewById(R.id.search_clear).setOnClickListener(this);
        view.findViewById(R.id.search_type_gas).setOnClickListener(this);
        view.findViewById(R.id.search_type_park).setOnClickListener(this);
        view.findViewById(R.id.search_type_food).setOnClickListener(this);
        view.findViewById(R.id.search_type_hotel).setOnClickListener(this);
        view.findViewById(R.id.search_type_4s).setOnClickListener(this);
        // The page opens on the favourites with results hidden.
        showFavorite();
    }

    public void showToast(String text) {
        mToastView.showToast(text);
    }

    public String getKeyWord() {
        return mKeyWord;
    }

    private void showFavorite() {
        mResultView.setVisibility(View.GONE);
        mFavoriteView.setVisibility(View.VISIBLE);
        mFavoriteView.init();
    }

    private SearchParamBean newParam(String keyWord, String city, boolean nearby) {
        SearchParamBean param = new SearchParamBean(mContext, keyWord, this);
        Point car = mNaviManager.getCarPoint();
        // The city is chosen in order: the one given, else the car point's region, else null when
        // there is no car point.
        param.setCity(!TextUtils.isEmpty(city) ? city : car == null ? null : mNaviManager.getRegionByPoint(car), 0);
        param.setPageSize(PAGE_SIZE);
        param.setPageNum(1);
        // Without a car point no location is set on the param.
        if (car != null) {
            param.setLocation(car.x, car.y);
        }
        // Nearby searches use the 5000 m range; all others pass 0.
        param.setNearby(nearby, nearby ? NEARBY_RANGE : 0);
        return param;
    }

    /**
     * Searches the keyword, in the city given or else the car's.
     */
    public void search(String keyWord, String city) {
        // Empty input, including blank text trimmed by the button handler, shows a prompt and
        // starts nothing.
        if (TextUtils.isEmpty(keyWord)) {
            showToast("请输入搜索内容");
            return;
        }
        // mKeyWord is set before setText, so afterTextChanged sees the same words and skips the
        // suggestion search.
        mKeyWord = keyWord;
        mEditText.setText(keyWord);
        // A word already stored is updated rather than added again.
        if (UserMsg.hasSuggestByWord(keyWord)) {
            UserMsg.updateSuggestWord(keyWord);
        } else {
            UserMsg.addSuggestWord(keyWord);
        }
        StatisticsManager.onEvent_View_OnClick(mContext, "Navigation_Search");
        start(mSearchFactory.creatKeywordSearch(), newParam(keyWord, city, false));
    }

    /**
     * The type words become the keyword, searched nearby the car with no city given.
     */
    private void searchNearbyType(String type) {
        mKeyWord = type;
        // Same order as in search: the keyword is set first so this setText triggers no
        // suggestions.
        mEditText.setText(type);
        start(mSearchFactory.createNearbyTypeSearch(), newParam(type, null, true));
    }

    /**
     * Searches the 4S dealers of the brand (of every brand when none is given), nearest first.
     */
    private void searchFourService(String brand) {
        // With no brand the label reads 4S店 but a null keyword is sent; the edit text is left as
        // typed.
        mKeyWord = TextUtils.isEmpty(brand) ? "4S店" : brand;
        start(mSearchFactory.createFourServiceSearch(), newParam(TextUtils.isEmpty(brand) ? null : brand, null, false));
    }

    private void start(ISearchControl control, SearchParamBean param) {
        // A factory returning null makes this a no-op that leaves any earlier search running.
        if (control == null) {
            return;
        }
        if (mSearchControl != null) {
            // Cancels the earlier search; any answer it still sends is dropped anyway, because
            // mParam changes below.
            mSearchControl.cancleSearch();
        }
        mSearchControl = control;
        mParam = param;
        // Drops any pending suggestion so its answer cannot reopen the list over the search.
        mSuggestParam = null;
        mSuggestList.setVisibility(View.GONE);
        CommonUtil.closeSoftBoard(mContext);
        mProgressView.setDes("正在搜索…");
        mProgressView.setVisibility(View.VISIBLE);
        // The overlay is shown before doSearch, so an answer delivered during the call still hides
        // it.
        control.doSearch(param);
    }

    public void nextPage() {
        if (mSearchControl != null) {
            mSearchControl.next();
        }
    }

    public void previousPage() {
        // Steps back only from page 2 or later, judged by the page number on mParam, the param
        // object handed to the control.
        if (mSearchControl != null && mParam != null && mParam.getPageNum() > 1) {
            mSearchControl.pre();
        }
    }

    /**
     * Opens the map browsing the results from the one chosen (action 7).
     */
    public void selectPoi(List<PoiObj> list, int position) {
        FilterObj filterObj = new FilterObj();
        filterObj.setAction(7);
        // The list is copied into the filter, so later changes to the caller's list do not reach
        // the map page.
        filterObj.setTag(new ArrayList<>(list));
        filterObj.setPosition(position);
        // Page 20001 is opened with this page, position 100, as the origin.
        mAif.showPage(getMyViewPosition(), 20001, filterObj, false, null, null);
    }

    @Override
    public void onSearchResponseSuccess(Object obj, SearchParamBean param, int type) {
        // Suggestion answers are checked first and return early, so they never touch the progress
        // overlay or the result views.
        if (param == mSuggestParam) {
            showSuggest(obj);
            return;
        }
        // Superseded or cancelled searches end here; for example, after back during progress sets
        // mParam to null, a late answer is dropped.
        if (param != mParam) {
            return;
        }
        mProgressView.setVisibility(View.GONE);
        mFavoriteView.setVisibility(View.GONE);
        mResultView.setVisibility(View.VISIBLE);
        // A list is a real answer, even an empty one; any other object is an error described by
        // type.
        if (obj instanceof List) {
            @SuppressWarnings("unchecked")
            List<PoiObj> list = (List<PoiObj>) obj;
            if (list.isEmpty()) {
                mResultView.showEmpty("没有找到“" + mKeyWord + "”的结果");
            } else {
                // Paging onward is offered only on a full page; for example, 5 results allow it
                // and 3 do not.
                mResultView.showResult(list, param.getPageNum(), list.size() >= PAGE_SIZE);
            }
            return;
        }
        // -2 shows a timeout message and -3 a message that the city has no offline data; any other
        // code reads as no results.
        switch (type) {
            case -2:
                mResultView.showEmpty("搜索超时，请稍后再试");
                break;
            case -3:
                mResultView.showEmpty("没有该城市的离线数据");
                break;
            default:
                mResultView.showEmpty("没有找到“" + mKeyWord + "”的结果");
                break;
        }
    }

    /**
     * The names suggested for what is typed, a list under the search types.
     */
    @SuppressWarnings("unchecked")
    private void showSuggest(Object obj) {
        // A non-list answer counts as no suggestions and hides the list; mSuggests always matches
        // the rows shown.
        mSuggests = obj instanceof List ? (List<PoiObj>) obj : new ArrayList<PoiObj>();
        List<String> names = new ArrayList<>();
        for (PoiObj poi : mSuggests) {
            names.add(poi.name);
        }
        // A new adapter is built for each answer instead of updating the old one.
        mSuggestList.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, names));
        mSuggestList.setVisibility(names.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * What is typed is suggested; an empty field, or the words a search put into it, none.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String word = s.toString().trim();
        // Text equal to mKeyWord is what a search wrote itself; for example, after searching 加油站,
        // typing 加油 still gets suggestions.
        if (TextUtils.isEmpty(word) || word.equals(mKeyWord)) {
            mSuggestParam = null;
            mSuggestList.setVisibility(View.GONE);
        } else {
            // The newest param replaces the old one, so only the answer to the last edit is shown.
            mSuggestParam = newParam(word, null, false);
            // A new suggest control is made per edit and earlier ones are not cancelled; their
            // answers simply no longer match.
            mSearchFactory.createSuggestSearch().doSearch(mSuggestParam);
        }
    }

    /**
     * A suggestion tapped is searched.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads mSuggests by position, which matches because the shown adapter was built from it.
        search(mSuggests.get(position).name, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_back:
                onBack();
                break;
            case R.id.search_btn:
                search(mEditText.getText().toString().trim(), null);
                break;
            case R.id.search_clear:
                // Clearing fires afterTextChanged with an empty word, which hides the suggestions.
                mEditText.setText("");
                showFavorite();
                break;
            case R.id.search_type_gas:
                searchNearbyType("加油站");
                break;
            case R.id.search_type_park:
                searchNearbyType("停车场");
                break;
            case R.id.search_type_food:
                searchNearbyType("餐饮");
                break;
            case R.id.search_type_hotel:
                searchNearbyType("酒店");
                break;
            case R.id.search_type_4s:
                // The typed text is taken as the brand; an empty field searches every dealer.
                searchFourService(mEditText.getText().toString().trim());
                break;
        }
    }

    private void onBack() {
        // A running search is cancelled first, and the page stays put.
        if (mProgressView.getVisibility() == View.VISIBLE) {
            mProgressView.setVisibility(View.GONE);
            if (mSearchControl != null) {
                mSearchControl.cancleSearch();
            }
            // With mParam null, any answer that still arrives is ignored.
            mParam = null;
        } else if (mResultView.getVisibility() == View.VISIBLE) {
            // The second back leaves results for the favourites.
            showFavorite();
        } else {
            // The favourite view handles its own back before the page goes to the previous one.
            mFavoriteView.onBack();
            mAif.showPrevious(null);
        }
    }

    @Override
    public void setFilterObj(int fromPosition, FilterObj filterObj) {
        super.setFilterObj(fromPosition, filterObj);
        // A keyword handed in (voice, another page) is searched at once.
        if (filterObj != null && !TextUtils.isEmpty(filterObj.getKey())) {
            search(filterObj.getKey(), null);
        }
    }

    @Override
    public void viewWillAppear(int fromPosition) {
        super.viewWillAppear(fromPosition);
        // The background follows day or night each time the page appears.
        if (CommonUtil.isNight()) {
            mView.setBackground(mContext.getResources().getDrawable(R.drawable.page_bg_night));
        } else {
            mView.setBackground(mContext.getResources().getDrawable(R.drawable.page_bg_day));
        }
        // Favourites reload only while shown; otherwise showFavorite reloads them when they come
        // back.
        if (mFavoriteView.getVisibility() == View.VISIBLE) {
            mFavoriteView.init();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed; all other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        }
        return false;
    }

    @Override
    public int getMyViewPosition() {
        // This page's position, passed as the origin when selectPoi opens the map page.
        return 100;
    }
}
