/*
 * Fills a grid of text cells from a list of NovelImageModel using two layouts, each cell showing
 * the model's getFilePath. Positions 0 to 2, 6 to 8 and 12 to 14 use layout b, and all others use
 * layout a. Both types apply the same night or day color, so they differ only in layout and label
 * id. Reused cells are matched by type, so each tag holds a holder for the right layout.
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
import com.app.browser.utils.NovelImageModel;
import com.cy.browser.R;

import java.util.List;

public class TelGridViewAdapter extends BaseAdapter {
    private List<NovelImageModel> modelList;
    private LayoutInflater mInflater;

    public TelGridViewAdapter(Context context, List<NovelImageModel> models) {
        mInflater = LayoutInflater.from(context);
        this.modelList = models;
    }

    @Override
    public int getCount() {
        return this.modelList.size();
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
        // Must match the two values getItemViewType returns.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, position 1 gives type 1, position 4 gives 0, position 7 gives 1 and
        // position 13 gives 1; every position from 15 upward gives 0.
        if ((position>5 && position<9)||(position>11 && position<15)||(position>=0 && position<3)){
            return 1;
        }else {
            return 0;
        }
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        int type = getItemViewType(position);
        switch (type){
            case 0:
                // Declared final and assigned exactly once on either the inflate path or the reuse
                // path.
                final TelGridHolder holder;
                if (view == null) {
                    view = mInflater.inflate(R.layout.tel_grid_item_a, null);
                    holder = new TelGridHolder();
                    holder.label = view.findViewById(R.id.tel_label_a);
                    view.setTag(holder);
                } else {
                    holder = (TelGridHolder) view.getTag();
                }
                // Reapplied on every call because a reused cell may still hold the other mode's
                // color.
                if (BrowserApplication.nightMode) {
                    holder.label.setTextColor(Color.parseColor("#999999"));
                } else {
                    holder.label.setTextColor(Color.parseColor("#5e5e5e"));
                }
                holder.label.setText(modelList.get(position).getFilePath());
                break;
            case 1:
                // A separate name from the case 0 holder, since both cases share the switch scope.
                final TelGridHolder holder2;
                if (view == null) {
                    view = mInflater.inflate(R.layout.tel_grid_item_b, null);
                    holder2 = new TelGridHolder();
                    holder2.label = view.findViewById(R.id.tel_label_b);
                    view.setTag(holder2);
                } else {
                    holder2 = (TelGridHolder) view.getTag();
                }
                if (BrowserApplication.nightMode) {
                    holder2.label.setTextColor(Color.parseColor("#999999"));
                } else {
                    holder2.label.setTextColor(Color.parseColor("#5e5e5e"));
                }
                holder2.label.setText(modelList.get(position).getFilePath());
                break;
        }
        return view;
    }

    private class TelGridHolder {
        private TextView label;
    }
}
