/*
 * Shows the user's favourite wallpapers in a three-column grid and lets them be removed in an edit
 * mode. The favourites are a comma-separated preference string whose entries begin with a
 * wallpaper id before a '|'. reloadData URL-encodes that string, requestWallpapers fetches the
 * details, and the handler hands the parsed list, reversed, to the adapter. Edit mode shows a
 * bottom bar where select-all or the delete dialog act on selectedIds; deleteSelected rewrites the
 * preference, notifies the ChangeListener and reloads. Views are found in onViewCreated, so the
 * edit and reload methods need that to have run first.
 */
package com.cy.browser.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.cy.browser.adapter.CollectNewAdapter;
import com.cy.browser.entity.FavoritesBean;
import com.cy.browser.entity.WallPagerEntity;
import com.app.browser.utils.ConfigPrefs;
import com.cy.browser.view.dialog.ConfirmDialog;
import com.google.gson.Gson;
import com.tormetra.publiccode.common.ResponseCallback;
import com.tormetra.publiccode.net.http.request.HttpRequester;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CollectWpFragment extends Fragment {

    private RecyclerView recyclerView;
    private Context context;

    private TextView emptyTextView;
    private LinearLayout bottomBar;

    private LinearLayout emptyLayout;
    private RelativeLayout selectAllButton;
    private RelativeLayout deleteButton;
    private View toolbarShadow;
    private ImageView emptyImage;
    private TextView selectedCountText;
    private ChangeListener listener;

    private CollectNewAdapter adapter;
    /**
     * Starts as the list the adapter was built with; the handler later replaces it with each
     * downloaded list.
     */
    private List<FavoritesBean.ResultBean.WallpaperinfoBean> wallpapers;
    /**
     * Ids as strings. Once the adapter reports a selection, this field points at the adapter's own
     * list, so clearing it here clears that list too.
     */
    private List<String> selectedIds;

    private TextView emptySelectText;
    private TextView selectAllText;
    private TextView cancelSelectText;

    /**
     * Used when the system re-creates the page; context is set again in onCreateView, but listener
     * stays null.
     */
    public CollectWpFragment() {
        this(null, null);
    }

    public CollectWpFragment(Context context, ChangeListener listener) {
        wallpapers = new ArrayList<>();
        selectedIds = new ArrayList<>();
        this.context = context;
        this.listener = listener;
    }

    /**
     * Acts as a toggle: updateSelectionUi hides selectAllText exactly when every wallpaper is
     * selected, so a hidden label means deselect all. With 3 wallpapers all chosen, a tap clears
     * all three flags and leaves selectedIds empty; otherwise all three are chosen and their ids
     * added.
     */
    private void selectAll(View view) {
        selectedIds.clear();
        if (selectAllText.getVisibility() == View.GONE) {
            for (int i = 0; i < wallpapers.size(); i++) {
                wallpapers.get(i).setChoseState(false);
            }
        } else {
            for (int i = 0; i < wallpapers.size(); i++) {
                wallpapers.get(i).setChoseState(true);
                selectedIds.add(wallpapers.get(i).getWallpaperid() + "");
            }
        }
        updateSelectionUi(selectedIds);
        adapter.setDataWithEditMode(true, wallpapers);
    }

    private void reloadData() {
        // An empty string means no favourites, which shows the empty state and hides the edit bar
        // and shadow without a network call.
        String collectList = ConfigPrefs.getCollectWallpaperList(context);
        if (collectList.equals("")) {
            wallpapers.clear();
            recyclerView.setVisibility(View.GONE);
            emptyImage.setImageResource(R.drawable.collect_empty);
            emptyTextView.setText("还没有收藏哦");
            emptyLayout.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.GONE);
            toolbarShadow.setVisibility(View.GONE);
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        String encodeData = "";
        try {
            // The whole list, commas and '|' included, is encoded so it fits in one query
            // parameter.
            encodeData = URLEncoder.encode(collectList, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // If encoding failed, the string stays empty and no request is made.
        if (encodeData == null || encodeData.equals(""))
            return;
        requestWallpapers(encodeData);
    }

    /**
     * The encoded favourites string is appended directly as the value of the last query parameter.
     */
    private final String wallpaperDetailUrl = "https://news.browser-api.example/wallpaper/getbrowserwallpaperdetail?wallpaperids=";

    private void showDeleteDialog(View view) {
        // Only a confirmation deletes; cancelling or dismissing the dialog leaves the selection as
        // it is.
        ConfirmDialog dialog = new ConfirmDialog(context, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                deleteSelected();
            }

            @Override
            public void onCancel() {
            }
        }, R.style.ConfirmDialogStyle);
        dialog.setMessage("删除全部选中壁纸，壁纸将从收藏列表移除，是否确认移除？");
        dialog.setCancelText("取消");
        dialog.setConfirmText("确认");
        dialog.setCancelable(true);
        dialog.show();
    }

    private void updateSelectionUi(List<String> selectedIds) {
        // Example: with 5 wallpapers and 2 selected, the count shows, delete is enabled,
        // select-all shows and cancel is hidden. With 0 of 0, both the empty-selection label and
        // cancel show, since the sizes are equal.
        emptySelectText.setVisibility(selectedIds.size() == 0 ? View.VISIBLE : View.GONE);
        selectedCountText.setVisibility(selectedIds.size() == 0 ? View.GONE : View.VISIBLE);
        deleteButton.setEnabled(selectedIds.size() == 0 ? false : true);
        selectAllText.setVisibility(selectedIds.size() == wallpapers.size() ? View.GONE : View.VISIBLE);
        cancelSelectText.setVisibility(selectedIds.size() == wallpapers.size() ? View.VISIBLE : View.GONE);
    }

    private void deleteSelected() {
        String list = ConfigPrefs.getCollectWallpaperList(context);
        for (int i = 0; i < selectedIds.size(); i++) {
            if (!list.equals("")) {
                // contains is only a quick substring check; the exact match is made on the id
                // before '|' in each entry.
                if (list.contains(selectedIds.get(i))) {
                    String[] ids = list.split("\\,");
                    for (int j = 0; j < ids.length; j++) {
                        if (ids[j].split("\\|")[0].equals(selectedIds.get(i))) {
                            // Prefixing a comma lets an entry be matched as ',entry,'. For list
                            // 12|a,34|b,56|c and id 34: ',12|a,34|b,56|c' becomes ',12|a,56|c',
                            // then substring(1) gives 12|a,56|c. The preference is saved after
                            // each match.
                            list = ("," + list).replace("," + ids[j] + ",", ",").substring(1);
                            ConfigPrefs.setCollectWallpaperList(context, list);
                        }
                    }
                }
            }
        }
        Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
        selectedIds.clear();
        updateSelectionUi(selectedIds);
        // The listener is notified before reloadData starts a new request, so the grid itself
        // updates only when that request returns.
        listener.onChanged();
        reloadData();
    }

    private void setupViews() {
        bottomBar.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        // The adapter gets the same list object as wallpapers; later downloads are passed in
        // through setData.
        adapter = new CollectNewAdapter(context, wallpapers);
        recyclerView.setAdapter(adapter);
        reloadData();
        adapter.setOnItemClickListener(new CollectNewAdapter.CollectItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // Converts every favourite into the wallpaper viewer's bean type, so the viewer
                // opens on the whole list at the tapped index.
                List<WallPagerEntity.WallpaperInfoBean.ListBean> collection = new ArrayList<>();
                for (int i = 0; i < wallpapers.size(); i++) {
                    WallPagerEntity.WallpaperInfoBean.ListBean bean = new WallPagerEntity.WallpaperInfoBean.ListBean();
                    // shadetype arrives as a string; a non-numeric value throws here and the
                    // viewer is not opened.
                    bean.setShadetype(Integer.parseInt(wallpapers.get(i).getShadetype()));
                    bean.setWallpaperid(wallpapers.get(i).getWallpaperid());
                    bean.setUrl(wallpapers.get(i).getUrl());
                    bean.setAuthorname(wallpapers.get(i).getAuthorname());
                    // The thumbnail URL is what fills the author-image field.
                    bean.setAuthorimgurl(wallpapers.get(i).getThumbnail());
                    collection.addAll(Collections.singleton(bean));
                }

                WallPagerEntity wallPagerEntity = new WallPagerEntity();
                WallPagerEntity.WallpaperInfoBean infoBean = new WallPagerEntity.WallpaperInfoBean();
                infoBean.setList(collection);
                infoBean.setIndex(position);
                wallPagerEntity.setWallpaper_info(infoBean);

                Intent intent = new Intent(context, ChoseWallpagerActivity.class);
                // The static hideMode is cleared before every launch from this page.
                ChoseWallpagerActivity.hideMode = "";
                intent.putExtra("wallPagerEntity", wallPagerEntity);
                startActivity(intent);
            }
        });
        adapter.setOnSelectionChangedListener(new CollectNewAdapter.SelectionChangedListener() {
            @Override
            public void onSelectionChanged(List<String> selectedIds) {
                // Adopts the adapter's list rather than copying it.
                CollectWpFragment.this.selectedIds = selectedIds;
                updateSelectionUi(CollectWpFragment.this.selectedIds);
            }
        });

        selectAllButton.setOnClickListener(view -> selectAll(view));
        deleteButton.setOnClickListener(view -> showDeleteDialog(view));

    }


    /**
     * Only a message code that pairs requestWallpapers with the handler.
     */
    private final int loadedWhat = 200;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == loadedWhat) {
                try {
                    wallpapers = (List<FavoritesBean.ResultBean.WallpaperinfoBean>) msg.obj;
                    // Reversed in place, so the grid shows the server's order backwards.
                    Collections.reverse(wallpapers);
                    // Without an adapter, the list is kept in wallpapers but not displayed.
                    if (adapter != null) {
                        adapter.setData(wallpapers);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void requestWallpapers(String ids) {
        HttpRequester.request(getActivity(), wallpaperDetailUrl + ids, new ResponseCallback() {
            @Override
            public void onResponse(String text) {
                try {
                    Gson gson = new Gson();
                    FavoritesBean wallPagerEntity = gson.fromJson(text, FavoritesBean.class);
                    Message message = handler.obtainMessage();
                    message.what = loadedWhat;
                    // A missing result or wallpaperinfo throws here and is only printed, so
                    // nothing is posted.
                    message.obj = wallPagerEntity.getResult().getWallpaperinfo();
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new ResponseCallback() {
            // Failure callback: the grid keeps whatever it showed before.
            @Override
            public void onResponse(String text) {
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A page the system re-creates comes through the no-argument constructor, without a context.
        context = getActivity();
        return inflater.inflate(R.layout.fragment_collect_wp, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so favourites changed elsewhere are picked up.
        reloadData();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.rv_coll_recyclerview);
        bottomBar = view.findViewById(R.id.ll_bottom);
        selectAllButton = view.findViewById(R.id.rl_bottom_all);
        selectAllText = view.findViewById(R.id.tv_all);
        cancelSelectText = view.findViewById(R.id.tv_cancel);
        deleteButton = view.findViewById(R.id.rl_bottom_delete);
        emptySelectText = view.findViewById(R.id.tv_select_empty);
        selectedCountText = view.findViewById(R.id.tv_select_count);

        emptyLayout = view.findViewById(R.id.ll_empty_layout);
        emptyTextView = view.findViewById(R.id.tv_empty_text);
        emptyImage = view.findViewById(R.id.iv_empty);
        toolbarShadow = view.findViewById(R.id.toolbar_shadow);

        // When BrowserApplication.nightMode is set, the bar is black with white labels.
        // Otherwise only the bar turns white, and the labels keep their layout colours.
        if (BrowserApplication.nightMode) {
            bottomBar.setBackgroundColor(Color.parseColor("#000000"));
            selectAllText.setTextColor(Color.parseColor("#FFFFFF"));
            cancelSelectText.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            bottomBar.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        // Runs after every view is found, since setupViews and its reloadData use them.
        setupViews();
    }

    public void setEditMode(boolean isEditMode) {
        try {
            // Each switch, on or off, starts with nothing selected and all choose flags cleared.
            selectedIds.clear();
            bottomBar.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
            updateSelectionUi(selectedIds);
            toolbarShadow.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
            for (int i = 0; i < wallpapers.size(); i++) {
                wallpapers.get(i).setChoseState(false);
            }
            adapter.setDataWithEditMode(isEditMode, wallpapers);
        } catch (Exception e) {
            // Before onViewCreated the views and adapter are null; the exception is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Called after a deletion has been written to the preferences.
     */
    public interface ChangeListener{
        void onChanged();
    }

}
