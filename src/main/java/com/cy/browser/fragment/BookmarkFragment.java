/*
 * Shows the saved bookmarks on a BaseFragment page. loadEntities reads them from getDao() and
 * keeps the returned list in entities, and deleteItem looks its position up in that cached list,
 * so a position only means something for the list last loaded. After a deletion the page is
 * refreshed, and for a non-zero login type the bookmark sync runs. applyTheme recolours the
 * inherited views from the current theme.
 */
package com.cy.browser.fragment;

import android.content.res.Resources;
import android.database.sqlite.SQLiteFullException;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.Toast;

import com.cy.browser.adapter.SearchFragmentPagerAdapter;
import com.app.browser.utils.BookmarkSync;
import com.app.browser.utils.ConfigPrefs;
import com.tormetra.publiccode.entity.UrlEntity;

import java.util.ArrayList;

public class BookmarkFragment extends BaseFragment {

    /**
     * Last list returned by loadEntities; stays null until the first load, and keeps its old value
     * when a load fails.
     */
    private ArrayList<UrlEntity> entities;

    public static BookmarkFragment newInstance(int index) {
        BookmarkFragment bookmark = new BookmarkFragment();
        Bundle args = new Bundle();
        args.putInt("position", index);
        bookmark.setArguments(args);
        return bookmark;
    }

    @Override
    public void deleteItem(int position) {
        try {
            // If entities is still null or position is outside it, the exception reaches the empty
            // catch below and nothing is deleted.
            UrlEntity entity = entities.get(position);
            getDao().deleteBookmark(entity);
            refresh();
            // A login type of 0 skips the sync, so only the local delete happens.
            if(ConfigPrefs.getUserLoginType(context) != 0) {
                BookmarkSync sync = BookmarkSync.getInstance();
                sync.sync(false);
            }
        } catch (SQLiteFullException e) {
            Toast.makeText(context, "存储空间已满，请及时清理", Toast.LENGTH_SHORT).show();
        } catch (Exception e2) {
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
            searchLayout.setBackgroundResource(primaryColorTypedValue.resourceId);
            titleView.setTextColor(resources.getColor(titleColorTypedValue.resourceId));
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
            entities = getDao().queryBookmarks(0L);
            return entities;
        } catch (Exception e) {
            // Null tells the caller the query failed; entities is left unchanged.
            return null;
        }
    }
}
