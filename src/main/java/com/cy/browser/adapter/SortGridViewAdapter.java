/*
 * Fills a grid of text cells from a list of DownloadInfo using two layouts. Positions 0, 5, 10 and
 * so on use layout b, and all other positions use layout a. Because getViewTypeCount and
 * getItemViewType declare the two types, the grid only hands back a reused cell of the same type,
 * so the holder read from the tag always points at the right label id. Both types share one holder
 * class with a single TextView.
 */
package com.cy.browser.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cy.browser.BrowserApplication;
import com.cy.browser.entity.DownloadInfo;
import com.cy.browser.R;

import java.util.List;

public class SortGridViewAdapter extends BaseAdapter {
    private List<DownloadInfo> modelList;
    private LayoutInflater mInflater;

    public SortGridViewAdapter(Context context, List<DownloadInfo> models) {
        mInflater = LayoutInflater.from(context);
        modelList = models;
    }

    @Override
    public int getCount() {
        return modelList.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay equal to the number of values getItemViewType can return, here 0 and 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, position 10 gives 10 % 5 = 0 and type 1, while position 7 gives 2 and type
        // 0.
        if (position % 5 == 0) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        int type = getItemViewType(position);
        // The reused view matches this type, so its tag holds a holder built for the same layout.
        switch (type) {
            case 0:
                SortGridHolder holder = null;
                if (view == null) {
                    view = mInflater.inflate(R.layout.sort_grid_item_a, null);
                    holder = new SortGridHolder();
                    holder.label = view.findViewById(R.id.sort_label_a);
                    view.setTag(holder);
                } else {
                    holder = (SortGridHolder) view.getTag();
                }
                if (BrowserApplication.nightMode) {
                    holder.label.setTextColor(Color.parseColor("#999999"));
                } else {
                    holder.label.setTextColor(Color.parseColor("#333333"));
                }
                holder.label.setText(modelList.get(position).getFilePath());
                break;
            case 1:
                // Reuses the holder variable declared under case 0, since switch cases share one
                // scope; it is reset because case 0's assignment does not run on this path.
                holder = null;
                if (view == null) {
                    view = mInflater.inflate(R.layout.sort_grid_item_b, null);
                    holder = new SortGridHolder();
                    holder.label = view.findViewById(R.id.sort_label_b);
                    view.setTag(holder);
                } else {
                    holder = (SortGridHolder) view.getTag();
                }
                if (BrowserApplication.nightMode) {
                    holder.label.setTextColor(Color.parseColor("#999999"));
                } else {
                    holder.label.setTextColor(Color.parseColor("#5e5e5e"));
                }
                // Runs after the night/day branch above, so type-1 labels end with this color in
                // both modes.
                holder.label.setTextColor(Color.parseColor("#559BFF"));
                // An empty file name shows the path as is; any other name wraps the path in square
                // brackets, for example "abc" becomes "[abc]".
                if (modelList.get(position).getFileName().equals("")) {
                    holder.label.setText(modelList.get(position).getFilePath());
                } else {
                    holder.label.setText("[" + modelList.get(position).getFilePath() + "]");
                }
                break;
        }
        return view;
    }

    private class SortGridHolder {
        private TextView label;
    }
}
