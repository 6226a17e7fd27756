package com.ellaza.meldeza.launcher.models.bean.navi;

import com.ellaza.meldeza.launcher.views.view.navipage.download.ViewHolder;

/**
 * One row of the offline data lists: the data it shows, which list it belongs to and, for a
 * city, its province's row. Subclasses give the row's layout and bind it.
 *
 * @param <D> the data shown
 */
public abstract class TreeItem<D> {

    private D data;
    /** 0 the downloaded list, 1 and 2 the city lists. */
    private int dataOwner;
    /**
     * Null for a row with no parent. The raw type lets a row of any data type be the parent.
     */
    private TreeItem parentItem;

    public D getData() {
        return data;
    }

    public void setData(D data) {
        this.data = data;
    }

    public int getDataOwner() {
        return dataOwner;
    }

    public void setDataOwner(int dataOwner) {
        this.dataOwner = dataOwner;
    }

    public TreeItem getParentItem() {
        return parentItem;
    }

    public void setParentItem(TreeItem parentItem) {
        this.parentItem = parentItem;
    }

    /**
     * The layout resource a row of this kind is inflated from.
     */
    public abstract int initLayoutId();

    /**
     * Fills the holder's views from getData().
     */
    public abstract void onBindViewHolder(ViewHolder holder);
}
