/*
 * Stand-in for the natives of com.ellaza.mapdal.WorldManager and WmrObject in the navigation
 * engine (libmapbar_navicore): the world manager's admin tree is stubs/navicore/districts.txt, and
 * a point lies in the district whose centre is nearest; a keyword finds the regions whose names
 * begin with it (no pinyin).
 */
package navicore;

import com.ellaza.mapdal.WorldManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = WorldManager.class, isInAndroidSdk = false)
public class ShadowWorldManager {

    @Implementation
    protected static int nativeGetRoot() {
        return 1;
    }

    @Implementation
    protected static int nativeGetIdByPosition(int x, int y) {
        Engine.District d = Engine.nearestDistrict(x, y);
        return d == null ? -1 : d.id;
    }

    @Implementation
    protected static int nativeGetAdminCodeByWmrId(int wmrId) {
        Engine.District d = Engine.district(wmrId);
        return d == null ? -1 : d.adminCode;
    }

    @Implementation
    protected static int nativeGetIdByAdminCode(int adminCode) {
        for (Engine.District d : Engine.districts()) {
            if (d.adminCode == adminCode) {
                return d.id;
            }
        }
        return -1;
    }

    @Implementation
    protected static boolean nativeDataExits(int id) {
        return Engine.district(id) != null;
    }

    @Implementation
    protected static int nativeGetDataState(int wmrId) {
        return Engine.district(wmrId) == null ? WorldManager.DataState.invalidWmrObjId : WorldManager.DataState.ok;
    }

    /** The names of the point's regions at the levels asked, from the largest down. */
    @Implementation
    protected static String nativeGetRegionName(int x, int y, int levels) {
        StringBuilder name = new StringBuilder();
        for (Engine.District d = Engine.nearestDistrict(x, y); d != null; d = Engine.district(d.parent)) {
            if ((d.level & levels) != 0) {
                name.insert(0, d.name);
            }
        }
        return name.toString();
    }

    /** The regions of the levels asked whose names begin with the keyword, from offset, at most limit. */
    @Implementation
    protected static int[] nativeQueryByKeywordOrPY(int levels, String keyword, int offset, int limit) {
        List<Integer> found = new ArrayList<>();
        for (Engine.District d : Engine.districts()) {
            if ((d.level & levels) != 0 && keyword != null && !keyword.isEmpty() && d.name.startsWith(keyword)) {
                found.add(d.id);
            }
        }
        return found.stream().skip(Math.max(offset, 0)).limit(Math.max(limit, 0)).mapToInt(Integer::intValue).toArray();
    }
}
