/*
 * Shows a fixed list of nine search engines, each a display name and a host, in a vertical
 * RecyclerView under a title meaning "search engine"; the back bar closes the activity. onCreate
 * calls initViews once, which fills the list through loadEngines and then hands it to
 * SearchEngineAdapter together with this activity.
 */
package com.cy.browser;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cy.browser.adapter.SearchEngineAdapter;
import com.cy.browser.entity.SearchEngineBean;

import java.util.ArrayList;
import java.util.List;

import com.cy.browser.R;

public class ChangeSearchEngineActivity extends RootActivity implements View.OnClickListener {
    private RelativeLayout backLayout;
    private TextView titleView;
    private RecyclerView recyclerView;
    /**
     * Filled once per activity by loadEngines; list order is display order, and a second call to
     * loadEngines would add duplicates.
     */
    private List<SearchEngineBean> searchEngines = new ArrayList<>();


    private void initViews() {
        backLayout = findViewById(R.id.backLay);
        backLayout.setOnClickListener(this);
        titleView = findViewById(R.id.title_title_tv);
        titleView.setText("搜索引擎");
        // The list is filled before the adapter is created with it, so the first layout already
        // holds every entry.
        loadEngines();
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(new SearchEngineAdapter(searchEngines, this));
    }

    private void loadEngines() {
        // Entries pair a label with a bare host, with no scheme or path.
        searchEngines.add(new SearchEngineBean("百度", "m.baidu.com"));
        searchEngines.add(new SearchEngineBean("搜狗", "wap.sogou.com"));
        searchEngines.add(new SearchEngineBean("谷歌", "www.google"));
        searchEngines.add(new SearchEngineBean("神马", "m.sm.cn"));
        searchEngines.add(new SearchEngineBean("360", "m.so.com"));
        searchEngines.add(new SearchEngineBean("DuckDuckGo", "duckduckgo.com"));
        searchEngines.add(new SearchEngineBean("Qwant", "www.qwant.com"));
        searchEngines.add(new SearchEngineBean("Yandex", "yandex.com"));
        searchEngines.add(new SearchEngineBean("Yahoo", "search.yahoo.com"));

    }

    @Override
    public void onClick(View v) {
        // Only the back bar registers this listener, so no other view reaches this method.
        if (v.getId() == R.id.backLay) {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_search_engine;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }
}
