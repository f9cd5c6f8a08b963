/*
 * Lists wallpapers from upload history in a RecyclerView. Each row shows its thumbnail, or a
 * placeholder when the local file is gone, plus a checkbox in selection mode and a day, night or
 * shared tag. The tag comes from comparing each image path with the current day and night
 * wallpaper settings in ConfigPrefs. Selection state lives on each HistoryUploadInfo, and every
 * toggle reports the full result of getSelectedUrls to the selection listener. setItems and
 * setSelectionMode replace the list and rebind all rows; outside selection mode a thumbnail tap
 * goes to the wallpaper click listener.
 */
package com.cy.browser.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cy.browser.BrowserApplication;
import com.cy.browser.R;
import com.cy.browser.entity.HistoryUploadInfo;
import com.app.browser.utils.ConfigPrefs;
import com.tormetra.publiccode.common.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HistoryWallpagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<HistoryUploadInfo> items;
    private OnWallpaperClickListener itemClickListener;
    private OnSelectionChangedListener selectionListener;
    /**
     * Controls checkbox visibility and what a thumbnail tap does; it changes only through
     * setSelectionMode.
     */
    private boolean selectionMode = false;

    // 0: 无标签, 1: 日间, 2: 夜间, 3: 通用
    private int tagType = 0;

    @Override
    public int getItemCount() {
        return items.size();
    }


    public HistoryWallpagerAdapter(Context context, List<HistoryUploadInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        WallpaperViewHolder viewHolder = (WallpaperViewHolder) holder;

        // tagType is a field shared by all rows, so it is reset on every bind before the checks
        // below.
        tagType = 0;
        //图片展示状态
        if(items.get(position).getImgUrl().contains("/wallpager/") &&
                !new File(items.get(position).getImgUrl()).exists()){
            // A path containing /wallpager/ is treated as a local file. When that file no longer
            // exists, the missing icon replaces the thumbnail on a background colored for the
            // current theme.
            viewHolder.missingIcon.setVisibility(View.VISIBLE);
            viewHolder.thumbView.setVisibility(View.GONE);
            if(BrowserApplication.nightMode){
                viewHolder.placeholderLayout.setBackgroundColor(Color.parseColor("#333333"));
            }else{
                viewHolder.placeholderLayout.setBackgroundColor(Color.parseColor("#d8d8d8"));
            }
        }else {
            viewHolder.missingIcon.setVisibility(View.GONE);
            viewHolder.thumbView.setVisibility(View.VISIBLE);
            // Other paths, including local files that still exist, are handed to ImageLoader.
            ImageLoader.load(context,items.get(position).getImgUrl(),viewHolder.thumbView);
        }

        //checkbox状态
        viewHolder.checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        // Checked state is restored from the item on every bind because a recycled view keeps the
        // last row's state.
        viewHolder.checkBox.setChecked(items.get(position).getChoseState());

        //获取当前选择壁纸
        String dayUrl = ConfigPrefs.getDaytimeWallpaperUrl(context);
        String nightUrl = ConfigPrefs.getNightWallpaperUrl(context);
        // Both settings are compared with equals directly, so they must be non-null, with an empty
        // string meaning none is set. A non-empty value must contain ,viax, because element 1 of
        // the split, the text after the first separator, is matched against the image path.
        String[] dayArr = null;
        if (!dayUrl.equals("")){
            dayArr = dayUrl.split(",viax");
            if (items.get(position).getImgUrl().contains(dayArr[1])){
                //日间壁纸
                tagType = 1;
            }
        }
        String[] nightArr = null;
        if (!nightUrl.equals("")){
            nightArr = nightUrl.split(",viax");
            if (items.get(position).getImgUrl().contains(nightArr[1])){
                //夜间壁纸
                tagType = 2;
            }
        }
        // A path matching both settings first gets 1, then 2. It becomes 3 only when the night
        // segment also equals the day segment, meaning one wallpaper serves both modes.
        if (dayArr != null && nightArr != null){
            if (items.get(position).getImgUrl().contains(nightArr[1])){
                if (nightArr[1].equals(dayArr[1])){
                    //日夜共用
                    tagType = 3;
                }
            }
        }

        switch (tagType){
            case 0:
                viewHolder.tagLayout.setVisibility(View.GONE);
                break;
            case 1:
                viewHolder.tagLayout.setVisibility(View.VISIBLE);
                viewHolder.labelText.setText("日间");
                break;
            case 2:
                viewHolder.tagLayout.setVisibility(View.VISIBLE);
                viewHolder.labelText.setText("夜间");
                break;
            case 3:
                viewHolder.tagLayout.setVisibility(View.VISIBLE);
                viewHolder.labelText.setText("通用");
                break;
        }


        // The box is set to the inverse of the stored state before the state itself flips, so the
        // two stay equal; selectionListener must be set before any tap.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换状态
                viewHolder.checkBox.setChecked(!items.get(position).getChoseState());
                items.get(position).setChoseState(!items.get(position).getChoseState());
                selectionListener.onSelectionChanged(getSelectedUrls());
            }
        });


        viewHolder.thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 处理缩略图点击事件
                if (selectionMode) {
                    // 切换状态
                    viewHolder.checkBox.setChecked(!items.get(position).getChoseState());
                    items.get(position).setChoseState(!items.get(position).getChoseState());
                    selectionListener.onSelectionChanged(getSelectedUrls());
                } else {
                    // Outside selection mode, a missing local file shows a toast instead of
                    // calling itemClickListener, which must otherwise be set.
                    if(items.get(position).getImgUrl().contains("/wallpager/") &&
                            !new File(items.get(position).getImgUrl()).exists()){
                        Toast.makeText(context,"该壁纸已被删除!",Toast.LENGTH_SHORT).show();
                    }else {
                        itemClickListener.onWallpaperClick(position);
                    }
                }
            }
        });
    }
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        return new WallpaperViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_wallpaper, parent, false));
    }
    public void setSelectionListener(OnSelectionChangedListener listener) {
        this.selectionListener = listener;
    }
    public interface OnSelectionChangedListener {
        void onSelectionChanged(List<String> selectedUrls);
    }
    /**
     * Returns getOriginal of each chosen item in list order, or an empty list when nothing is
     * chosen.
     */
    public List<String> getSelectedUrls() {
        List<String> selectedUrls = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getChoseState()){
                selectedUrls.add(items.get(i).getOriginal());
            }
        }
        return selectedUrls;
    }
    public void setItems(List<HistoryUploadInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }
    public void setItemClickListener(OnWallpaperClickListener listener) {
        this.itemClickListener = listener;
    }
    private class WallpaperViewHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbView;
        private final TextView labelText;
        private final RelativeLayout tagLayout;
        private final CheckBox checkBox;
        private ImageView missingIcon;
        private final RelativeLayout placeholderLayout;

        public WallpaperViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.thumbView);
            labelText = itemView.findViewById(R.id.labelText);
            tagLayout = itemView.findViewById(R.id.tagLayout);
            checkBox = itemView.findViewById(R.id.checkBox);
            missingIcon = itemView.findViewById(R.id.missingIcon);
            placeholderLayout = itemView.findViewById(R.id.placeholder);
        }
    }
    /**
     * Replaces the list as well as the mode, so callers pass the list whose choseState values
     * should show.
     */
    public void setSelectionMode(Boolean mode, List<HistoryUploadInfo> items) {
        this.items = items;
        selectionMode = mode;
        notifyDataSetChanged();
    }

    public interface OnWallpaperClickListener {
        void onWallpaperClick(int position);
    }
}
