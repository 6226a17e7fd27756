/*
 * Keeps MMarker objects for the main map and, in a separate list, for the small map. Each marker's
 * annotation goes to the matching renderer from NaviManager when it is added and leaves it on
 * clean() or cleanSmallMap(). The index-based lookups, size() and createItem, only cover the
 * main-map list.
 */
package com.ellaza.meldeza.launcher.views.view.navipage.overlay;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.ellaza.map.Annotation;
import com.ellaza.map.MapView;
import com.ellaza.meldeza.launcher.presenters.manager.navi.NaviManager;

import java.util.ArrayList;
import java.util.List;

public class OverLayPoints {

    private ArrayList<MMarker> mOverlays = new ArrayList<>();

    private ArrayList<MMarker> mSmilMapOverlays = new ArrayList<>();

    private Drawable marker;

    private boolean isMyPoints = false;

    public OverLayPoints(Drawable drawable) {
        this.marker = drawable;
    }

    public Drawable getDrawableMarker() {
        return marker;
    }

    public void setMyPoints(boolean isMyPoints) {
        this.isMyPoints = isMyPoints;
    }

    public boolean isMyPoints() {
        return isMyPoints;
    }


    protected boolean onTap(int index) {
        return false;
    }

    /**
     * Wraps indexes that are out of range instead of failing: with three markers, 3 or more gives
     * index 0 and any negative gives index 2; an empty list gives null.
     */
    public MMarker createItem(int i) {
        if (size() == 0) {
            return null;
        }

        if (i >= size()) {
            i = 0;
        } else if (i < 0) {
            i = size() - 1;
        }

        MMarker item = mOverlays.get(i);
        return item;

    }

    public int size() {
        return mOverlays.size();
    }

    public void addOverlays(List<MMarker> overlays) {
        for (MMarker marker : overlays) {
            mOverlays.add(marker);
            NaviManager.getNaviManager().getMapView().getMapRenderer()
                    .addAnnotation(marker.getAnnot());
        }
    }

    /**
     * Unlike addSmallMapOverlay, this passes the annotation to the renderer without checking it
     * for null.
     */
    public void addOverlay(MMarker annotation) {
        mOverlays.add(annotation);
        NaviManager.getNaviManager().getMapView().getMapRenderer()
                .addAnnotation(annotation.getAnnot());
    }

    public void addSmallMapOverlay(MMarker annotation) {
        if (annotation.getAnnot() == null) {
            return;
        }
        mSmilMapOverlays.add(annotation);
        NaviManager.getNaviManager().getMapView().getSmallMapRenderer()
                .addAnnotation(annotation.getAnnot());
    }

    /**
     * Compares by reference, so it finds only the exact Annotation instance a marker holds, and
     * returns -1 otherwise.
     */
    public int getAnnotationIndex(Annotation annotation) {
        for (int i = 0; i < mOverlays.size(); i++) {
            if (mOverlays.get(i).mAnnot == annotation) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Only main-map markers are removed here; small-map markers stay until cleanSmallMap().
     */
    public void clean() {
        for (int i = 0; i < mOverlays.size(); i++) {
            NaviManager.getNaviManager().getMapView().getMapRenderer()
                    .removeAnnotation(mOverlays.get(i).getAnnot());
        }
        mOverlays.clear();
    }

    public void cleanSmallMap() {
        for (int i = 0; i < mSmilMapOverlays.size(); i++) {
            NaviManager.getNaviManager().getMapView().getSmallMapRenderer()
                    .removeAnnotation(mSmilMapOverlays.get(i).getAnnot());
        }
        mSmilMapOverlays.clear();
    }

    /**
     * Returns early on an empty list and otherwise draws nothing either.
     */
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {

        if (size() == 0) {
            return;
        }

    }
}
