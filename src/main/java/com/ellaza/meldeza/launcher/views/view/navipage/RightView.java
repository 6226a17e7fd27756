/*
 * Builds the map's right-hand column and reacts to button taps and to wxGroupNavi notices. The
 * zoom taps change the map through mNaviManager's controller and then broadcast zoomChangByButton;
 * the locate tap asks the manager to lock the map. The embedded GroupNaviExpandView starts hidden.
 * updata expands it with a ContactInfo, feeds it a LocInfo list, or collapses it on null.
 * exitGroupNavi collapses it and broadcasts a null wxGroupNavi, so other observers see the end
 * too.
 */
package com.ellaza.meldeza.launcher.views.view.navipage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ellaza.meldeza.launcher.common.enums.MapStatus;
import com.ellaza.meldeza.launcher.presenters.manager.navi.OutCallNaviManager;
import com.ellaza.meldeza.launcher.views.interfaces.BaseView;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.android.welink.wechat.model.LocInfo;
import com.meldeza.welink.launcher.R;

import java.util.List;

/**
 * 地图右侧面板: zoom buttons, back to the car, and the WeChat group navigation panel, which opens
 * when a group navigation starts (wxGroupNavi with the group's ContactInfo), counts the members'
 * shared locations (a list of LocInfo) and closes when it ends (null).
 */
public class RightView extends BaseView implements View.OnClickListener {

    private GroupNaviExpandView mGroupNaviExpandView;

    public RightView(Context context) {
        super(context);
    }

    public RightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.navi_right_view_layout, null);
        view.findViewById(R.id.map_zoom_in).setOnClickListener(this);
        view.findViewById(R.id.map_zoom_out).setOnClickListener(this);
        view.findViewById(R.id.map_locate).setOnClickListener(this);
        // The expand view gets its content and a reference back to this view before being hidden.
        mGroupNaviExpandView = (GroupNaviExpandView) view.findViewById(R.id.group_navi_expand_view);
        mGroupNaviExpandView.setContentView();
        mGroupNaviExpandView.setRightView(this);
        mGroupNaviExpandView.setVisibility(View.GONE);
        // Width wraps the buttons while height fills the parent.
        addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Ends the group navigation on the map; stopShare also stops sharing the car's location with
     * the group.
     */
    public void exitGroupNavi(boolean stopShare) {
        // Sharing is stopped only when asked; the panel closes and the broadcast goes out either
        // way.
        if (stopShare) {
            OutCallNaviManager.exitWxGroupNavi(getContext());
        }
        // The panel collapses here before the broadcast; if this view also observes, its updata
        // then collapses it again on the null.
        mGroupNaviExpandView.collapse();
        mNaviManager.notifyObservers(MapStatus.wxGroupNavi, null);
    }

    @Override
    public void updata(MapStatus status, Object object) {
        // Every status but group navigation returns at once.
        if (status != MapStatus.wxGroupNavi) {
            return;
        }
        // The checks run in this order: null ends the group, a ContactInfo starts it, and a List
        // carries locations; any other object is ignored.
        if (object == null) {
            mGroupNaviExpandView.collapse();
        } else if (object instanceof ContactInfo) {
            mGroupNaviExpandView.setGroupMsg((ContactInfo) object);
            mGroupNaviExpandView.expand();
        } else if (object instanceof List) {
            @SuppressWarnings("unchecked")
            List<LocInfo> list = (List<LocInfo>) object;
            // Locations arriving while the panel is collapsed are dropped; for example, a list
            // received after the null end notice changes nothing.
            if (mGroupNaviExpandView.isExpand()) {
                mGroupNaviExpandView.updataGroupMsg(list);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.map_zoom_in:
                mNaviManager.getMapController().zoomIn();
                // The broadcast follows the zoom, so observers learn that the change came from a
                // button.
                mNaviManager.notifyObservers(MapStatus.zoomChangByButton, null);
                break;
            case R.id.map_zoom_out:
                mNaviManager.getMapController().zoomOut();
                mNaviManager.notifyObservers(MapStatus.zoomChangByButton, null);
                break;
            case R.id.map_locate:
                mNaviManager.LockMap(true);
                break;
        }
    }
}
