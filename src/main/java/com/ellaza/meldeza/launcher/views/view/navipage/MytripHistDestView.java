package com.ellaza.meldeza.launcher.views.view.navipage;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.meldeza.launcher.common.enums.MapStatus;
import com.ellaza.meldeza.launcher.models.dao.UserMsg;
import com.ellaza.meldeza.launcher.views.interfaces.BaseView;
import com.meldeza.welink.launcher.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史目的地: the destinations routed to before, newest first; a tap routes there again the way a
 * favourite does (asking first while a guidance runs).
 */
public class MytripHistDestView extends BaseView implements AdapterView.OnItemClickListener {

    private MyTripPage mPage;
    private ListView mListView;
    private TextView mEmptyView;
    private List<PoiFavorite> mList = new ArrayList<>();
    private BaseAdapter mAdapter;

    public MytripHistDestView(Context context) {
        super(context);
    }

    public MytripHistDestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView(Context context) {
        // BaseView's constructor runs this before the fields above are set
        mList = new ArrayList<>();
        View view = LayoutInflater.from(context).inflate(R.layout.navi_mytrip_hisdest_layout, null);
        mListView = (ListView) view.findViewById(R.id.hisdest_list);
        mEmptyView = (TextView) view.findViewById(R.id.hisdest_empty);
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
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_mytrip_hisdest, parent, false);
                }
                PoiFavorite poi = mList.get(position);
                ((TextView) convertView.findViewById(R.id.hisdest_name)).setText(poi.name);
                ((TextView) convertView.findViewById(R.id.hisdest_address)).setText(poi.address);
                return convertView;
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPage(MyTripPage page) {
        mPage = page;
    }

    /**
     * Reads the stored destinations again (a JSON array, oldest first).
     */
    public void init() {
        mList.clear();
        String json = UserMsg.getHisDest();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = array.length() - 1; i >= 0; i--) {
                    PoiFavorite poi = UserMsg.jsonToPoiFavorite(array.getJSONObject(i).toString());
                    if (poi != null) {
                        mList.add(poi);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
        mListView.setVisibility(mList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public boolean onBack() {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < mList.size()) {
            mPage.getFavoriteView().goNavi(mList.get(position));
        }
    }

    @Override
    public void updata(MapStatus type, Object object) {
    }
}
