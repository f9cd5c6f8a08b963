/*
 * Fills a grid of icon-and-label cells from a list of DownloadInfo, reusing a recycled cell
 * through a holder stored in its tag. The label shows getFilePath, and the icon is loaded through
 * GlideImageLoader with getMimeType as its source. The label color is a fixed gray that depends on
 * BrowserApplication.nightMode.
 */
package com.cy.browser.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.browser.BrowserApplication;
import com.cy.browser.entity.DownloadInfo;
import com.app.browser.utils.GlideImageLoader;
import com.cy.browser.R;

import java.util.List;

public class SerGridViewAdapter extends BaseAdapter {
    private List<DownloadInfo> modelList;
    private LayoutInflater mInflater;
    private Context cn;

    public SerGridViewAdapter(Context context, List<DownloadInfo> models) {
        mInflater = LayoutInflater.from(context);
        this.modelList = models;
        this.cn = context;
    }

    @Override
    public int getCount() {
        return this.modelList.size();
    }

    /**
     * Returns the boxed position, not the DownloadInfo at that position.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        SerGridHolder holder = null;
        // A new cell is inflated and its holder tagged only when nothing is handed back for reuse;
        // otherwise the cached views come from the tag.
        if (view == null) {
            view = mInflater.inflate(R.layout.ser_grid_item, null);
            holder = new SerGridHolder();
            holder.label = view.findViewById(R.id.ser_label);
            holder.icon = view.findViewById(R.id.ser_icon);
            view.setTag(holder);
        } else {
            holder = (SerGridHolder) view.getTag();
        }

        // Set on every call because a reused cell may carry the color from the other mode.
        if (BrowserApplication.nightMode) {
            holder.label.setTextColor(Color.parseColor("#999999"));
        } else {
            holder.label.setTextColor(Color.parseColor("#454545"));
        }
        holder.label.setText(this.modelList.get(position).getFilePath());
        // The mime-type value is what gets passed as the image source.
        GlideImageLoader.loadUrlCached(cn, this.modelList.get(position).getMimeType(), holder.icon);
        return view;
    }

    private class SerGridHolder {
        private TextView label;
        private ImageView icon;
    }
}
