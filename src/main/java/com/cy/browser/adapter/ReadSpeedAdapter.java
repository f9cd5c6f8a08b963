/*
 * Binds ReadSpeedBean items into popup_mode_speed_item rows. It supplies the layout id, the holder
 * factory and the per-item binding to the shared BaseAdapter, whose dataList holds the items. Each
 * row carries the same speed text in two views. bindItem shows the picked view for the picked bean
 * and the normal view for every other bean.
 */
package com.cy.browser.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cy.browser.R;
import com.cy.browser.entity.ReadSpeedBean;
import com.tormetra.publiccode.adapter.BaseAdapter;
import com.tormetra.publiccode.common.ViewHelper;
import com.tormetra.publiccode.common.ViewVisibilityHelper;

public class ReadSpeedAdapter extends BaseAdapter<ReadSpeedBean,ReadSpeedAdapter.ReadSpeedHolder>{



    @Override
    protected int getLayoutId() {
        return R.layout.popup_mode_speed_item;
    }

    @Override
    protected ReadSpeedHolder createHolder(View view) {
        return new ReadSpeedHolder(view);
    }

    @Override
    protected void bindItem(ReadSpeedHolder holder, ReadSpeedBean data, int position) {
        ViewHelper.setTextSafe(holder.normalSpeedText, data.getSpeedstr());
        ViewHelper.setTextSafe(holder.pickedSpeedText, data.getSpeedstr());

        // The picked row leaves normalSpeedText's background unchanged, since that view is hidden.
        if (data.isPick()) {
            ViewVisibilityHelper.setVisibility(holder.pickedSpeedText, View.VISIBLE);
            ViewVisibilityHelper.setVisibility(holder.normalSpeedText, View.GONE);
        } else {
            // Only the first and last unpicked rows get their own backgrounds. Rows in between have
            // none, also in a reused view.
            if (position == 0) {
                // Example: with five items, row 0 gets shape_banner_bg, row 4 gets
                // shape_search_bg, and rows 1 to 3 get no background. With a single item, row 0
                // takes the first branch.
                ViewVisibilityHelper.setBackgroundRes(holder.normalSpeedText, R.drawable.shape_banner_bg);
            } else if (position == dataList.size() - 1) {
                ViewVisibilityHelper.setBackgroundRes(holder.normalSpeedText, R.drawable.shape_search_bg);
            } else {
                ViewVisibilityHelper.setBackgroundRes(holder.normalSpeedText, 0);
            }

            ViewVisibilityHelper.setVisibility(holder.pickedSpeedText, View.GONE);
            ViewVisibilityHelper.setVisibility(holder.normalSpeedText, View.VISIBLE);
        }
    }



    public  static class ReadSpeedHolder extends RecyclerView.ViewHolder{

        TextView normalSpeedText;
        TextView pickedSpeedText;

        /**
         * Both text views are looked up once, when the holder is created.
         */
        public ReadSpeedHolder(View itemView) {
            super(itemView);
            normalSpeedText =  itemView.findViewById(R.id.normalSpeedText);
            pickedSpeedText = itemView.findViewById(R.id.pickedSpeedText);

        }
    }

    public ReadSpeedAdapter(Context context) {
        super(context);
    }




}
