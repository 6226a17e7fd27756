/*
 * Lists favourite destinations in a RecyclerView. setData hands the adapter a list of
 * WeatherFavDesBean. Each bound row shows the PoiFavorite's name and address plus a formatted city
 * line. Tapping either the whole row or its switch-city label converts the favourite's stored
 * position to floats and passes them to the presenter's toSelectCity. Both click paths lead to the
 * same presenter call with the same arguments.
 */
package com.ellaza.meldeza.launcher.weather.views.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.scale.ScaleRelativeLayout;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.weather.models.bean.WeatherFavDesBean;
import com.ellaza.meldeza.launcher.weather.presenters.WeatherFavouritePresenter;
import com.meldeza.welink.launcher.R;

import java.util.List;

public class DesAdapter extends RecyclerView.Adapter<DesAdapter.DesViewHolder> {

    private List<WeatherFavDesBean> desBeans;
    private Context context;
    private WeatherFavouritePresenter presenter;

    public DesAdapter(Context context, WeatherFavouritePresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    /**
     * Stores the caller's list by reference and sends no change notification, so the RecyclerView
     * only shows new rows after the caller notifies or re-attaches the adapter.
     */
    public void setData(List<WeatherFavDesBean> desBeans) {
        this.desBeans = desBeans;
    }

    @Override
    public DesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_weather_fav_des, null);
        return new DesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DesViewHolder holder, int position) {
        WeatherFavDesBean bean = desBeans.get(position);
        // Captured as final so both click listeners below use this row's favourite when they fire
        // later.
        final PoiFavorite poiFavorite = bean.getPoiFavorite();
        holder.rlytItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored integer position is scaled by 0.00001 before narrowing to float, so a
                // pos.x of 11640000 yields 116.4; the switch-city listener repeats the same
                // conversion.
                float lng = (float) (poiFavorite.pos.x * 0.00001);
                float lat = (float) (poiFavorite.pos.y * 0.00001);
                presenter.toSelectCity(lng, lat);
            }
        });
        holder.tvDes.setText(poiFavorite.name);
        holder.tvAddress.setText(poiFavorite.address);
        // The city is passed as a format argument to a string resource, so the resource supplies
        // the surrounding wording.
        holder.tvCity.setText(context.getResources().getString(R.string.item_weather_fav_destination, bean.getCity()));
        holder.tvSwitchCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float lng = (float) (poiFavorite.pos.x * 0.00001);
                float lat = (float) (poiFavorite.pos.y * 0.00001);
                presenter.toSelectCity(lng, lat);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, as before the first setData call, shows zero rows instead of throwing.
        return desBeans == null ? 0 : desBeans.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever rows shift and does not follow a
        // favourite across updates.
        return position;
    }

    static class DesViewHolder extends RecyclerView.ViewHolder {

        ScaleRelativeLayout rlytItem;
        ScaleTextView tvDes, tvAddress, tvCity, tvSwitchCity;

        public DesViewHolder(View view) {
            super(view);
            rlytItem = (ScaleRelativeLayout) view.findViewById(R.id.rlyt_fav_item);
            tvDes = (ScaleTextView) view.findViewById(R.id.tv_fav_des_des);
            tvAddress = (ScaleTextView) view.findViewById(R.id.tv_fav_des_address);
            tvCity = (ScaleTextView) view.findViewById(R.id.tv_fav_des_city);
            tvSwitchCity = (ScaleTextView) view.findViewById(R.id.tv_switch_city);
        }
    }
}
