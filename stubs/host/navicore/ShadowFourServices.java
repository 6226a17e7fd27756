/*
 * Stand-in for the natives of com.ellaza.navi.FourServices in the navigation engine
 * (libmapbar_navicore): the car dealer ("4S") search over the POIs of stubs/navicore/pois.txt that
 * have a car brand. A query takes the shops of the category (their POI type; FourServices.
 * INVALID_INDEX for any) whose brand holds the keyword ("all" or empty for any), sorted by distance
 * when the rule asks for it.
 */
package navicore;

import android.graphics.Point;

import com.ellaza.navi.FourServices;
import com.ellaza.navi.FourServicesInfo;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(value = FourServices.class, isInAndroidSdk = false)
public class ShadowFourServices {

    private static List<Engine.Poi> results = new ArrayList<>();
    private static Point from = new Point();

    @Resetter
    public static void reset() {
        results = new ArrayList<>();
    }

    @Implementation
    protected static boolean nativeInit() {
        reset();
        return true;
    }

    @Implementation
    protected static boolean nativeQueryByBrand(int x, int y, int category, String keyword, int rule) {
        from = new Point(x, y);
        results = new ArrayList<>();
        boolean anyBrand = keyword == null || keyword.isEmpty() || keyword.equals("all");
        for (Engine.Poi p : Engine.find(null, null, rule == FourServices.SortRule.distance ? from : null, 0)) {
            if (!p.brand.isEmpty() && (category == FourServices.INVALID_INDEX || category == p.type)
                    && (anyBrand || p.brand.contains(keyword))) {
                results.add(p);
            }
        }
        return !results.isEmpty();
    }

    @Implementation
    protected static int nativeGetResultNumber() {
        return results.size();
    }

    @Implementation
    protected static FourServicesInfo[] nativeGetResultByIndex(int index, int count) {
        int end = Math.min(results.size(), index + count);
        FourServicesInfo[] infos = new FourServicesInfo[Math.max(0, end - index)];
        for (int i = 0; i < infos.length; i++) {
            Engine.Poi p = results.get(index + i);
            String[] phones = (p.phone + "/").split("/");
            infos[i] = Engine.make(FourServicesInfo.class, p.name, p.address, phones[0],
                    phones.length > 1 ? phones[1] : "", p.brand, p.x, p.y, Engine.distance(from.x, from.y, p.x, p.y));
        }
        return infos;
    }
}
