/*
 * Stand-in for the natives of com.ellaza.map.Mark in the navigation engine (libmapbar_navicore):
 * the marks on the map (annotations), each a record of its position, title, z level and flags.
 * Nothing is drawn.
 */
package navicore;

import android.graphics.Point;

import com.ellaza.map.Mark;
import com.ellaza.mapdal.NdsPoint;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(value = Mark.class, isInAndroidSdk = false)
public class ShadowMark {

    /** One mark of the engine; x and y in 1/100000 degree. */
    static final class State {
        int x, y, zLevel, tag;
        String title, subtitle;
        boolean clickable, hidden;
    }

    static final Map<Long, State> MARKS = new ConcurrentHashMap<>();

    static long create(int zLevel, int x, int y, boolean nds) {
        State s = new State();
        s.zLevel = zLevel;
        setPosition(s, x, y, nds);
        long handle = Engine.newHandle();
        MARKS.put(handle, s);
        return handle;
    }

    private static void setPosition(State s, int x, int y, boolean nds) {
        s.x = nds ? (int) Math.round(Engine.fromNds(x)) : x;
        s.y = nds ? (int) Math.round(Engine.fromNds(y)) : y;
    }

    @Resetter
    public static void reset() {
        MARKS.clear();
    }

    @Implementation
    protected static void nativeSetTitle(long handle, String title) {
        MARKS.get(handle).title = title;
    }

    @Implementation
    protected static String nativeGetTitle(long handle) {
        return MARKS.get(handle).title;
    }

    @Implementation
    protected static void nativeSetSubtitle(long handle, String subtitle) {
        MARKS.get(handle).subtitle = subtitle;
    }

    @Implementation
    protected static String nativeGetSubtitle(long handle) {
        return MARKS.get(handle).subtitle;
    }

    @Implementation
    protected static void nativeSetPosition(long handle, int x, int y, boolean nds) {
        setPosition(MARKS.get(handle), x, y, nds);
    }

    @Implementation
    protected static Object nativeGetPosition(long handle, boolean nds) {
        State s = MARKS.get(handle);
        return nds ? new NdsPoint(Engine.toNds(s.x), Engine.toNds(s.y)) : new Point(s.x, s.y);
    }

    @Implementation
    protected static void nativeSetClickable(long handle, boolean canClick) {
        MARKS.get(handle).clickable = canClick;
    }

    @Implementation
    protected static boolean nativeIsClickable(long handle) {
        return MARKS.get(handle).clickable;
    }

    @Implementation
    protected static void nativeSetHidden(long handle, boolean isHidden) {
        MARKS.get(handle).hidden = isHidden;
    }

    @Implementation
    protected static boolean nativeIsHidden(long handle) {
        return MARKS.get(handle).hidden;
    }

    @Implementation
    protected static void nativeSetTag(long handle, int tag) {
        MARKS.get(handle).tag = tag;
    }

    @Implementation
    protected static int nativeGetTag(long handle) {
        return MARKS.get(handle).tag;
    }
}
