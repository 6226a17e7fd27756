package com.ellaza.meldeza.launcher.models.bean.navi;

import java.util.ArrayList;
import java.util.List;

/**
 * A province's row of the offline data lists: shown like a city's row, with the rows of its
 * cities under it while it is expanded.
 */
public class ProvinceItemParent extends CityItemParent {

    private List<TreeItem> childs = new ArrayList<>();
    private boolean isExpand;

    /**
     * The rows of the province's cities, of the same list as the province.
     */
    @Override
    public void setData(DatastoreInfo data) {
        // The province's own row data is set before its cities are built.
        super.setData(data);
        // Without clearing, each setData would add the cities again.
        childs.clear();
        if (data != null && data.getCityInfos() != null) {
            for (DatastoreInfo city : data.getCityInfos()) {
                CityItemParent item = new CityItemParent();
                item.setData(city);
                // Children start with the province's current owner; a later setDataOwner reaches
                // them through the override below.
                item.setDataOwner(getDataOwner());
                item.setParentItem(this);
                childs.add(item);
            }
        }
    }

    @Override
    public void setDataOwner(int dataOwner) {
        super.setDataOwner(dataOwner);
        // The owner is passed on, so a province and its cities always share one owner.
        for (TreeItem child : childs) {
            child.setDataOwner(dataOwner);
        }
    }

    public List<TreeItem> getChilds() {
        // This is the list itself, not a copy; the next setData clears it.
        return childs;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }
}
