/*
 * ListView adapter that shows song search results as rows of song name, artist and formatted
 * duration. setData replaces the rows in place and refreshes the list. addData appends rows
 * without notifying, so the new rows appear on the next refresh. getView reuses recycled rows
 * through a holder stored in the view tag. secToTime and unitFormat turn a length in seconds into
 * "mm:ss" or "hh:mm:ss".
 */
package com.ellaza.meldeza.launcher.views.view.qplaysearch.views.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ellaza.scale.ScaleImageView;
import com.ellaza.scale.ScaleTextView;
import com.tencent.qplayauto.device.QPlayAutoSongListItem;
import com.meldeza.welink.launcher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty for the one-argument constructor. The two-argument constructor replaces it with
     * the caller's list object, so later clear and addAll calls change that caller list.
     */
    private List<QPlayAutoSongListItem> searchList = new ArrayList<>();
    private HashMap<String, Bitmap> bmps = new HashMap<>();

    public SearchResultAdapter(Context context) {
        this.context = context;
    }

    public SearchResultAdapter(Context context, List<QPlayAutoSongListItem> list) {
        this.context = context;
        searchList = list;
    }

    public void setData(List<QPlayAutoSongListItem> list){
        searchList.clear();
        searchList.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List<QPlayAutoSongListItem> list){
        searchList.addAll(list);
    }
    @Override
    public int getCount() {
        return searchList == null ? 0 : searchList.size();
    }

    @Override
    public Object getItem(int position) {
        return searchList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        SearchResultViewHolder viewHolder;
        // A new row is inflated only when there is no recycled view. The holder is kept in the
        // view's tag so a reused row skips the findViewById calls.
        if (convertView == null) {
            viewHolder = new SearchResultViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.layout_qsearch_result, null);
            viewHolder.imvAlbum = (ScaleImageView) view.findViewById(R.id.imv_album);
            viewHolder.tvSong = (ScaleTextView) view.findViewById(R.id.tv_song);
            viewHolder.tvSinger = (ScaleTextView) view.findViewById(R.id.tv_singer);
            viewHolder.tvTime  = (ScaleTextView) view.findViewById(R.id.time);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (SearchResultViewHolder)convertView.getTag();
        }
        QPlayAutoSongListItem songListItem = searchList.get(position);
        Bitmap bitmap = bmps.get(songListItem.ID);
        viewHolder.tvSong.setText(songListItem.Name);
        viewHolder.tvSinger.setText(songListItem.Artist);
        viewHolder.tvTime.setText(secToTime(songListItem.Duration));
        return view;
    }

    /**
     * Worked examples: 125 gives minute 2 and second 5, so "02:05". 3725 gives minute 62, which is
     * 60 or more, so hour 1, minute 2, second 3725-3600-120=5, giving "01:02:05". Zero or a
     * negative value gives "00:00". Anything above 99 hours, such as 360000, is capped at
     * "99:59:59".
     */
    public String secToTime(int time) {
        String timeStr;
        int hour;
        int minute;
        int second;
        if (time <= 0)
            return "00:00";
        else {
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                if (hour > 99)
                    return "99:59:59";
                minute = minute % 60;
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

    /**
     * Pads 0 to 9 with a leading zero, so 5 becomes "05". Values of 10 or more, and negative
     * values, are printed as plain decimals.
     */
    public String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10) {
            retStr = "0" + Integer.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }

    /**
     * Cached child views of one result row, filled the first time the row is inflated.
     */
    static class SearchResultViewHolder {
        ScaleTextView tvSong;
        ScaleTextView tvSinger;
        ScaleTextView tvTime;
        ScaleImageView imvAlbum;
    }
}
