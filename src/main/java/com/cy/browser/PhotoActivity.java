/*
 * Shows the album images from ImageFileManager in a grid through PhotoAdapter and runs an edit
 * mode for selecting and deleting them. A long press, reported through the adapter's callback,
 * turns edit mode on, which shows the done button and the bottom bar with select all and delete.
 * Done, back or a finished delete turns it off and clears the selection. The adapter posts
 * PHOTO_SELECTED to the main-thread handler after selection changes, and the handler writes the
 * selected count into the delete label. The images list feeds the adapter, select all and the
 * empty text, and it is queried again after a delete.
 */
package com.cy.browser;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.app.browser.utils.ImageFileManager;
import com.cy.browser.adapter.PhotoAdapter;
import com.tormetra.publiccode.bean.ImageSys;

import java.util.List;

import com.cy.browser.R;

/**
 * The app's album (ImageFileManager) as a grid, opened from the more menu. A tap shows the picture
 * large in PhotoWallAcitvity; a long press starts selecting, with select all and delete below.
 */
public class PhotoActivity extends RootActivity implements View.OnClickListener {

    // PhotoAdapter posts this after every selection change.
    private static final int PHOTO_SELECTED = 4;

    private List<ImageSys> images;
    private PhotoAdapter adapter;
    private GridView grid;
    private TextView emptyText;
    private View doneButton;
    private View bottomBar;
    private TextView selectAllText;
    private TextView deleteText;
    /**
     * Whether the last select-all tap selected everything. It decides which way the next tap goes
     * and is reset whenever edit mode changes; picking items one by one does not change it.
     */
    private boolean allSelected;

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PHOTO_SELECTED) {
                // For example, three selected items make the label 删除(3), and none gives plain 删除.
                int count = adapter.getSelectItems().size();
                deleteText.setText(count > 0 ? "删除(" + count + ")" : "删除");
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.photo_back).setOnClickListener(this);
        doneButton = findViewById(R.id.photo_done);
        doneButton.setOnClickListener(this);
        bottomBar = findViewById(R.id.photo_bottom);
        selectAllText = findViewById(R.id.photo_select_all);
        selectAllText.setOnClickListener(this);
        deleteText = findViewById(R.id.photo_delete);
        deleteText.setOnClickListener(this);
        emptyText = findViewById(R.id.photo_empty);
        grid = findViewById(R.id.photo_grid);

        images = ImageFileManager.queryImages(this);
        adapter = new PhotoAdapter(this, images, grid, handler);
        adapter.setItemLongClickInterface(new PhotoAdapter.ItemLongClickInterface() {
            @Override
            public void onItemLongClick() {
                setEditMode(true);
            }
        });
        grid.setAdapter(adapter);
        showEmpty();
    }

    private void showEmpty() {
        emptyText.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Only leaving edit mode clears the adapter's selection. Both directions reset the select-all
     * toggle and both labels before the adapter redraws in the new mode.
     */
    private void setEditMode(boolean edit) {
        if (!edit) {
            adapter.clearSelect();
        }
        allSelected = false;
        selectAllText.setText("全选");
        deleteText.setText("删除");
        adapter.setEdit(edit);
        adapter.notifyDataSetChanged();
        doneButton.setVisibility(edit ? View.VISIBLE : View.GONE);
        bottomBar.setVisibility(edit ? View.VISIBLE : View.GONE);
    }

    private void deleteSelected() {
        List<ImageSys> selected = adapter.getSelectImages();
        // With nothing selected, no files are touched and edit mode stays on.
        if (selected.isEmpty()) {
            return;
        }
        ImageFileManager.deleteImages(selected, this);
        // The list is queried again rather than trimmed, so the grid and select all work from what
        // queryImages now returns.
        images = ImageFileManager.queryImages(this);
        adapter.setData(images);
        setEditMode(false);
        showEmpty();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_back:
                finish();
                break;
            case R.id.photo_done:
                setEditMode(false);
                break;
            case R.id.photo_select_all:
                // The toggle goes by allSelected, not by the adapter's actual selection, so after
                // items are picked one by one the first tap still selects all.
                if (allSelected) {
                    adapter.setAllUnselect(images);
                    selectAllText.setText("全选");
                } else {
                    adapter.setAllSelect(images);
                    selectAllText.setText("取消全选");
                }
                allSelected = !allSelected;
                adapter.notifyDataSetChanged();
                break;
            case R.id.photo_delete:
                deleteSelected();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The bottom bar is visible only in edit mode, so back leaves edit mode before it leaves
        // the screen.
        if (bottomBar.getVisibility() == View.VISIBLE) {
            setEditMode(false);
        } else {
            super.onBackPressed();
        }
    }
}
