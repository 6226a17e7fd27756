/*
 * Builds the map's left board from one inflated layout holding the POI, route and guidance panels
 * and the route-step view, of which show makes at most one visible. Each show method first fills
 * its panel's texts and then calls show; updateGuide changes only the texts, never the visibility.
 * The board itself goes GONE when no panel is chosen, so callers check the board's visibility and
 * the panel's together. Construction ends with everything hidden.
 */
package com.ellaza.meldeza.launcher.views.view.navipage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.scale.ScaleLinearLayout;
import com.meldeza.welink.launcher.R;

/**
 * 地图左侧信息板: one panel at a time: the POI looked at (go there, keep as favourite), the route
 * planned (length, time, simulate, leave), the guidance under way (next turn, what is left, end),
 * or a step of the route's description (CheckRouteDetailView). Its buttons go to the click
 * listener the map page sets.
 */
public class LeftDisplayBoardView extends ScaleLinearLayout {

    private View mPoiPanel, mRoutePanel, mGuidePanel;
    private TextView mPoiName, mPoiAddress, mPoiDistance;
    private TextView mRouteLength, mRouteTime;
    private ImageView mGuideTurn;
    private TextView mGuideTurnDistance, mGuideNextRoad, mGuideRemain;
    private CheckRouteDetailView mCheckRouteDetailView;
    /**
     * The five action buttons; setButtonClickListener gives all of them one listener, which has to
     * tell them apart itself.
     */
    private View[] mButtons;

    public LeftDisplayBoardView(Context context) {
        super(context);
        init(context);
    }

    public LeftDisplayBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflated without a parent and then added with explicit params, so the layout root's own
        // layout_ attributes are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.navi_left_board_layout, null);
        mPoiPanel = view.findViewById(R.id.lnlyt_poi_panel);
        mPoiName = (TextView) view.findViewById(R.id.tv_poi_name);
        mPoiAddress = (TextView) view.findViewById(R.id.tv_poi_address);
        mPoiDistance = (TextView) view.findViewById(R.id.tv_poi_distance);
        mRoutePanel = view.findViewById(R.id.lnlyt_route_panel);
        mRouteLength = (TextView) view.findViewById(R.id.tv_route_length);
        mRouteTime = (TextView) view.findViewById(R.id.tv_route_time);
        mGuidePanel = view.findViewById(R.id.lnlyt_guide_panel);
        mGuideTurn = (ImageView) view.findViewById(R.id.imv_guide_turn);
        mGuideTurnDistance = (TextView) view.findViewById(R.id.tv_guide_turn_distance);
        mGuideNextRoad = (TextView) view.findViewById(R.id.tv_guide_next_road);
        mGuideRemain = (TextView) view.findViewById(R.id.tv_guide_remain);
        mCheckRouteDetailView = (CheckRouteDetailView) view.findViewById(R.id.check_route_detail_view);
        mButtons = new View[]{view.findViewById(R.id.btn_poi_go), view.findViewById(R.id.btn_poi_fav),
                view.findViewById(R.id.btn_route_sim), view.findViewById(R.id.btn_route_exit),
                view.findViewById(R.id.btn_guide_exit)};
        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The board stays GONE until some show method is called.
        hideAll();
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        for (View button : mButtons) {
            button.setOnClickListener(listener);
        }
    }

    public CheckRouteDetailView getCheckRouteDetailView() {
        return mCheckRouteDetailView;
    }

    public boolean isShowCheckRouteDetailView() {
        // The board's own visibility is checked as well, because the board can be hidden as a
        // whole while a panel inside it still holds VISIBLE.
        return getVisibility() == VISIBLE && mCheckRouteDetailView.getVisibility() == VISIBLE;
    }

    /**
     * A panel passed here is shown alone; null hides all four and the board. For example,
     * show(mRoutePanel) leaves only the route panel and makes the board VISIBLE.
     */
    private void show(View panel) {
        mPoiPanel.setVisibility(panel == mPoiPanel ? VISIBLE : GONE);
        mRoutePanel.setVisibility(panel == mRoutePanel ? VISIBLE : GONE);
        mGuidePanel.setVisibility(panel == mGuidePanel ? VISIBLE : GONE);
        mCheckRouteDetailView.setVisibility(panel == mCheckRouteDetailView ? VISIBLE : GONE);
        setVisibility(panel == null ? GONE : VISIBLE);
    }

    public void hideAll() {
        show(null);
    }

    public void showPoi(String name, String address, String distance) {
        mPoiName.setText(name);
        mPoiAddress.setText(address);
        mPoiDistance.setText(distance);
        show(mPoiPanel);
    }

    public void showRoute(String length, String time) {
        mRouteLength.setText(length);
        mRouteTime.setText(time);
        show(mRoutePanel);
    }

    public void showGuide() {
        show(mGuidePanel);
    }

    public boolean isShowGuide() {
        return getVisibility() == VISIBLE && mGuidePanel.getVisibility() == VISIBLE;
    }

    /**
     * The texts change even while the guidance panel is hidden; turnIcon is a drawable resource
     * id.
     */
    public void updateGuide(int turnIcon, String turnDistance, String nextRoad, String remain) {
        mGuideTurn.setImageResource(turnIcon);
        mGuideTurnDistance.setText(turnDistance);
        mGuideNextRoad.setText(nextRoad);
        mGuideRemain.setText(remain);
    }

    public void showCheckRouteDetail() {
        show(mCheckRouteDetailView);
    }
}
