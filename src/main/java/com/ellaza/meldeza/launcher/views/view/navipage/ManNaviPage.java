/*
 * Shows the guidance in large from NaviManager's events. The page registers as an observer when it
 * appears and unregisters when it goes. Each smoothTracking event redraws the turn icon, the
 * distances, the next road and the speed from the navi session's current data. deletRoute, the
 * back button and the back key all return to the previous page.
 */
package com.ellaza.meldeza.launcher.views.view.navipage;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.navi.NaviSessionData;
import com.ellaza.meldeza.launcher.common.enums.MapStatus;
import com.ellaza.meldeza.launcher.common.util.navi.Utils;
import com.ellaza.meldeza.launcher.presenters.interfaces.navi.MapObserver;
import com.ellaza.meldeza.launcher.presenters.manager.navi.NaviManager;
import com.ellaza.meldeza.launcher.presenters.manager.navi.TurnIconManager;
import com.meldeza.welink.launcher.R;

/**
 * 诱导页: the guidance under way in large: the next turn, its distance, the next road, what is
 * left of the route and the speed; it follows the car while it is shown and goes back when the
 * route ends.
 */
public class ManNaviPage extends BasePage implements MapObserver {

    private ActivityInterface mAif;
    private NaviManager mNaviManager;
    private ImageView mTurn;
    private TextView mDistance, mRoad, mRemain, mSpeed;

    public ManNaviPage(Context context, View view, ActivityInterface aif) {
        super(context, view, aif);
        mAif = aif;
        mNaviManager = NaviManager.getNaviManager();
        mTurn = (ImageView) view.findViewById(R.id.imv_man_navi_turn);
        mDistance = (TextView) view.findViewById(R.id.tv_man_navi_distance);
        mRoad = (TextView) view.findViewById(R.id.tv_man_navi_road);
        mRemain = (TextView) view.findViewById(R.id.tv_man_navi_remain);
        mSpeed = (TextView) view.findViewById(R.id.tv_man_navi_speed);
        view.findViewById(R.id.man_navi_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAif.showPrevious(null);
            }
        });
    }

    private void update() {
        NaviSessionData data = mNaviManager.getmNaviSession().getNaviData();
        // With no session data yet, the values already shown are kept.
        if (data == null) {
            return;
        }
        mTurn.setImageResource(TurnIconManager.getTurnIcon(data.turnIcon));
        mDistance.setText(Utils.disFormatStr(data.distanceToTurn));
        mRoad.setText(data.nextRoadName);
        // The remaining distance is the route length minus the distance travelled; for example,
        // 12000 and 4500 give 7500, which disFormatStr then formats.
        mRemain.setText("剩余" + Utils.disFormatStr(data.routeLength - data.travelledDistance));
        mSpeed.setText(Utils.formatKMH(data.speed));
    }

    @Override
    public void updata(MapStatus type, Object object) {
        // Only these two events matter here; any other map event is ignored.
        switch (type) {
            case smoothTracking:
                update();
                break;
            case deletRoute:
                mAif.showPrevious(null);
                break;
            default:
                break;
        }
    }

    @Override
    public void viewWillAppear(int fromPosition) {
        super.viewWillAppear(fromPosition);
        mNaviManager.addObserver(this);
        // Draws once on appearing when a route exists, so the page does not wait blank for the
        // next tracking event.
        if (mNaviManager.isRouteExist()) {
            update();
        }
    }

    @Override
    public void viewWillDisappear(int fromPosition) {
        super.viewWillDisappear(fromPosition);
        // Unregistering stops the updates and keeps deletRoute from calling showPrevious while
        // another page is shown.
        mNaviManager.deleteObserver(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and leaves the page; any other key is passed on by returning
        // false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mAif.showPrevious(null);
            return true;
        }
        return false;
    }

    @Override
    public int getMyViewPosition() {
        // This page's id, used by the page switcher.
        return 20005;
    }
}
