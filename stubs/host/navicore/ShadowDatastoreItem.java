/*
 * Stand-in for the natives of com.ellaza.mapdal.DatastoreItem in the navigation engine
 * (libmapbar_navicore): an item's subregions, from the region index its Datastore keeps
 * (ShadowDatastore).
 */
package navicore;

import com.ellaza.mapdal.DatastoreItem;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = DatastoreItem.class, isInAndroidSdk = false)
public class ShadowDatastoreItem {

    @Implementation
    protected static DatastoreItem[] nativeGetSubnodes(long item) {
        Object[] of = ShadowDatastore.ITEMS.get(item);
        List<DatastoreItem> subnodes = new ArrayList<>();
        if (of != null) {
            long store = (Long) of[0];
            for (ShadowDatastore.Region r : ShadowDatastore.children(ShadowDatastore.STORES.get(store), (String) of[1])) {
                subnodes.add(ShadowDatastore.item(store, r));
            }
        }
        return subnodes.toArray(new DatastoreItem[0]);
    }

    @Implementation
    protected static void nativeDestory(long item) {
        ShadowDatastore.ITEMS.remove(item);
    }
}
