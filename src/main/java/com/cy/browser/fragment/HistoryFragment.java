/*
 * Shows browsing history on a BaseFragment page. loadEntities queries getDao() and caches the
 * result in entities, deleteItem removes the entry at a position in that cached list and refreshes
 * the page, and applyTheme recolours the inherited views from theme attributes.
 */
package com.cy.browser.fragment;

import android.content.res.Resources;
import android.database.sqlite.SQLiteFullException;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.Toast;

import com.cy.browser.adapter.SearchFragmentPagerAdapter;
import com.tormetra.publiccode.entity.UrlEntity;

import java.util.ArrayList;

public class HistoryFragment extends BaseFragment {

    /**
     * The cache that deleteItem indexes into; null until loadEntities first succeeds.
     */
    private ArrayList<UrlEntity> entities;

    public static HistoryFragment newInstance(int index) {
        HistoryFragment history = new HistoryFragment();
        Bundle args = new Bundle();
        args.putInt("position", index);
        history.setArguments(args);
        return history;
    }

    @Override
    public void deleteItem(int position) {
        try {
            // The position is looked up in the cached list, not re-queried, so it must match the
            // list currently shown; a stale or null cache lands in the empty catch.
            UrlEntity entity = entities.get(position);
            getDao().deleteHistory(entity);
            refresh();
        } catch (SQLiteFullException e) {
            // A full database is the only failure the user is told about; any other exception ends
            // the delete silently.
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
            // Unlike the bookmark page there is no search bar here; the title gets the theme's
            // title colour on the primary background.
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
            entities = getDao().queryHistory();
            return entities;
        } catch (Exception e) {
            return null;
        }
    }

}
