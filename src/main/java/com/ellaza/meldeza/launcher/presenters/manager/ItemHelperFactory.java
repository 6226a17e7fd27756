package com.ellaza.meldeza.launcher.presenters.manager;

import com.ellaza.meldeza.launcher.models.bean.navi.DatastoreInfo;
import com.ellaza.meldeza.launcher.models.bean.navi.TreeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the rows of the offline data lists from the datastore's entries.
 */
public class ItemHelperFactory {

    /**
     * One row of the class for each entry, holding it, of the list dataOwner (0 downloaded, 1 and
     * 2 cities) and under parent (null for the top level).
     */
    public static List<TreeItem> createTreeItemList(List<DatastoreInfo> list,
                                                    Class<? extends TreeItem> itemClass,
                                                    TreeItem parent, int dataOwner) {
        List<TreeItem> items = new ArrayList<>();
        // A null list gives an empty list, never null.
        if (list == null) {
            return items;
        }
        for (DatastoreInfo info : list) {
            try {
                @SuppressWarnings("unchecked")
                TreeItem<DatastoreInfo> item = (TreeItem<DatastoreInfo>) itemClass.newInstance();
                item.setDataOwner(dataOwner);
                item.setData(info);
                item.setParentItem(parent);
                items.add(item);
            } catch (InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return items;
    }
}
