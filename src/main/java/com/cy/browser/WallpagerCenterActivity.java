/*
 * Shows the server's wallpapers. On creation it registers itself in instance, sets up the grid and
 * the shortcut row, and requests the first page of the server's wallpaper list. The reply is
 * parsed with Gson into WallPagerEntity, and showWallpapers copies its list into wallpapers, the
 * list the grid adapter reads, showing the empty text when nothing usable arrived. A tap records
 * the position in the entity and passes the whole entity to ChoseWallpagerActivity. The custom row
 * picks an image with ACTION_PICK and hands its uri, as a string, to CropActivity.
 */
package com.cy.browser;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cy.browser.entity.WallPagerEntity;
import com.google.gson.Gson;
import com.tormetra.publiccode.common.ResponseCallback;
import com.tormetra.publiccode.net.http.request.HttpRequester;

import java.util.ArrayList;
import java.util.List;

import com.cy.browser.R;

/**
 * Wallpaper centre, opened from the home grid's wallpaper tile. Lists the server's wallpapers in a
 * grid; a tap previews them in ChoseWallpagerActivity from the tapped one on. The row above the
 * grid opens my wallpaper (MineWallpagerActivity), a custom wallpaper from a picked image
 * (CropActivity with the image's "uri") and favourites / uploads / history
 * (WallpagerNewHistoryActivity).
 */
public class WallpagerCenterActivity extends RootActivity implements View.OnClickListener {

    /**
     * The open wallpaper centre, or null. CropActivity finishes it after a custom wallpaper is set.
     */
    public static WallpagerCenterActivity instance;

    /**
     * Local to this screen's onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 1;

    /**
     * Reply: {"wallpaper_info": {"page": 1, "tid": "", "list": [{"wallpaperid", "url",
     * "thumbnail", "authorname", "shadetype", ...}]}}, the shape of WallPagerEntity.
     */
    private final String wallpaperListUrl = "https://news.browser-api.example/wallpaper/getbrowserwallpaperlist?page=1";

    private TextView emptyText;
    /**
     * The last entity with a usable list, kept for openWallpaper. A failed reply does not clear
     * it, but it does clear the list the grid reads.
     */
    private WallPagerEntity wallPagerEntity;
    /**
     * Final and read by the adapter, so a refresh clears and refills it in place rather than
     * replacing it.
     */
    private final List<WallPagerEntity.WallpaperInfoBean.ListBean> wallpapers = new ArrayList<>();
    private WallpaperAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_wallpager_center;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        initViews();
        requestWallpapers();
    }

    private void initViews() {
        findViewById(R.id.wallpager_center_back).setOnClickListener(this);
        findViewById(R.id.wallpager_center_mine).setOnClickListener(this);
        findViewById(R.id.wallpager_center_custom).setOnClickListener(this);
        findViewById(R.id.wallpager_center_history).setOnClickListener(this);
        emptyText = findViewById(R.id.wallpager_center_empty);

        GridView grid = findViewById(R.id.wallpager_center_grid);
        adapter = new WallpaperAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openWallpaper(position);
            }
        });
    }

    private void requestWallpapers() {
        // A reply that does not parse shows the empty list, as a failed request does.
        HttpRequester.request(this, wallpaperListUrl, new ResponseCallback() {
            @Override
            public void onResponse(String text) {
                WallPagerEntity entity = null;
                try {
                    entity = new Gson().fromJson(text, WallPagerEntity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showWallpapers(entity);
            }
        }, new ResponseCallback() {
            @Override
            public void onResponse(String text) {
                showWallpapers(null);
            }
        });
    }

    private void showWallpapers(WallPagerEntity entity) {
        wallpapers.clear();
        // All three levels must be present; for example, a reply {"wallpaper_info": {}} has no
        // list and leaves the grid empty with 暂无壁纸.
        if (entity != null && entity.getWallpaper_info() != null && entity.getWallpaper_info().getList() != null) {
            wallPagerEntity = entity;
            wallpapers.addAll(entity.getWallpaper_info().getList());
        }
        // Notified before the empty check, so the grid drops the cleared items even when nothing
        // new arrived.
        adapter.notifyDataSetChanged();
        if (wallpapers.isEmpty()) {
            emptyText.setText("暂无壁纸");
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    private void openWallpaper(int position) {
        // The index travels inside the entity, so ChoseWallpagerActivity starts from the tapped
        // wallpaper; each tap overwrites it in the kept entity.
        wallPagerEntity.getWallpaper_info().setIndex(position);
        Intent intent = new Intent(this, ChoseWallpagerActivity.class);
        // Wallpapers of the server can be collected and downloaded.
        ChoseWallpagerActivity.hideMode = "";
        intent.putExtra("wallPagerEntity", wallPagerEntity);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wallpager_center_back:
                finish();
                break;
            case R.id.wallpager_center_mine:
                startActivity(new Intent(this, MineWallpagerActivity.class));
                break;
            case R.id.wallpager_center_custom:
                Intent pick = new Intent(Intent.ACTION_PICK);
                pick.setType("image/*");
                startActivityForResult(pick, REQUEST_PICK_IMAGE);
                break;
            case R.id.wallpager_center_history:
                startActivity(new Intent(this, WallpagerNewHistoryActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requires RESULT_OK and a returned uri; a cancelled pick does nothing.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent intent = new Intent(this, CropActivity.class);
            intent.putExtra("uri", data.getData().toString());
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This check keeps an older screen that finishes late from clearing a newer wallpaper
        // centre that already replaced instance.
        if (instance == this) {
            instance = null;
        }
    }

    private class WallpaperAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return wallpapers.size();
        }

        @Override
        public Object getItem(int position) {
            return wallpapers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are plain positions, so they are not stable across refreshes of the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(WallpagerCenterActivity.this)
                        .inflate(R.layout.activity_wallpager_center_item, parent, false);
            }
            WallPagerEntity.WallpaperInfoBean.ListBean bean = wallpapers.get(position);
            // Falls back to the full url when the thumbnail is null or empty, so a row without a
            // thumbnail loads the full image.
            String image = TextUtils.isEmpty(bean.getThumbnail()) ? bean.getUrl() : bean.getThumbnail();
            // The cast relies on the item layout's root being an ImageView. Recycled views are
            // reused, and Glide's load into the view replaces the image of its earlier request.
            Glide.with(WallpagerCenterActivity.this).load(image).into((ImageView) convertView);
            return convertView;
        }
    }
}
