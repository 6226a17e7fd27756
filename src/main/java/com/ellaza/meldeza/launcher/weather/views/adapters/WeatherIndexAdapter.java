/*
 * Shows six weather index cards. Each card's icon and title come from WeatherData's arrays,
 * indexed by the card's position. Its description comes from the IndicesBean at the same position
 * in the list given through setData or the constructor. When no list is set or the description is
 * empty, a placeholder is shown instead.
 */
package com.ellaza.meldeza.launcher.weather.views.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.scale.ScaleImageView;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.weather.models.bean.WeatherBean;
import com.ellaza.meldeza.launcher.weather.models.dao.WeatherData;
import com.meldeza.welink.launcher.R;

import java.util.List;

public class WeatherIndexAdapter extends RecyclerView.Adapter<WeatherIndexAdapter.ViewHolder> {

    private Context context;

    /**
     * Read by position, alongside the WeatherData icon and title arrays, so entry i fills the card
     * whose icon and title sit in array slot i.
     */
    private List<WeatherBean.IndicesBean> data;

    public WeatherIndexAdapter(Context context) {
        this.context = context;
    }

    public WeatherIndexAdapter(Context context, List<WeatherBean.IndicesBean> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Unlike the two-argument constructor, this redraws every visible card at once.
     */
    public void setData(List<WeatherBean.IndicesBean> data) {
        this.data = data;

        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the item layout's own layout
        // parameters and leaves attaching the view to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_weather_index, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Placeholder shown when no list is set or the entry's description is null or empty;
        // TextUtils.isEmpty covers both.
        String info = "未知";
        if (data != null) {
            String tempDesc = data.get(position).getDesc();
            if (!TextUtils.isEmpty(tempDesc)) {
                info = tempDesc;
            }
        }
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);

        // Icon and title depend only on position, so they appear before any data arrives.
        holder.imvIcon.setImageResource(WeatherData.WEATHER_INDEX_TYPE_ICON[position]);
        holder.tvInfo.setText(info);
        holder.tvType.setText(WeatherData.WEATHER_INDEX_TYPE_TITLE[position]);
    }

    @Override
    public int getItemCount() {
        // The count is fixed at six whatever the list holds, so positions 0 to 5 are always bound
        // and looked up in both arrays and in the data list when it is set.
        return 6;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ScaleImageView imvIcon;
        private ScaleTextView tvType;
        private ScaleTextView tvInfo;

        public ViewHolder(View view) {
            super(view);
            imvIcon = (ScaleImageView) view.findViewById(R.id.imv_index_icon);
            tvInfo = (ScaleTextView) view.findViewById(R.id.tv_index_info);
            tvType = (ScaleTextView) view.findViewById(R.id.tv_index_type);
        }
    }
}
