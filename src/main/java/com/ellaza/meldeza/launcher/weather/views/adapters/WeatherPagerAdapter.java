/*
 * Pages through a fixed list of prebuilt views. instantiateItem adds the view at the requested
 * position to the container and returns that same view as the page key, so isViewFromObject only
 * needs to compare identity.
 */
package com.ellaza.meldeza.launcher.weather.views.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class WeatherPagerAdapter extends PagerAdapter {

    private List<View> viewList;

    public WeatherPagerAdapter(List<View> viewList) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return viewList == null ? 0 : viewList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = viewList.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
