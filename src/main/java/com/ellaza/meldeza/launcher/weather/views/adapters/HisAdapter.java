/*
 * Lists history cities in a RecyclerView, each row with a delete icon. Tapping a row sends that
 * entry's longitude and latitude to the presenter's toSelectCity. Tapping the icon animates the
 * row out and removes the entry from the list. Both listeners find the row's index from the holder
 * when clicked. The list given to setData is held and changed in place, so deletions also remove
 * entries from the caller's own list.
 */
package com.ellaza.meldeza.launcher.weather.views.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.scale.ScaleImageView;
import com.ellaza.scale.ScaleRelativeLayout;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.weather.models.bean.WeatherFavHisBean;
import com.ellaza.meldeza.launcher.weather.presenters.WeatherFavouritePresenter;
import com.meldeza.welink.launcher.R;

import java.util.List;

public class HisAdapter extends RecyclerView.Adapter<HisAdapter.HisViewHolder> {

    private List<WeatherFavHisBean> hisBeans;
    private Context context;
    private WeatherFavouritePresenter presenter;

    public HisAdapter(Context context, WeatherFavouritePresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    /**
     * Keeps the reference without notifying, so the caller must refresh the RecyclerView after
     * calling this.
     */
    public void setData(List<WeatherFavHisBean> hisBeans) {
        this.hisBeans = hisBeans;
    }

    @Override
    public HisViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_weather_fav_his, null);
        return new HisViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HisViewHolder holder, int position) {
        holder.rlytItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the bound position goes stale once items are removed, so look it up on click
                int current = holder.getAdapterPosition();
                if (current == RecyclerView.NO_POSITION) {
                    return;
                }
                // The entry is fetched at click time, so the coordinates sent belong to whatever
                // entry now sits in this row.
                presenter.toSelectCity(hisBeans.get(current).getLng(), hisBeans.get(current).getLat());
            }
        });
        holder.tvCity.setText(hisBeans.get(position).getCity());
        holder.imvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION means the holder is detached or no longer mapped to a row; the click
                // is then ignored instead of using -1 as a list index.
                int current = holder.getAdapterPosition();
                if (current == RecyclerView.NO_POSITION) {
                    return;
                }
                // The row is announced as removed at its current adapter position and the entry at
                // that same index is dropped, so every later row moves up by one.
                notifyItemRemoved(current);
                hisBeans.remove(current);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list, as before setData, shows zero rows.
        return hisBeans == null ? 0 : hisBeans.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so after a deletion the rows below it take new ids.
        return position;
    }

    static class HisViewHolder extends RecyclerView.ViewHolder {

        ScaleRelativeLayout rlytItem;
        ScaleTextView tvCity;
        ScaleImageView imvDelete;

        public HisViewHolder(View view) {
            super(view);
            rlytItem = (ScaleRelativeLayout) view.findViewById(R.id.rlyt_fav_item);
            tvCity = (ScaleTextView) view.findViewById(R.id.tv_fav_his_city);
            imvDelete = (ScaleImageView) view.findViewById(R.id.imv_fav_his_delete);
        }
    }
}
