/*
 * Shows the wallpaper history kept in one preference string as a three-column grid, newest record
 * first, and lets the user select records and remove them from that string. loadHistory parses the
 * string, and refreshList swaps the parsed list into the adapter; initList, onResume and
 * deleteSelected all call it. The selection lives in selectedUrls, which is filled either by the
 * adapter's selection callback or by toggleSelectAll, and updateControls turns its size into hint,
 * button and label visibility. Views are bound in onViewCreated before initList runs, and
 * setEditMode relies on that binding.
 */
package com.cy.browser.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cy.browser.BrowserApplication;
import com.cy.browser.ChoseWallpagerActivity;
import com.cy.browser.R;
import com.cy.browser.adapter.HistoryWallpagerAdapter;
import com.cy.browser.entity.HistoryUploadInfo;
import com.cy.browser.entity.WallPagerEntity;
import com.app.browser.utils.ConfigPrefs;
import com.cy.browser.view.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 描述：全部历史壁纸页面
 */
public class HistoryWpFragment extends Fragment {

    private HistoryWallpagerAdapter adapter;
    private RecyclerView wallpaperList;
    private LinearLayout editLayout;
    private RelativeLayout selectAllButton;
    private TextView selectAllText;
    private TextView deselectAllText;
    private TextView emptyText,emptyHint,selectedHint;
    private RelativeLayout deleteButton;
    private LinearLayout emptyLayout;
    /**
     * Holds the full original record strings of the selected items, which deleteSelected later
     * cuts out of the stored history.
     */
    private List<String> selectedUrls = new ArrayList<>();
    /**
     * Replaced by a new list on every refreshList, so the adapter must be handed each new list
     * through setItems.
     */
    private List<HistoryUploadInfo> historyItems = new ArrayList<>();
    private Context context;
    private View bottomBar;
    private ImageView emptyImage;
    private HistoryChangeListener listener;
    public HistoryWpFragment(){
    }
    /**
     * The context passed here is overwritten in onCreateView, and the listener is only ever set
     * here.
     */
    public HistoryWpFragment(Context context, HistoryChangeListener listener){
        this.context =context;
        this.listener = listener;
    }
    /**
     * Splits the stored string into records on ",wphistory" and each record into fields on
     * ",viax"; for example "a,viaxb,viaxc,wphistory" gives the single record "a,viaxb,viaxc" and
     * the fields a, b, c. The whole record is kept as the item's original string, fields 1 and 2
     * are passed on, and every item starts unselected. Each record needs at least three fields.
     */
    private List<HistoryUploadInfo> loadHistory(){
        List<HistoryUploadInfo> tempList = new ArrayList<>();
        String list_texts = ConfigPrefs.getHistoryWallpaperList(context);
        if (!TextUtils.isEmpty(list_texts)){
            String [] temp = list_texts.split(",wphistory");
            for (int i = 0;i<temp.length;i++){
                // Empty pieces, such as one before a leading separator, produce no item.
                if (!temp[i].equals("")){
                    String [] infos =  temp[i].split(",viax");
                    tempList.add(new HistoryUploadInfo(temp[i],infos[1],infos[2],false));
                }
            }
        }
        return tempList;
    }

