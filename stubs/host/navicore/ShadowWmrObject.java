/*
 * Stand-in for the natives of com.ellaza.mapdal.WmrObject in the navigation engine
 * (libmapbar_navicore): the nodes of the world manager's admin tree (stubs/navicore/districts.txt)
 * with their names, codes and centres, parents, first children and next siblings.
 */
package navicore;

import com.ellaza.mapdal.WmrObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = WmrObject.class, isInAndroidSdk = false)
public class ShadowWmrObject {

    @Implementation
    protected static boolean nativeCreate(int id, WmrObject object) {
        Engine.District d = Engine.district(id);
        if (d == null) {
            return false;
        }
        Engine.call(object, "set", id, (short) d.level, false, d.x, d.y, d.x, d.y, d.x, d.y, d.name,
                String.valueOf(d.adminCode), false);
        return true;
    }

    @Implementation
    protected static int nativeGetParent(int id) {
        Engine.District d = Engine.district(id);
        return d == null || Engine.district(d.parent) == null ? WmrObject.INVALID_ID : d.parent;
    }

    @Implementation
    protected static int nativeGetFirstChild(int id) {
        for (Engine.District d : Engine.districts()) {
            if (d.parent == id) {
                return d.id;
            }
        }
        return WmrObject.INVALID_ID;
    }

    @Implementation
    protected static int nativeGetNextSibling(int id) {
        Engine.District me = Engine.district(id);
        boolean after = false;
        for (Engine.District d : Engine.districts()) {
            if (d == me) {
                after = true;
            } else if (after && me != null && d.parent == me.parent) {
                return d.id;
            }
        }
        return WmrObject.INVALID_ID;
    }
}
