/*
 * Shows wallpaper thumbnails in a RecyclerView in one of two modes. In normal mode a thumbnail tap
 * reports its position to ItemClickListener. In select mode checkboxes appear, and taps on a
 * thumbnail or checkbox flip that item's chose state and report every selected URL to
 * SelectionListener. Each bind also compares the item's URL with the day and night wallpaper
 * values in ConfigPrefs to choose a badge. Selection state is kept in the UploadWallPagerInfo
 * items, not in the adapter. Both listeners must be set before the matching click, because the
 * handlers call them directly.
 */
package com.cy.browser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cy.browser.R;
import com.cy.browser.entity.UploadWallPagerInfo;
import com.app.browser.utils.ConfigPrefs;
import com.tormetra.publiccode.common.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class UploadWallpagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Replaced wholesale by updateItems or replaceItems; the chose state of each item here is the
     * source of truth for selection.
     */
    private List<UploadWallPagerInfo> items;
    private ItemClickListener itemClickListener;
    private SelectionListener selectionListener;
    // false常规模式，true管理模式
    private boolean selectMode = false;
    // 0,无壁纸；1，日间壁纸；2，夜间；3，日夜
    private int imageType = 0;

    public UploadWallpagerAdapter(Context context, List<UploadWallPagerInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
        final WallpaperHolder wallHolder = ((WallpaperHolder) holder);
        // The field is shared by every bind, so it must be reset here or the previous row's badge
        // would carry over.
        imageType = 0;
        ImageLoader.loadImage(context, items.get(position).getImgUrl(), wallHolder.thumbnail);
        wallHolder.checkBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        wallHolder.checkBox.setChecked(items.get(position).getChoseState());

        String daytimeWallpaperUrl = ConfigPrefs.getDaytimeWallpaperUrl(context);
        String nightWallpaperUrl = ConfigPrefs.getNightWallpaperUrl(context);

        String[] daytime = null;
        String[] night = null;
        // A non-empty stored value must contain ",viax" with text after it, or index 1 does not
        // exist and the lookup throws. For example, "a,viaxb" splits to ["a", "b"], and an item
        // URL containing "b" gets type 1.
        if (!daytimeWallpaperUrl.equals("")) {
            daytime = daytimeWallpaperUrl.split(",viax");
            if (items.get(position).getImgUrl().contains(daytime[1])){
                imageType = 1;
            }
        }
        // Checked after the day value, so a URL matching both gives 2 here and is then resolved
        // below.
        if (!nightWallpaperUrl.equals("")) {
            night = nightWallpaperUrl.split(",viax");
            if (items.get(position).getImgUrl().contains(night[1])){
                imageType = 2;
            }
        }
        // Type 3 needs both values present, a night match, and identical second parts; if the
        // parts differ, a URL matching both stays at 2.
        if (daytime != null && night != null && items.get(position).getImgUrl().contains(night[1])) {
            if (night[1].equals(daytime[1])){
                imageType = 3;
            }
        }
        // Type 0 hides the badge; types 1 to 3 show it with their own label text.
        switch (imageType){
            case 0:
                wallHolder.typeBadge.setVisibility(View.GONE);
                break;
            case 1:
                wallHolder.typeBadge.setVisibility(View.VISIBLE);
                wallHolder.typeLabel.setText("日间");
                break;
            case 2:
                wallHolder.typeBadge.setVisibility(View.VISIBLE);
                wallHolder.typeLabel.setText("夜间");
                break;
            case 3:
                wallHolder.typeBadge.setVisibility(View.VISIBLE);
                wallHolder.typeLabel.setText("通用");
                break;
        }
        // The listener is replaced on every bind and uses this bind's position.
        wallHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the old state before it is flipped, so the box and the item both end at
                // the negated value.
                wallHolder.checkBox.setChecked(!items.get(position).getChoseState());

                items.get(position).setChoseState(!items.get(position).getChoseState());

                // Sends the full selected list, rebuilt from every item, not only the one that
                // changed.
                selectionListener.onSelectionChanged(getSelectedUrls());
            }
        });

        wallHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In select mode a thumbnail tap does the same toggle as the checkbox.
                if (selectMode) {
                    wallHolder.checkBox.setChecked(!items.get(position).getChoseState());
                    items.get(position).setChoseState(!items.get(position).getChoseState());
                    selectionListener.onSelectionChanged(getSelectedUrls());
                } else {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        // Passing the parent without attaching gives the item the parent's layout params and
        // leaves adding the row to RecyclerView.
        return new WallpaperHolder(LayoutInflater.from(context).inflate(R.layout.upload_wallpaper_item, parent, false));
    }

    /**
     * Sets the list and the mode together, then rebinds every row so checkboxes appear or hide.
     */
    public void updateItems(Boolean selectMode, List<UploadWallPagerInfo> items) {
        this.items = items;
        this.selectMode = selectMode;
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Keeps list order and returns an empty list when nothing is chosen.
     */
    public List<String> getSelectedUrls() {
        List<String> strings = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getChoseState()) {
                strings.add(items.get(i).getImgUrl());
            }
        }

        return strings;
    }

    /**
     * Changes only the list; the current select mode is kept.
     */
    public void replaceItems(List<UploadWallPagerInfo> items) {
        this.items = items;

        notifyDataSetChanged();
    }

    public interface ItemClickListener {

        void onItemClick(int pos);
    }

    public interface SelectionListener {

        void onSelectionChanged(List<String> urls);
    }

    private class WallpaperHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbnail;
        private final TextView typeLabel;
        private final RelativeLayout typeBadge;
        private final CheckBox checkBox;

        public WallpaperHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.upload_thumb);
            typeLabel = itemView.findViewById(R.id.upload_type_label);
            typeBadge = itemView.findViewById(R.id.upload_type_layout);
            checkBox = itemView.findViewById(R.id.upload_check);
        }
    }
}
