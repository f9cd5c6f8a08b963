/*
 * Shows a list of folder entries, one row per UrlEntity with its title and a check icon that
 * appears only when isCheck returns true. Rows are inflated from folder_list_item in
 * onCreateViewHolder and filled in onBindViewHolder, which hands taps on a row's layout to the
 * listener given to setOnItemClickListener, together with that row's position. The adapter only
 * reads the list, so the caller updates the entities and then notifies the adapter.
 */
package com.cy.browser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cy.browser.R;
import com.tormetra.publiccode.entity.UrlEntity;

import java.util.ArrayList;
import java.util.List;

public class ChoseFolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's list reference, so changes the
     * caller makes appear once the adapter is notified.
     */
    private List<UrlEntity> folders = new ArrayList<>();
    private Context context;

    public ChoseFolderAdapter(List<UrlEntity> folders,Context context) {
        this.folders = folders;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
        folderViewHolder.titleText.setText(folders.get(position).getTitle());
        // Both branches set visibility because a recycled holder keeps whatever its previous row
        // set. GONE also takes away the icon's space on unchecked rows.
        if (folders.get(position).isCheck()) {
            folderViewHolder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            folderViewHolder.checkIcon.setVisibility(View.GONE);
        }
        // setOnItemClickListener must be called before the first tap, because the click goes
        // straight to itemClickListener.
        folderViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(folderViewHolder.itemLayout,position);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.folder_list_item,null,false);
        return new FolderViewHolder(view);
    }

    /**
     * Finds the three child views once per inflated row, so binding does not search the view tree
     * again.
     */
    class FolderViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        RelativeLayout itemLayout;
        ImageView checkIcon;

        public FolderViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.text_folder_item_title);
            itemLayout = itemView.findViewById(R.id.layout_folder_item);
            checkIcon = itemView.findViewById(R.id.image_folder_item_check);
        }
    }


    private ItemClickListener itemClickListener;

    public void setOnItemClickListener(ChoseFolderAdapter.ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    public interface  ItemClickListener{
        void onItemClick(View view, int position);
    }
}
