/*
 * Builds an overlay panel inflated into a caller's FrameLayout and works with
 * WeatherFavouritePresenter to fill one RecyclerView with either saved destinations or search
 * history. A tab click swaps the list's adapter and asks the presenter to load that tab. Results
 * come back through the IWeatherFavouriteView methods, which set the data and toggle between the
 * list and the empty text. mCurrentTab records the tab in view so a confirmed clear acts on it.
 * Back or a chosen city removes the panel, and a non-null city is handed to OnCitySelected.
 */
package com.ellaza.meldeza.launcher.weather.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ellaza.android.model.FilterObj;
import com.ellaza.meldeza.launcher.presenters.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.weather.models.bean.WeatherFavDesBean;
import com.ellaza.meldeza.launcher.weather.models.bean.WeatherFavHisBean;
import com.ellaza.meldeza.launcher.weather.presenters.WeatherFavouritePresenter;
import com.ellaza.meldeza.launcher.weather.views.adapters.DesAdapter;
import com.ellaza.meldeza.launcher.weather.views.adapters.HisAdapter;
import com.ellaza.meldeza.launcher.weather.views.interfaces.IWeatherFavouriteView;
import com.ellaza.meldeza.launcher.weather.views.widget.WeatherFavItemDecoration;
import com.meldeza.welink.launcher.R;

import java.util.List;

/**
 * 天气常用城市: shown over the weather page; a tab of the destinations driven to (with their
 * cities) and a tab of the cities searched. A city chosen goes back to the weather page, which
 * shows its weather (tag 57, longitude and latitude).
 */
public class WeatherFavouriteView implements IWeatherFavouriteView, View.OnClickListener {

    /**
     * The page the chosen city goes back to.
     */
    public interface OnCitySelected {
        /**
         * Called after the panel is already removed, with the chosen place.
         */
        void onCitySelected(FilterObj filterObj);
    }

    private Context mContext;
    private FrameLayout mParent;
    private View mView;
    private View mTabDes, mTabHis;
    private TextView mEmpty;
    private RecyclerView mList;
    private WeatherFavouritePresenter mPresenter;
    private DesAdapter mDesAdapter;
    private HisAdapter mHisAdapter;
    private OnCitySelected mListener;
    /**
     * 0 for destinations, 1 for history.
     */
    private int mCurrentTab;

    public WeatherFavouriteView(Context context, FrameLayout parent, OnCitySelected listener) {
        mContext = context;
        mParent = parent;
        mListener = listener;
        // Both adapters below receive the presenter, so it must be created first.
        mPresenter = new WeatherFavouritePresenter(this);
        // Inflated with no root, so the XML root's layout params are not applied; show() supplies
        // MATCH_PARENT params instead.
        mView = View.inflate(context, R.layout.layout_weather_fav, null);
        mTabDes = mView.findViewById(R.id.fav_tab_des);
        mTabHis = mView.findViewById(R.id.fav_tab_his);
        mEmpty = (TextView) mView.findViewById(R.id.fav_empty);
        mList = (RecyclerView) mView.findViewById(R.id.fav_list);
        mList.setLayoutManager(new LinearLayoutManager(context));
        mList.addItemDecoration(new WeatherFavItemDecoration(context));
        mDesAdapter = new DesAdapter(context, mPresenter);
        mHisAdapter = new HisAdapter(context, mPresenter);
        mTabDes.setOnClickListener(this);
        mTabHis.setOnClickListener(this);
        mView.findViewById(R.id.fav_clear).setOnClickListener(this);
        mView.findViewById(R.id.fav_back).setOnClickListener(this);
        // A clickable root consumes touches, so taps on empty parts of the panel do not reach the
        // page underneath.
        mView.setClickable(true);
    }

    public void show() {
        // addView throws when the child already has a parent, so repeated show() calls add the
        // panel only once.
        if (mView.getParent() == null) {
            mParent.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // hide() removes only the panel, so the parent's visibility set here is left as it is
        // afterwards.
        mParent.setVisibility(View.VISIBLE);
        // Every show starts on the destinations tab and reloads it.
        showTab(0);
    }

    public boolean isShowing() {
        // Attachment alone counts as showing; the parent's visibility is not checked.
        return mView.getParent() != null;
    }

    public void hide() {
        mParent.removeView(mView);
    }

    private void showTab(int tab) {
        mCurrentTab = tab;
        mTabDes.setSelected(tab == 0);
        mTabHis.setSelected(tab == 1);
        // The empty text stays hidden until the load result decides between it and the list.
        mEmpty.setVisibility(View.GONE);
        if (tab == 0) {
            // The adapter is set before loading so the result fills the adapter that is on screen.
            mList.setAdapter(mDesAdapter);
            mPresenter.showDesView();
        } else {
            mList.setAdapter(mHisAdapter);
            mPresenter.showHisView();
        }
    }

    @Override
    public void showHistory(List<WeatherFavHisBean> hisBeans) {
        mHisAdapter.setData(hisBeans);
        mHisAdapter.notifyDataSetChanged();
        // A null or empty list shows mEmpty in place of the list.
        showList(hisBeans != null && !hisBeans.isEmpty());
    }

    @Override
    public void showHisEmptyView() {
        mEmpty.setText("暂无历史搜索");
        showList(false);
    }

    @Override
    public void showClearConfirmDialog() {
        // mCurrentTab is read when OK is pressed, not when the dialog opens. If the tab changes
        // while the dialog is up, the tab showing at press time is cleared.
        PopDialogManager.getInstance(mContext).setOnClearWeatherListener(new PopDialogManager.onClearWeatherFav() {
            @Override
            public void onClickOk() {
                mPresenter.clearHistory(mCurrentTab);
            }
        });
        PopDialogManager.getInstance(mContext).addDialogID(60);
    }

    @Override
    public void showDestination(List<WeatherFavDesBean> desBeans) {
        mDesAdapter.setData(desBeans);
        mDesAdapter.notifyDataSetChanged();
        showList(desBeans != null && !desBeans.isEmpty());
    }

    @Override
    public void showDesEmptyView() {
        mEmpty.setText("暂无目的地");
        showList(false);
    }

    /**
     * The list and the empty text are always set to opposite visibility.
     */
    private void showList(boolean shown) {
        mList.setVisibility(shown ? View.VISIBLE : View.GONE);
        mEmpty.setVisibility(shown ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBack(FilterObj poi) {
        // The panel is always removed. The back button passes null, which only hides the panel and
        // notifies no one.
        hide();
        if (poi != null && mListener != null) {
            mListener.onCitySelected(poi);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids other than the four cases are ignored.
        switch (v.getId()) {
            case R.id.fav_tab_des:
                showTab(0);
                break;
            case R.id.fav_tab_his:
                showTab(1);
                break;
            case R.id.fav_clear:
                showClearConfirmDialog();
                break;
            case R.id.fav_back:
                onBack(null);
                break;
        }
    }
}
