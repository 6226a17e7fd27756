/*
 * Shows one step of the planned route as a title and turn icon, centres the map on that step at
 * zoom 15 and moves the turn arrow to it. updata takes the step index from its payload. The back
 * button and the Back key both broadcast exitCheckRoute.
 */
package com.ellaza.meldeza.launcher.views.view.navipage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.navi.ArrowRenderer;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteDescriptionItem;
import com.ellaza.meldeza.launcher.common.enums.MapStatus;
import com.ellaza.meldeza.launcher.presenters.manager.navi.NaviManager;
import com.ellaza.meldeza.launcher.presenters.manager.navi.TurnIconManager;
import com.ellaza.meldeza.launcher.views.interfaces.BaseView;
import com.meldeza.welink.launcher.R;

public class CheckRouteDetailView extends BaseView implements View.OnClickListener{

	private int routeIndex;
	private TextView name;
	private ImageView icon;
	private ArrowRenderer mArrowRenderer;
	
	
	public CheckRouteDetailView(Context context,AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initView(Context context) {
		View mView = LayoutInflater.from(context).inflate(R.layout.navi_check_route_detail_layout, null);
		icon = (ImageView) mView.findViewById(R.id.route_item_icon);
		name = (TextView) mView.findViewById(R.id.route_item_name);
		mView.findViewById(R.id.route_item_back).setOnClickListener(this);
		addView(mView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * For next or previous, routeIndex ±1 is rendered first. Then every status, including the
	 * default branch, re-renders at the index carried in o, so o must be an Integer for every
	 * status sent here, and that value wins.
	 */
	@Override
	public void updata(MapStatus status, Object o) {
		switch (status) {
		case checkNextRoute:
			nextRouteItem();
			break;
		case checkPreRoute:
			preRouteItem();
			break;
		default:
			break;
		}
		updataRouteBase(o);
	}
	
	public void updataRouteBase(Object index){
		routeIndex = (Integer) index;
		setRouteItem(routeIndex);
	}
	
	public void nextRouteItem(){
		routeIndex += 1;
		setRouteItem(routeIndex);
		
	}
	
	public void preRouteItem(){
		routeIndex -= 1;
		setRouteItem(routeIndex);
	}
	
	/**
	 * The description style is set to 0 before the item is fetched. routeIndex must be a valid
	 * description index, which matches the bounds that BottomView's arrows enforce.
	 */
	private void setRouteItem(int routeIndex){
		RouteBase mRouteBase = NaviManager.getNaviManager().getmRouteBean().routeBase;
		mRouteBase.setRouteDescriptionItemStyle(0);
		RouteDescriptionItem descriptionItem = mRouteBase.getDescriptionItem(routeIndex, Integer.MAX_VALUE);
		name.setText(descriptionItem.title);
		int turnIcon = TurnIconManager.getTurnIcon(descriptionItem.iconId);
		icon.setImageResource(turnIcon);
		mNaviManager.getMapController().animateToAndZoom(15, descriptionItem.position);
		
		ArrowRenderer.updateByDescriptionIndex(mRouteBase, routeIndex);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.route_item_back:
			mNaviManager.notifyObservers(MapStatus.exitCheckRoute, null);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Back is consumed and handled like the back button; other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onClick(findViewById(R.id.route_item_back));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
