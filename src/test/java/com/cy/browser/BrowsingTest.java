/*
 * Exercises browsing through the views of BrowserActivity: the address input, the bottom bar
 * buttons, the tab switcher, and find in page. Two registered shadows fill what Robolectric lacks.
 * ShadowFindWebView records find calls and keeps the find listener so a result can be fired by
 * hand. ShadowKeyboardFrame shrinks the visible frame to fake a soft keyboard. Each action is
 * followed by Launch.idle, or by a timed looper advance where the app posts delayed work. The
 * static find helper is shared with MoreMenuTest.
 */
package com.cy.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cy.browser.core.controller.Tab;
import com.cy.browser.core.controller.TabManager;
import com.cy.browser.db.DatabaseHelper;
import com.cy.browser.db.HistoryDao;
import com.cy.browser.prefs.AppPrefs;
import com.cy.browser.view.InputQuickView;
import com.cy.browser.view.NavScreen;
import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.widget.WebFindView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Browsing from BrowserActivity: the address input, the bottom bar, the tab switcher, find in page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BrowsingTest.ShadowFindWebView.class, BrowsingTest.ShadowKeyboardFrame.class})
public class BrowsingTest {
    // Bottom bar
    private static final int BACK = 2131363648;
    // Raw view ids passed to findViewById; they must be updated if the app's resources get
    // different ids.
    private static final int FORWARD = 2131363650;
    private static final int HOME = 2131363652;
    private static final int MORE = 2131363653;
    private static final int TABS = 2131362832;
    private static final int TAB_COUNT = 2131364189;
    // More menu
    private static final int MENU_REFRESH = 2131363867;
    private static final int MENU_FIND = 2131364571;
    // Tab switcher
    private static final int NAV_NEW_TAB = 2131363700;
    // These are looked up inside the switcher view, not in the activity.
    private static final int NAV_BACK = 2131363704;
    private static final int NAV_LIST = 2131363703;
    private static final int NAV_ROW_CLOSE = 2131363701;

    /** Records the find calls that reach a WebView (the plain shadow drops them). */
    @Implements(WebView.class)
    public static class ShadowFindWebView extends ShadowWebView {
        /**
         * Calls in arrival order, such as "all news" then "previous"; the find test compares the
         * whole list.
         */
        final List<String> finds = new ArrayList<>();
        /**
         * Only the last listener set is kept; the test fires results through it as the web engine
         * would.
         */
        WebView.FindListener findListener;

        @Implementation
        protected void setFindListener(WebView.FindListener listener) {
            findListener = listener;
        }

        @Implementation
        protected void findAllAsync(String find) {
            finds.add("all " + find);
        }

        @Implementation
        protected void findNext(boolean forward) {
            finds.add(forward ? "next" : "previous");
        }

        @Implementation
        protected void clearMatches() {
            finds.add("clear");
        }
    }

    /** The soft keyboard: it takes its height off the bottom of the window's visible frame. */
    @Implements(FrameLayout.class)
    public static class ShadowKeyboardFrame extends ShadowViewGroup {
        /**
         * Set by the test before a layout pass; zero means no keyboard.
         */
        int keyboardHeight;

        @Override
        @Implementation
        protected void getWindowVisibleDisplayFrame(Rect outRect) {
            // The real frame is filled first and then cut from the bottom, so a bottom of 800 with
            // a height of 300 becomes 500; the quick input test shows the app turns this cut into
            // a margin of the same size.
            super.getWindowVisibleDisplayFrame(outRect);
            outRect.bottom -= keyboardHeight;
        }
    }

