package com.ellaza.meldeza.launcher.views.view.navipage.download;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.meldeza.launcher.models.bean.navi.DatastoreInfo;
import com.ellaza.meldeza.launcher.models.bean.navi.ProvinceItemParent;
import com.ellaza.meldeza.launcher.models.bean.navi.TreeItem;
import com.ellaza.meldeza.launcher.presenters.manager.TreeRecyclerType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Two-level list of offline data: a province row opens and closes its cities below it, a city
 * (or a province without cities) is handed to the item listener. With the expand cache on, the
 * provinces open before a new data set stay open in it. On the download page a long press on a
 * row asks for its deletion.
 */
public class TreeRecyclerAdapter extends RecyclerView.Adapter<ViewHolder> {

    public enum PageType {
        CITY_PAGE, DOWNLOAD
    }

    private PageType pageType;
    private boolean cacheExpandEnable;
    private List<TreeItem> roots = new ArrayList<>();
    /**
     * The rows shown: the roots, each followed by its cities when it is open.
     */
    private List<TreeItem> rows = new ArrayList<>();
    /**
     * Item ids of the provinces open, kept across data sets while the expand cache is on.
     */
    private Set<String> expanded = new HashSet<>();
    private OnItemClickLitener onItemClickListener;
    private OnDeleteClickListener onDeleteClickListener;

    public TreeRecyclerAdapter(PageType pageType) {
        this.pageType = pageType;
    }

    public void setCacheExpandEnable(boolean cacheExpandEnable) {
        this.cacheExpandEnable = cacheExpandEnable;
    }

    public void setDatas(List<TreeItem> datas) {
        setDatas(datas, cacheExpandEnable ? TreeRecyclerType.SHOW_EXPAND : TreeRecyclerType.SHOW_DEFUTAL);
    }

    /**
     * SHOW_ALL opens every province, SHOW_EXPAND keeps the open ones open, SHOW_DEFUTAL closes all.
     */
    public void setDatas(List<TreeItem> datas, TreeRecyclerType type) {
        // The list is kept as given; the provinces' expand flags are written into its items.
        roots = datas == null ? new ArrayList<TreeItem>() : datas;
        // Under SHOW_DEFUTAL nothing is added back below, so every province ends up closed.
        if (type == TreeRecyclerType.SHOW_DEFUTAL) {
            expanded.clear();
        }
        for (TreeItem item : roots) {
            if (hasCities(item)) {
                ProvinceItemParent province = (ProvinceItemParent) item;
                String id = ((DatastoreInfo) province.getData()).getItemId();
                // Under SHOW_EXPAND a province already open, or open in the cache, stays open.
                // Cache ids of provinces missing from the new data stay in the set.
                if (type == TreeRecyclerType.SHOW_ALL || (type != TreeRecyclerType.SHOW_DEFUTAL && province.isExpand())) {
                    expanded.add(id);
                }
                province.setExpand(expanded.contains(id));
            }
        }
        // The rows are rebuilt, but no change is notified here.
        buildRows();
    }

    /**
     * Only a province with data and at least one city opens. Its data is taken to be a
     * DatastoreInfo.
     */
    private static boolean hasCities(TreeItem item) {
        return item instanceof ProvinceItemParent && item.getData() != null
                && !((ProvinceItemParent) item).getChilds().isEmpty();
    }

    private void buildRows() {
        rows = new ArrayList<>();
        for (TreeItem root : roots) {
            rows.add(root);
            if (hasCities(root) && ((ProvinceItemParent) root).isExpand()) {
                rows.addAll(((ProvinceItemParent) root).getChilds());
            }
        }
    }

    public void setOnItemClickListener(OnItemClickLitener listener) {
        onItemClickListener = listener;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        onDeleteClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the row's layout id, which onCreateViewHolder inflates directly.
        return rows.get(position).initLayoutId();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        TreeItem item = rows.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because opening a province shifts the rows
                // below it.
                int current = holder.getAdapterPosition();
                if (current != RecyclerView.NO_POSITION) {
                    onRowClick(current);
                }
            }
        });
        if (pageType == PageType.DOWNLOAD) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int current = holder.getAdapterPosition();
                    if (current == RecyclerView.NO_POSITION || onDeleteClickListener == null) {
                        return false;
                    }
                    // Every row's data is taken to be a DatastoreInfo.
                    onDeleteClickListener.onDelete((DatastoreInfo) rows.get(current).getData());
                    return true;
                }
            });
        }
        // after the listeners, which make the row clickable, so that the item's choice stands
        item.onBindViewHolder(holder);
    }

    /**
     * A province with cities opens or closes; any other row goes to the listener with its
     * province's place, its place among the cities (-1 for a province) and -1.
     */
    private void onRowClick(int position) {
        TreeItem item = rows.get(position);
        DatastoreInfo info = (DatastoreInfo) item.getData();
        int groupPosition = -1;
        int childPosition = -1;
        // Counts provinces and cities up to the row clicked. Example: for rows [P1, C1, C2, P2],
        // row 2 gives group 0, child 1, and row 3 gives group 1, child -1. Membership uses equals,
        // so a city equal to a root would be counted as a province.
        for (int i = 0; i <= position; i++) {
            if (roots.contains(rows.get(i))) {
                groupPosition++;
                childPosition = -1;
            } else {
                childPosition++;
            }
        }
        if (roots.contains(item) && hasCities(item)) {
            ProvinceItemParent province = (ProvinceItemParent) item;
            // The cache follows the toggle, so a later SHOW_EXPAND keeps this choice.
            province.setExpand(!province.isExpand());
            if (province.isExpand()) {
                expanded.add(info.getItemId());
            } else {
                expanded.remove(info.getItemId());
            }
            buildRows();
            notifyDataSetChanged();
            return;
        }
        if (onItemClickListener != null) {
            // The third place is always -1, since the tree has only two levels.
            onItemClickListener.onItemClick(groupPosition, childPosition, -1, info);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    public interface OnItemClickLitener {
        void onItemClick(int groupPosition, int childPosition, int childChildPosition, DatastoreInfo info);
    }

    public interface OnDeleteClickListener {
        void onDelete(DatastoreInfo info);
    }
}
