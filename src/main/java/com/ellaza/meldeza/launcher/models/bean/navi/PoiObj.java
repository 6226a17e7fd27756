/*
 * Converts the engine's favourites, dealer records and search items into one shape the map pages
 * share, and back into a PoiFavorite for routing. Each constructor copies the name, address,
 * phone, type and both points, and the distance where the source has one. getPoiFavorite reverses
 * this and fills empty strings for null text.
 */
package com.ellaza.meldeza.launcher.models.bean.navi;

import android.graphics.Point;

import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.navi.FourServicesInfo;
import com.ellaza.poiquery.PoiFavoriteInfo;
import com.ellaza.poiquery.PoiItem;

/**
 * One search result as the map pages show it, whichever search found it: points in 1/100000
 * degree, distance in metres from the search's centre.
 */
public class PoiObj {
    public String name;
    public String address;
    public String phone;
    public String typeName;
    /** Where it is drawn. */
    public Point showPoint;
    /** Where the route goes. */
    public Point naviPoint;
    public int distance;

    public PoiObj() {
    }

    public PoiObj(PoiFavorite fav) {
        // A null favourite leaves every field at its default: null texts and points, distance 0.
        if (fav != null) {
            name = fav.name;
            address = fav.address;
            phone = fav.phoneNumber;
            typeName = fav.typeName;
            // The display position is used only when it is present and not (0,0); otherwise the
            // routing position is drawn. For example, displayPos (0,0) and pos (11639000, 3990000)
            // give showPoint (11639000, 3990000).
            showPoint = fav.displayPos != null && (fav.displayPos.x != 0 || fav.displayPos.y != 0)
                    ? new Point(fav.displayPos) : new Point(fav.pos);
            naviPoint = new Point(fav.pos);
        }
    }

    public PoiObj(PoiFavoriteInfo info) {
        // Takes the favourite's fields through the constructor above, then adds the distance; info
        // itself must not be null.
        this(info.fav);
        distance = info.distance;
    }

    public PoiObj(FourServicesInfo info) {
        name = info.name;
        address = info.address;
        phone = info.salePhonesNumber;
        typeName = info.brandDetial;
        showPoint = new Point(info.pos);
        naviPoint = new Point(info.pos);
        distance = info.distance;
    }

    public PoiObj(PoiItem item) {
        name = item.name;
        address = item.address;
        phone = item.phoneNum;
        typeName = item.typeName;
        // Without a position both points stay null, and getPoiFavorite then routes to a new Point
        // at (0,0).
        if (item.position != null) {
            showPoint = new Point(item.position);
            naviPoint = new Point(item.position);
        }
        distance = item.distance;
    }

    /**
     * As the engine's destination.
     */
    public PoiFavorite getPoiFavorite() {
        // New Point copies keep later changes to the returned favourite from reaching this
        // object's points.
        PoiFavorite fav = new PoiFavorite(naviPoint != null ? new Point(naviPoint) : new Point());
        if (showPoint != null) {
            fav.displayPos = new Point(showPoint);
        }
        fav.name = name == null ? "" : name;
        fav.address = address == null ? "" : address;
        fav.phoneNumber = phone == null ? "" : phone;
        fav.typeName = typeName == null ? "" : typeName;
        return fav;
    }
}
