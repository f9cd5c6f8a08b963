/*
 * Feeds a fixed array of city names to an AdapterView as one TextView per name, reusing rows
 * through a holder stored in each view's tag. Each row's background is picked from
 * BrowserApplication.nightMode on every getView call.
 */
package com.cy.browser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cy.browser.BrowserApplication;
import com.cy.browser.R;

public class HotCityAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private String[] mArray;

    public HotCityAdapter(Context context,String[] array){
        mArray = array;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount(){
        return mArray.length;
    }

    @Override
    public Object getItem(int position){
        return mArray[position];
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        CityViewHolder holder;
        // A row is inflated only when none is recycled; the holder kept in its tag avoids
        // repeating findViewById.
        if(convertView == null) {
            holder = new CityViewHolder();
            convertView = inflater.inflate(R.layout.textview,null);
            holder.cityText = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(holder);
        }else{
            holder = (CityViewHolder) convertView.getTag();
        }

        final String name = mArray[position];
        holder.cityText.setText(name);
        // Set on every call, since a recycled row may still carry the other mode's background.
        if (BrowserApplication.nightMode) {
            holder.cityText.setBackgroundResource(R.drawable.card_menu_night);
        } else {
            holder.cityText.setBackgroundResource(R.drawable.card_menu);
        }
        return convertView;
    }

    private class CityViewHolder{
        private TextView cityText;
    }
}
