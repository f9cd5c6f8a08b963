/*
 * Shows a grid of collected wallpapers with thumbnails, an edit mode with checkboxes, and a badge
 * telling whether a wallpaper is the current daytime, night or shared wallpaper. onBindViewHolder
 * loads each thumbnail through ImageLoader, compares its URL with the two wallpaper URLs stored in
 * ConfigPrefs to pick the badge, and wires up the clicks. In edit mode, a tap on the checkbox or
 * thumbnail flips the item's choseState and reports the full list from getSelectedIds to the
 * selection listener. Outside edit mode, a thumbnail tap goes to the item click listener. setData
 * and setDataWithEditMode swap the list and rebind every row.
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
import com.cy.browser.entity.FavoritesBean;
import com.app.browser.utils.ConfigPrefs;
import com.tormetra.publiccode.common.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class CollectNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Selection lives in each bean's choseState, not in the adapter, so it survives rebinding and
     * any list swap that reuses the same beans.
     */
    private List<FavoritesBean.ResultBean.WallpaperinfoBean> wallpapers;
    private Map<Integer, Integer> positionMap = new HashMap<>();
    private Context context;
    private boolean editMode = false;
    /**
     * Scratch value for the badge, reset to 0 at the start of each bind: 0 means no badge, 1
     * daytime, 2 night, 3 both.
     */
    private int selectType = 0;

    public CollectNewAdapter(Context context, List<FavoritesBean.ResultBean.WallpaperinfoBean> wallpapers) {
        this.context = context;
        this.wallpapers = wallpapers;
    }

    @Override
    public int getItemCount() {
        return wallpapers.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CollectViewHolder collectViewHolder = (CollectViewHolder) holder;
        selectType = 0;
        ImageLoader.display(context, wallpapers.get(position).getUrl(), collectViewHolder.thumbnail);
        // The checkbox's visibility and checked state are both set on every bind, so a recycled
        // row does not show another item's state.
        collectViewHolder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        collectViewHolder.checkBox.setChecked(wallpapers.get(position).getChoseState());

        String[] daySplit = null, nightSplit = null;
        String dayTimeUrl = ConfigPrefs.getDaytimeWallpaperUrl(context);
        String nightUrl = ConfigPrefs.getNightWallpaperUrl(context);
        // The stored value is split on ",viax", and the part after the first separator is matched
        // as a substring of the wallpaper URL. A non-empty stored value without that separator has
        // no second part, so indexing [1] throws.
        if (!dayTimeUrl.equals("")) {
            daySplit = dayTimeUrl.split(",viax");
            if (wallpapers.get(position).getUrl().contains(daySplit[1]))
                selectType = 1;
        }
        // This runs after the daytime test, so a match here turns 1 into 2.
        if (!nightUrl.equals("")) {
            nightSplit = nightUrl.split(",viax");
            if (wallpapers.get(position).getUrl().contains(nightSplit[1]))
                selectType = 2;
        }
        // Example: a daytime value "a,viaxb.jpg" and a night value "c,viaxb.jpg", checked against
        // a URL containing "b.jpg", give 1, then 2, then 3 here because both parts are equal.
        if (daySplit != null && nightSplit != null) {
            if (wallpapers.get(position).getUrl().contains(nightSplit[1]) && nightSplit[1].equals(daySplit[1]))
                selectType = 3;
        }
        switch (selectType) {
            case 0:
                collectViewHolder.typeLayout.setVisibility(View.GONE);
                break;
            case 1:
                collectViewHolder.typeLayout.setVisibility(View.VISIBLE);
                collectViewHolder.typeText.setText("日间");
                break;
            case 2:
                collectViewHolder.typeLayout.setVisibility(View.VISIBLE);
                collectViewHolder.typeText.setText("夜间");
                break;
            case 3:
                collectViewHolder.typeLayout.setVisibility(View.VISIBLE);
                collectViewHolder.typeText.setText("通用");
                break;
            default:
                break;
        }
        // The clicked CheckBox has already toggled itself. Setting it to the negated old
        // choseState keeps the view and the bean in step before the bean is flipped.
        collectViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collectViewHolder.checkBox.setChecked(!wallpapers.get(position).getChoseState());
                wallpapers.get(position).setChoseState(!wallpapers.get(position).getChoseState());
                // The listener receives every selected id, not just this one.
                // setOnSelectionChangedListener must be called before the first checkbox tap.
                selectionListener.onSelectionChanged(getSelectedIds());
            }
        });
        collectViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    collectViewHolder.checkBox.setChecked(!wallpapers.get(position).getChoseState());
                    wallpapers.get(position).setChoseState(!wallpapers.get(position).getChoseState());
                    selectionListener.onSelectionChanged(getSelectedIds());
                } else {
                    // Outside edit mode, the tap is forwarded with the bound position.
                    // setOnItemClickListener must be called before this happens.
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }


    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        return new CollectViewHolder(LayoutInflater.from(context).inflate(R.layout.collect_item_list_item, parent, false));
    }


    /**
     * notifyDataSetChanged rebinds every row, which is what shows or hides all the checkboxes when
     * the mode changes.
     */
    public void setDataWithEditMode(Boolean isEdit, List<FavoritesBean.ResultBean.WallpaperinfoBean> items) {
        this.wallpapers = items;
        this.editMode = isEdit;
        notifyDataSetChanged();
    }

    private class CollectViewHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbnail;
        private final TextView typeText;
        private final CheckBox checkBox;
        private final RelativeLayout typeLayout;

        public CollectViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.itemImage);
            typeText = itemView.findViewById(R.id.collect_type);
            typeLayout = itemView.findViewById(R.id.collect_layout);
            checkBox = itemView.findViewById(R.id.itemCheck);
        }
    }

    private CollectItemClickListener itemClickListener;
    private SelectionChangedListener selectionListener;

    public void setOnItemClickListener(CollectItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnSelectionChangedListener(SelectionChangedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public interface CollectItemClickListener {
        void onItemClick(int position);
    }

    public interface SelectionChangedListener {
        void onSelectionChanged(List<String> wallpaperIds);
    }

    /**
     * 获取选中的壁纸ID
     */
    public List<String> getSelectedIds() {
        List<String> selectedIds = new ArrayList<>();
        // Walks the whole list in order, so ids come out in display order, and an empty list gives
        // an empty result. Each id is turned into a String through concatenation.
        for (int i = 0; i < wallpapers.size(); i++) {
            if (wallpapers.get(i).getChoseState()) {
                selectedIds.add(wallpapers.get(i).getWallpaperid()+"");
            }
        }
        return selectedIds;
    }

    /**
     * 供外部调用刷新数据
     */
    public void setData(List<FavoritesBean.ResultBean.WallpaperinfoBean> wallpapers) {
        // Leaves editMode as it is. setDataWithEditMode changes both the list and the mode.
        this.wallpapers = wallpapers;
        notifyDataSetChanged();
    }
}
