/*
 * Shows NovelImageModel entries in an adapter view, one row per model with its title and an image
 * loaded from the model's URL. getView reuses rows through a view holder kept in the row's tag, so
 * findViewById runs only when a row is first inflated. Each bind re-applies the night-mode alpha,
 * the image and the title for the current position.
 */
package com.cy.browser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.browser.BrowserApplication;
import com.cy.browser.R;
import com.app.browser.utils.GlideImageLoader;
import com.app.browser.utils.NovelImageModel;

import java.util.List;

public class NovelImgGridViewAdapter extends BaseAdapter {
	private List<NovelImageModel> modelList;
	private Context context;
	private LayoutInflater mInflater;

	public NovelImgGridViewAdapter(Context context, List<NovelImageModel> modelList) {
		mInflater = LayoutInflater.from(context);
		this.modelList = modelList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return modelList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NovelImgViewHolder holder;

		// A null convertView means there is no row to recycle. The new row stores its holder in
		// the tag, and the else branch reads that holder back.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.novel_list_item, null);
			holder = new NovelImgViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (NovelImgViewHolder) convertView.getTag();
		}
		// Alpha is set on both branches because a recycled row keeps its previous value. While
		// BrowserApplication.nightMode is true, images are dimmed to 0.6.
		if (BrowserApplication.nightMode){
			holder.imageView.setAlpha(0.6f);
		}else {
			holder.imageView.setAlpha(1f);
		}
		// The image URL and the title both come from the model at this position, and both are set
		// again on every bind.
		GlideImageLoader.loadUrlWithPlaceholder(context,modelList.get(position).getUrl(),holder.imageView);
		holder.titleView.setText(modelList.get(position).getTitle());

		return convertView;
	}
	private class NovelImgViewHolder {
		private TextView titleView;
		private ImageView imageView;

	}

}
