/*
 * Shows a list of city name strings, one TextView row each, and reuses rows through a holder kept
 * in the view's tag.
 */
package com.cy.browser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cy.browser.R;

import java.util.ArrayList;

public class SearchCityAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<String> mList;
    private LayoutInflater inflater;

    public SearchCityAdapter(Context context, ArrayList<String> cityList) {
        mContext = context;
        mList = cityList;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the city name itself, so callers can cast the item to String.
        return mList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityViewHolder cityViewHolder = null;
        // Only a newly inflated row needs findViewById. Recycled rows read the holder back from
        // the tag and just get the new name.
        if (convertView == null) {
            cityViewHolder = new CityViewHolder();

            convertView = inflater.inflate(R.layout.search_city_item, null);
            cityViewHolder.nameText = (TextView) convertView.findViewById(R.id.name);

            convertView.setTag(cityViewHolder);
        } else {
            cityViewHolder = (CityViewHolder) convertView.getTag();
        }

        String entity = mList.get(position);
        cityViewHolder.nameText.setText(entity);
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay stable when the list changes.
        return position;
    }

    private class CityViewHolder {
        private TextView nameText;
    }

}
