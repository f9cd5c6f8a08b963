/*
 * Runs page downloads through the whole chain: the WebView's download listener, the confirmation
 * sheet, DownloadService, the download database and DownloadManagerActivity. setUp starts a local
 * server and clears the process-wide download DB helper. It also builds one DownloadService and
 * makes bindService return its binder, so later start commands reach that same instance.
 * downloadFromPage feeds the captured start intent to the service by hand and polls the database
 * until the entry leaves the unfinished state. The tests then check the saved file, the manager's
 * row texts, opening the file and deletion.
 */
package com.cy.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.browser.utils.AppConfig;
import com.tc.lib.core.DownloadService;
import com.tc.lib.entity.DownloadEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import download.data.db.dao.DownloadDao;
import download.data.db.dao.DownloadDbHelper;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private StandInServer server;
    private ServiceController<DownloadService> service;

    @Before
    public void setUp() throws Exception {
        server = Launch.server();
        // The download DB helper is one per process: this test's application opens its own.
        ReflectionHelpers.setStaticField(DownloadDbHelper.class, "instance", null);
        // Mounted storage is set before any download so the app finds external storage available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // As on a device, bindService and startService reach one DownloadService.
        service = Robolectric.buildService(DownloadService.class).create();
        Intent intent = new Intent(Launch.context(), DownloadService.class);
        // Maps this intent to the already created service's binder, so bind and start reach one
        // instance.
        application().setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.get().onBind(intent));
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so a later test does not pick up this test's server address.
        System.clearProperty("browser.server");
    }

    private static ShadowApplication application() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /** The page hands a download to its WebView's listener; the user taps download on the sheet. */
    private DownloadEntity downloadFromPage(Launch launch, String url, String contentDisposition) throws Exception {
        // Arguments are url, user agent, content disposition, mime type and length; 9 matches the
        // nine bytes of "%PDF-1.4\n".
        WebView webView = launch.controller.getCurrentTab().getTabWebView();
        shadowOf(webView).getDownloadListener().onDownloadStart(url, "Mozilla/5.0 (Linux; Android 15)",
                contentDisposition, "application/pdf", 9);
        Launch.idle();
        ShadowDialog.getLatestDialog().findViewById(2131362329).performClick();
        Launch.idle();
        // Robolectric records started services without running them, so the latest start intent is
        // checked and delivered to the service by hand.
        List<Intent> started = application().getAllStartedServices();
        Intent start = started.get(started.size() - 1);
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        service.withIntent(start).startCommand(0, 1);
        DownloadDao dao = new DownloadDao(DownloadDbHelper.getInstance(Launch.context()).getDatabase(), Launch.context());
        // Polls up to 100 times with 50 ms sleeps, about five seconds, until the row exists and
        // has left STATE_UNFINISHED; idling between sleeps runs work posted to the main thread. On
        // timeout the last row is returned, which may be null or unfinished.
        for (int i = 0; i < 100 && (dao.getByUrl(url) == null || dao.getByUrl(url).state == DownloadEntity.STATE_UNFINISHED); i++) {
            Thread.sleep(50);
            Launch.idle();
        }
        return dao.getByUrl(url);
    }

    /** The one row of the download manager's list: its name and state texts. */
    private static View row(DownloadManagerActivity manager) {
        ListView list = manager.findViewById(R.id.download_manager_list);
        // The tests each start exactly one download, so anything other than one row fails here.
        assertEquals(1, list.getAdapter().getCount());
        return list.getAdapter().getView(0, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void pageDownloadIsSavedListedOpenedAndDeleted() throws Exception {
        // The server answers the "r1" path with these bytes.
        server.files.put("r1", "%PDF-1.4\n".getBytes(StandardCharsets.UTF_8));
        Launch launch = Launch.start();
        String url = System.getProperty("browser.server") + "/files/r1";

        // The file name comes from the Content-Disposition header, not from the url.
        DownloadEntity entry = downloadFromPage(launch, url, "attachment; filename=\"report.pdf\"");
        assertEquals(DownloadEntity.STATE_DONE, entry.state);
        assertEquals("report.pdf", entry.FileName);
        File file = new File(entry.filePath);
        // The folder of the stored download position, phone storage here.
        assertEquals(new File(AppConfig.saveDir), file.getParentFile());
        assertEquals("%PDF-1.4\n", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        // More menu -> downloads.
        launch.frame.bottomMoreMenu.findViewById(2131363856).performClick();
        Intent opened = shadowOf(launch.activity).getNextStartedActivity();
        assertEquals(DownloadManagerActivity.class.getName(), opened.getComponent().getClassName());
        DownloadManagerActivity manager = Robolectric.buildActivity(DownloadManagerActivity.class, opened).setup().get();
        View row = row(manager);
        assertEquals("report.pdf", text(row, R.id.download_item_name));
        assertEquals("已完成", text(row, R.id.download_item_state));

        ListView list = manager.findViewById(R.id.download_manager_list);
        // Clicking a finished row opens it with ACTION_VIEW and the stored mime type.
        list.performItemClick(row, 0, 0);
        Intent view = shadowOf(manager).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());

        // Delete must remove the row, show the empty view and remove the file from disk.
        row.findViewById(R.id.download_item_delete).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, manager.findViewById(R.id.download_manager_empty).getVisibility());
        assertFalse(file.exists());
    }

    @Test
    public void downloadTheServerDoesNotHaveShowsAsFailed() throws Exception {
        Launch launch = Launch.start();
        // No file is registered under this name, so the server fails the download; with a null
        // disposition the name is taken from the url's last segment.
        String url = System.getProperty("browser.server") + "/files/missing.pdf";

        assertEquals(DownloadEntity.STATE_FAILED, downloadFromPage(launch, url, null).state);

        // The "godownload" extra opens the download manager.
        launch.activityController.newIntent(new Intent().putExtra("godownload", true));
        Intent opened = shadowOf(launch.activity).getNextStartedActivity();
        DownloadManagerActivity manager = Robolectric.buildActivity(DownloadManagerActivity.class, opened).setup().get();
        View row = row(manager);
        assertEquals("missing.pdf", text(row, R.id.download_item_name));
        assertEquals("下载失败", text(row, R.id.download_item_state));
        // The empty view stays hidden while a failed row is listed.
        assertTrue(manager.findViewById(R.id.download_manager_empty).getVisibility() != View.VISIBLE);
    }
}
