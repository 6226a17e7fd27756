/*
 * Binds NewsBean rows to the news ListView. NewsPage hands it each page's items with setList and
 * then notifies it, and getView fills a reused or new row with the title, the source and the
 * formatted time. When a row is tapped, NewsPage reads the current rows back with getList.
 */
package com.ellaza.meldeza.launcher.news.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.news.common.utils.newsTool;
import com.ellaza.meldeza.launcher.news.models.bean.NewsBean;
import com.meldeza.welink.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the news list: title, source and time.
 */
public class NewsListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty, so getCount is 0 before the first page arrives.
     */
    private List<NewsBean> list = new ArrayList<>();

    public NewsListAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<NewsBean> list) {
        // Stores the given list itself without copying it, and null becomes an empty list. The
        // ListView changes only after notifyDataSetChanged.
        this.list = list == null ? new ArrayList<NewsBean>() : list;
    }

    public List<NewsBean> getList() {
        // Returns the live list; NewsPage copies it before passing it on.
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public NewsBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled; otherwise a new row is inflated from item_news_list.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_news_list, parent, false);
        }
        // The time is shown as "MM-dd HH:mm"; a pubDate of 0, meaning the JSON had none, shows an
        // empty string.
        NewsBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_news_item_title)).setText(bean.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_news_item_source)).setText(bean.getSource());
        ((TextView) convertView.findViewById(R.id.tv_news_item_time)).setText(newsTool.formatDateTime(bean.getPubDate()));
        return convertView;
    }
}
