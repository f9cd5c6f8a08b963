/*
 * Shows novel bookmarks on a BaseFragment page. loadEntities reads them through getNovelDao(),
 * while deleteItem opens the novel database itself, builds a NovelBookmarkDao for it, queries the
 * list again to find the entry at the given position, deletes it and refreshes the page.
 * applyTheme fills the root and list with the background colour, and the title, empty, toolbar,
 * footer and action panels with the primary colour.
 */
package com.cy.browser.fragment;

import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.TypedValue;

import com.cy.browser.adapter.SearchFragmentPagerAdapter;
import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.noveltranscode.db.NovelBookmarkDao;
import com.tormetra.publiccode.noveltranscode.db.NovelDatabaseHelper;

import java.util.ArrayList;

public class FictionBookmarkFragment extends BaseFragment {

    /**
     * Starts empty rather than null; loadEntities replaces it on each successful query.
     */
    private ArrayList<UrlEntity> entities;

    /**
     * Rebuilt on every deleteItem call from the helper's current database.
     */
    private NovelBookmarkDao dao;

    public FictionBookmarkFragment(){
        entities = new ArrayList<>();
    }

    public static FictionBookmarkFragment newInstance(int index) {
        FictionBookmarkFragment bookmark = new FictionBookmarkFragment();
        Bundle args = new Bundle();
        args.putInt("position", index);
        bookmark.setArguments(args);
        return bookmark;
    }

    @Override
    public void deleteItem(int position) {
        try {
            SQLiteDatabase database = NovelDatabaseHelper.getInstance(context).getDatabase();
            // Without an open database nothing is deleted and the page is not refreshed.
            if (database == null)
                return;
            dao = new NovelBookmarkDao(database,context);
            // The list is queried afresh instead of using entities; if that query fails it returns
            // null, and the resulting exception is only printed.
            UrlEntity entity = loadEntities().get(position);
            dao.delete(entity);
            refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyTheme() {
        try {
            Resources resources = context.getResources();
            TypedValue primaryColorTypedValue = new TypedValue();
            TypedValue backgroundColorTypedValue = new TypedValue();
            TypedValue titleColorTypedValue = new TypedValue();
            Resources.Theme theme = context.getTheme();
            theme.resolveAttribute(com.cy.browser.R.attr.pagePrimaryColor, primaryColorTypedValue, true);
            theme.resolveAttribute(com.cy.browser.R.attr.pageBackgroundColor, backgroundColorTypedValue, true);
            theme.resolveAttribute(com.cy.browser.R.attr.pageTitleColor, titleColorTypedValue, true);
            rootLayout.setBackgroundResource(backgroundColorTypedValue.resourceId);
            listLayout.setBackgroundResource(backgroundColorTypedValue.resourceId);
            titleView.setBackgroundResource(primaryColorTypedValue.resourceId);
            emptyLayout.setBackgroundResource(primaryColorTypedValue.resourceId);
            toolbarLayout.setBackgroundResource(primaryColorTypedValue.resourceId);
            footerLayout.setBackgroundResource(primaryColorTypedValue.resourceId);
            actionLayout.setBackgroundResource(primaryColorTypedValue.resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCallback(SearchFragmentPagerAdapter.SearchListener listener) {
        this.listener = listener;
    }

    @Override
    public ArrayList<UrlEntity> loadEntities() {
        try {
            entities = getNovelDao().queryFictionBookmarks();
            return entities;
        } catch (Exception e) {
            // Null on any failure, leaving entities at its previous value.
            return null;
        }
    }

}
