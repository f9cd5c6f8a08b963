/*
 * Backs a photo grid with two modes, chosen by setEdit. In browse mode, a tap opens
 * PhotoWallAcitvity at the tapped index, and a long press reports to the ItemLongClickInterface
 * and then selects that photo. In edit mode, each row shows a checkbox. Selection lives in
 * mSelectMap, keyed by position, and each change posts PHOTO_SELECTED to the Handler. getView
 * rebuilds a recycled row's checkbox and dimming from that map, while setAllSelect and
 * setAllUnselect change the map and then update the GridView's current child views directly.
 */
package com.cy.browser.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.cy.browser.PhotoWallAcitvity;
import com.cy.browser.R;
import com.tormetra.publiccode.bean.ImageSys;
import com.tormetra.publiccode.view.PhotoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PhotoAdapter extends BaseAdapter {

	/**
	 * The message sent to mHandler after a change to mSelectMap.
	 */
	private static final int PHOTO_SELECTED = 4;
	private static final int PHOTO_COMIN_BIG_IMAGE = 5;
	private static final int PHOTO_DELETE = 8;
	private Context context;

	private List<ImageSys> listData;
	private LayoutInflater mInflater;

	private ItemLongClickInterface mItemLongClickInterface;
	private GridView mGridView;
	private Handler mHandler;
	/**
	 * Maps position to a checked flag. A false value means deselected. Entries are removed only by
	 * clearSelect and setAllUnselect.
	 */
	private HashMap<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>(); // 多选
	private boolean isEdit = false;

	public PhotoAdapter(Context context, List<ImageSys> list, GridView gridView, Handler handler) {
		this.context = context;
		this.listData = list;
		mGridView = gridView;
		mHandler = handler;
		mInflater = LayoutInflater.from(context);
	}

	public void clearSelect() {
		mSelectMap.clear();
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public void setData(List<ImageSys> list) {
		listData = list;
	}

	/**
	 * Collects the images whose flag is true, in the HashMap's iteration order, which is not
	 * guaranteed to follow position. Positions are looked up in the current listData, so they must
	 * still be valid after setData.
	 */
	public List<ImageSys> getSelectImages() {
		List<ImageSys> lists = new ArrayList<ImageSys>();
		Set<Map.Entry<Integer, Boolean>> set = mSelectMap.entrySet();
		for (Map.Entry<Integer, Boolean> entry : set) {
			if (entry.getValue())
				lists.add(listData.get(entry.getKey()));
		}
		return lists;
	}

	public List<Integer> getSelectItems() {
		List<Integer> lists = new ArrayList<Integer>();
		Set<Map.Entry<Integer, Boolean>> set = mSelectMap.entrySet();
		for (Map.Entry<Integer, Boolean> entry : set) {
			if (entry.getValue())
				lists.add(entry.getKey());
		}
		return lists;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final  ImageSys imageSys = listData.get(position);
		 final PhotoItemHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.gallery_item, null);
			holder = new PhotoItemHolder();
			holder.photoView = convertView.findViewById(R.id.gallery_image);
			holder.checkBox = convertView.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		} else {
			holder = (PhotoItemHolder) convertView.getTag();
		}
		holder.position = position;

		if (!isEdit) {
			holder.checkBox.setVisibility(View.GONE);
			holder.checkBox.setChecked(false);
			holder.photoView.setAlpha(1.0f);
			// The context is cast to Activity to start PhotoWallAcitvity for a result, so the
			// adapter must be built with an Activity. The tapped position travels as the "index"
			// extra.
			holder.photoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							PhotoWallAcitvity.class);
					Bundle b = new Bundle();
					b.putInt("index", position);
					intent.putExtras(b);
					((Activity) context).startActivityForResult(intent, PHOTO_COMIN_BIG_IMAGE);
				}
			});
			holder.photoView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					// The listener is called before the selection is recorded and is not
					// null-checked, so setItemLongClickInterface must be called before any long
					// press.
					mItemLongClickInterface.onItemLongClick();
					itemSelectMethod(true, position, holder);
					return true;
				}
			});
			
		} else {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					itemSelectMethod(isChecked, position, holder);
				}
			});
			holder.photoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the photo toggles the checkbox rather than the map. The checkbox
					// listener then calls itemSelectMethod.
					if (mSelectMap.containsKey(position) && mSelectMap.get(position)) {
						holder.checkBox.setChecked(false);
					} else {
						holder.checkBox.setChecked(true);
					}
				}
			});
			
			// Restore the checked state and dimming from mSelectMap, because the recycled view may
			// still show another item's state. The listener is already attached, so a change in
			// checked state here also runs itemSelectMethod. 0.5882353 equals 150/255, the same
			// level setAllSelect applies with setAlpha(150).
			if (mSelectMap.containsKey(position) && mSelectMap.get(position)) {
				holder.checkBox.setChecked(true);
				// These alphas are set after setChecked, so they override any alpha that
				// itemSelectMethod just applied through the listener.
				holder.photoView.setAlpha(0.5882353f);
			} else {
				holder.checkBox.setChecked(false);
				holder.photoView.setAlpha(1.0f);
			}
		}
		// Any exception thrown while starting the Glide load is printed, and the row is still
		// returned.
		try {
			Glide
					.with(context)
					.load(imageSys.path)
					.into(holder.photoView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Only stores the flag. Rows change mode the next time getView runs for them.
	 */
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	/**
	 * When the position already has an entry, the alpha follows the previous value, inverted; only
	 * a first entry uses isChecked. Example: for an unseen position 3 with isChecked true, the
	 * alpha becomes 0.5882353 and the map gets {3=true}. A later call with false finds true, sets
	 * the alpha to 1.0, and then stores false.
	 */
	private void itemSelectMethod(boolean isChecked,int position,PhotoItemHolder holder){
		if (mSelectMap.containsKey(position)) {
			if (mSelectMap.get(position)) {
				holder.photoView.setAlpha(1.0f);
			}else {
				holder.photoView.setAlpha(0.5882353f);
			}
		}else {
			holder.photoView.setAlpha(isChecked?0.5882353f:1.0f);
		}
		mSelectMap.put(position, isChecked);
		mHandler.sendEmptyMessage(PHOTO_SELECTED);
	}

	/**
	 * Marks positions 0 to listData.size()-1 as selected and sends one PHOTO_SELECTED per
	 * position. The same i is used as a GridView child index: each CheckBox found is checked and
	 * each PhotoView drawable is dimmed to 150 of 255. getChildAt returns null past the last
	 * child, so for those indexes only the map changes.
	 */
	public void setAllSelect(List<ImageSys> listData) {
		for ( int i = 0; i < listData.size(); i++) {
			mSelectMap.put(i, true);
			mHandler.sendEmptyMessage(PHOTO_SELECTED);
			RelativeLayout rl = (RelativeLayout) mGridView.getChildAt(i);
			if (rl != null) {
				int childCount = rl.getChildCount();
				for (int j = 0; j < childCount; j++) {
					View child = rl.getChildAt(j);
					if (child instanceof CheckBox) {
						((CheckBox) child).setChecked(true);
					}
					if (child != null && child instanceof PhotoView) {
						Drawable drawable = ((PhotoView)child).getDrawable();
						if (drawable != null)
							drawable.setAlpha(150);
					}
				}
			}
		}
	}
	
	
	/**
	 * Clears the whole map and sends a single PHOTO_SELECTED. It then unchecks the child views and
	 * restores their drawables to full alpha, 255.
	 */
	public void setAllUnselect(List<ImageSys> listData) {
		mSelectMap.clear();
		mHandler.sendEmptyMessage(PHOTO_SELECTED);
		
		for ( int i = 0; i < listData.size(); i++) {
			RelativeLayout rl = (RelativeLayout) mGridView.getChildAt(i);
			if (rl != null) {
				int childCount = rl.getChildCount();
				for (int j = 0; j < childCount; j++) {
					View child = rl.getChildAt(j);
					if (child instanceof CheckBox) {
						((CheckBox) child).setChecked(false);
					}
					if (child instanceof PhotoView) {
						Drawable drawable = ((PhotoView)child).getDrawable();
						if (drawable != null)
							drawable.setAlpha(255);
					}
				}
			}
		}
	}


	public void setItemLongClickInterface(ItemLongClickInterface itemLongClickInterface) {
		this.mItemLongClickInterface = itemLongClickInterface;
	}

	public interface ItemLongClickInterface {
		void onItemLongClick();
	}

	public static class PhotoItemHolder {
		public PhotoView photoView;
		public CheckBox checkBox;
		public int position;
	}

}
