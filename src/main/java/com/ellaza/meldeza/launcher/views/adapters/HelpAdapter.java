/*
 * Feeds an expandable list of voice command help. Group titles come from one constant array, and
 * each group's lines come from a two-dimensional array chosen once in the constructor by
 * GlobalConfig.isIsEBO(). Groups and lines are fixed, so positions serve as ids and nothing can be
 * selected.
 */
package com.ellaza.meldeza.launcher.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.common.constants.AitalkConstants;
import com.ellaza.meldeza.launcher.common.constants.GlobalConfig;
import com.meldeza.welink.launcher.R;

/**
 * Voice command help: one group a topic (AitalkConstants.GROUP_HELP_AITALK), its lines the
 * commands one can say (the EBO build's own list there).
 */
public class HelpAdapter extends BaseExpandableListAdapter {

    private Context context;
    private String[] groups = AitalkConstants.GROUP_HELP_AITALK;
    private String[][] children;

    public HelpAdapter(Context context) {
        this.context = context;
        // The choice is made once, so a later change of the EBO flag does not reach an adapter
        // already built.
        children = GlobalConfig.isIsEBO() ? AitalkConstants.CHILD_HELP_AITALK_EBO : AitalkConstants.CHILD_HELP_AITALK;
    }

    @Override
    public int getGroupCount() {
        // Only groups with both a title and a line array are shown: 8 titles and 6 line arrays
        // give 6 groups, which keeps getGroup and getChildrenCount inside both arrays.
        return Math.min(groups.length, children.length);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children[groupPosition].length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children[groupPosition][childPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups; BaseExpandableListAdapter's combined ids join each one
        // with its group id, which keeps them apart.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_help_group, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.tv_help_group);
        title.setText(groups[groupPosition]);
        // The selected state follows expansion, so the title's layout can style an open group
        // differently.
        title.setSelected(isExpanded);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_help_child, parent, false);
        }
        TextView line = (TextView) convertView.findViewById(R.id.tv_help_child);
        // The first line of a group introduces it; the commands follow as quotes.
        String text = children[groupPosition][childPosition];
        // A line at childPosition 2 is shown inside curly quotes, while the line at childPosition
        // 0 is shown bare.
        line.setText(childPosition == 0 ? text : "“" + text + "”");
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Lines are only for reading; returning false keeps taps on them from being reported as
        // child clicks.
        return false;
    }
}
