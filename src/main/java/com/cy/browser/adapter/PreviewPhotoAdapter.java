/*
 * Previews a wallpaper choice in a RecyclerView, with the row source picked by the type string
 * passed to the constructor. Type "7" binds wallpaperList entries with their image and uploader
 * name, "1" and "2" each show one plain white or black tile, and any other type binds dayNightList
 * entries. getItemCount uses the same type switch to decide how many rows exist. Every branch
 * shows either the select layout or the delete layout according to editMode, which setEditMode
 * changes before redrawing every row.
 */
package com.cy.browser.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cy.browser.R;
import com.cy.browser.entity.WallPagerEntity;
import com.app.browser.utils.GlideImageLoader;
import com.cy.browser.view.RoundImageView;

import java.util.List;

public class PreviewPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<WallPagerEntity.WallpaperInfoBean.ListBean> wallpaperList;
    private List<String> dayNightList;
    private boolean editMode=true;//true:显示选择布局   false：显示删除布局

    /**
     * Rebinds every row so each one swaps its select and delete layouts.
     */
    public void setEditMode(boolean editMode) {
      this.editMode = editMode;
        this.notifyDataSetChanged();
    }

    private String type="";

    public PreviewPhotoAdapter(Context context, List<WallPagerEntity.WallpaperInfoBean.ListBean> wallpaperList,String type,String row) {
        this.context = context;
        this.wallpaperList = wallpaperList;
        this.type=type;
    }

    /**
     * Example: type "1" or "2" yields one row. Type "0" yields one row per dayNightList entry, or
     * 1 when that list is empty. Any other type uses wallpaperList.size().
     */
    @Override
    public int getItemCount() {
      if(type.equals("1")||type.equals("2")){
          return 1;
      }else if(type.equals("0")){
          if(dayNightList.size()>0){
              return dayNightList.size();
          }else{
              return 1;
          }
      }else {
          return wallpaperList.size();
      }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        PreviewViewHolder viewHolder= (PreviewViewHolder) holder;
       if(type.equals("7")){
           // The author is shown unless the name is null or the literal text "null". Both text
           // views get the same name with the same suffix.
           if(wallpaperList.get(position).getAuthorname()!=null
                   &&!wallpaperList.get(position).getAuthorname().equals("null")){
               viewHolder.authorText.setText(wallpaperList.get(position).getAuthorname()+"上传");
               viewHolder.uploaderText.setText(wallpaperList.get(position).getAuthorname()+"上传");
               viewHolder.authorText.setVisibility(View.VISIBLE);
               viewHolder.uploaderText.setVisibility(View.VISIBLE);
           }else{
               viewHolder.authorText.setVisibility(View.GONE);
               viewHolder.uploaderText.setVisibility(View.GONE);
           }
           viewHolder.selectLayout.setVisibility(editMode?View.VISIBLE:View.GONE);
           viewHolder.deleteLayout.setVisibility(editMode?View.GONE:View.VISIBLE);
           // The image URL comes from the wallpaper entry at this position and is passed to
           // GlideImageLoader.
           GlideImageLoader.loadUrlWithPlaceholder(context,wallpaperList.get(position).getUrl(),viewHolder.photoImage);
       }else if(type.equals("1")){//纯白
           viewHolder.authorText.setVisibility(View.GONE);
           viewHolder.uploaderText.setVisibility(View.GONE);
           viewHolder.selectLayout.setVisibility(editMode?View.VISIBLE:View.GONE);
           viewHolder.deleteLayout.setVisibility(editMode?View.GONE:View.VISIBLE);
           // Clearing the drawable lets the background color fill the tile.
           viewHolder.photoImage.setImageDrawable(null);
           viewHolder.photoImage.setBackgroundColor(Color.parseColor("#FFFFFF"));
       }else if(type.equals("2")){//纯黑
           viewHolder.authorText.setVisibility(View.GONE);
           viewHolder.uploaderText.setVisibility(View.GONE);
           viewHolder.selectLayout.setVisibility(editMode?View.VISIBLE:View.GONE);
           viewHolder.deleteLayout.setVisibility(editMode?View.GONE:View.VISIBLE);
           viewHolder.photoImage.setImageDrawable(null);
           viewHolder.photoImage.setBackgroundColor(Color.parseColor("#000000"));
       }else{//日夜间
           String entry=dayNightList.get(position);
           // An entry equal to one of these four labels is treated as a plain color choice rather
           // than an image entry.
           if(entry.equals("日间")||entry.equals("夜间")||entry.equals("通用日间")||entry.equals("通用夜间")){
               if(entry.equals("日间")){
                   viewHolder.authorText.setVisibility(View.GONE);
                   viewHolder.uploaderText.setVisibility(View.GONE);
                   viewHolder.selectLayout.setVisibility(editMode?View.VISIBLE:View.GONE);
                   viewHolder.deleteLayout.setVisibility(editMode?View.GONE:View.VISIBLE);
                   viewHolder.photoImage.setImageDrawable(null);
                   viewHolder.photoImage.setBackgroundColor(Color.parseColor("#FFFFFF"));
               }else if(entry.equals("夜间")){
                   viewHolder.authorText.setVisibility(View.GONE);
                   viewHolder.uploaderText.setVisibility(View.GONE);
                   viewHolder.selectLayout.setVisibility(editMode?View.VISIBLE:View.GONE);
                   viewHolder.deleteLayout.setVisibility(editMode?View.GONE:View.VISIBLE);
                   viewHolder.photoImage.setImageDrawable(null);
                   viewHolder.photoImage.setBackgroundColor(Color.parseColor("#111111"));
               }
           }else{
               // Other entries are split on the literal ",viax", and parts[1] is loaded as an
               // image URL. Example: "a,viaxb" gives ["a","b"] and loads "b". With no separator,
               // the array has one element and the tile is painted white.
               String[] parts =entry.split(",viax");
               viewHolder.authorText.setVisibility(View.GONE);
               viewHolder.uploaderText.setVisibility(View.GONE);
               viewHolder.selectLayout.setVisibility(editMode?View.VISIBLE:View.GONE);
               viewHolder.deleteLayout.setVisibility(editMode?View.GONE:View.VISIBLE);
               if(parts.length>=2){
                   GlideImageLoader.loadUrlWithPlaceholder(context,parts[1],viewHolder.photoImage);
               }else{
                   viewHolder.photoImage.setBackgroundColor(Color.parseColor("#FFFFFF"));
               }
           }

       }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root's layout_ attributes from the XML are not
        // applied to the row.
        View view = LayoutInflater.from(context).inflate(R.layout.preview_items, null);
        return new PreviewViewHolder(view);
    }

    /**
     * Looks up the image tile, the select and delete layouts and the two uploader text views once
     * for each created row.
     */
    class PreviewViewHolder extends RecyclerView.ViewHolder {
        RoundImageView photoImage;
        RelativeLayout selectLayout,deleteLayout,topLayout;
        private final TextView authorText;
        private final TextView uploaderText;

        public PreviewViewHolder(@NonNull View itemView) {
            super(itemView);
            topLayout=itemView.findViewById(R.id.top_layout);
            photoImage=itemView.findViewById(R.id.small_iv);
            selectLayout=itemView.findViewById(R.id.select_layout);
            deleteLayout=itemView.findViewById(R.id.delete_layout);
            authorText=itemView.findViewById(R.id.author_text);
            uploaderText=itemView.findViewById(R.id.uploader_text);
        }
    }



}
