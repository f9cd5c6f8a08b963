/*
 * Keeps the browser's ordered tab list, capped at the controller's maximum, and tracks the current
 * tab by index, with -1 meaning none. addTab, createNewTab and openTab only append and never
 * select. selectTabItem and selectTabAt go through switchTab, which deactivates the old tab and
 * activates the new one, handing each the HomeFragment tagged "home" plus that tab's hashCode.
 * removeTab recomputes the index so that it still points at the same tab after the list shifts.
 */
package com.cy.browser.core.controller;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.cy.browser.fragment.HomeFragment;

import java.util.ArrayList;
import java.util.List;

public class TabManager {
    private final Controller controller;
    /**
     * getTabs returns this list itself, so changes made outside also shift what currentIndex
     * points at.
     */
    private ArrayList<Tab> tabs;//标签容器
    private FragmentManager fragmentManager;
    private int currentIndex = -1;//当前下标
    /**
     * Read once in the constructor; canAddTab compares the list size against this copy.
     */
    private int maxTabs;//最大数量

    public TabManager(Controller controller) {
        this.controller = controller;
        maxTabs = controller.getMaxTabCount();
        tabs = new ArrayList<>(maxTabs);
        // Requires the controller's activity to be a FragmentActivity, or this cast throws
        // ClassCastException.
        FragmentActivity activity = (FragmentActivity) controller.getActivity();
        fragmentManager = activity.getSupportFragmentManager();
    }


    /**
     * 切换当前tab
     */
    private boolean switchTab(Tab newTab, boolean force) {
        Tab oldTab = getTab(currentIndex);
        // Reselecting the current tab does nothing unless force is set.
        if (oldTab == newTab && !force) return true;
        // 保存旧的
        if (oldTab != null) {
            oldTab.deactivate((HomeFragment) fragmentManager.findFragmentByTag("home" + oldTab.hashCode()));
            // Cleared before the null check, so switching to null leaves no current tab and
            // returns false.
            currentIndex = -1;
        }
        // 替换新的
        if (newTab == null) {
            return false;
        }
        // newTab should already be in tabs; otherwise indexOf gives -1 and getCurrentTab returns
        // null after activation.
        currentIndex = tabs.indexOf(newTab);
        newTab.activate((HomeFragment) fragmentManager.findFragmentByTag("home" + newTab.hashCode()));
        return true;
    }

    /**
     * 根据下标获取Tab
     */
    public Tab getTab(int index) {
        if (index < 0 || index >= tabs.size()) return null;
        return tabs.get(index);
    }

    /**
     * 获取现在的下标
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    public int indexOf(Tab tab) {
        return tab == null ? -1 : tabs.indexOf(tab);
    }

    /**
     * 获取当前tab
     */
    public Tab getCurrentTab() {
        return getTab(currentIndex);

    }

    public List<Tab> getTabs() {
        return tabs;
    }

    public boolean canAddTab() {
        // With maxTabs 5 and five tabs open, this returns false.
        return maxTabs > tabs.size();
    }

    /**
     * 通过url创建一个tab
     */
    void addTab(String url) {
        if (!canAddTab()) {
            return;
        }
        Tab tab = new Tab(controller, url, true);
        tabs.add(tab);
    }

    public int getTabCount() {
        return tabs.size();
    }
    /**
     * 选中tab
     */
    public boolean selectTabItem(Tab tab) {
        return switchTab(tab, false);
    }

    /**
     * 创建一个新的tab
     */
    Tab createNewTab(boolean url) {
        return addNewTab();
    }

    /**
     * 添加空白新标签
     */
    private Tab addNewTab() {
        if (!canAddTab()) return null;
        Tab tab = new Tab(controller, null, true);
        tabs.add(tab);
        return tab;
    }


    /**
     * 选中指定下标的tab
     */
    public boolean selectTabAt(int index) {
        Tab newTab = getTab(index);
        if (newTab == null) {
            return false;
        }
        // switchTab returns true for any non-null tab, so its result isn't needed here.
        selectTabItem(newTab);
        return true;
    }

    /**
     * 删除一个Tab
     */
    public boolean removeTab(Tab tab) {
        if (tab == null) {
            return false;
        }
        // Captured before removal because indices shift: with [A, B, C] and C current at index 2,
        // removing A moves C to index 1, which the else branch records.
        Tab currentTab = getCurrentTab();
        tabs.remove(tab);
        if (currentTab == tab) {
            // Removing the current tab leaves no tab selected; the caller has to select another.
            tab.deactivate((HomeFragment) fragmentManager.findFragmentByTag("home" + tab.hashCode()));
            currentIndex = -1;
        } else {
            currentIndex = indexOf(currentTab);
        }
        tab.destroy(fragmentManager.findFragmentByTag("home" + tab.hashCode()));
        return true;
    }

    /**
     * 打开一个新的Tab
     */
    public Tab openTab(String url, boolean loadNow) {
        if (!canAddTab()) {
            return null;
        }
        Tab tab = new Tab(controller, url, loadNow);
        tabs.add(tab);
        return tab;
    }


}
