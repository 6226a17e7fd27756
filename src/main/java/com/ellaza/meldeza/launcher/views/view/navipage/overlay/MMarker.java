/*
 * Wraps a PoiFavorite as a map Annotation together with the callout settings drawn with it. The
 * one-argument constructor uses a fixed icon and anchor; the two-argument one reads the icon id,
 * icon text, text color and anchors from GLAnnotIconInfo and fills defaults where they are null.
 * When the POI is null that constructor returns before building mAnnot, and the callout setters
 * and getMMarkerId then report this through false or 0.
 */
package com.ellaza.meldeza.launcher.views.view.navipage.overlay;

import android.graphics.Point;
import android.graphics.PointF;

import com.ellaza.map.Annotation;
import com.ellaza.map.CalloutStyle;
import com.ellaza.map.CustomAnnotation;
import com.ellaza.map.Vector2DF;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.meldeza.launcher.models.bean.navi.GLAnnotIconInfo;

public class MMarker {

    public static final int MMARKER_ICON101 = 101;//正常图标

    public static final int MMARKER_ICON102 = 102;//偏离图标

    public static final int MMARKER_ICON2019 = 2019;//气泡

    public static final int MMARKER_ICON2030 = 2030;//气泡

    public static final int MMARKER_ICON2031 = 2031;//气泡

    public static final int MMARKER_ICON2104 = 2104;

    public PoiFavorite mPoi; //poi点

    public int mIndex;

    public int offsetX;

    public int startPosition;

    public int offsetY = -24;

    public Annotation mAnnot;

    private CustomAnnotation mCustomAnnot;

    public int mFlag = -1; //用于标识搜索

    public boolean mIsDetailTip = true; //用于标识详细信息

    public boolean mIsAvailPhone = false;//判断是否可以打电话

    /**
     * 初始化Annotation
     *
     * @param poi
     */
    public MMarker(PoiFavorite poi) {
        /** 设置气泡图片 */
        mPoi = poi;
        // Uses icon 1101 with anchor (0.5, 0.82) and sets no title, icon text or callout style,
        // unlike the two-argument constructor.
        mAnnot = new Annotation(
                2,
                poi.pos,
                1101, new Vector2DF(0.5f, 0.82f));
    }

    public MMarker(PoiFavorite poi, GLAnnotIconInfo gliconinfo) { //poi数据附带的气泡信息

        this.mPoi = poi;

        PointF annotPivot = gliconinfo.iconPvoit; //坐标
        // Without a given anchor, icon 1101 is pinned at its corner (0, 0) and any other icon at
        // bottom centre (0.5, 1).
        if (annotPivot == null) {
            if (gliconinfo.iconId == 1101) {
                annotPivot = new PointF(0, 0);
            } else {
                annotPivot = new PointF(0.5f, 1f); // 默认锚点坐标
            }
        }
        // Returning here leaves mAnnot null, which setMMarkerIDLeft, setMMarkerIDRight and
        // getMMarkerId check for.
        if (poi == null) {
            return;
        }
        mAnnot = new Annotation(
                2, poi.pos, gliconinfo.iconId,
                new Vector2DF(annotPivot.x, annotPivot.y));
        mAnnot.setTitle(poi.name); //标题

        if (gliconinfo != null && gliconinfo.iconText != null) {
            // The text color stays -1 unless the info carries a value greater than zero.
            int textColor = -1;
            if (gliconinfo.iconTextColor > 0) {
                textColor = gliconinfo.iconTextColor;
            }
            // The text anchor defaults to (0.5, 0.4) and is replaced in both coordinates when
            // iconTextPvoit is set.
            PointF textPivot = new PointF(0.5f, 0.4f);
            if (gliconinfo.iconTextPvoit != null) {
                textPivot.x = gliconinfo.iconTextPvoit.x;
                textPivot.y = gliconinfo.iconTextPvoit.y;
            }
            mAnnot.setIconText(gliconinfo.iconText, textColor, new Vector2DF(textPivot.x, textPivot.y));
        }
        PointF tipPivot = gliconinfo.tipPvoit; //提示锚点坐标
        // The callout anchor defaults to (0.5, 0), the top centre.
        if (tipPivot == null) {
            tipPivot = new PointF(0.5f, 0);
        }

        // The callout style is read, changed and written back through setCalloutStyle so the
        // annotation takes the new values.
        CalloutStyle mCalloutStyle = mAnnot.getCalloutStyle();
        mCalloutStyle.titleColor = -1;
        mCalloutStyle.anchor.set(tipPivot.x, tipPivot.y);
        mAnnot.setCalloutStyle(mCalloutStyle);

    }

    /**
     * Sets the callout's left icon id; returns false and changes nothing when no annotation was
     * built.
     */
    public boolean setMMarkerIDLeft(int id) {

        if (mAnnot == null) {
            return false;
        }

        CalloutStyle mCalloutStyle = mAnnot.getCalloutStyle();

        mCalloutStyle.leftIcon = id;

        mAnnot.setCalloutStyle(mCalloutStyle);

        return true;
    }

    public boolean setMMarkerIDRight(int id) {

        if (mAnnot == null) {
            return false;
        }

        CalloutStyle mCalloutStyle = mAnnot.getCalloutStyle();

        mCalloutStyle.rightIcon = id;

        mAnnot.setCalloutStyle(mCalloutStyle);

        return true;
    }

    /**
     * Returns 0 when no annotation exists, otherwise whatever value has been stored in mIndex.
     */
    public int getMMarkerId() {
        if (mAnnot == null) {
            return 0;
        } else {
            return mIndex;
        }
    }

    public Annotation getAnnot() {
        return mAnnot;
    }

    public Annotation getCustomAnnot() {
        return mCustomAnnot;
    }

    public Point getPoint() {
        return mPoi.pos;
    }

    /**
     * Calls mAnnot directly, so an annotation must have been built first.
     */
    public void setClickable(boolean clickObject) {
        mAnnot.setClickable(clickObject);
    }

}
