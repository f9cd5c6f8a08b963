/*
 * Drives the browser's settings screens: opening settings from the more menu, font size, clearing
 * history and form data, search engine choice, download position and orientation. Robolectric does
 * not start activities, so next() builds each requested activity from the intent the shadow
 * recorded. returnResult() then passes its result back to the activity that started it, as the
 * system would. AppPrefs, AppConfig, AppFlags and BrowserApplication fields are static and outlive
 * each test's application, so the @After puts back the search engine and stops the server when a
 * test set them.
 */
package com.cy.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.browser.utils.AppConfig;
import com.app.browser.utils.AppFlags;
import com.app.browser.utils.ConfigPrefs;
import com.cy.browser.db.DatabaseHelper;
import com.cy.browser.db.HistoryDao;
import com.cy.browser.prefs.AppPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import lib.download.core.config.PathConfig;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private String engineBefore;
    private boolean engineChangedBefore;
    private StandInServer server;

    /** AppPrefs is a singleton that outlives the test's application: put the engine back. */
    @After
    public void restoreSearchEngine() {
        if (engineBefore != null) {
            AppPrefs.getInstance().setDefaultSearchUrl(Launch.context(), engineBefore);
            AppPrefs.getInstance().setSearchEngineChanged(Launch.context(), engineChangedBefore);
        }
        if (server != null) {
            server.stop();
            System.clearProperty("browser.server");
        }
    }

    /** Waits until the start's settings reply has been applied (newsdomain comes after the engines). */
    private static void awaitServerSettings() throws InterruptedException {
        // The "config" preferences, opened with mode 0 (private).
        SharedPreferences config = Launch.context().getSharedPreferences("config", 0);
        // Polls up to 200 × 50 ms without idling the main looper, so this only ends if the reply
        // is stored without help from the main looper.
        for (int i = 0; i < 200 && config.getString("newsdomain", "").isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertFalse(config.getString("newsdomain", "").isEmpty());
    }

    /** Bottom bar "more", then the settings item of the more menu. */
    private static ShadowActivity.IntentForResult openSettingsFromTheMenu(Launch launch) {
        // Raw ids of the bar's "more" button and the menu's settings item.
        launch.activity.findViewById(2131363653).performClick();
        launch.activity.findViewById(2131363868).performClick();
        return shadowOf(launch.activity).getNextStartedActivityForResult();
    }

    /** Starts the activity the last click asked for, as the system would. */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // Peeks first to check the target class without consuming the intent;
        // getNextStartedActivityForResult then consumes it. Reversing the two would check the
        // wrong entry.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivityForResult().intent).setup();
    }

    /** Hands the finished activity's result back to the one that started it. */
    private static void returnResult(Activity to, Intent request, Activity finished) {
        // A result is only final once the activity has finished, so finishing is asserted before
        // the result code and intent are passed on.
        assertTrue(finished.isFinishing());
        shadowOf(to).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /**
     * Searches only rows that exist as children, so the list must be measured and laid out first;
     * returns null when no row has that name.
     */
    private static View engineRow(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.search_engine_name)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Depth-first search that returns the view itself if it matches, otherwise the first match in
     * child order, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void settingsOpenFromTheMenuWithThePageAndReturn89() {
        Launch launch = Launch.start();
        String url = "https://www.example.com/page";
        launch.controller.loadUrl(launch.controller.getCurrentTab(), url);
        Launch.idle();

        ShadowActivity.IntentForResult request = openSettingsFromTheMenu(launch);
        // Settings is requested with code 88, and the recentlyurl extra carries the current page's
        // URL.
        assertEquals(88, request.requestCode);
        assertEquals(url, request.intent.getStringExtra("recentlyurl"));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, request.intent).setup().get();
        TextView fontSize = settings.findViewById(R.id.setting_font_size_value);
        assertEquals("100%", fontSize.getText().toString());
        settings.findViewById(R.id.setting_font_size).performClick();
        // Item index 2 of the font size list turns 100% into 125%.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("125%", fontSize.getText().toString());

        settings.findViewById(R.id.setting_back).performClick();
        // Back finishes settings with result 89, and on that result the browser applies text zoom
        // 125 to the tab's WebView.
        assertEquals(89, shadowOf(settings).getResultCode());
        returnResult(launch.activity, request.intent, settings);
        assertEquals(125, launch.controller.getCurrentTab().getWebView().getSettings().getTextZoom());
    }

    @Test
    public void clearingHistoryEmptiesTheHistoryListAndTheInputRowClearsFormData() {
        Launch launch = Launch.start();
        String url = "https://www.example.com/visited";
        WebView webView = launch.controller.getCurrentTab().getWebView();
        launch.controller.loadUrl(launch.controller.getCurrentTab(), url);
        // Robolectric's WebView loads nothing, so the client's page callbacks are fired by hand;
        // this is what writes the history entry checked below.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        HistoryDao history = new HistoryDao(DatabaseHelper.getInstance().getDatabase(), launch.activity);
        assertEquals(url, history.queryHistory().get(0).getUrl());

        ShadowActivity.IntentForResult request = openSettingsFromTheMenu(launch);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, request.intent).setup().get();
        settings.findViewById(R.id.setting_clear_cache).performClick();
        // Peeked here because next() consumes the entry and returnResult() still needs its intent.
        ShadowActivity.IntentForResult clearRequest = shadowOf(settings).peekNextStartedActivityForResult();
        ActivityController<ClearCacheActivity> clear = next(settings, ClearCacheActivity.class);
        // Website cache and history are ticked by default; tick the input-history row as well.
        clear.get().findViewById(R.id.rl_inputHistory).performClick();
        // Clears the ticked items at once: history, form data and WebView cache are asserted right
        // after.
        clear.get().findViewById(R.id.rl_clearCache).performClick();

        assertEquals(0, history.queryHistory().size());
        assertTrue(shadowOf(WebViewDatabase.getInstance(launch.activity)).wasClearFormDataCalled());
        assertTrue(shadowOf(webView).wasClearCacheCalled());

        clear.get().findViewById(R.id.backLay).performClick();
        // The clear screen is taken through to destroy before its result is handed back.
        clear.pause().stop().destroy();
        returnResult(settings, clearRequest.intent, clear.get());
        settings.findViewById(R.id.setting_back).performClick();
        // After a clear, settings finishes with 99999 and a true "cache" extra instead of 89.
        assertEquals(99999, shadowOf(settings).getResultCode());
        assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("cache", false));
        returnResult(launch.activity, request.intent, settings);
    }

    @Test
    public void chosenSearchEngineIsCheckedLabelledUsedAndKeptAtTheNextStart() throws Exception {
        server = Launch.server();
        Launch launch = Launch.start();
        // Saved before anything changes, so the @After can put both values back.
        engineBefore = AppPrefs.getInstance().getDefaultSearchUrl(launch.activity);
        engineChangedBefore = AppPrefs.getInstance().isSearchEngineChanged(launch.activity);
        // The engine URLs come from the server's settings reply, so the choice waits for it.
        awaitServerSettings();
        launch.activity.findViewById(2131364055).performClick();
        ActivityController<ChangeSearchEngineActivity> engines = next(launch.activity, ChangeSearchEngineActivity.class);
        // The browser is paused as it would be behind the engine screen; resuming it later makes
        // it pick up the choice.
        launch.activityController.pause();
        RecyclerView list = engines.get().findViewById(R.id.recyclerView);
        // A RecyclerView has no child rows until it is measured and laid out; 480 × 1200 gives
        // room for the engine rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1200);
        engineRow(list, "搜狗").performClick();
        Launch.idle();
        assertEquals(View.VISIBLE, engineRow(list, "搜狗").findViewById(R.id.search_engine_checkMark).getVisibility());
        // The server's URL for the engine.
        String sogou = AppPrefs.getInstance().getSougouSearchUrl(launch.activity);
        assertEquals(sogou, AppPrefs.getInstance().getDefaultSearchUrl(launch.activity));
        engines.get().findViewById(R.id.backLay).performClick();
        assertTrue(engines.get().isFinishing());
        launch.activityController.resume();
        Launch.idle();

        ImageView icon = launch.activity.findViewById(2131364055);
        // Raw drawable id expected on the search engine icon after the choice.
        assertEquals(2131231534, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // engineLabel is a private field of the web fragment, read by reflection.
        TextView label = ReflectionHelpers.getField(launch.frame.webFragment, "engineLabel");
        assertEquals("搜狗", label.getText().toString());
        EditText address = find(launch.frame.webFragment.getView(), EditText.class);
        address.setText("robolectric");
        // IME_ACTION_GO submits the address text, which is appended to the chosen engine URL.
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
        Launch.idle();
        assertEquals(sogou + "robolectric",
                shadowOf(launch.controller.getCurrentTab().getWebView()).getLastLoadedUrl());

        // Emptying newsdomain makes awaitServerSettings wait for the new start's reply. The chosen
        // engine must then survive that reply being applied again.
        AppPrefs.getInstance().putString("newsdomain", "");
        Launch.start();
        awaitServerSettings();
        assertEquals(sogou, AppPrefs.getInstance().getDefaultSearchUrl(launch.activity));
    }

    @Test
    public void sdCardPositionMovesTheSaveDir() {
        // Robolectric mounts no removable volume: this is the card the start-up would have found.
        BrowserApplication.sdCardRoot = new File(Launch.context().getCacheDir(), "card").getPath();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(Launch.context(), SettingActivity.class).putExtra("recentlyurl", "")).setup().get();
        settings.findViewById(R.id.setting_download_position).performClick();
        ShadowActivity.IntentForResult request = shadowOf(settings).peekNextStartedActivityForResult();
        DownloadPositionActivity position = next(settings, DownloadPositionActivity.class).get();
        assertEquals(View.VISIBLE, position.findViewById(R.id.rl_sdcard).getVisibility());

        position.findViewById(R.id.rl_sdcard).performClick();
        // The save dir is the card root followed by AppConfig.suffix.
        assertEquals(BrowserApplication.sdCardRoot + AppConfig.suffix, AppConfig.saveDir);
        // The download engine writes there at once.
        assertEquals(AppConfig.saveDir, PathConfig.basePath);
        // The card choice is stored as download position 3.
        assertEquals(3, ConfigPrefs.getDownloadPosition(Launch.context()));
        // Back finishes the position screen, and on its result settings relabels the value.
        position.onBackPressed();
        returnResult(settings, request.intent, position);
        assertEquals("SD卡", ((TextView) settings.findViewById(R.id.setting_download_position_value)).getText().toString());
    }

    @Test
    public void landscapeChoiceLocksTheOrientationOfTheBrowserAndIsKept() {
        Launch launch = Launch.start();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, openSettingsFromTheMenu(launch).intent).setup().get();
        settings.findViewById(R.id.setting_ori).performClick();
        OriActivity ori = next(settings, OriActivity.class).get();
        // Orientation starts unlocked, as SCREEN_ORIENTATION_USER.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, ori.getRequestedOrientation());

        ori.findViewById(R.id.config_landscape_layout).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ori.getRequestedOrientation());
        assertEquals(View.VISIBLE, ori.findViewById(R.id.landscape_slect).getVisibility());
        ori.findViewById(R.id.backLay).performClick();
        // Pausing and resuming the browser makes it read the stored choice, lock to landscape and
        // set AppFlags.orientationLocked.
        launch.activityController.pause().resume();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, launch.activity.getRequestedOrientation());
        assertTrue(AppFlags.orientationLocked);

        settings.findViewById(R.id.setting_ori).performClick();
        OriActivity again = next(settings, OriActivity.class).get();
        // Reopening the screen shows the kept landscape choice.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, again.getRequestedOrientation());
    }
}