    @Test
    public void typedAddressOrWordsLoadInTheCurrentTabAndEnterHistory() {
        Launch launch = Launch.start();
        Tab tab = launch.controller.getCurrentTab();
        // The address field is found by type, as the first EditText under the web fragment's view.
        EditText input = find(launch.controller.getWebFragment().getView(), EditText.class);

        submit(input, "www.example.com/news");
        assertEquals("http://www.example.com/news", shadowOf(tab.getWebView()).getLastLoadedUrl());
        assertFalse(tab.isHome());
        // History is checked only after the load callbacks have run.
        finishLoad(tab, "http://www.example.com/news");
        assertTrue(historyUrls().contains("http://www.example.com/news"));

        // Words with a space are searched: the engine prefix plus the encoded query, where the
        // space becomes %20.
        submit(input, "weather today");
        String engine = AppPrefs.getInstance().getDefaultSearchUrl(Launch.context());
        assertEquals(engine + "weather%20today", shadowOf(tab.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void bottomBarBackForwardRefreshAndHomeActOnTheCurrentTab() {
        Launch launch = Launch.start();
        Tab tab = launch.controller.getCurrentTab();
        View bar = launch.frame.bottomBar;
        // The shadow WebView keeps a back/forward list only of the pages it is told were shown.
        for (String url : List.of("http://www.example.com/a", "http://www.example.com/b")) {
            // loadUrl alone adds nothing to the shadow back/forward list, so each url is pushed as
            // well.
            launch.controller.loadUrl(tab, url);
            shadowOf(tab.getWebView()).pushEntryToHistory(url);
        }
        Launch.idle();

        // BACK moves from /b to /a, and FORWARD returns to /b; tab.getUrl follows the shadow's
        // history.
        click(bar, BACK);
        assertEquals("http://www.example.com/a", tab.getUrl());
        click(bar, FORWARD);
        assertEquals("http://www.example.com/b", tab.getUrl());

        click(bar, MORE);
        click(launch.frame.bottomMoreMenu, MENU_REFRESH);
        // Refresh from the more menu must reload the page exactly once.
        assertEquals(1, shadowOf(tab.getWebView()).getReloadInvocations());

        click(bar, HOME);
        // Home must both show the flipper's first child and make it the current view.
        assertTrue(tab.isHome());
        assertEquals(View.VISIBLE, tab.getFlipper().getChildAt(0).getVisibility());
        assertSame(tab.getFlipper().getChildAt(0), tab.getFlipper().getCurrentView());
    }

    @Test
    public void tabSwitcherOpensSwitchesClosesAndResetsTabs() {
        Launch launch = Launch.start();
        TabManager tabs = launch.controller.getTabManager();
        TextView count = launch.frame.bottomBar.findViewById(TAB_COUNT);
        EditText address = find(launch.controller.getWebFragment().getView(), EditText.class);
        launch.controller.loadUrl(tabs.getTab(0), "http://www.example.com/a");

        // A new tab from the switcher becomes current at index 1, the count reads "2", the address
        // is cleared, and the switcher closes.
        click(openSwitcher(launch), NAV_NEW_TAB);
        assertEquals(2, tabs.getTabCount());
        assertEquals(1, tabs.getCurrentIndex());
        assertEquals("2", count.getText().toString());
        assertEquals("", address.getText().toString());
        assertNull(find(launch.activity.getWindow().getDecorView(), NavScreen.class));

        ListView list = openSwitcher(launch).findViewById(NAV_LIST);
        // Selecting row 0 with a null view switches back, and the address shows that tab's url
        // again.
        list.performItemClick(null, 0, 0);
        Launch.idle();
        assertEquals(0, tabs.getCurrentIndex());
        assertSame(tabs.getTab(0), launch.frame.getCurrentTab());
        assertEquals("http://www.example.com/a", address.getText().toString());

        NavScreen switcher = openSwitcher(launch);
        list = switcher.findViewById(NAV_LIST);
        Tab second = tabs.getTab(1);
        // The close button comes from a freshly built row view; the close completes only after
        // delayed work, so the looper is advanced by a second rather than just idled.
        list.getAdapter().getView(1, null, list).findViewById(NAV_ROW_CLOSE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, tabs.getTabCount());
        // The closed tab object is invalidated, not just removed from the manager.
        assertFalse(second.isValid());
        click(switcher, NAV_BACK);
        assertEquals("1", count.getText().toString());

        // With every tab slot taken, a new tab closes them all and starts again from one home tab.
        while (tabs.canAddTab()) {
            // Fills every slot through the controller so the next new tab has no room.
            launch.controller.newTab(false, true, false);
        }
        Launch.idle();
        // With no slot free, the new tab from the switcher resets to a single home tab and the
        // count shows "1".
        click(openSwitcher(launch), NAV_NEW_TAB);
        assertEquals(1, tabs.getTabCount());
        assertTrue(tabs.getCurrentTab().isHome());
        assertEquals("1", count.getText().toString());
    }

    @Test
    public void tabsComeBackWhenTheLastRunDidNotEndByTheMenuExit() {
        Launch first = Launch.start();
        first.controller.loadUrl(first.controller.getCurrentTab(), "http://www.example.com/a");
        click(openSwitcher(first), NAV_NEW_TAB);
        // The first run is ended by lifecycle calls without the menu exit, so its tabs should be
        // restored by the next start.
        first.activityController.pause().stop().destroy();

        TabManager tabs = Launch.start().controller.getTabManager();
        assertEquals(2, tabs.getTabCount());
        assertEquals("http://www.example.com/a", tabs.getTab(0).getUrl());
        assertTrue(tabs.getTab(1).isHome());
    }

    @Test
    public void findBarCountsAndItsNextPreviousAndCloseReachTheWebView() {
        Launch launch = Launch.start();
        Tab tab = launch.controller.getCurrentTab();
        launch.controller.loadUrl(tab, "http://www.example.com/a");
        Launch.idle();
        // Returns the recording shadow because the class's Config registers it for WebView.
        ShadowFindWebView web = Shadow.extract(tab.getWebView());

        click(launch.frame.bottomBar, MORE);
        click(launch.frame.bottomMoreMenu, MENU_FIND);
        WebFindView findBar = find(launch.activity.getWindow().getDecorView(), WebFindView.class);
        findBar.searchInput.setText("news");
        // The arguments are the active match index (zero-based), the match count and whether the
        // search is done, so 1 and 5 are shown as "2/5".
        web.findListener.onFindResultReceived(1, 5, true);
        assertEquals("2/5", ((TextView) findBar.getChildAt(1)).getText().toString());
        // The children are tapped in order, which the expected list shows to be previous, next and
        // close.
        findBar.getChildAt(2).performClick();
        findBar.getChildAt(3).performClick();
        findBar.getChildAt(4).performClick();
        Launch.idle();

        assertEquals(List.of("all news", "previous", "next", "clear"), web.finds);
        // Close removes the bar from its parent.
        assertNull(findBar.getParent());
    }

    @Test
    public void quickInputBarSitsOnTheKeyboardOnceEachTimeItOpens() {
        Launch launch = Launch.start();
        View content = launch.activity.findViewById(android.R.id.content);
        ViewGroup browserLayout = content.findViewById(R.id.browser_layout);

        // Opens, closes, opens again, then grows by its suggestion strip.
        for (int height : new int[] {300, 0, 300, 340}) {
            // Each height is set before a global layout pass, which is what the app reacts to;
            // after 300, 0, 300, 340 there must be one bar with a bottom margin of 340.
            Shadow.<ShadowKeyboardFrame>extract(content).keyboardHeight = height;
            content.getViewTreeObserver().dispatchOnGlobalLayout();
        }
        List<View> bars = new ArrayList<>();
        for (int i = 0; i < browserLayout.getChildCount(); i++) {
            if (browserLayout.getChildAt(i) instanceof InputQuickView) {
                bars.add(browserLayout.getChildAt(i));
            }
        }
        assertEquals(1, bars.size());
        assertEquals(340, ((ViewGroup.MarginLayoutParams) bars.get(0).getLayoutParams()).bottomMargin);
    }

    private static void submit(EditText input, String text) {
        input.setText(text);
        // The Go action stands for the keyboard's enter key; idling lets the load start.
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        Launch.idle();
    }

    private static void finishLoad(Tab tab, String url) {
        WebViewClient client = shadowOf(tab.getWebView()).getWebViewClient();
        client.onPageStarted(tab.getWebView(), url, null);
        client.onPageFinished(tab.getWebView(), url);
        Launch.idle();
    }

    private static List<String> historyUrls() {
        List<String> urls = new ArrayList<>();
        // Reads through a new DAO on the app's database, so it sees what the app wrote.
        for (UrlEntity entity : new HistoryDao(DatabaseHelper.getInstance().getDatabase(), Launch.context()).queryHistory()) {
            urls.add(entity.getUrl());
        }
        return urls;
    }

    private static NavScreen openSwitcher(Launch launch) {
        click(launch.frame.bottomBar, TABS);
        // Returns null when no switcher is attached to the window.
        return find(launch.activity.getWindow().getDecorView(), NavScreen.class);
    }

    private static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        Launch.idle();
    }

    // Depth-first and pre-order: the view itself is checked before its children, and the first
    // match wins; null if none.
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