    /**
     * Only confirming runs deleteSelected; cancelling leaves the list and the selection unchanged.
     */
    private void showDeleteDialog(View view) {
        ConfirmDialog dialog = new ConfirmDialog(context, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                deleteSelected();
            }

            @Override
            public void onCancel() {

            }
        },R.style.MyDialog);
        dialog.setMessage("删除全部选中壁纸，壁纸将从历史列表移除，是否确认移除？");
        dialog.setCancelText("取消");
        dialog.setConfirmText("确认");
        dialog.setCancelable(true);
        dialog.show();
    }
    /**
     * A hidden "select all" label means every item is already selected (see updateControls), so a
     * tap then clears all marks; otherwise it marks every item and collects its original string.
     * Either way the adapter stays in selection mode.
     */
    private void toggleSelectAll(View view) {
        selectedUrls.clear();
        if (selectAllText.getVisibility()==View.GONE){
            for (int i = 0; i <historyItems.size() ; i++) {
                historyItems.get(i).setChoseState(false);
            }
        }else {
            for (int i = 0; i < historyItems.size(); i++) {
                historyItems.get(i).setChoseState(true);
                selectedUrls.add(historyItems.get(i).getOriginal());
            }
        }
        updateControls(selectedUrls);
        adapter.setSelectionMode(true, historyItems);
    }
    /**
     * Compares the selection size with the item count. With 3 items and 3 selected, the deselect
     * label shows; with 0 items and 0 selected the sizes are also equal, so the deselect label
     * shows there too.
     */
    private void updateControls(List<String> selected) {
        emptyHint.setVisibility(selected.size() == 0 ? View.VISIBLE : View.GONE);
        selectedHint.setVisibility(selected.size() == 0 ? View.GONE : View.VISIBLE);
        deleteButton.setEnabled(selected.size()==0 ? false : true);
        selectAllText.setVisibility(selected.size()==historyItems.size() ? View.GONE : View.VISIBLE);
        deselectAllText.setVisibility(selected.size()==historyItems.size() ? View.VISIBLE : View.GONE);
    }
    /**
     * The adapter starts on the current field list, then refreshList replaces it with freshly
     * loaded records before the listeners are attached.
     */
    private void initList() {
        editLayout.setVisibility(View.GONE);
        wallpaperList.setLayoutManager(new GridLayoutManager(context, 3));
        adapter = new HistoryWallpagerAdapter(context, historyItems);
        wallpaperList.setAdapter(adapter);
        refreshList();
        adapter.setItemClickListener(new HistoryWallpagerAdapter.OnWallpaperClickListener() {
            @Override
            public void onWallpaperClick(int position) {
                List<WallPagerEntity.WallpaperInfoBean.ListBean> tmp = new ArrayList<>();
                // Builds the viewer list from every history item, not just the tapped one, and
                // passes the tapped position as the start index.
                for (int i = 0;i<historyItems.size();i++){
                    WallPagerEntity.WallpaperInfoBean.ListBean childBean = new WallPagerEntity.WallpaperInfoBean.ListBean();
                    // An empty image URL on any item stops the whole click, so nothing is opened.
                    if (historyItems.get(i).getImgUrl().equals("")){
                        return;
                    }
                    childBean.setUrl(historyItems.get(i).getImgUrl());
                    childBean.setAuthorname(historyItems.get(i).getUserName());
                    tmp.addAll(Collections.singleton(childBean));
                }
                WallPagerEntity bean = new WallPagerEntity();
                WallPagerEntity.WallpaperInfoBean infoBean = new WallPagerEntity.WallpaperInfoBean();
                infoBean.setList(tmp);
                infoBean.setIndex(position);
                bean.setWallpaper_info(infoBean);
                Intent intent = new Intent(context, ChoseWallpagerActivity.class);
                ChoseWallpagerActivity.hideMode = "隐藏";
                intent.putExtra("wallPagerEntity",bean);
                startActivity(intent);
            }
        });
        adapter.setSelectionListener(new HistoryWallpagerAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(List<String> selected) {
                // Keeps the list object the adapter passes rather than a copy, so later clear()
                // calls act on that same object.
                selectedUrls = selected;
                updateControls(selectedUrls);
            }
        });
        selectAllButton.setOnClickListener(view -> {
            toggleSelectAll(view);
        });

        deleteButton.setOnClickListener(view -> {
            showDeleteDialog(view);
        });
    }
    /**
     * Runs from initList after the adapter exists and again from onResume, so each return to the
     * page re-reads the preference.
     */
    private void refreshList(){
        historyItems =  loadHistory();
        if (historyItems.size()>0){
            wallpaperList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            // Reverses the stored order so the last record in the string appears first in the
            // grid.
            Collections.reverse(historyItems);
            if (adapter!=null){
                adapter.setItems(historyItems);
            }
        }else {
            wallpaperList.setVisibility(View.GONE);
            emptyImage.setImageResource(R.mipmap.logo_wallpager);
            emptyText.setText("还没有历史记录哦");
            emptyLayout.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        }
    }
    /**
     * Removes each selected record together with its ",wphistory" suffix from the stored string;
     * for example "A,wphistory" plus "B,wphistory" with A selected leaves "B,wphistory".
     * String.replace drops every copy, so duplicate records go together. After saving, the
     * selection is cleared, the listener is told and the grid is reloaded.
     */
    private void deleteSelected() {
        String historyStr = ConfigPrefs.getHistoryWallpaperList(context);
        for (int i = 0; i < selectedUrls.size(); i++) {
            // Containment is checked against a fresh read of the preference, while the replacement
            // works on the local copy that is saved at the end.
            if (ConfigPrefs.getHistoryWallpaperList(context).contains(selectedUrls.get(i))){
                historyStr = historyStr.replace(selectedUrls.get(i)+",wphistory","");
            }

        }
        ConfigPrefs.setHistoryWallpaperList(context,historyStr);
        Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
        selectedUrls.clear();
        updateControls(selectedUrls);
        listener.onChanged();
        refreshList();
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A page the system re-creates comes through the no-argument constructor, without a context.
        context = getActivity();
        return inflater.inflate(R.layout.fragment_wallpager,container,false);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads from preferences every time the page resumes.
        refreshList();
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // All views must be bound here before initList, which uses them right away.
        wallpaperList = view.findViewById(R.id.wallpaperList);
        editLayout = view.findViewById(R.id.editLayout);
        selectAllButton = view.findViewById(R.id.selectAllButton);
        selectAllText = view.findViewById(R.id.selectAllText);
        deselectAllText = view.findViewById(R.id.deselectAllText);
        deleteButton = view.findViewById(R.id.deleteButton);
        emptyHint = view.findViewById(R.id.emptyHint);
        selectedHint = view.findViewById(R.id.selectedHint);
        emptyLayout = view.findViewById(R.id.emptyLayout);
        emptyText = view.findViewById(R.id.emptyText);
        emptyImage = view.findViewById(R.id.empty_image);
        bottomBar = view.findViewById(R.id.bottomBar);
        // When BrowserApplication.nightMode is set the edit bar is black with white labels;
        // otherwise the bar is white and label colors come from the layout.
        if (BrowserApplication.nightMode){
            editLayout.setBackgroundColor(Color.parseColor("#000000"));
            selectAllText.setTextColor(Color.parseColor("#FFFFFF"));
            deselectAllText.setTextColor(Color.parseColor("#FFFFFF"));
        }else {
            editLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        initList();
    }
    /**
     * Fires after deleteSelected has written the shortened history back.
     */
    public interface HistoryChangeListener{
        void onChanged();
    }
    /**
     * Clears the selection and every item's mark, shows or hides the edit and bottom bars, and
     * switches the adapter's selection mode. Any exception, such as one raised when this runs
     * before the views are bound, is caught and printed.
     */
    public void setEditMode(boolean openEditMode) {
        try {
            selectedUrls.clear();
            editLayout.setVisibility(openEditMode ? View.VISIBLE : View.GONE);
            updateControls(selectedUrls);
            bottomBar.setVisibility(openEditMode ? View.VISIBLE : View.GONE);
            for (int i = 0; i <historyItems.size() ; i++) {
                historyItems.get(i).setChoseState(false);
            }
            adapter.setSelectionMode(openEditMode, historyItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
