/*
 * RecyclerView adapter that lists search-history words and sends taps to the presenter. Tapping a
 * row asks QPlaySearchPresenter to search that word. Tapping the row's delete icon removes the
 * word from the list, tells the presenter, and animates the removal. When the list becomes empty,
 * the presenter is asked to show the empty-history state. setData swaps in a new list and rebinds
 * every row.
 */
package com.ellaza.meldeza.launcher.views.view.qplaysearch.views.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.scale.ScaleImageView;
import com.ellaza.scale.ScaleRelativeLayout;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.views.view.qplaysearch.presenters.QPlaySearchPresenter;
import com.meldeza.welink.launcher.R;

import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.ViewHolder> {

    private Context context;
    /**
     * Holds the caller's list object itself, so deleting a row also removes the word from the
     * caller's list.
     */
    private List<String> list;
    private QPlaySearchPresenter playSearchPresenter;
    public SearchHistoryAdapter(Context context, List<String> list, QPlaySearchPresenter playSearchPresenter){
        this.context = context;
        this.list = list;
        this.playSearchPresenter = playSearchPresenter;
    }

    public void setData(List<String> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_xmly_association_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Both click handlers capture the position from bind time. The size guards stop a stale
        // position past the end of the list from throwing.
        holder.rlytItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.size() > position)
                    playSearchPresenter.search(list.get(position));
            }
        });
        holder.tvName.setText(list.get(position));
        holder.imvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a removal, notifyItemRangeChanged rebinds the rows that follow so their
                // captured positions shift down. For example, with 4 words, deleting index 1
                // leaves 3 words and rebinds range (1, 3).
                if (list.size() > position){
                    list.remove(position);
                    playSearchPresenter.clearHistoryItem();
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, list.size());
                }
                // This check sits outside the size guard, so a tap on an already-empty list still
                // asks the presenter for the empty-history view.
                if (list.size() == 0)
                    playSearchPresenter.showEmptyHistory();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows rather than throwing.
        return list == null ? 0 : list.size();
    }

    /**
     * Looks up the row's container, word label and delete icon once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private ScaleRelativeLayout rlytItem;
        private ScaleTextView tvName;
        private ScaleImageView imvDel;

        public ViewHolder(View itemView) {
            super(itemView);
            rlytItem = itemView.findViewById(R.id.rlyt_item);
            tvName = itemView.findViewById(R.id.xmly_association_name);
            imvDel = itemView.findViewById(R.id.xmly_history_clear);
        }
    }
}
