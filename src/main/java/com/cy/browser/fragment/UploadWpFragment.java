/*
 * Lists the image files in the app's private "wallpager" folder as a three-column grid, newest
 * modification first, and lets the user select them and delete them from disk. loadUploadList
 * scans the folder through loadImages, which filters by file extension and sorts with
 * ModifiedTimeComparator; refreshList hands the result to the adapter and is called from initList,
 * onResume and deleteSelected. The selected file paths are kept in selectedUrls, filled by the
 * adapter's callback or by toggleSelectAll, and updateControls maps their count onto the edit
 * controls. After a deletion the UploadChangeListener is notified and the list is re-read from
 * disk.
 */
package com.cy.browser.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.cy.browser.adapter.UploadWallpagerAdapter;
import com.cy.browser.entity.UploadWallPagerInfo;
import com.cy.browser.entity.WallPagerEntity;
import com.app.browser.utils.FileDeleter;
import com.cy.browser.view.dialog.ConfirmDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 描述：全部上传壁纸页面
 */
public class UploadWpFragment extends Fragment {

    private UploadWallpagerAdapter adapter;
    private RecyclerView wallpaperList;
    private LinearLayout editLayout;
    private RelativeLayout selectAllButton;
    private TextView selectAllText;
    private TextView deselectAllText;
    private TextView emptyText,emptyHint,selectedHint;
    private RelativeLayout deleteButton;
    private LinearLayout emptyLayout;
    /**
     * Holds absolute file paths, which deleteSelected passes straight to delete.
     */
    private List<String> selectedUrls = new ArrayList<>();
    /**
     * Replaced wholesale by each refreshList, which then hands the new list to the adapter through
     * replaceItems.
     */
    private List<UploadWallPagerInfo> uploadItems = new ArrayList<>();
    private View bottomBar;
    private Context context;
    private ImageView emptyImage;
    private UploadChangeListener listener;
    public UploadWpFragment(){
    }
    /**
     * The context given here is overwritten in onCreateView, and the listener is only ever set
     * here.
     */
    public UploadWpFragment(Context context,UploadChangeListener listener){
        this.context =context;
        this.listener = listener;
    }
    /**
     * A missing path shows a toast and returns false; a plain file goes to deleteSingleFile and a
     * directory goes to FileDeleter.deleteDirectory.
     */
    private boolean delete(String filePath){
        File file = new File(filePath);
        if (!file.exists()) {
            Toast.makeText(context, "删除文件失败:" + filePath + "不存在！",Toast.LENGTH_SHORT)
                    .show();
            return false;
        }else {
            if (file.isFile()) {
                return deleteSingleFile(filePath);
            }
            else {
                return FileDeleter.deleteDirectory(filePath);
            }
        }
    }
    /**
     * Rechecks existence and type, so a path that vanished or turned into a directory since delete
     * checked it shows a toast and returns false.
     */
    private boolean deleteSingleFile(String filePath) {
        File file = new File(filePath);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                return true;
            }
            else {
                Toast.makeText(context, "删除单个文件" + filePath + "失败！",Toast.LENGTH_SHORT)
                        .show();
                return false;
            }
        }
        else {
            Toast.makeText(context, "删除单个文件失败：" + filePath + "不存在！",Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
    }
    private void initList() {
        editLayout.setVisibility(View.GONE);
        wallpaperList.setLayoutManager(new GridLayoutManager(context, 3));
        adapter = new UploadWallpagerAdapter(context, uploadItems);
        wallpaperList.setAdapter(adapter);
        refreshList();
        // Opens the viewer over every uploaded image, starting at the tapped position, with the
        // literal text "null" as every author name.
        adapter.setOnItemClickListener(new UploadWallpagerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                List<WallPagerEntity.WallpaperInfoBean.ListBean> tmp = new ArrayList<>();
                for (int i = 0;i<uploadItems.size();i++){
                    WallPagerEntity.WallpaperInfoBean.ListBean childBean = new WallPagerEntity.WallpaperInfoBean.ListBean();
                    childBean.setUrl(uploadItems.get(i).getImgUrl());
                    childBean.setAuthorname("null");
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

        adapter.setOnSelectionListener(new UploadWallpagerAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(List<String> selected) {
                // Keeps the adapter's list object rather than a copy, so later clear() calls act
                // on that same list.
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
     * Deletes each selected path in turn and shows a success toast for every file removed;
     * failures show their own toast from delete. The selection is then cleared, the listener is
     * told and the grid is rebuilt from disk. Any exception stops the loop and is printed.
     */
    private void deleteSelected() {
        try {
            for (int i = 0; i < selectedUrls.size(); i++) {
                if (delete(selectedUrls.get(i)))
                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
            }
            selectedUrls.clear();
            updateControls(selectedUrls);
            listener.onChanged();
            refreshList();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Compares the selection size with the item count; with 4 files and 4 selected, "select all"
     * hides and "deselect all" shows. With no files and nothing selected the sizes are equal as
     * well, so "deselect all" shows.
     */
    private void updateControls(List<String> selected) {
        emptyHint.setVisibility(selected.size() == 0 ? View.VISIBLE : View.GONE);
        selectedHint.setVisibility(selected.size() == 0 ? View.GONE : View.VISIBLE);
        deleteButton.setEnabled(selected.size()==0 ? false : true);
        selectAllText.setVisibility(selected.size()==uploadItems.size() ? View.GONE : View.VISIBLE);
        deselectAllText.setVisibility(selected.size()==uploadItems.size() ? View.VISIBLE : View.GONE);
    }
    private void refreshList(){
        uploadItems =  loadUploadList();
        // No reversal is needed here because loadImages already returns the newest files first.
        if (uploadItems!=null && uploadItems.size()>0){
            wallpaperList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            if (adapter!=null){
                adapter.replaceItems(uploadItems);
            }
        }else {
            wallpaperList.setVisibility(View.GONE);
            emptyImage.setImageResource(R.mipmap.logo_wallpager2);
            emptyText.setText("还没有上传的");
            emptyLayout.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        }
    }
    /**
     * Takes the text after the last "." in lowercase; for "/a/B.JPG" that is "jpg", which matches.
     * A path with no dot yields the whole path as its extension, so it never matches.
     */
    public static boolean isImageFile(String path)
    {
        String extension = path.substring(path.lastIndexOf(".") + 1, path.length())
                .toLowerCase();
        if(extension.equals("jpg") || extension.equals("png")
                || extension.equals("gif") || extension.equals("jpeg")
                || extension.equals("bmp"))
        {
            return true;
        }
        return false;
    }
    /**
     * Lists the folder, keeps only the entries with an image extension, each unselected, and sorts
     * them newest first. File.listFiles returns null when the path is not a readable directory,
     * and the resulting exception ends up in the catch of loadUploadList.
     */
    public static List<UploadWallPagerInfo> loadImages(String path)
    {
        File file = new File(path);
        File[] filesAll = file.listFiles();
        List<UploadWallPagerInfo> images = new ArrayList<UploadWallPagerInfo>();
        int i = 0;
        while (i < filesAll.length)
        {
            if(isImageFile(filesAll[i].getPath())){
                images.add(new UploadWallPagerInfo(filesAll[i].getPath(),false));
            }
            i++;
        }
        Collections.sort(images,new ModifiedTimeComparator());
        return images;
    }

    // 按文件修改时间倒序排列
    private static class ModifiedTimeComparator implements Comparator<UploadWallPagerInfo>{
        /**
         * Orders by descending lastModified; a file modified at 200 against one at 100 returns -1,
         * so the newer file sorts first.
         */
        @Override
        public int compare(UploadWallPagerInfo first, UploadWallPagerInfo second) {
            File file0=new File(first.getImgUrl());
            File file1=new File(second.getImgUrl());
            if(file0.lastModified()<file1.lastModified())
                return 1;
            else if(file0.lastModified()==file1.lastModified())
                return 0;
            else
                return -1;
        }
    }
    /**
     * A hidden "select all" label means every file is already selected, so a tap clears all marks;
     * otherwise it marks every file and collects its path. The adapter stays in selection mode
     * either way.
     */
    private void toggleSelectAll(View view) {
        selectedUrls.clear();
        if (selectAllText.getVisibility()==View.GONE){
            for (int i = 0; i <uploadItems.size() ; i++) {
                uploadItems.get(i).setChoseState(false);
            }
        }else {
            for (int i = 0; i < uploadItems.size(); i++) {
                uploadItems.get(i).setChoseState(true);
                selectedUrls.add(uploadItems.get(i).getImgUrl());
            }
        }
        updateControls(selectedUrls);
        adapter.updateItems(true, uploadItems);
    }
    /**
     * Confirming deletes the selected files from storage, not only from the list; cancelling does
     * nothing.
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
        dialog.setMessage("删除全部选中壁纸，壁纸将从上传列表移除(包括本地上传壁纸文件)，是否确认移除？");
        dialog.setCancelText("取消");
        dialog.setConfirmText("确认");
        dialog.setCancelable(true);
        dialog.show();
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
        // Rescans the folder every time the page resumes.
        refreshList();
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // All views must be bound here before initList, which uses them at once.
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
        // When BrowserApplication.nightMode is set, the edit bar is black with white labels;
        // otherwise the bar is white and the label colors come from the layout.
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
     * Fires after deleteSelected has removed files and before the grid is reloaded.
     */
    public interface UploadChangeListener{
        void onChanged();
    }
    /**
     * Clears the selection and every item's mark, toggles the edit and bottom bars, and switches
     * the adapter's mode. Any exception, for example from views not yet bound, is caught and
     * printed.
     */
    public void setEditMode(boolean openEditMode) {
        try {
            selectedUrls.clear();
            editLayout.setVisibility(openEditMode ? View.VISIBLE : View.GONE);
            updateControls(selectedUrls);
            bottomBar.setVisibility(openEditMode ? View.VISIBLE : View.GONE);
            for (int i = 0; i <uploadItems.size() ; i++) {
                uploadItems.get(i).setChoseState(false);
            }
            adapter.updateItems(openEditMode, uploadItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Scans the "wallpager" folder under the app files directory. Because the result starts as an
     * empty list, a failed scan returns no items instead of throwing, and context must already be
     * set by onCreateView.
     */
    public List<UploadWallPagerInfo> loadUploadList(){
        List<UploadWallPagerInfo> tempList = new ArrayList<>();
        try{
            tempList = loadImages(context.getFilesDir()+"/wallpager"+File.separator);
        }catch (Exception e){
            e.printStackTrace();
        }
        return tempList;
    }
}
