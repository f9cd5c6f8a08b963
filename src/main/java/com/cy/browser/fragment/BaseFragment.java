/*
 * The fragment lifecycle drives the list. onAttach keeps the Context, onCreate reads the list kind
 * from the arguments, and onCreateView builds the views and wires tap and long-press. onResume
 * calls refresh, which pulls rows from the subclass. listView doubles as the flag for whether
 * views exist, so refresh, setType, scrollTo and release do view work only between onCreateView
 * and onDestroyView. Subclasses reach storage through getDao and getNovelDao, and each call
 * returns a new DAO.
 */
package com.cy.browser.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.cy.browser.R;
import com.cy.browser.adapter.SearchFragmentPagerAdapter;
import com.cy.browser.db.DatabaseHelper;
import com.cy.browser.db.HistoryDao;
import com.cy.browser.view.dialog.ConfirmDialog;
import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.noveltranscode.db.NovelBookmarkDao;
import com.tormetra.publiccode.noveltranscode.db.NovelDatabaseHelper;

import java.util.ArrayList;

/**
 * One list page of saved links (history, bookmarks or novel bookmarks). The subclass loads the
 * rows and deletes one by position; this class shows them, opens a tapped row's link through the
 * listener and asks before a long-pressed row is deleted. The argument "type" says which list it
 * is: 1 history, 2 bookmarks, 3 novel bookmarks.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach and used for strings, dialogs and the DAOs, so those calls need the fragment
     * attached.
     */
    protected Context context;
    /**
     * Receives the tapped row's URL; while it is null, taps do nothing.
     */
    protected SearchFragmentPagerAdapter.SearchListener listener;

    /**
     * These views are exposed to subclasses. This class uses only titleView and emptyLayout for
     * the count, and rootLayout for scrolling.
     */
    protected View rootLayout;
    protected View listLayout;
    protected TextView titleView;
    protected View searchLayout;
    protected View emptyLayout;
    protected View toolbarLayout;
    protected View footerLayout;
    protected View actionLayout;

    private ListView listView;
    private TextView emptyText;
    /**
     * Created once with the fragment, so its rows outlive view re-creation until release or the
     * next refresh replaces them.
     */
    private final RowAdapter rowAdapter = new RowAdapter();
    /**
     * Stays 0 until the arguments or setType set it. In showCount, 0 and 2 both pick the bookmark
     * empty text.
     */
    private int type;

    /**
     * Called only after the user confirms in the dialog, with the long-pressed position. This
     * class does not reload afterwards, so the list on screen changes only when refresh runs.
     */
    public abstract void deleteItem(int position);

    /**
     * Called on each refresh; a null return is shown as an empty list.
     */
    public abstract ArrayList<UrlEntity> loadEntities();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The current field value is the default, so a missing key keeps whatever setType
            // stored before onCreate.
            type = getArguments().getInt("type", type);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base, container, false);
        rootLayout = view;
        listLayout = view.findViewById(R.id.listLayout);
        titleView = view.findViewById(R.id.titleView);
        searchLayout = view.findViewById(R.id.searchLayout);
        emptyLayout = view.findViewById(R.id.emptyLayout);
        toolbarLayout = view.findViewById(R.id.toolbarLayout);
        footerLayout = view.findViewById(R.id.footerLayout);
        actionLayout = view.findViewById(R.id.actionLayout);
        emptyText = view.findViewById(R.id.base_empty_text);
        listView = view.findViewById(R.id.base_list);
        // Reattaching the existing adapter means a re-created view first shows the rows held from
        // before, until refresh reloads them.
        listView.setAdapter(rowAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (listener != null) {
                    // No header views are added, so position indexes the adapter rows directly.
                    listener.onSearch(rowAdapter.getItem(position).getUrl());
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, final int position, long id) {
                confirmDelete(position);
                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made while another screen was shown appear here.
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling listView marks the views as gone; refresh, setType, scrollTo and release check
        // it before touching views.
        listView = null;
    }

    /**
     * Loads the rows again and shows them, or the empty hint when there are none.
     */
    public void refresh() {
        // Before onCreateView or after onDestroyView there is nothing to show, and loadEntities is
        // not called.
        if (listView == null) {
            return;
        }
        ArrayList<UrlEntity> rows = loadEntities();
        // A null result becomes an empty list, so getCount never works on null.
        rowAdapter.setRows(rows == null ? new ArrayList<UrlEntity>() : rows);
        showCount();
    }

    public void setType(int type) {
        this.type = type;
        if (listView != null) {
            showCount();
        }
    }

    /**
     * Scrolls the list so that the row at position is at the top, and the page by x, y pixels.
     */
    public void scrollTo(int position, float x, float y) {
        if (listView == null) {
            return;
        }
        listView.setSelection(position);
        // Scrolls the root view, not the list. The int casts truncate toward zero, so 12.7 becomes
        // 12.
        rootLayout.scrollTo((int) x, (int) y);
    }

    /**
     * Drops the rows held for display; the next refresh (at the latest on resume) loads them again.
     */
    public void release() {
        // Runs even without views, because the adapter outlives them. Replacing the list, rather
        // than clearing it, leaves the previously loaded list object unchanged.
        rowAdapter.setRows(new ArrayList<UrlEntity>());
        if (listView != null) {
            showCount();
        }
    }

    protected HistoryDao getDao() {
        // Builds a new DAO on each call, over the database from DatabaseHelper's singleton.
        return new HistoryDao(DatabaseHelper.getInstance().getDatabase(), context);
    }

    protected NovelBookmarkDao getNovelDao() {
        return new NovelBookmarkDao(NovelDatabaseHelper.getInstance(context).getDatabase(), context);
    }

    private void showCount() {
        int count = rowAdapter.getCount();
        // The row count fills the format string, so for example 3 rows puts 3 into the
        // placeholder.
        titleView.setText(context.getString(R.string.views_base_count, count));
        emptyLayout.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
        // Only 1 and 3 have their own texts; any other value, including the default 0, gets the
        // bookmark text.
        if (type == 1) {
            emptyText.setText(R.string.views_base_empty_history);
        } else if (type == 3) {
            emptyText.setText(R.string.views_base_empty_novel);
        } else {
            emptyText.setText(R.string.views_base_empty_bookmark);
        }
    }

    private void confirmDelete(final int position) {
        ConfirmDialog dialog = new ConfirmDialog(context, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Runs only on confirm; the cancel path does nothing.
                deleteItem(position);
            }

            @Override
            public void onCancel() {
            }
        }, 0);
        // The row title is read now, while the dialog is being built, so position must still index
        // a row at this point.
        dialog.setMessage(context.getString(R.string.views_base_delete_confirm, rowAdapter.getItem(position).getTitle()));
        dialog.setCancelText(context.getString(R.string.views_cancel));
        dialog.setConfirmText(context.getString(R.string.views_confirm));
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Static, so it holds no reference to the fragment and knows only its current rows list.
     */
    private static class RowAdapter extends BaseAdapter {

        private ArrayList<UrlEntity> rows = new ArrayList<>();

        void setRows(ArrayList<UrlEntity> rows) {
            // Keeps the given list itself rather than a copy, then tells the ListView to redraw.
            this.rows = rows;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public UrlEntity getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused; only a missing one is inflated from the platform
            // two-line layout.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            UrlEntity row = rows.get(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(row.getTitle());
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(row.getUrl());
            return convertView;
        }
    }
}
