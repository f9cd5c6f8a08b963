/*
 * Tests the home page's site grid and cards through full launches. It covers the built-in sites,
 * the server's sites replacing them, deleting and dragging tiles, adding a site through the "+"
 * tile, quick links, and the weather card. Tests that need the network start a loopback server
 * first and then use waitFor until the start's settings request has been applied. Nearly every
 * helper settles the main looper for 500 ms before reading views, so they always see the state
 * after posted work. A restart destroys the old activity and calls Launch.start again, which is
 * how saved order and settings are checked.
 */
package com.cy.browser.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.browser.utils.ConfigPrefs;
import com.app.browser.utils.HomeRefresher;
import com.cy.browser.BrowserApplication;
import com.cy.browser.ChoiceCityActivity;
import com.cy.browser.Launch;
import com.cy.browser.R;
import com.tormetra.publiccode.net.http.request.HttpRequester;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    /**
     * The sites shown before any server settings arrive, in grid order.
     */
    private static final List<String> BUILT_IN = Arrays.asList("百度", "头条新闻", "爱淘宝", "京东", "网址大全", "新浪新闻", "凤凰新闻", "搜狐");
    /**
     * The server's sites in grid order; in WallpaperTest the last one opens the wallpaper centre.
     */
    private static final List<String> SERVER_SITES = Arrays.asList("新闻", "视频", "小说", "游戏", "购物", "音乐", "地图", "邮箱", "壁纸中心");
    /**
     * The server's labels. A test adds them all as sites to get a grid of exactly these six.
     */
    private static final List<String> LABELS = Arrays.asList("热点", "体育", "财经", "科技", "娱乐", "汽车");

    private StandInServer server;
    private final List<Throwable> subscriberErrors = new ArrayList<>();

    @Before
    public void freshProcess() {
        // What a new process starts with: the grid flags and the sticky events would otherwise be
        // those an earlier test left.
        BrowserApplication.trailingItemRemoved = false;
        BrowserApplication.gridReordered = false;
        // Sticky events stay in the default EventBus across tests in one JVM, so a refresh posted
        // by an earlier test would otherwise reach this test's home page.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void stopServer() {
        EventBus.getDefault().unregister(this);
        if (server != null) {
            server.stop();
        }
        // Clearing the property makes the next test's application fall back to the loopback
        // default unless that test starts its own server.
        System.clearProperty("browser.server");
    }

    @Test
    public void tappingASiteOpensItInTheTab() {
        Launch launch = Launch.start();
        RecyclerView grid = grid(launch);
        assertEquals(BUILT_IN, titles(grid));

        // Position 3 of the built-in list opens its site's mobile page in the current tab.
        tile(grid, 3).performClick();
        assertEquals("http://m.jd.com/", loadedUrl(launch));
    }

    @Test
    public void aRefreshPostedBeforeTheHomePageIsBuiltReachesItOnceItIs() {
        // This object is registered before the refresh so that any exception a subscriber throws
        // while handling it is collected.
        EventBus.getDefault().register(this);
        // The refresh is posted before Launch.start builds the home page. The grid must still show
        // the built-in sites, and no subscriber may have thrown.
        HomeRefresher.refresh(Launch.context(), false);
        Launch launch = Launch.start();
        assertEquals(BUILT_IN, titles(grid(launch)));
        assertEquals(new ArrayList<Throwable>(), subscriberErrors);
    }

    @Test
    public void deletingASiteAsksFirstAndKeepsItOnCancel() throws Exception {
        server = Launch.server();
        Launch launch = Launch.start();
        RecyclerView grid = grid(launch);
        waitForRemoteSettings(launch, grid);

        // A long press enters edit mode, which shows each tile's delete button.
        tile(grid, 1).performLongClick();
        settle();
        tile(grid, 1).findViewById(R.id.deleteBtn).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.confirm_message);
        // The confirmation names the tile's site, and cancelling leaves all nine server sites in
        // place.
        assertEquals("您确定要删除“视频”吗?", message.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_cancel).performClick();
        settle();
        assertEquals(SERVER_SITES, titles(grid));

        tile(grid, 1).findViewById(R.id.deleteBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        settle();
        List<String> left = new ArrayList<>(SERVER_SITES);
        left.remove("视频");
        assertEquals(left, titles(grid));

        // Edit mode is left before the restart, and the restarted grid must still lack the deleted
        // site.
        tapEmptyEnd(grid);
        launch.activityController.pause().stop().destroy();
        assertEquals(left, titles(grid(Launch.start())));
    }

    @Test
    public void draggedOrderIsKeptAfterRestartUntilTheServerChangesTheSites() throws Exception {
        server = Launch.server();
        // Adding every label makes the server's site list exactly LABELS, so each position in the
        // grid is known.
        server.addedSites.addAll(server.labels);
        Launch launch = Launch.start();
        RecyclerView grid = grid(launch);
        waitFor(() -> titles(grid).equals(LABELS));
        tile(grid, 0).performLongClick();
        settle();

        // Drag the first site one tile to the right, past the second.
        View first = tile(grid, 0);
        // The start point is the tile's centre within the grid. Six moves of a quarter tile width
        // each carry it one and a half tiles right, past the second tile's centre, before the
        // finger lifts.
        float x = first.getLeft() + first.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        touch(grid, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 6; i++) {
            touch(grid, MotionEvent.ACTION_MOVE, x + first.getWidth() * 0.25f * i, y);
        }
        touch(grid, MotionEvent.ACTION_UP, x + first.getWidth() * 1.5f, y);
        // A touch on another site that drops it where it was.
        View fourth = tile(grid, 3);
        float fx = fourth.getLeft() + fourth.getWidth() / 2f;
        float fy = fourth.getTop() + fourth.getHeight() / 2f;
        touch(grid, MotionEvent.ACTION_DOWN, fx, fy);
        touch(grid, MotionEvent.ACTION_UP, fx, fy);
        tapEmptyEnd(grid);

        // The expected order is LABELS with the first two entries swapped and the rest unchanged.
        List<String> swapped = new ArrayList<>(LABELS);
        swapped.set(0, LABELS.get(1));
        swapped.set(1, LABELS.get(0));
        assertEquals(swapped, titles(grid));

        launch.activityController.pause().stop().destroy();
        launch = Launch.start();
        assertEquals(swapped, titles(grid(launch)));

        // The server's changed list replaces the dragged one, with no old copies left.
        server.addedSites.remove(0);
        server.addedVersion = "20240102";
        // The grid must be LABELS without its first entry, in server order, so neither the dragged
        // order nor old copies remain.
        assertEquals(LABELS.subList(1, LABELS.size()), titles(grid(restartForServerSites(launch, "20240102"))));
    }

    @Test
    public void remoteSettingsReplaceTheHomeSites() throws Exception {
        server = Launch.server();
        Launch launch = Launch.start();
        RecyclerView grid = grid(launch);
        waitForRemoteSettings(launch, grid);

        // The "+" tile offers the sites not yet on the grid; a tap on one (here the page's first
        // link, fetched as the page would) adds it on the server, and it joins the grid.
        tile(grid, SERVER_SITES.size()).performClick();
        assertTrue(loadedUrl(launch), loadedUrl(launch).endsWith("/site.aspx?siteid=1,2,3,4,5,6,7,8,1002,"));
        // The page is fetched from the loopback server with HttpRequester.rewriteUrl applied. Its
        // first href is then requested directly, which adds that site on the server.
        String page = fetch(HttpRequester.rewriteUrl(loadedUrl(launch)));
        int link = page.indexOf("href=\"") + 6;
        fetch(page.substring(link, page.indexOf('"', link)));
        launch.activity.findViewById(2131363652).performClick(); // the bottom bar's home: the tab restored at the next start
        List<String> added = new ArrayList<>(SERVER_SITES);
        added.add(LABELS.get(0));
        // After the two restarts, the grid shows the nine server sites followed by the first
        // label.
        assertEquals(added, titles(grid(restartForServerSites(launch, server.addedVersion))));
    }

    @Test
    public void settingsWithoutASitesVersionOrWithFewerQuickLinksApplyTheRest() throws Exception {
        server = Launch.server();
        // The response has no sites version and only two quick links. The settings must still be
        // applied, so the mall quick link below opens the server's /page/mall.
        server.sitesVersion = null;
        server.quickLinks.subList(2, server.quickLinks.size()).clear();
        Launch launch = Launch.start();
        waitForRemoteSettings(launch, grid(launch));

        home(launch).getView().findViewById(2131364016).performClick();
        assertEquals(System.getProperty("browser.server") + "/page/mall", loadedUrl(launch));
    }

    @Test
    public void weatherCardShowsTheChosenCity() throws Exception {
        server = Launch.server();
        Launch launch = Launch.start();
        View home = home(launch).getView();
        TextView city = home.findViewById(2131364323);
        waitFor(() -> city.getText().toString().equals("北京"));

        home.findViewById(2131363984).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(launch.activity).getNextStartedActivityForResult();
        // The weather card starts the city picker with request code 108, and the picker is built
        // from that same intent.
        assertEquals(108, asked.requestCode);
        ChoiceCityActivity picker = Robolectric.buildActivity(ChoiceCityActivity.class, asked.intent).setup().get();
        // A name the city list does not hold is not offered.
        EditText search = picker.findViewById(R.id.choice_city_search);
        // A search that matches no city leaves the result list empty. The text is cleared before
        // picking from the hot grid.
        search.setText("火星");
        assertEquals(0, ((ListView) picker.findViewById(R.id.choice_city_result)).getAdapter().getCount());
        search.setText("");
        GridView hot = picker.findViewById(R.id.choice_city_hot);
        // Picking the hot grid's second item sets the picker's result, and that result intent is
        // passed back to the launch activity as the city choice.
        hot.performItemClick(hot.getChildAt(1), 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(launch.activity).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // The card then fetches weather for the chosen city; the condition, temperature and
        // air-quality texts come from the server's answer.
        waitFor(() -> city.getText().toString().equals("上海"));
        assertEquals("多云", ((TextView) home.findViewById(2131364326)).getText().toString());
        assertEquals("12°", ((TextView) home.findViewById(2131364325)).getText().toString());
        assertEquals("优 45", ((TextView) home.findViewById(2131364324)).getText().toString());
        ImageView icon = home.findViewById(2131362711);
        waitFor(() -> icon.getDrawable() != null);

        home.findViewById(2131364326).performClick();
        // Tapping the condition text searches for the city's weather, so the loaded URL ends with
        // the city name followed by the weather word.
        assertTrue(loadedUrl(launch), loadedUrl(launch).endsWith("上海天气"));
    }

    @Test
    public void quickLinkOpensTheConfiguredUrl() throws Exception {
        server = Launch.server();
        Launch launch = Launch.start();
        // The quick-link preference read here is empty until the settings request stores it. After
        // that, the quick link opens the server's /page/mall.
        waitFor(() -> !com.app.browser.utils.ConfigPrefs.getStringOrEmpty(launch.activity, "spjingdongurl").isEmpty());

        home(launch).getView().findViewById(2131364016).performClick();
        assertEquals(System.getProperty("browser.server") + "/page/mall", loadedUrl(launch));
    }

    // ---- helpers ----

    /** What a subscriber threw, which EventBus only reports. */
    @Subscribe
    public void onSubscriberException(SubscriberExceptionEvent event) {
        subscriberErrors.add(event.throwable);
    }

    /**
     * The home fragment is tagged "home" plus the current tab's hashCode, so only the current
     * tab's home page is found.
     */
    private static HomeFragment home(Launch launch) {
        return (HomeFragment) launch.activity.getSupportFragmentManager()
                .findFragmentByTag("home" + launch.controller.getCurrentTab().hashCode());
    }

    private static RecyclerView grid(Launch launch) {
        settle();
        return home(launch).getView().findViewById(2131364568);
    }

    private static View tile(RecyclerView grid, int position) {
        settle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The labels of the site tiles, without the trailing "+" tile. */
    private static List<String> titles(RecyclerView grid) {
        settle();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // Holders that are off screen come back null and are skipped. The "+" tile's title is
            // not VISIBLE, which keeps it out of the list.
            RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(i);
            TextView title = holder == null ? null : holder.itemView.findViewById(R.id.title);
            if (title != null && title.getVisibility() == View.VISIBLE) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private static String loadedUrl(Launch launch) {
        return shadowOf(launch.controller.getCurrentTab().getWebView()).getLastLoadedUrl();
    }

    /** A tap on the grid's empty end, after the last tile: leaves edit mode. */
    private static void tapEmptyEnd(RecyclerView grid) {
        // The tap lands 2 px from the grid's right edge, on the row of the last tile, which is
        // beyond that tile when the row is not full.
        View last = tile(grid, grid.getAdapter().getItemCount() - 1);
        float x = grid.getWidth() - 2;
        float y = last.getTop() + last.getHeight() / 2f;
        touch(grid, MotionEvent.ACTION_DOWN, x, y);
        touch(grid, MotionEvent.ACTION_UP, x, y);
    }

    /** Waits until the start's settings request has filled the grid and unpacked the home resources. */
    private static void waitForRemoteSettings(Launch launch, RecyclerView grid) throws InterruptedException {
        // Both conditions are needed: the titles must show the server's sites, and the config
        // preferences must hold a nonzero updatetime.
        waitFor(() -> titles(grid).equals(SERVER_SITES)
                && launch.activity.getSharedPreferences("config", 0).getLong("updatetime", 0) != 0);
        settle();
    }

    /** Restarts for the start's settings fetch to store the server's changed sites, then again to show them. */
    private static Launch restartForServerSites(Launch launch, String version) throws InterruptedException {
        // The first restart's settings fetch stores the new version under position1version. The
        // test waits for that, then restarts again so the grid is built from the stored sites.
        launch.activityController.pause().stop().destroy();
        Launch fetched = Launch.start();
        waitFor(() -> ConfigPrefs.getStringOrEmpty(fetched.activity, "position1version").equals(version));
        fetched.activityController.pause().stop().destroy();
        return Launch.start();
    }

    private static String fetch(String url) throws Exception {
        // Reads the whole response as UTF-8 over a plain URL connection, bypassing the app's own
        // requester.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The event is recycled after dispatch and the looper is settled, so each touch's posted
        // callbacks run before the next touch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        settle();
    }

    private static void settle() {
        // Advances the main looper's clock by 500 ms, running delayed posts such as long-press
        // timers and animations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times, with a 50 ms real sleep and a settle between polls. That allows
        // about ten seconds before the final assertion fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            settle();
        }
        assertTrue(done.getAsBoolean());
    }
}
