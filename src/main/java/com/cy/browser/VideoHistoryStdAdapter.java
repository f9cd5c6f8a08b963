/*
 * Binds WebVideBean items into rows that show each item's title, and highlights a row when its
 * video URL or page URL equals the value given to setVideoUrl or setPageUrl. The base adapter
 * takes the layout and holder from getLayoutId and createHolder, and calls bindItem for each
 * position. The setters only change state that is read at bind time, so rows already on screen
 * keep their colour until they are bound again.
 */
package com.cy.browser;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cy.browser.webViewVideo.WebVideBean;
import com.tormetra.publiccode.adapter.BaseAdapter;
import com.tormetra.publiccode.common.ViewHelper;

public class VideoHistoryStdAdapter extends BaseAdapter<WebVideBean, VideoHistoryStdAdapter.VideoHistoryHolder> {

    private String videoUrl;
    private String pageUrl;

    public VideoHistoryStdAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_ok;
    }

    @Override
    protected VideoHistoryHolder createHolder(View view) {
        return new VideoHistoryHolder(view);
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    @Override
    protected void bindItem(VideoHistoryHolder holder, WebVideBean item, int position) {
        try {
            // Both colours are set on every bind because holders are reused. An item with a null
            // URL does not match.
            if ((videoUrl != null && videoUrl.equals(item.getVideoUrl()))
                    || (pageUrl != null && pageUrl.equals(item.getPageUrl()))) {
                ViewHelper.setTextColorSafe(holder.titleView, Color.parseColor("#027AFF"));
            } else {
                ViewHelper.setTextColorSafe(holder.titleView, Color.parseColor("#ffffff"));
            }
            ViewHelper.setTextSafe(holder.titleView, item.getTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class VideoHistoryHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public VideoHistoryHolder(View itemView) {
            super(itemView);
            // The title view is looked up once per holder and reused on every later bind of that
            // holder.
            titleView = itemView.findViewById(R.id.title);
        }
    }
}
