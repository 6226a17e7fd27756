/*
 * Shows a strip on the search result page with up to four correction-word buttons and up to four
 * city buttons, and sends taps back to the owning SearchResultView. initView inflates the layout
 * and registers this view as the click listener of all eight buttons. Each show method writes
 * button text and stores the source object as that button's tag. onClick reads the tag back and
 * dispatches by button id and tag type. setPage must be called before any tap or showCityJump,
 * because both use mPage.
 */
package com.ellaza.meldeza.launcher.views.view.navipage;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.poiquery.CityDistributionItem;
import com.ellaza.poiquery.CitySuggestionItem;
import com.ellaza.poiquery.RegionPoiItem;
import com.ellaza.meldeza.launcher.common.enums.MapStatus;
import com.ellaza.meldeza.launcher.common.util.navi.Utils;
import com.ellaza.meldeza.launcher.models.dao.UserMsg;
import com.ellaza.meldeza.launcher.views.interfaces.BaseView;
import com.meldeza.welink.launcher.R;

import java.util.List;

/**
 * 搜索结果页的纠错词与城市提示
 * 
 */
public class CorrectWordView extends BaseView implements View.OnClickListener{

	/**
	 * Saved in initView and used by the show methods to read string resources.
	 */
	private Context mContext;
	private View mView;
	private LinearLayout mCorrectLayout;	// 纠错词父layout
	private LinearLayout mCityLayout;		// 城市父layout
	private TextView mTvCorrectTip;			// 纠错词tip
	private TextView mTvCityTip;			// 城市名tip
	private TextView mBtnWord0;
	private TextView mBtnWord1;
	private TextView mBtnWord2;
	private TextView mBtnWord3;
	private TextView mBtnCity0;
	private TextView mBtnCity1;
	private TextView mBtnCity2;
	private TextView mBtnCity3;
	/**
	 * Owning result page that receives the keyword, the city name and the select calls; it stays
	 * null until setPage is called.
	 */
	private SearchResultView mPage;

	public CorrectWordView(Context context) {
		super(context);
	}
	
	public CorrectWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void initView(Context context) {
		mContext = context;
		// Inflated without a root, so the layout params come from the addView call at the end,
		// which sets match-parent width and wrap-content height.
		mView = LayoutInflater.from(context).inflate(R.layout.navi_sresultpage_correct_layout, null);
		mCorrectLayout = (LinearLayout) mView.findViewById(R.id.ll_correct);
		mCityLayout = (LinearLayout) mView.findViewById(R.id.ll_city);
		mTvCorrectTip = (TextView) mView.findViewById(R.id.tv_correct_tip);
		mTvCityTip = (TextView) mView.findViewById(R.id.tv_city_tip);
		mBtnWord0 = (TextView) mView.findViewById(R.id.btn_correct0);
		mBtnWord1 = (TextView) mView.findViewById(R.id.btn_correct1);
		mBtnWord2 = (TextView) mView.findViewById(R.id.btn_correct2);
		mBtnWord3 = (TextView) mView.findViewById(R.id.btn_correct3);
		mBtnCity0 = (TextView) mView.findViewById(R.id.btn_city0);
		mBtnCity1 = (TextView) mView.findViewById(R.id.btn_city1);
		mBtnCity2 = (TextView) mView.findViewById(R.id.btn_city2);
		mBtnCity3 = (TextView) mView.findViewById(R.id.btn_city3);
		
		// One listener handles all eight buttons; the data for a tap travels in each button's tag,
		// not in a field.
		mBtnWord0.setOnClickListener(this);
		mBtnWord1.setOnClickListener(this);
		mBtnWord2.setOnClickListener(this);
		mBtnWord3.setOnClickListener(this);
		mBtnCity0.setOnClickListener(this);
		mBtnCity1.setOnClickListener(this);
		mBtnCity2.setOnClickListener(this);
		mBtnCity3.setOnClickListener(this);
	
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		addView(mView, params);
	}
	
	@Override
	public void updata(MapStatus status, Object data) {
	}

	public void setPage(SearchResultView page) {
		mPage = page;
	}
	
	public void init() {
		// Hides both rows; a later show call makes its own row visible again.
		mCorrectLayout.setVisibility(GONE);
		mCityLayout.setVisibility(GONE);
	}
	
	/**
	 * Row 1 sets both rows to 62dp and row 2 sets them to 68dp; any other value leaves the heights
	 * unchanged. The cast assumes both rows sit inside a LinearLayout, and initView must have run
	 * first.
	 */
	public void setHight(int row) {
		if(row == 1) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mCorrectLayout.getLayoutParams();
			params.height = getDp(62);
			mCorrectLayout.setLayoutParams(params);
			
			params = (LinearLayout.LayoutParams)mCityLayout.getLayoutParams();
			params.height = getDp(62);
			mCityLayout.setLayoutParams(params);
		} else if(row == 2) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mCorrectLayout.getLayoutParams();
			params.height = getDp(68);
			mCorrectLayout.setLayoutParams(params);
			
