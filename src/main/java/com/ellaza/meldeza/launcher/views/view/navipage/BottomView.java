/*
 * Drives the bottom control strip of the navigation map page. It shows at most one of five
 * sub-layouts: start-navigation countdown, simulation controls, resume navigation, route-step
 * browsing or POI browsing. Which one is chosen depends on the MapStatus events passed to updata.
 * Button presses in onClick are not handled locally; they become mNaviManager calls or
 * notifyObservers broadcasts. The last status that claims the view is kept in mapStatus and
 * decides how later map events such as touch, zoom or lock are treated. Two self-reposting
 * runnables on one Handler give roughly ten-second countdowns, one auto-starting navigation and
 * one re-locking the map, and both share the recLen counter.
 */
package com.ellaza.meldeza.launcher.views.view.navipage;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.android.model.FilterObj;
import com.ellaza.map.Annotation;
import com.ellaza.meldeza.launcher.common.enums.MapStatus;
import com.ellaza.meldeza.launcher.models.bean.navi.PoiObj;
import com.ellaza.meldeza.launcher.models.bean.navi.RouteBean;
import com.ellaza.meldeza.launcher.models.bean.navi.SearchResult;
import com.ellaza.meldeza.launcher.models.dao.UserMsg;
import com.ellaza.meldeza.launcher.views.interfaces.BaseView;
import com.meldeza.welink.launcher.R;

import java.util.List;

public class BottomView extends BaseView implements View.OnClickListener {
	
	
	// startNavi layout
	private View startNavi_layout;
	private TextView startNaviTv;
	
	
	// navi layout
	private View simLayout;
	private TextView pauseAndResume;
	private TextView changeSpeed;
	
	// check route
	private View checkRoute_layout;
	private Button detail;
	private ImageView preRoute, nextRoute;
	
	// check Poi
	private View checkPoi_layout;
	private FilterObj filterObj;
	private ImageView prePoi, nextPoi;
	
	// resume navi
	private View resumeNavi_layout;
	private ImageView resumeNavi;
	
	private View mView;
	
	/**
	 * Last status recorded by updata. The lockMap, touchMap, mapModeChang and similar cases only
	 * read it to decide whether to restart or cancel a timer, and leave it unchanged.
	 */
	private MapStatus mapStatus; 
	
	// 索引值
	private int poiIndex, routeIndex, poiSize;
	private ImageView naviSeting;
	/**
	 * Values passed to setContentView; noneMode matches no layout, so it hides all five.
	 */
	private final int skimPoiMode = 1, skimRouteMode = 2, resumeNaviMode=3, startNaviMode = 4,simNaviMode = 5, noneMode = 6;

	public BottomView(Context context) {
		super(context);
	}
	
