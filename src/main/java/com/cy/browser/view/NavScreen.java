/*
 * A full-screen tab switcher that lists the browser's tabs from the controller's TabManager and
 * lets the user pick, swipe away or close them. Taps go through selectTab, which either shows the
 * tapped tab or falls back to the home screen. Swipe dismissals and each row's close button both
 * end in the dismiss callback. That callback moves the current selection off the removed tab,
 * refreshes the adapter and saves the current position and tab count to ConfigPrefs. The "close
 * current" action replaces the current tab with a new one when possible, or resets all tabs.
 */
package com.cy.browser.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.cy.browser.BrowserApplication;
import com.cy.browser.core.controller.BrowserFrame;
import com.cy.browser.core.controller.Tab;
import com.cy.browser.core.controller.TabController;
import com.cy.browser.core.controller.TabManager;
import com.app.browser.utils.ConfigPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.cy.browser.R;

public class NavScreen extends RelativeLayout implements View.OnClickListener {

    private TabController controller;

    private SwipeDismissListView tabListView;
    private TabAdapter adapter;

    BrowserFrame frame;

    /**
     * Filled by the adapter with each tab's thumbnail view as rows are built; a later build for
     * the same tab replaces the earlier entry.
     */
    HashMap<Tab, View> tabViews;

    private Context context;

    private TabManager tabManager;

    /**
     * Set by the close-current button; once true, row taps and the restore button do nothing, so
     * no tab is selected while the close is under way.
     */
    private boolean closing = false;

    public NavScreen(Context context, TabController controller, BrowserFrame frame) {
        super(context);
        this.context = context;
        this.frame = frame;
        this.controller = controller;


        initViews();
    }

    /**
     * Lists a snapshot of the manager's tabs rather than the live list, so the rows only change
     * after notifyDataSetChanged re-copies it.
     */
    class TabAdapter extends BaseAdapter {

        Context context;

        private List<Tab> tabs;

        public TabAdapter(Context context, TabManager tabManager) {
            this.context = context;
            if (tabs == null) {
                tabs = new ArrayList<>();
            }
            tabs.clear();
            tabs.addAll(tabManager.getTabs());
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Tab getItem(int position) {
            return tabs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is built on every call and convertView is not reused; its close button
            // dismisses the row at this captured position through the list, so it reaches the same
            // onDismiss path as a swipe.
            NavTabView v = new NavTabView(NavScreen.this.context, new NavTabView.CloseListener() {

                @Override
                public void close() {
                    tabListView.dismissItem(position);
                }
            });


            Tab tab = getItem(position);
            v.setWebView(tab);
            tabViews.put(tab, v.thumbnail);
            // Every row except the one at the manager's current index gets the overlay, which
            // marks it as not current.
            if (tabManager.getCurrentIndex() != position) {
                v.showOverlay();
            }

            return v;
        }

        /**
         * Re-copies the tabs before notifying, so removals made on the TabManager appear in the
         * list.
         */
        @Override
        public void notifyDataSetChanged() {
            if (tabs == null) {
                tabs = new ArrayList<>();
            }
            tabs.clear();

            tabs.addAll(tabManager.getTabs());

            super.notifyDataSetChanged();
        }
    }

    private void showHomeScreen(boolean needAnim) {
        // Index -1 asks the frame to show no tab, which this class treats as the home screen.
        frame.showTab(-1, false, needAnim);
    }

    private void closeCurrentTab() {

        // Copies whether home is showing into a global flag before the tab change below.
        BrowserApplication.skipHiddenChange = BrowserApplication.homeShown;
        // With room for another tab, a new one replaces the closed view and becomes selected;
        // otherwise every tab is reset and home is shown. Fullscreen is turned off either way.
        if (tabManager.canAddTab()){
            selectTab(controller.newTab(false, true, false));
        }else {
            frame.resetTabs();
            showHomeScreen(true);
        }
        controller.setFullscreen(false);

    }

    private void selectTab(Tab tab) {

        // The position is read before setCurrentTab runs, so it is the tab's index as it stood when
        // tapped.
        int position = frame.getTabManager().indexOf(tab);
        // Tapping a tab that is not current switches to it; tapping the current one leaves it and
        // shows home instead.
        if (tab != frame.getCurrentTab()) {
            controller.setCurrentTab(tab);
            frame.showTab(position, false, true);
        } else {
            showHomeScreen(true);
        }

        // The saved position is what the restore button later reads to reselect a tab.
        ConfigPrefs.setCurrentPosition(context, position);
        ConfigPrefs.setTabCount(context, frame.getTabManager().getTabCount());

       controller.showToolbar();
    }

    private SwipeDismissListView.OnDismissCallback listener = new SwipeDismissListView.OnDismissCallback(){
        @Override
        public void onDismiss(int position) {


            // Dismissing the only tab empties the manager, then closeCurrentTab opens a
            // replacement or resets to home.
            if(tabManager.getTabCount()==1 && position==0){
                tabManager.removeTab(tabManager.getTab(position));
                adapter.notifyDataSetChanged();
                closeCurrentTab();
            }else {
                // If the dismissed tab is current, selection moves before removal: to the previous
                // tab when it is the last one, otherwise to the next. With 3 tabs and current
                // index 2, dismissing 2 selects 1; with current 0, dismissing 0 selects 1, which
                // becomes index 0 after removal.
                if (tabManager.getCurrentIndex() == position) {
                    if (tabManager.getTabCount() - 1 == position) { //删除的是最后一个tab
                        tabManager.selectTabAt(position - 1);
                    } else { //删除的不是最后一个
                        if (position == 0) {//删除第一个tab
                            tabManager.selectTabAt(position + 1);
                        } else {
                            tabManager.selectTabAt(position + 1);
                        }
                    }
                }
                tabManager.removeTab(tabManager.getTab(position));
                adapter.notifyDataSetChanged();
                ConfigPrefs.setCurrentPosition(context, tabManager.getCurrentIndex());
                ConfigPrefs.setTabCount(context, tabManager.getTabCount());
            }
        }
    };

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.nav_screen, this);

        findViewById(R.id.nav_restore).setOnClickListener(this);
        findViewById(R.id.nav_close_current).setOnClickListener(this);
        findViewById(R.id.nav_blank).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        tabListView = findViewById(R.id.nav_tab_list);
        tabManager = controller.getTabManager();
        tabViews = new HashMap<Tab, View>();

        adapter = new TabAdapter(context, tabManager);
        tabListView.setAdapter(adapter);
        // Scrolls so the row before the current tab is at the top, which keeps the current tab in
        // view. Current 3 gives 2, and current 0 is clamped to 0.
        tabListView.setSelection((tabManager.getCurrentIndex() - 1) < 0 ? 0 : (tabManager.getCurrentIndex() - 1));
        tabListView.setOnDismissCallback(listener);
        tabListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(closing) return;
                selectTab(tabManager.getTab(position));
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_close_current:
                closing = true;
                closeCurrentTab();
                break;
            case R.id.nav_restore:
                if (closing) return;
                // Reselects the tab at the position saved by the last selection or dismissal.
                selectTab(tabManager.getTab(ConfigPrefs.getCurrentPosition(context)));
                break;
            default:
                break;
        }
    }

}
