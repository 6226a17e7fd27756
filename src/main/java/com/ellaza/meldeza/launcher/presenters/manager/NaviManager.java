/*
 * Maps a navigation guidance icon code to the drawable shown for it, through one shared
 * NaviManager. getNaviGuidIcon turns the code into a position in mGuidIcons with a switch and
 * returns the resource id stored there.
 */
package com.ellaza.meldeza.launcher.presenters.manager;

import android.content.Context;

import com.ellaza.meldeza.launcher.models.bean.NaviGuidInfo;
import com.meldeza.welink.launcher.R;

public class NaviManager {
    /**
     * Created lazily on the first getInstance call; the context from that first call is kept and
     * later arguments are ignored.
     */
    private static NaviManager instance;
    private Context mContext;
    /**
     * Holds 22 drawables at positions 0 to 21. Position 0 (navi_start) is also the fallback for
     * codes the switch does not list.
     */
    private int[] mGuidIcons = {R.drawable.navi_start, R.drawable.navi_end, R.drawable.navi_turn_icons2,
            R.drawable.navi_turn_icons5, R.drawable.navi_turn_icons8, R.drawable.navi_turn_icons9,
            R.drawable.navi_turn_icons10, R.drawable.navi_turn_icons11, R.drawable.navi_turn,
            R.drawable.navi_turn_icons21, R.drawable.navi_turn_icons22, R.drawable.navi_turn_icons23,
            R.drawable.navi_turn_icons24, R.drawable.navi_turn_icons25, R.drawable.navi_turn_icons26,
            R.drawable.navi_turn_icons27, R.drawable.navi_turn_icons28, R.drawable.navi_turn_icons29,
            R.drawable.navi_turn_icons37, R.drawable.navi_turn_icons49, R.drawable.navi_turn_icons50,
            R.drawable.navi_turn_icons51};

    private NaviManager(Context c) {
        mContext = c;
    }

    /**
     * Checks instance twice, the second time inside the class lock, so concurrent first calls
     * build only one instance.
     */
    public static NaviManager getInstance(Context c) {
        if (instance == null) {
            synchronized (NaviManager.class) {
                if (instance == null) {
                    instance = new NaviManager(c);
                }
            }
        }
        return instance;
    }

    // Maps the guidance icon code to an index into mGuidIcons
    public int getNaviGuidIcon(NaviGuidInfo guidInfo) {
        int index;
        int icon = guidInfo.getIcon();
        // Several codes share a drawable. Example: code 1 gives position 1 (navi_end); codes 3, 7
        // and 10 all give position 6 (navi_turn_icons10); 12 to 18 give position 8 (navi_turn); 39
        // and 40 give position 3, the same navi_turn_icons5 as code 5. An unlisted code such as 0
        // or 30 gives position 0, navi_start.
        switch (icon) {
            case 1:
                index = 1;
                break;
            case 2:
                index = 2;
                break;
            case 5:
                index = 3;
                break;
            case 8:
                index = 4;
                break;
            case 9:
                index = 5;
                break;
            case 10:
            case 3:
            case 7:
                index = 6;
                break;
            case 11:
            case 4:
            case 6:
                index = 7;
                break;
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                index = 8;
                break;
            case 21:
                index = 9;
                break;
            case 22:
                index = 10;
                break;
            case 23:
                index = 11;
                break;
            case 24:
                index = 12;
                break;
            case 25:
                index = 13;
                break;
            case 26:
                index = 14;
                break;
            case 27:
                index = 15;
                break;
            case 28:
                index = 16;
                break;
            case 29:
                index = 17;
                break;
            case 37:
            case 38:
                index = 18;
                break;
            case 39:
            case 40:
                index = 3;
                break;
            case 49:
                index = 19;
                break;
            case 50:
                index = 20;
                break;
            case 51:
                index = 21;
                break;
            default:
                index = 0;
                break;
        }
        // Every branch sets a position from 0 to 21, so the array read stays in bounds. The value
        // returned is a drawable resource id, not the position.
        return mGuidIcons[index];
    }
}
