/*
 * Shows a grid of hot cities and, while the search box holds text, a list of matching cities. Text
 * changes go through search, which refills the shared results list and swaps which of the two
 * views is visible. Both item-click listeners end in chooseCity, which stores the city, sets the
 * result and finishes the screen.
 */
package com.cy.browser;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.app.browser.utils.ConfigPrefs;
import com.cy.browser.adapter.HotCityAdapter;
import com.cy.browser.adapter.SearchCityAdapter;

import java.util.ArrayList;

import com.cy.browser.R;

/**
 * City picker for the home page's weather card, started with request 108. A grid of hot cities
 * and a search box over the city list; a typed name that matches no entry lists nothing.
 * The choice is saved as the current city (read when the weather is next loaded) and returned as
 * RESULT_OK with the extras "city" and "district" (empty: the list holds cities only).
 */
public class ChoiceCityActivity extends RootActivity implements View.OnClickListener {

    private static final String[] HOT_CITIES = {"北京", "上海", "广州", "深圳", "杭州", "南京",
            "武汉", "成都", "重庆", "天津", "西安", "苏州"};

    /**
     * Search runs over this list only; hot cities are found because they are repeated here. A
     * query in pinyin or Latin letters matches nothing, since every name is in Chinese characters.
     */
    private static final String[] CITIES = {"北京", "上海", "广州", "深圳", "杭州", "南京", "武汉",
            "成都", "重庆", "天津", "西安", "苏州", "长沙", "郑州", "济南", "青岛", "沈阳", "大连",
            "长春", "哈尔滨", "石家庄", "太原", "呼和浩特", "合肥", "福州", "厦门", "南昌", "南宁",
            "海口", "三亚", "贵阳", "昆明", "拉萨", "兰州", "西宁", "银川", "乌鲁木齐", "宁波",
            "无锡", "东莞", "佛山", "珠海", "温州", "烟台", "洛阳", "桂林", "香港", "澳门", "台北"};

    private View hotLayout;
    private ListView resultList;
    /**
     * Shared with SearchCityAdapter. It is cleared and refilled in place so the adapter keeps
     * reading the same list object.
     */
    private final ArrayList<String> results = new ArrayList<>();
    private SearchCityAdapter searchAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_choice_city;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViewById below needs the layout in place, so the views are wired after
        // super.onCreate.
        initViews();
    }

    private void initViews() {
        findViewById(R.id.choice_city_back).setOnClickListener(this);
        hotLayout = findViewById(R.id.choice_city_hot_layout);

        GridView hotGrid = findViewById(R.id.choice_city_hot);
        hotGrid.setAdapter(new HotCityAdapter(this, HOT_CITIES));
        hotGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chooseCity(HOT_CITIES[position]);
            }
        });

        resultList = findViewById(R.id.choice_city_result);
        searchAdapter = new SearchCityAdapter(this, results);
        resultList.setAdapter(searchAdapter);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // results is read at tap time, so the position maps onto the matches of the
                // current query.
                chooseCity(results.get(position));
            }
        });

        EditText searchEdit = findViewById(R.id.choice_city_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The query is trimmed first, so a box holding only spaces counts as empty and
                // brings the hot grid back.
                search(s.toString().trim());
            }
        });
    }

    // An empty query shows the hot cities again.
    private void search(String text) {
        // Clearing first means the list never mixes the results of two queries.
        results.clear();
        if (text.isEmpty()) {
            resultList.setVisibility(View.GONE);
            hotLayout.setVisibility(View.VISIBLE);
            return;
        }
        for (String city : CITIES) {
            // contains matches anywhere in a name: "海" finds 上海, 海口 and 珠海, in that order.
            if (city.contains(text)) {
                results.add(city);
            }
        }
        searchAdapter.notifyDataSetChanged();
        hotLayout.setVisibility(View.GONE);
        resultList.setVisibility(View.VISIBLE);
    }

    private void chooseCity(String city) {
        // The city is saved before the result is set, so it is stored even if the caller ignores
        // the result.
        ConfigPrefs.setCurrentCity(this, city);
        Intent intent = new Intent();
        intent.putExtra("city", city);
        intent.putExtra("district", "");
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.choice_city_back) {
            // Back finishes without setResult, so the caller gets RESULT_CANCELED and no extras.
            finish();
        }
    }
}
