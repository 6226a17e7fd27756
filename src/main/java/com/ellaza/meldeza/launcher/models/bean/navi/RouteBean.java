package com.ellaza.meldeza.launcher.models.bean.navi;

import android.graphics.Point;

import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteDescriptionItem;

import java.util.Vector;

/**
 * A planned route: the engine's route and its manoeuvres (the steps of its description, from the
 * start to the destination).
 */
public class RouteBean {
    public RouteBase routeBase;
    /**
     * A Vector, so its methods are synchronized.
     */
    private Vector<MActionInfo> actionInfos = new Vector<>();

    public RouteBean(RouteBase routeBase) {
        this.routeBase = routeBase;
        // A null routeBase throws here.
        int number = routeBase.getDescriptionNumber();
        for (int i = 0; i < number; i++) {
            RouteDescriptionItem item = routeBase.getDescriptionItem(i, -1);
            // Null description items are skipped, so an index into actionInfos can differ from the
            // description's index.
            if (item != null) {
                actionInfos.add(new MActionInfo(item));
            }
        }
    }

    public Vector<MActionInfo> getActionInfos() {
        return actionInfos;
    }

    /**
     * One manoeuvre: where it is, what it says and its turn icon.
     */
    public static class MActionInfo {
        private Point actPoint;
        private String title;
        private int iconId;

        MActionInfo(RouteDescriptionItem item) {
            // A step without a position gets (0, 0). The position is copied, so the engine's Point
            // is not shared.
            actPoint = item.position != null ? new Point(item.position) : new Point();
            title = item.title;
            iconId = item.iconId;
        }

        public Point getActPoint() {
            return actPoint;
        }

        public String getTitle() {
            return title;
        }

        public int getIconId() {
            return iconId;
        }
    }
}
