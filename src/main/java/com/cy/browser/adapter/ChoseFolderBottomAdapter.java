/*
 * Shows folder titles as a simple list, one TextView per UrlEntity, inflated from
 * folder_bottom_list_item. Binding sets the title and sends taps on that text to the listener set
 * with setOnItemClickListener, passing the row's position. Nothing else in the entity is shown,
 * and the list is only read.
 */
package com.cy.browser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cy.browser.R;
import com.tormetra.publiccode.entity.UrlEntity;

import java.util.ArrayList;
import java.util.List;

public class ChoseFolderBottomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<UrlEntity> folders = new ArrayList<>();
    private Context context;

    /**
     * Keeps the caller's list itself, so changes made there appear once the adapter is notified.
     */
    public ChoseFolderBottomAdapter(List<UrlEntity> folders, Context context) {
        this.folders = folders;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BottomFolderViewHolder bottomFolderViewHolder = (BottomFolderViewHolder) holder;
        bottomFolderViewHolder.titleText.setText(folders.get(position).getTitle());
        // Only the title view is clickable here, not the whole row. setOnItemClickListener has to
        // be called before the first tap reaches this listener.
        bottomFolderViewHolder.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(bottomFolderViewHolder.titleText,position);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.folder_bottom_list_item,null,false);
        return new BottomFolderViewHolder(view);
    }

    class BottomFolderViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public BottomFolderViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.text_folder_bottom_item_title);
        }
    }


    private ItemClickListener itemClickListener;

    public void setOnItemClickListener(ChoseFolderBottomAdapter.ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    public interface  ItemClickListener{
        void onItemClick(View view, int position);
    }
}
