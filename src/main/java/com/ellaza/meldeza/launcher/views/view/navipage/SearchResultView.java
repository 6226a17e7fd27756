/*
 * Shows one page of POI search results in a list and hands the user's choices back to the
 * SearchPage set by setPage. The page calls showResult or showEmpty to replace mList, and the
 * adapter reads that list for its rows. A row click, a page button or a correction choice calls
 * back into the page, which searches or changes page and then fills this view again. mKeyWord and
 * mCityName are set from outside and are read only when a correction is chosen.
 */
package com.ellaza.meldeza.launcher.views.view.navipage;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.common.enums.MapStatus;
import com.ellaza.meldeza.launcher.common.util.navi.Utils;
import com.ellaza.meldeza.launcher.models.bean.navi.PoiObj;
import com.ellaza.meldeza.launcher.views.interfaces.BaseView;
import com.meldeza.welink.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果: a page of the POIs found (name, address, distance from the car), the page buttons and
 * the correction words and cities (CorrectWordView), whose choice searches again through the
 * search page.
 */
public class SearchResultView extends BaseView implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Must be set before any row, page button or correction is used, since those call it without a
     * null check.
     */
    private SearchPage mPage;
    private ListView mListView;
    private TextView mPageText;
    private TextView mEmptyView;
    private View mPreButton;
    private View mNextButton;
    private CorrectWordView mCorrectWordView;
    /**
     * The page now shown. showResult and showEmpty replace it rather than edit it, and the adapter
     * and onItemClick read it.
     */
    private List<PoiObj> mList;
    private String mKeyWord;
    private String mCityName;
    private BaseAdapter mAdapter;

    public SearchResultView(Context context) {
        super(context);
    }

    public SearchResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView(Context context) {
        // Created before the adapter so getCount never sees a null list.
        mList = new ArrayList<>();
        View view = LayoutInflater.from(context).inflate(R.layout.navi_search_result_layout, null);
        mListView = (ListView) view.findViewById(R.id.result_list);
        mPageText = (TextView) view.findViewById(R.id.result_page);
        mEmptyView = (TextView) view.findViewById(R.id.result_empty);
        mPreButton = view.findViewById(R.id.result_pre);
        mNextButton = view.findViewById(R.id.result_next);
        mCorrectWordView = (CorrectWordView) view.findViewById(R.id.correct_word_view);
        mCorrectWordView.setPage(this);
        mCorrectWordView.init();
        mPreButton.setOnClickListener(this);
        mNextButton.setOnClickListener(this);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mList.size();
            }

            @Override
            public Object getItem(int position) {
                return mList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_search_result, parent, false);
                }
                // Numbers start from 1 on every page, since position is within the current page:
                // the first row of page 2 shows "1. " followed by the name.
                PoiObj poi = mList.get(position);
                ((TextView) convertView.findViewById(R.id.result_name)).setText((position + 1) + ". " + poi.name);
                ((TextView) convertView.findViewById(R.id.result_address)).setText(poi.address);
                ((TextView) convertView.findViewById(R.id.result_distance)).setText(distanceText(poi));
                return convertView;
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * A positive distance on the POI is used as is. A distance of 0 or less falls through to a
     * measurement from the car's point to the POI's navigation point, and the text is empty if
     * either point is missing.
     */
    private String distanceText(PoiObj poi) {
        if (poi.distance > 0) {
            return Utils.disFormatStr(poi.distance);
        }
        Point car = mNaviManager.getCarPoint();
        if (car == null || poi.naviPoint == null) {
            return "";
        }
        return Utils.disFormatStr(mNaviManager.getDistance(car, poi.naviPoint));
    }

    public void setPage(SearchPage page) {
        mPage = page;
    }

    /**
     * A page of results: the page number and whether there are pages before and after it.
     */
    public void showResult(List<PoiObj> list, int pageNum, boolean hasNext) {
        // A null list counts as empty, so the adapter and the checks below need no null test.
        mList = list == null ? new ArrayList<PoiObj>() : list;
        mAdapter.notifyDataSetChanged();
        // Scrolls back to the first row, since a new page would otherwise open at the old scroll
        // place.
        mListView.setSelection(0);
        mEmptyView.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
        mListView.setVisibility(mList.isEmpty() ? View.GONE : View.VISIBLE);
        mPageText.setText(mList.isEmpty() ? "" : "第" + pageNum + "页");
        // For example, page 3 with hasNext false shows "第3页", enables previous and disables next;
        // page 1 never enables previous.
        mPreButton.setEnabled(pageNum > 1);
        mNextButton.setEnabled(hasNext);
    }

    public void showEmpty(String text) {
        // A fresh empty list makes the adapter report no rows, and both page buttons are turned
        // off whatever page was shown.
        mList = new ArrayList<>();
        mAdapter.notifyDataSetChanged();
        mEmptyView.setText(text);
        mEmptyView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        mPageText.setText("");
        mPreButton.setEnabled(false);
        mNextButton.setEnabled(false);
    }

    public CorrectWordView getCorrectWordView() {
        return mCorrectWordView;
    }

    public void setKeyWord(String keyWord) {
        mKeyWord = keyWord;
    }

    public void setCityName(String cityName) {
        mCityName = cityName;
    }

    /**
     * A choice of the correction view: 2 a correction word (searched as the keyword), 3, 4 or 5 a
     * city (the keyword searched there).
     */
    public void select(int kind, int position) {
        // Any kind other than 2, not only 3 to 5, takes the city branch; setKeyWord or setCityName
        // has to be called before the matching choice is made.
        if (kind == 2) {
            mPage.search(mKeyWord, null);
        } else {
            mPage.search(mPage.getKeyWord(), mCityName);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the end of mList are ignored; otherwise the whole page list and the
        // position go to the page.
        if (position < mList.size()) {
            mPage.selectPoi(mList, position);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.result_pre:
                mPage.previousPage();
                break;
            case R.id.result_next:
                mPage.nextPage();
                break;
        }
    }

    @Override
    public void updata(MapStatus type, Object object) {
    }
}
