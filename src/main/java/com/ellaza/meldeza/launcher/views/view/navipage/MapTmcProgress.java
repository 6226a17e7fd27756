/*
 * Draws a vertical traffic bar for the current route, with a car icon that climbs the bar as the
 * trip progresses. Route changes reach the bar through routeTmcUpdated or updateTmc. Each asks the
 * route for sections sized to the tmc view's height, hands any result to CustomTmcView and keeps
 * it in mTmcSections. setVisibility refreshes first and then lets the view show only when sections
 * exist. Navigation updates go through onNaviDataChange, which turns travelled distance into a
 * percentage and repaints the car only when that percentage changes.
 */
package com.ellaza.meldeza.launcher.views.view.navipage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.ellaza.navi.NaviSessionData;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.TmcSections;
import com.ellaza.scale.ScaleLinearLayout;
import com.ellaza.meldeza.launcher.models.bean.navi.RouteBean;
import com.ellaza.meldeza.launcher.presenters.manager.navi.NaviManager;
import com.meldeza.welink.launcher.R;

public class MapTmcProgress extends ScaleLinearLayout{


	/**
	 * Last sections handed in; null means no usable traffic data, which keeps the view hidden.
	 */
	private TmcSections mTmcSections;
	private CarDrawable carDrawable = new CarDrawable();
	private CustomTmcView v_tmc;
	private View v_car;

	public MapTmcProgress(Context context) {
		super(context);
		initView(context);
	}

	public MapTmcProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.navi_tmc_progress_layout, this, true);
		v_tmc = (CustomTmcView) view.findViewById(R.id.tmc_progress);
		v_car = view.findViewById(R.id.image_car_id);
		v_car.setBackgroundDrawable(carDrawable);
	}

	@Override
	public void setVisibility(int visibility) {
		// The refresh has to run before the check below, because that check reads the mTmcSections
		// it sets.
		if( visibility == View.VISIBLE ){
			updateTmc();
		}
		// Every other request, GONE included, ends as INVISIBLE, and so does VISIBLE when no
		// sections exist.
		if (visibility == View.VISIBLE && mTmcSections != null) {
			super.setVisibility(View.VISIBLE);
		} else {
			super.setVisibility(View.INVISIBLE);
		}
		requestLayout();
		postInvalidate();
	}

	public void routeTmcUpdated(RouteBase routeBase) {
		TmcSections bar = null;
		if (routeBase != null) {
			bar = routeBase.getTmcBar(v_tmc.getHeight());
			if (bar != null) {
				// A bar with any empty array, or with no state of 1, 2 or 3, counts as no data.
				// The tmc view then keeps its previous drawing while mTmcSections becomes null.
				if (bar.length <= 0 || bar.states.length <= 0
						|| bar.pixels.length <= 0 || isAllDataInvalid(bar)) {
					bar = null;
				}
			}
		}
		if (bar != null) {
			v_tmc.update(bar);
		}
		mTmcSections = bar;
	}

	public void updateTmc() {
		RouteBean bean = NaviManager.getNaviManager().getmRouteBean();
		TmcSections bar = null;
		if (bean != null) {
			// Unlike routeTmcUpdated, this makes no emptiness or state check, so any non-null bar
			// is shown.
			bar = bean.routeBase.getTmcBar(v_tmc.getHeight());

		}
		if (bar != null) {
			v_tmc.update(bar);
		}
		mTmcSections = bar;
	}


	public void onNaviDataChange(NaviSessionData data) {
		updateCar(data);
	}

	private void updateCar(NaviSessionData data) {
		int drivingProgress = getDrivingProgress(data);
		// Skips the repaint when the whole-number percentage is unchanged; for example, 25.2% and
		// 25.9% both come out as 25.
		if (drivingProgress != carDrawable.getDrivingProgress()) {
			carDrawable.setDrivingProgress(drivingProgress);
			v_car.postInvalidate();
		}
	}

	public void clearDrivingProgress() {
		carDrawable.setDrivingProgress(0);
		v_car.postInvalidate();
	}

	private boolean isAllDataInvalid(TmcSections bar) {
		for (int i = 0; i < bar.states.length; i++) {
			int t = bar.states[i];
			// Returns at the first state of 1, 2 or 3; an empty states array yields true.
			if (t == 1 || t == 2 || t == 3) {
				return false;
			}
		}
		return true;
	}
	private int getDrivingProgress(NaviSessionData data) {
		if (data == null || data.routeLength == 0) {
			return 0;
		}
		// Integer division truncates: 2500 travelled of 10000 gives 25.
		int per = data.travelledDistance * 100 / data.routeLength;
		return per;
	}

	/**
	 * Background of the car view; it paints the car icon centred horizontally and raised in
	 * proportion to drivingProgress.
	 */
	private class CarDrawable extends Drawable {
		private int drivingProgress = 0;
		private Drawable bitmap;
		{
			// Runs while MapTmcProgress builds its carDrawable field, using the enclosing view's
			// resources.
			bitmap = getResources().getDrawable(R.drawable.navi_ic_hc);
		}
		@Override
		public void setAlpha(int alpha) {

		}

		@Override
		public void setColorFilter(ColorFilter cf) {

		}

		@Override
		public int getOpacity() {
			return 0;
		}

		@Override
		public void draw(Canvas canvas) {
		    int bw = bitmap.getIntrinsicWidth();
		    int bh = bitmap.getIntrinsicHeight();
			Rect bounds = getBounds();
			// The icon's bottom moves from bounds.bottom at 0% to bh at 100%. With bottom 200,
			// icon height 20 and 50%, ty = 200 - 180*50/100 = 110, so the icon spans 90 to 110.
			int ty = bounds.bottom - (bounds.bottom - bh) * getDrivingProgress() / 100;
			int tx = bounds.left + (bounds.width() - bw) / 2;
			Rect moveCar = new Rect(tx, ty - bh, tx + bw, ty);
			bitmap.setBounds(moveCar);
			bitmap.draw(canvas);
		}

		public int getDrivingProgress() {
			return drivingProgress;
		}

		public void setDrivingProgress(int drivingProgress) {
			this.drivingProgress = drivingProgress;
		}

	}
}