			params = (LinearLayout.LayoutParams)mCityLayout.getLayoutParams();
			params.height = getDp(68);
			mCityLayout.setLayoutParams(params);
		}
	}
	
	/**
	 * Converts dp to pixels with the display density and truncates toward zero; for example, 62 at
	 * density 1.5 gives 93.
	 */
	private int getDp(int value) {
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				value, getResources().getDisplayMetrics());
	}

	@Override
	public void onClick(View v) {
		// Holds the tag set by a show method, or null if that button was never filled.
		Object obj = null;
		obj = v.getTag();
		switch (v.getId()) {
		// The index passed on is the button position 0–3, which equals the list index of the item
		// shown on it.
		case R.id.btn_correct0:		// 纠错词 第1条
			viewCorrect(obj, 0);
			break;
		case R.id.btn_correct1:		// 纠错词 第2条
			viewCorrect(obj, 1);
			break;
		case R.id.btn_correct2:		// 纠错词 第3条
			viewCorrect(obj, 2);
			break;
		case R.id.btn_correct3:		// 纠错词 第4条
			viewCorrect(obj, 3);
			break;
		case R.id.btn_city0:		// 城市 第1条
			viewClick(obj, 0);
			break;
		case R.id.btn_city1:		// 城市 第2条
			viewClick(obj, 1);
			break;
		case R.id.btn_city2:		// 城市 第3条
			viewClick(obj, 2);
			break;
		case R.id.btn_city3:		// 城市 第4条
			viewClick(obj, 3);
			break;
		default:
			break;
		}
	}
	
	// 纠错词
	private void viewCorrect(Object obj, int position) {
		// Only String tags, which showCorrectWord sets, are acted on; any other tag makes the tap
		// do nothing.
		if(obj instanceof String) {
			String word = (String)obj;
			mPage.setKeyWord(word);
			// Records the word in the user's suggest history, updating an existing entry or adding
			// a new one, so repeated taps do not create duplicates.
			if(UserMsg.hasSuggestByWord(word)) {
				UserMsg.updateSuggestWord(word);
			} else {
				UserMsg.addSuggestWord(word);
			}
			// Select code 2 marks a correction word; viewClick uses codes 3, 4 and 5 for the city
			// kinds.
			mPage.select(2, position);
		}
	}
	
	// 纠错词、城市
	private void viewClick(Object obj, int position) {
		// The name stays empty when the tag matches none of the three types, and then select is
		// not called either.
		String name = "";
		// The tag's runtime type chooses the select code: 5 for a region item, 3 for a
		// city-distribution item and 4 for a city-suggestion item.
		if(obj instanceof RegionPoiItem) {	// （纠错词含城市）
			RegionPoiItem regionPoi = (RegionPoiItem)obj;
			name = regionPoi.name;
			mPage.select(5, position);
		} else if(obj instanceof CityDistributionItem) {	// 城市分布
			// Uses the bare name, not the button text, which also carries the count.
			CityDistributionItem city = (CityDistributionItem)obj;
			name = city.name;
			mPage.select(3, position);
		} else if(obj instanceof CitySuggestionItem) {		// 城市建议
			CitySuggestionItem city = (CitySuggestionItem)obj;
			// Uses simpleName; showCitySuggest shows that same field on the button.
			name = city.simpleName;
			mPage.select(4, position);
		}
		if(!Utils.isNull(name)) {
			mPage.setCityName(name);
		}
	}
	
	// 显示纠错词
	public void showCorrectWord(List<String> words) {
		// Null or empty input returns at once, leaving the text and visibility of the whole view
		// unchanged.
		if(words == null || words.size() == 0) {
			return;
		}
		
		setVisibility(VISIBLE);
		mCorrectLayout.setVisibility(VISIBLE);
		// The correction row replaces the city row here. The city show methods leave the
		// correction row as it is, so calling this and then a city method shows both rows.
		mCityLayout.setVisibility(GONE);
		// 显示纠错词tip
		mTvCorrectTip.setText(mContext.getResources().getString(R.string.navi_suggest_keywords));
		// 显示纠错词
		switch (words.size()) {
		case 1:
			mBtnWord0.setText(words.get(0));
			mBtnWord0.setTag(words.get(0));
			mBtnWord0.setVisibility(VISIBLE);
			mBtnWord1.setVisibility(INVISIBLE);
			mBtnWord2.setVisibility(INVISIBLE);
			mBtnWord3.setVisibility(INVISIBLE);
			break;
		case 2:
			mBtnWord0.setText(words.get(0));
			mBtnWord1.setText(words.get(1));
			mBtnWord0.setTag(words.get(0));
			mBtnWord1.setTag(words.get(1));
			mBtnWord0.setVisibility(VISIBLE);
			mBtnWord1.setVisibility(VISIBLE);
			mBtnWord2.setVisibility(INVISIBLE);
			mBtnWord3.setVisibility(INVISIBLE);
			break;
		case 3:
			mBtnWord0.setText(words.get(0));
			mBtnWord1.setText(words.get(1));
			mBtnWord2.setText(words.get(2));
			mBtnWord0.setTag(words.get(0));
			mBtnWord1.setTag(words.get(1));
			mBtnWord2.setTag(words.get(2));
			mBtnWord0.setVisibility(VISIBLE);
			mBtnWord1.setVisibility(VISIBLE);
			mBtnWord2.setVisibility(VISIBLE);
			mBtnWord3.setVisibility(INVISIBLE);
			break;
		default:
			mBtnWord0.setText(words.get(0));
			mBtnWord1.setText(words.get(1));
			mBtnWord2.setText(words.get(2));
			mBtnWord3.setText(words.get(3));
			mBtnWord0.setTag(words.get(0));
			mBtnWord1.setTag(words.get(1));
			mBtnWord2.setTag(words.get(2));
			mBtnWord3.setTag(words.get(3));
			mBtnWord0.setVisibility(VISIBLE);
			mBtnWord1.setVisibility(VISIBLE);
			mBtnWord2.setVisibility(VISIBLE);
			mBtnWord3.setVisibility(VISIBLE);
			break;
		}
	}
	
	// 显示城市分布列表
	public void showCityDistritView(List<CityDistributionItem> cities) {
		if(cities == null || cities.size() == 0) {
			return;
		}
		
		// Unlike showCorrectWord, this does not hide the correction row.
		setVisibility(VISIBLE);
		mCityLayout.setVisibility(VISIBLE);
		// 显示城市tip
		mTvCityTip.setText(mContext.getResources().getString(R.string.navi_suggest_cities));
		// 显示城市
		switch (cities.size()) {
		case 1:
			// The button text is the name followed by the count in parentheses; num 12 gives the
			// name plus " (12) ".
			mBtnCity0.setText(cities.get(0).name 
					+ String.format(" (%d) ", cities.get(0).num));
			// The tag keeps the whole item so that a tap reaches viewClick's city-distribution
			// branch (select 3).
			mBtnCity0.setTag(cities.get(0));
			mBtnCity0.setVisibility(VISIBLE);
			mBtnCity1.setVisibility(INVISIBLE);
			mBtnCity2.setVisibility(INVISIBLE);
			mBtnCity3.setVisibility(INVISIBLE);
			break;
		case 2:
			mBtnCity0.setText(cities.get(0).name 
					+ String.format(" (%d) ", cities.get(0).num));
			mBtnCity1.setText(cities.get(1).name 
					+ String.format(" (%d) ", cities.get(1).num));
			mBtnCity0.setTag(cities.get(0));
			mBtnCity1.setTag(cities.get(1));
			mBtnCity0.setVisibility(VISIBLE);
			mBtnCity1.setVisibility(VISIBLE);
			mBtnCity2.setVisibility(INVISIBLE);
			mBtnCity3.setVisibility(INVISIBLE);
			break;
		case 3:
			mBtnCity0.setText(cities.get(0).name 
					+ String.format(" (%d) ", cities.get(0).num));
			mBtnCity1.setText(cities.get(1).name 
					+ String.format(" (%d) ", cities.get(1).num));
			mBtnCity2.setText(cities.get(2).name 
					+ String.format(" (%d) ", cities.get(2).num));
			mBtnCity0.setTag(cities.get(0));
			mBtnCity1.setTag(cities.get(1));
			mBtnCity2.setTag(cities.get(2));
			mBtnCity0.setVisibility(VISIBLE);
			mBtnCity1.setVisibility(VISIBLE);
			mBtnCity2.setVisibility(VISIBLE);
			mBtnCity3.setVisibility(INVISIBLE);
			break;
		default:
			mBtnCity0.setText(cities.get(0).name 
					+ String.format(" (%d) ", cities.get(0).num));
			mBtnCity1.setText(cities.get(1).name 
					+ String.format(" (%d) ", cities.get(1).num));
			mBtnCity2.setText(cities.get(2).name 
					+ String.format(" (%d) ", cities.get(2).num));
			mBtnCity3.setText(cities.get(3).name 
					+ String.format(" (%d) ", cities.get(3).num));
			mBtnCity0.setTag(cities.get(0));
			mBtnCity1.setTag(cities.get(1));
			mBtnCity2.setTag(cities.get(2));
			mBtnCity3.setTag(cities.get(3));
			mBtnCity0.setVisibility(VISIBLE);
			mBtnCity1.setVisibility(VISIBLE);
			mBtnCity2.setVisibility(VISIBLE);
			mBtnCity3.setVisibility(VISIBLE);
			break;
		}
	}
	
	// 显示城市建议
	public void showCitySuggest(List<CitySuggestionItem> cities) {
		if(cities == null || cities.size() == 0) {
			return;
		}
		
		// As with the city-distribution list, the correction row's visibility is not touched.
		setVisibility(VISIBLE);
		mCityLayout.setVisibility(VISIBLE);
		
		// 显示城市tip
		mTvCityTip.setText(mContext.getResources().getString(R.string.navi_suggest_cities));
		// 显示城市
		switch (cities.size()) {
		case 1:
			// Only simpleName is shown; the tag keeps the item so that a tap takes viewClick's
			// city-suggestion branch (select 4).
			mBtnCity0.setText(cities.get(0).simpleName);
			mBtnCity0.setTag(cities.get(0));
			mBtnCity0.setVisibility(VISIBLE);
			mBtnCity1.setVisibility(INVISIBLE);
			mBtnCity2.setVisibility(INVISIBLE);
			mBtnCity3.setVisibility(INVISIBLE);
			break;
		case 2:
			mBtnCity0.setText(cities.get(0).simpleName);
			mBtnCity1.setText(cities.get(1).simpleName);
			mBtnCity0.setTag(cities.get(0));
			mBtnCity1.setTag(cities.get(1));
			mBtnCity0.setVisibility(VISIBLE);
			mBtnCity1.setVisibility(VISIBLE);
			mBtnCity2.setVisibility(INVISIBLE);
			mBtnCity3.setVisibility(INVISIBLE);
			break;
		case 3:
			mBtnCity0.setText(cities.get(0).simpleName);
			mBtnCity1.setText(cities.get(1).simpleName);
			mBtnCity2.setText(cities.get(2).simpleName);
			mBtnCity0.setTag(cities.get(0));
			mBtnCity1.setTag(cities.get(1));
			mBtnCity2.setTag(cities.get(2));
			mBtnCity0.setVisibility(VISIBLE);
			mBtnCity1.setVisibility(VISIBLE);
			mBtnCity2.setVisibility(VISIBLE);
			mBtnCity3.setVisibility(INVISIBLE);
			break;
		default:
			mBtnCity0.setText(cities.get(0).simpleName);
			mBtnCity1.setText(cities.get(1).simpleName);
			mBtnCity2.setText(cities.get(2).simpleName);
			mBtnCity3.setText(cities.get(3).simpleName);
			mBtnCity0.setTag(cities.get(0));
			mBtnCity1.setTag(cities.get(1));
			mBtnCity2.setTag(cities.get(2));
			mBtnCity3.setTag(cities.get(3));
			mBtnCity0.setVisibility(VISIBLE);
			mBtnCity1.setVisibility(VISIBLE);
			mBtnCity2.setVisibility(VISIBLE);
			mBtnCity3.setVisibility(VISIBLE);
			break;
		}
	}
	
	// 地图跳转到的城市
	public void showCityJump(RegionPoiItem regionPoi, CitySuggestionItem city) {
		// Both arguments are required; if either is null, nothing changes.
		if(regionPoi == null || city == null) {
			return;
		}
		
		setVisibility(VISIBLE);
		mCityLayout.setVisibility(VISIBLE);
		
		String srcCityName = regionPoi.name;
		String jumpCityName = city.name;
		// The page's city becomes the source region's name. The tip below inserts that name,
		// highlighted, into HTML text through %s, and the button offers the other city.
		mPage.setCityName(srcCityName);
		// 显示城市提示
		mTvCityTip.setText(Html.fromHtml(String.format(
				"<font color='#ffffff'>已跳转至</font> <font color='#afbe04'>%s</font> "
				+ "<font color='#ffffff'>，您还可以返回以下城市查看结果：</font>", srcCityName)));
		// 显示跳转到的城市
		mBtnCity0.setText(jumpCityName);
		// The tag is a CitySuggestionItem, so a tap takes viewClick's suggestion branch and passes
		// simpleName, not the name shown here.
		mBtnCity0.setTag(city);
		mBtnCity0.setVisibility(VISIBLE);
		// Only one choice is shown; the other three buttons stay INVISIBLE but keep their space.
		mBtnCity1.setVisibility(INVISIBLE);
		mBtnCity2.setVisibility(INVISIBLE);
		mBtnCity3.setVisibility(INVISIBLE);
	}
}
