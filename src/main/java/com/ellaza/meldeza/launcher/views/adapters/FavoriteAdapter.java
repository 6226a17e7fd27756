/*
 * Lists favourite places for the navigation page's favourites view. The list comes in through the
 * constructor or refresh, and each row's buttons act on the PoiFavorite bound to that row. The go
 * and delete buttons reach the view only after setPage has supplied it.
 */
package com.ellaza.meldeza.launcher.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.scale.ScaleAdapter;
import com.ellaza.meldeza.launcher.models.dao.UserMsg;
import com.ellaza.meldeza.launcher.views.view.navipage.FavoriteView;
import com.meldeza.welink.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one page of favourites: name and address; the row's go button routes to it through the
 * favourites view, its delete button removes it, a tap on the row itself is the list's item click.
 */
public class FavoriteAdapter extends ScaleAdapter {

    private Context mContext;
    private List<PoiFavorite> mList;
    private FavoriteView mFavoriteView;

    public FavoriteAdapter(Context context, List<PoiFavorite> list) {
        mContext = context;
        // A null list becomes an empty one, so getCount and getItem never touch null.
        mList = list == null ? new ArrayList<PoiFavorite>() : list;
    }

    public void setPage(FavoriteView favoriteView) {
        mFavoriteView = favoriteView;
    }

    /**
     * The given list is kept as it is, not copied, and the list view is told to bind its rows
     * again.
     */
    public void refresh(List<PoiFavorite> list) {
        mList = list == null ? new ArrayList<PoiFavorite>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public PoiFavorite getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getScaleView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_favorite, parent, false);
        }
        // Listeners are set again on every bind, recycled rows included, so a button always acts
        // on the favourite now shown. Rows are numbered from one: position 0 shows "1. " before
        // the name.
        final PoiFavorite poi = mList.get(position);
        ((TextView) convertView.findViewById(R.id.fav_name)).setText((position + 1) + ". " + poi.name);
        ((TextView) convertView.findViewById(R.id.fav_address)).setText(poi.address);
        convertView.findViewById(R.id.fav_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFavoriteView != null) {
                    mFavoriteView.goNavi(poi);
                }
            }
        });
        convertView.findViewById(R.id.fav_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The favourite is removed from the stored ones even when no view is set; the
                // view, if any, is then asked to drop this position.
                UserMsg.removeFav(poi);
                if (mFavoriteView != null) {
                    mFavoriteView.deleteItem(position);
                }
            }
        });
        return convertView;
    }
}