	public BottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void initView(Context context) {
		mView = LayoutInflater.from(context).inflate(R.layout.navi_mappage_bottom_layout, null);
		// start navi 
		startNavi_layout = mView.findViewById(R.id.startNavi_layout);
		startNaviTv = (TextView)mView.findViewById(R.id.startNaviTv);
		startNaviTv.setOnClickListener(this);
		// sim navi 
		simLayout = mView.findViewById(R.id.simNavi_layout);
		pauseAndResume = (TextView)mView.findViewById(R.id.pauseAndResume);
		pauseAndResume.setOnClickListener(this);
		changeSpeed = (TextView)mView.findViewById(R.id.changeSimSpeed);
		changeSpeed.setOnClickListener(this);
		
		detail = (Button)mView.findViewById(R.id.route_detail);
		detail.setOnClickListener(this);
		
		checkRoute_layout = mView.findViewById(R.id.checkRoute_layout);
		preRoute = (ImageView)mView.findViewById(R.id.preRoute);
		nextRoute = (ImageView)mView.findViewById(R.id.nextRoute);
		preRoute.setOnClickListener(this);
		nextRoute.setOnClickListener(this);
		
		resumeNavi_layout = mView.findViewById(R.id.resumeNavi_layout);
		resumeNavi = (ImageView)mView.findViewById(R.id.resumeNavi);
		naviSeting = (ImageView) mView.findViewById(R.id.naviSeting);
		naviSeting.setOnClickListener(this);
		resumeNavi.setOnClickListener(this);
		
		checkPoi_layout = mView.findViewById(R.id.checkPoi_layout);
		prePoi = (ImageView)mView.findViewById(R.id.pre_poi);
		nextPoi = (ImageView)mView.findViewById(R.id.next_poi);
		prePoi.setOnClickListener(this);
		nextPoi.setOnClickListener(this);
		
		addView(mView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both pending countdowns are cancelled before the route detail screen opens, so neither
		// auto-start nor auto-relock fires meanwhile.
		case R.id.route_detail:
			removeLockMapTime();
			removeStartNaviTime();
			RouteBean bean = mNaviManager.getmRouteBean();
			mNaviManager.notifyObservers(MapStatus.routeDetail, bean.routeBase);
			break;
		
		// This is also the action the lock-map countdown performs when it expires, through
		// onClick(resumeNavi).
		case R.id.resumeNavi:
			mNaviManager.LockMap(true);
			mNaviManager.notifyObservers(MapStatus.resumeNavi, true);
			
			break;
		// Only broadcasts the neighbouring index; routeIndex itself changes when a checkPreRoute
		// or checkNextRoute status reaches updata and calls setCheckRoutet.
		case R.id.preRoute: // check route detail
			mNaviManager.notifyObservers(MapStatus.checkPreRoute, routeIndex-1);
			break;
		case R.id.nextRoute: // check route detail
			mNaviManager.notifyObservers(MapStatus.checkNextRoute, routeIndex+1);
			break;
		case R.id.startNaviTv:
			removeLockMapTime();
			mNaviManager.startNavi();
			break;
		// Same pattern as the route arrows: poiIndex changes only when the matching status reaches
		// updata.
		case R.id.pre_poi:
			mNaviManager.notifyObservers(MapStatus.checkPrePoi, poiIndex-1);
			break;
		case R.id.next_poi:
			mNaviManager.notifyObservers(MapStatus.checkNextPoi, poiIndex+1);
			break;
		// Toggles the paused state, and the background set afterwards belongs to the new state:
		// simpause style while running, simcontinue style while paused.
		case R.id.pauseAndResume:
			if (mNaviManager.getmNaviSession().isSimulationPaused()) {
				mNaviManager.getmNaviSession().resumeSimulation();
				pauseAndResume.setBackgroundResource(R.drawable.navi_bottomview_simpause_style);
			}else {
				mNaviManager.getmNaviSession().pauseSimulation();
				pauseAndResume.setBackgroundResource(R.drawable.navi_bottomview_simcontinue_style);
			}
			removeLockMapTime();
			removeStartNaviTime();
			break;
		// Advances the stored speed one tier in the cycle 1 → 3 → 5 → 1, then applies it to the
		// session, updates the label and saves it. For example, a stored 3.0 falls in the middle
		// band, so it becomes 5 with the high-speed label. Any value below 3 counts as the low
		// tier.
		case R.id.changeSimSpeed:
			float speed = UserMsg.getSimSpeed();
			if (speed < 3.0f) {
				mNaviManager.getmNaviSession().setSimulationSpeed(3.0f);
				changeSpeed.setText("中速");
				UserMsg.setSimSpeed(3);
			}else if (speed >= 3.0f && speed < 5.0f) {
				mNaviManager.getmNaviSession().setSimulationSpeed(5.0f);
				changeSpeed.setText("高速");
				UserMsg.setSimSpeed(5);
			}else {
				mNaviManager.getmNaviSession().setSimulationSpeed(1.0f);
				changeSpeed.setText("低速");
				UserMsg.setSimSpeed(1);
			}
			break;
		case R.id.naviSeting:
			mNaviManager.notifyObservers(MapStatus.naviSeting, true);
			removeLockMapTime();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Every layout other than the one matching mode is set GONE, so two sub-layouts are never
	 * visible at once.
	 */
	private void setContentView(int mode){
		startNavi_layout.setVisibility(mode == startNaviMode ? VISIBLE : GONE);
		simLayout.setVisibility(mode == simNaviMode ? VISIBLE : GONE );
		resumeNavi_layout.setVisibility(mode == resumeNaviMode ? VISIBLE : GONE);
		checkRoute_layout.setVisibility(mode == skimRouteMode ? VISIBLE : GONE);
		checkPoi_layout.setVisibility(mode == skimPoiMode ? VISIBLE : GONE);
	}

	@Override
	public void updata(MapStatus status, Object o) {
		switch (status) {
		
		// Route planned: shows the start button and begins the auto-start countdown.
		case routed:
			mapStatus = status;
			resetStartNaviTime();
			setContentView(startNaviMode);
			break;
		// Browsing the map during a route: offers resume and arms the relock countdown.
		case skimRoute:
			mapStatus = status;
			setContentView(resumeNaviMode);
			resetLockMapTime();
			break;
		case startNavi:
			mapStatus = status;
			removeStartNaviTime();
			setContentView(noneMode);
			// Dropping filterObj ends POI browsing; checkPrePoi, checkNextPoi, onAnnotationClicked
			// and selectPoiByIndex need it set again before use.
			filterObj = null;
			break;
		case deletRoute:
			// layout gone
			mapStatus = status;
			setContentView(noneMode);
			removeStartNaviTime();
			removeLockMapTime();
			break;
		case startSimNavi:
			mapStatus = status;
			removeStartNaviTime();
			pauseAndResume.setBackgroundResource(R.drawable.navi_bottomview_simpause_style);
			setContentView(simNaviMode);
			// Re-applies the saved tier without advancing it, using the same bands as
			// changeSimSpeed; a saved 5 gives the high tier at 5.0.
			float speed = UserMsg.getSimSpeed();
			if (speed < 3.0f) {
				
				changeSpeed.setText("低速");
				mNaviManager.getmNaviSession().setSimulationSpeed(1.0f);
				
			}else if (speed >= 3.0f && speed < 5.0f) {
				
				changeSpeed.setText("中速");
				mNaviManager.getmNaviSession().setSimulationSpeed(3.0f);
			}else {
				changeSpeed.setText("高速");
				mNaviManager.getmNaviSession().setSimulationSpeed(5.0f);
			}
			break;
		case stopSimNavi:
			mapStatus = status;
			setContentView(startNaviMode);
			startNaviTv.setText("开始导航");
			removeLockMapTime();
			break;
		case checkRouteDetail:
			mapStatus = status;
			setContentView(skimRouteMode);
			setCheckRoutet((Integer)o);
			break;
		// The index arrives in o as an Integer; the layout is already visible from
		// checkRouteDetail.
		case checkNextRoute:
		case checkPreRoute:
			mapStatus = status;
			setCheckRoutet((Integer)o);
			break;
		case checkPoiList:
			// mapStatus is recorded even when o is null and the method returns early.
			mapStatus = status;
			if (o == null) {
				return;
			}
			filterObj = (FilterObj) o;
			if (filterObj == null || filterObj.getTag()==null) 
				return;
			setContentView(skimPoiMode);
			// The tag is cast to the POI list, and its size bounds the forward arrow.
			List<PoiObj> list = (List<PoiObj>)filterObj.getTag();
			poiSize = list.size();
			setCheckPoi(filterObj.getPosition());
			break;
		case checkPrePoi:
		case checkNextPoi:

			// When a route exists, the whole view is hidden instead of stepping; clossEpidemic
			// makes it visible again.
			if (mNaviManager.isRouteExist()) {
				setVisibility(View.GONE);
				removeStartNaviTime();
				startNaviTv.setText("开始导航");
				return;
			}
			mapStatus = status;
			// This local variable shadows the field, and setCheckPoi stores it back into the
			// field. filterObj must be non-null at this point.
			Integer poiIndex = (Integer) o;
			setCheckPoi(poiIndex);
			filterObj.setPosition(poiIndex);
			break;
		case exitCheckRoute:
			mapStatus = status;
			setContentView(startNaviMode);
			break;
		case lockMap:
			// In navigation-like states only the simulation controls (when simulating) or nothing
			// stay visible. The relock timer is then always cancelled, and in pre-navigation
			// states the auto-start countdown is cancelled as well, with its label reset.
			if (mapStatus == MapStatus.skimRoute || mapStatus == MapStatus.startNavi || mapStatus == MapStatus.startSimNavi) {
				if (mNaviManager.isSimNavi()) {
					setContentView(simNaviMode);
				}else {
					setContentView(noneMode);
				}
			
			}
			removeLockMapTime();
			if(mapStatus == MapStatus.routed || mapStatus == MapStatus.routeDetail || mapStatus == MapStatus.exitCheckRoute){
				removeStartNaviTime();
				startNaviTv.setText("开始导航");
			}
			break;
		case mapModeChang:
		case zoomChangByButton:
		case tmcChang:
			// Map interaction restarts the relock countdown during navigation and cancels the
			// auto-start countdown while waiting to start.
			if (mapStatus == MapStatus.skimRoute || mapStatus == MapStatus.startNavi || mapStatus == MapStatus.startSimNavi) {
				resetLockMapTime();
			}
			if(mapStatus == MapStatus.routed || mapStatus == MapStatus.stopSimNavi || mapStatus == MapStatus.exitCheckRoute){
				removeStartNaviTime();
				startNaviTv.setText("开始导航");
			}
			break;
		case setHome:
		case setCom:
		case setFav:
			// Only the two listed string payloads clear the points overlay and hide the strip; any
			// other payload is ignored.
			if (o instanceof String) {
				String animation = (String) o;
				if (animation.equals("myTripEvent") || animation.equals("lightNavi")) {
					if (mNaviManager.getPointsOverLay() != null) {
						mNaviManager.getPointsOverLay().clean();
					}
					setContentView(noneMode);
				}
			}
			break;
		case touchMap:
			// Outside the browsing and pre-navigation states, a touch with an existing route arms
			// the relock timer and offers resume. Inside them the early break is skipped, and for
			// routed, stopSimNavi or exitCheckRoute the auto-start countdown is cancelled.
			if(this.mapStatus != MapStatus.checkPoiList && this.mapStatus != MapStatus.checkRouteDetail &&
			this.mapStatus != MapStatus.checkNextPoi && this.mapStatus != MapStatus.checkNextRoute 
			&& this.mapStatus != MapStatus.checkPrePoi && this.mapStatus != MapStatus.checkPreRoute
			&& this.mapStatus != MapStatus.routed && this.mapStatus != MapStatus.stopSimNavi
			&& this.mapStatus != MapStatus.exitCheckRoute){
				if(mNaviManager.isRouteExist()){
					resetLockMapTime();
					setContentView(resumeNaviMode);
				}
				break;
			}
			if (mapStatus == MapStatus.routed || mapStatus == MapStatus.stopSimNavi || mapStatus == MapStatus.exitCheckRoute) {
				removeStartNaviTime();
				startNaviTv.setText("开始导航");
			}
			break;
		case onAnnotationClicked:
			Annotation annotation = (Annotation) o;
			// A negative index is ignored. Otherwise filterObj, which must be set, takes the new
			// position and checkPoiList is broadcast with it.
			int currentIndex = mNaviManager.getPointsOverLay().getAnnotationIndex(annotation);
			if (currentIndex >= 0) {
				filterObj.setPosition(currentIndex);
				mNaviManager.notifyObservers(MapStatus.checkPoiList, filterObj);
			}
			break;
		case cancleSet:

			setContentView(noneMode);
			break;
		case epidemicData:
			if (mNaviManager.isRouteExist()) {
				removeStartNaviTime();
				startNaviTv.setText("开始导航");
				return;
			}
			mapStatus = status;
			// Starts POI browsing over the search result with a fresh FilterObj; poiSize comes
			// from the result's pois, not from a filterObj tag.
			filterObj = new FilterObj();
			setContentView(skimPoiMode);
			SearchResult result = (SearchResult) o;
			List<PoiObj> pois = result.getPois();
			poiSize = pois.size();
			setCheckPoi(filterObj.getPosition());
			break;
		case clossEpidemic:
			setVisibility(View.VISIBLE);
			break;
		case selectRoute:
			if (o instanceof Boolean) {
				boolean isSelected = (Boolean) o;
				if (isSelected) {
					removeStartNaviTime();
					startNaviTv.setText(R.string.navi_startnavi);
				}
			}
			break;
		case routeSeting:
			removeStartNaviTime();
			startNaviTv.setText("开始导航");
			break;
		// Only a false payload restarts the auto-start countdown.
		case routeDetail:
			if (o instanceof Boolean) {
				Boolean isFinish = (Boolean) o;
				if(!isFinish){
					resetStartNaviTime();
				}
			}
			break;
		case naviSeting:
			// o must be a Boolean here; a false payload locks the map.
			Boolean isFinish = (Boolean) o;
			if(!isFinish){
				mNaviManager.LockMap(true);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shared counter for both runnables. Each remove method resets it to 11, and every posted run
	 * of either runnable decrements it.
	 */
	private int recLen = 11;
	private Handler handler = new Handler();
	/**
	 * Posted immediately by resetStartNaviTime. The first run shows 10s, then one run per second
	 * counts down to 1s, and the eleventh run, about ten seconds in, finds recLen at 0 and starts
	 * navigation.
	 */
	private Runnable timer = new Runnable() {
		@Override
		public void run() {
			recLen--;
			if (recLen<1) {
				mNaviManager.startNavi();
				recLen = 11;
				removeLockMapTime();
			}else {
				startNaviTv.setText("开始导航("+recLen+"s)");
				handler.postDelayed(this, 1000);
			}
		}
	};
	
	/**
	 * Pending runs are removed first, so repeated calls never leave two copies of the countdown
	 * running.
	 */
	private void resetStartNaviTime(){
		removeStartNaviTime();
		handler.post(timer);
	}
	
	private void removeStartNaviTime(){
		handler.removeCallbacks(timer);
		recLen = 11;
	}
	
	// 进导航,锁图10s
	private Runnable timerLockMap = new Runnable() {
		// Same countdown as timer but silent; when recLen drops below 1 it acts as a press of
		// resumeNavi.
		@Override
		public void run() {
			recLen--;
			if (recLen<1) {
				onClick(resumeNavi);
				recLen = 11;
				removeLockMapTime();
			}else {
				handler.postDelayed(this, 1000);
			}
		}
	};
	
	private void resetLockMapTime(){
		removeLockMapTime();
		handler.post(timerLockMap);
	}
	
	private void removeLockMapTime(){
		handler.removeCallbacks(timerLockMap);
		recLen = 11;
	}
	
	/**
	 * With 5 description items the indices run 0–4, so index 0 disables the back arrow and index 4
	 * disables the forward arrow; with one item both are disabled.
	 */
	private void setCheckRoutet(int routeIndex){
		this.routeIndex = routeIndex;
		if (routeIndex == 0) {
			preRoute.setEnabled(false);
		}else {
			preRoute.setEnabled(true);
		}
		
		if (routeIndex == mNaviManager.getmRouteBean().routeBase.getDescriptionNumber()-1) {
			nextRoute.setEnabled(false);
		}else {
			nextRoute.setEnabled(true);
		}
	}
	
	/**
	 * Bounds work as in setCheckRoutet but against poiSize, taken from the last loaded POI list.
	 */
	private void setCheckPoi(int poiIndex){
		this.poiIndex = poiIndex;
		if (poiIndex == 0) {
			prePoi.setEnabled(false);
		}else {
			prePoi.setEnabled(true);
		}
		
		if (poiIndex == poiSize-1) {
			nextPoi.setEnabled(false);
		}else {
			nextPoi.setEnabled(true);
		}
	}
	
	/**
	 * Re-broadcasts the current POI selection only when a non-empty list is present.
	 */
	public void reCheckPoiList() {
		if (filterObj == null || filterObj.getTag() == null) {
			return;
		}
		List<PoiObj> list = (List<PoiObj>)filterObj.getTag();
		if (list == null || list.size() <= 0) {
			return;
		}
		mNaviManager.notifyObservers(MapStatus.checkPoiList, filterObj);
	}
	
	public List<PoiObj> getPoisFilterObj(){
		return null;
	}

	/**
	 * filterObj must be non-null, and the position is not checked against poiSize here.
	 */
	public void selectPoiByIndex(int switchIndex) {
		filterObj.setPosition(switchIndex);
		mNaviManager.notifyObservers(MapStatus.checkPoiList, filterObj);
	}
	
	/**
	 * switchIndex must lie within the list; the chosen POI's favorite form is handed to route
	 * planning.
	 */
	public void naviDataByIndex(int switchIndex){
		
		if (filterObj == null ||  filterObj.getTag() == null) 
			return;
		
		List<PoiObj> list = (List<PoiObj>) filterObj.getTag();

		PoiObj obj = list.get(switchIndex);
		mNaviManager.starRoutPlan(obj.getPoiFavorite());
	}
}
