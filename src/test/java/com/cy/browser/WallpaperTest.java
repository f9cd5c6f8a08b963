/*
 * Drives the wallpaper screens end to end from the home page. This covers the centre grid, the
 * preview screen with apply, favourite and download, the my-wallpaper switch, cropping a picked
 * image into a custom wallpaper, and the library's favourites, uploads and history tabs. Each test
 * starts a loopback server and a launch, then checks results through ConfigPrefs strings, files on
 * disk and adapter counts. The helpers chain the screens: next builds whatever activity was just
 * started, page selects a library tab, clickDialog answers the latest dialog, and waitFor polls
 * while idling the looper, because images and lists arrive from background loads.
 */
package com.cy.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.browser.utils.ConfigPrefs;
import com.app.browser.utils.PathConfig;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.cy.browser.fragment.CollectWpFragment;
import com.cy.browser.fragment.HistoryWpFragment;
import com.cy.browser.fragment.HomeFragment;
import com.cy.browser.fragment.UploadWpFragment;
import com.tormetra.publiccode.common.ClickThrottle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HexFormat;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Wallpaper centre, preview and apply, my wallpaper, custom wallpaper, favourites/uploads/history. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    /**
     * setUp creates all three and tearDown stops them; base is the server's address, read back
     * from the browser.server property.
     */
    private StandInServer server;
    private String base;
    private Launch launch;

    @Before
    public void setUp() throws Exception {
        // The server is started before Launch.start so that the application reads the server's
        // address from the property rather than the default.
        server = Launch.server();
        base = System.getProperty("browser.server");
        launch = Launch.start();
    }

    @After
    public void tearDown() {
        // The activity is destroyed before the server stops, and the property is cleared last, so
        // the next test can choose its own address.
        launch.activityController.pause().stop().destroy();
        server.stop();
        System.clearProperty("browser.server");
    }

    @Test
    public void applyFromTheCentreShowsOnTheHomePageAndInHistory() throws Exception {
        WallpagerCenterActivity centre = openCentre();
        ((GridView) centre.findViewById(R.id.wallpager_center_grid)).performItemClick(null, 3, 3);
        ChoseWallpagerActivity chose = next(centre, ChoseWallpagerActivity.class).get();
        chose.findViewById(R.id.applyButton).performClick();

        // A wallpaper code joins three parts with the text ,viax: the flag true, the image URL on
        // the loopback server, and a label ending in the same number.
        String code = "true,viax" + base + "/images/wallpaper/4.png,viax用户4";
        assertTrue(chose.isFinishing());
        assertEquals(code, ConfigPrefs.getDaytimeWallpaperUrl(centre));
        ImageView background = ReflectionHelpers.getField(home(), "backgroundImage");
        assertEquals(View.VISIBLE, background.getVisibility());
        // The image is fetched in the background, so the test polls for the drawable instead of
        // checking it at once.
        waitFor(() -> background.getDrawable() != null);
        // The wallpaper's dark-icon skin on the bottom bar.
        ImageView homeButton = ReflectionHelpers.getField(ReflectionHelpers.getField(launch.frame, "bottomBar"), "home_bt");
        assertEquals(2131231998, shadowOf(homeButton.getDrawable()).getCreatedFromResId());
        // Each applied code is appended to the history list followed by the marker ,wphistory,
        // which separates the entries.
        assertEquals(code + ",wphistory", ConfigPrefs.getHistoryWallpaperList(centre));

        centre.findViewById(R.id.wallpager_center_history).performClick();
        WallpagerNewHistoryActivity library = next(centre, WallpagerNewHistoryActivity.class).get();
        // Tab 2 of the library is history, and it now holds the one wallpaper just applied.
        RecyclerView history = page(library, 2, HistoryWpFragment.class).findViewById(R.id.wallpaperList);
        assertEquals(1, history.getAdapter().getItemCount());
    }

    @Test
    public void anAnimatedWallpaperShowsOnTheHomePage() throws Exception {
        // Two 1x1 frames, black then white, looping.
        server.files.put("moving.gif", HexFormat.of().parseHex("47494638396101000100800000000000ffffff"
                + "21ff0b4e45545343415045322e3003010000002c00000000010001000002024401002c000000000100010000"
                + "02024c01003b"));
        // The code is stored directly, and pausing and resuming the launch activity makes the home
        // page show it without going through the centre.
        ConfigPrefs.setDaytimeWallpaperUrl(launch.activity, "true,viax" + base + "/files/moving.gif,viax用户");
        launch.activityController.pause().resume();

        ImageView background = ReflectionHelpers.getField(home(), "backgroundImage");
        assertEquals(View.VISIBLE, background.getVisibility());
        // A GIF URL must end up as Glide's GifDrawable, so the wait checks for that type rather
        // than for any drawable.
        waitFor(() -> background.getDrawable() instanceof GifDrawable);
        // Delivers the answers of every load that the resume started.
        Launch.idle();
    }

    @Test
    public void collectAndUncollectShowInTheFavouritesTab() throws Exception {
        // Favourites are stored as id|1 entries, each followed by a comma. The list starts with id
        // 14 alone so the test can check that entry is never disturbed.
        ConfigPrefs.setCollectWallpaperList(launch.activity, "14|1,");
        WallpagerCenterActivity centre = openCentre();
        ((GridView) centre.findViewById(R.id.wallpager_center_grid)).performItemClick(null, 3, 3);
        ChoseWallpagerActivity chose = next(centre, ChoseWallpagerActivity.class).get();
        TextView collectText = chose.findViewById(R.id.collectText);
        assertEquals("收藏", collectText.getText().toString());
        chose.findViewById(R.id.collectLayout).performClick();
        // The first tap collects: the label changes and 4|1, is appended after the existing entry.
        assertEquals("已收藏", collectText.getText().toString());
        assertEquals("14|1,4|1,", ConfigPrefs.getCollectWallpaperList(chose));
        // A tap on an already collected wallpaper asks for confirmation, and cancelling leaves the
        // list unchanged.
        chose.findViewById(R.id.collectLayout).performClick();
        clickDialog(R.id.confirm_cancel);
        assertEquals("14|1,4|1,", ConfigPrefs.getCollectWallpaperList(chose));
        // Download (after the all-files access screen) from the loopback server into the wallpaper
        // folder, which the album lists.
        File folder = new File(PathConfig.WALLPAPER_DIR);
        // The folder is emptied first, so a single new file proves the download, and the album
        // count below can only be that file.
        for (File f : folder.exists() ? folder.listFiles() : new File[0]) {
            f.delete();
        }
        chose.findViewById(R.id.downloadLayout).performClick();
        // Confirming opens the all-files access screen. Its result is returned as RESULT_OK so
        // that the download proceeds.
        clickDialog(R.id.confirm_ok);
        shadowOf(chose).receiveResult(shadowOf(chose).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // The download writes in the background. Waiting for exactly one non-empty .png avoids
        // checking a missing or empty file.
        waitFor(() -> {
            File[] files = folder.listFiles();
            return files != null && files.length == 1 && files[0].getName().endsWith(".png") && files[0].length() > 0;
        });
        // A new PhotoActivity lists the wallpaper folder, so a count of 1 means it shows the
        // downloaded file.
        GridView album = Robolectric.buildActivity(PhotoActivity.class).setup().get().findViewById(R.id.photo_grid);
        assertEquals(1, album.getAdapter().getCount());
        chose.findViewById(R.id.closeButton).performClick();

        centre.findViewById(R.id.wallpager_center_history).performClick();
        ActivityController<WallpagerNewHistoryActivity> library = next(centre, WallpagerNewHistoryActivity.class);
        RecyclerView favourites = page(library.get(), 0, CollectWpFragment.class).findViewById(R.id.rv_coll_recyclerview);
        // The two favourites are the preset id 14 and id 4, which was just collected.
        waitFor(() -> favourites.getAdapter().getItemCount() == 2);
        Launch.idle();
        // Position 0 is the newest favourite, id 4; deleteFromEachTab relies on the same order.
        favourites.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemImage).performClick();
        ChoseWallpagerActivity fromFavourites = next(library.get(), ChoseWallpagerActivity.class).get();
        // Uncollecting from this preview and confirming removes only the 4|1, entry from the
        // stored list.
        fromFavourites.findViewById(R.id.collectLayout).performClick();
        clickDialog(R.id.confirm_ok);
        assertEquals("收藏", ((TextView) fromFavourites.findViewById(R.id.collectText)).getText().toString());
        assertEquals("14|1,", ConfigPrefs.getCollectWallpaperList(fromFavourites));

        // Pausing and resuming the library reloads its favourites, so the count drops to the one
        // remaining entry.
        library.pause().resume();
        waitFor(() -> favourites.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aCustomWallpaperFromAnImageShowsUnderMyUploads() throws Exception {
        // A 60x100 PNG in the cache directory is the image returned by the pick below.
        File image = new File(launch.activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(60, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WallpagerCenterActivity centre = openCentre();
        centre.findViewById(R.id.wallpager_center_custom).performClick();
        // The custom tile launches an ACTION_PICK chooser. Returning the file's URI to the centre
        // makes it start CropActivity.
        Intent pick = shadowOf(centre).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(centre).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        CropActivity crop = next(centre, CropActivity.class).get();

        // The host has no gallery provider: the copy CropActivity puts into MediaStore goes to memory.
        shadowOf(crop.getContentResolver()).setNextDatabaseIdForInserts(0);
        shadowOf(crop.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), new ByteArrayOutputStream());
        // ClickThrottle keeps its last click time in a static that lives for the whole process, so
        // it is reset before the confirm tap.
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastClickTime", 0L);
        crop.findViewById(R.id.confirm_btn).performClick();
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(crop.isFinishing());
        assertTrue(centre.isFinishing());
        // The cropped image is saved under files/wallpager, and the daytime code points at that
        // path. Its label part reads null because a custom image has no label.
        File[] saved = new File(crop.getFilesDir(), "wallpager").listFiles();
        assertEquals(1, saved.length);
        assertEquals("true,viax" + saved[0].getPath() + ",viaxnull", ConfigPrefs.getDaytimeWallpaperUrl(crop));

        // Tab 1 of the library lists the files in that folder as uploads.
        WallpagerNewHistoryActivity library = Robolectric.buildActivity(WallpagerNewHistoryActivity.class).setup().get();
        RecyclerView uploads = page(library, 1, UploadWpFragment.class).findViewById(R.id.wallpaperList);
        assertEquals(1, uploads.getAdapter().getItemCount());
    }

    @Test
    public void myDayWallpaperTurnsOffAndOn() throws Exception {
        // The mine screen shows 停用 while a day wallpaper is set and 启用 while it is off. Each tap
        // on authority_layout toggles both the text and the stored code.
        String code = "true,viax" + base + "/images/wallpaper/2.png,viax用户2";
        ConfigPrefs.setDaytimeWallpaperUrl(launch.activity, code);
        WallpagerCenterActivity centre = openCentre();
        centre.findViewById(R.id.wallpager_center_mine).performClick();
        ActivityController<MineWallpagerActivity> mine = next(centre, MineWallpagerActivity.class);
        TextView status = mine.get().findViewById(R.id.mwallpager_status_tv);
        assertEquals("停用", status.getText().toString());

        // Turning the wallpaper off empties the stored code at once, and turning it on restores
        // the same code, so the screen keeps the code it was opened with.
        mine.get().findViewById(R.id.authority_layout).performClick();
        assertEquals("启用", status.getText().toString());
        assertEquals("", ConfigPrefs.getDaytimeWallpaperUrl(centre));
        mine.get().findViewById(R.id.authority_layout).performClick();
        assertEquals("停用", status.getText().toString());
        assertEquals(code, ConfigPrefs.getDaytimeWallpaperUrl(centre));

        // Turned off and left without applying: the wallpaper stays.
        mine.get().findViewById(R.id.authority_layout).performClick();
        mine.get().findViewById(R.id.more_back_img).performClick();
        mine.pause().stop().destroy();
        assertEquals(code, ConfigPrefs.getDaytimeWallpaperUrl(centre));

        // Turned off and applied: the home page drops it.
        centre.findViewById(R.id.wallpager_center_mine).performClick();
        mine = next(centre, MineWallpagerActivity.class);
        mine.get().findViewById(R.id.authority_layout).performClick();
        // The confirm image finishes the screen with the wallpaper off, and the empty code then
        // makes the home page hide its background image.
        mine.get().findViewById(R.id.wallpager_confirm_img).performClick();
        assertTrue(mine.get().isFinishing());
        mine.pause().stop().destroy();
        assertEquals("", ConfigPrefs.getDaytimeWallpaperUrl(centre));
        ImageView background = ReflectionHelpers.getField(home(), "backgroundImage");
        assertEquals(View.GONE, background.getVisibility());
    }

    @Test
    public void deleteFromEachTab() throws Exception {
        // The setup gives each tab two entries: two favourites, two history codes each closed by
        // ,wphistory, and two upload files in files/wallpager.
        ConfigPrefs.setCollectWallpaperList(launch.activity, "14|1,4|1,");
        String first = "true,viax" + base + "/images/wallpaper/1.png,viax用户1";
        String second = "true,viax" + base + "/images/wallpaper/2.png,viax用户2";
        ConfigPrefs.setHistoryWallpaperList(launch.activity, first + ",wphistory" + second + ",wphistory");
        File dir = new File(launch.activity.getFilesDir(), "wallpager");
        dir.mkdirs();
        File older = new File(dir, "2024_01_01_10_00_00.jpg");
        File newer = new File(dir, "2024_01_02_10_00_00.jpg");
        for (File f : new File[]{older, newer}) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(6, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // The modification times are set explicitly, so the file named older is also older by
        // time; the uploads tab lists the newer file first.
        older.setLastModified(1000000000000L);
        newer.setLastModified(1100000000000L);
        WallpagerNewHistoryActivity library = Robolectric.buildActivity(WallpagerNewHistoryActivity.class).setup().get();
        View edit = library.findViewById(R.id.btn_edit);

        // Favourites: the newest (id 4) first; cancelled once, then removed without touching id 14.
        View favourites = page(library, 0, CollectWpFragment.class);
        RecyclerView favouriteList = favourites.findViewById(R.id.rv_coll_recyclerview);
        waitFor(() -> favouriteList.getAdapter().getItemCount() == 2);
        Launch.idle();
        // The shared edit button puts the current tab into selection mode. Idling lets the adapter
        // rebind its items before one is tapped.
        edit.performClick();
        Launch.idle();
        favouriteList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemImage).performClick();
        favourites.findViewById(R.id.rl_bottom_delete).performClick();
        clickDialog(R.id.confirm_cancel);
        assertEquals("14|1,4|1,", ConfigPrefs.getCollectWallpaperList(library));
        favourites.findViewById(R.id.rl_bottom_delete).performClick();
        clickDialog(R.id.confirm_ok);
        assertEquals("14|1,", ConfigPrefs.getCollectWallpaperList(library));
        waitFor(() -> favouriteList.getAdapter().getItemCount() == 1);
        // Switching to another tab takes the favourites tab out of edit mode, so its bottom delete
        // bar is gone.
        page(library, 2, HistoryWpFragment.class);
        assertEquals(View.GONE, favourites.findViewById(R.id.ll_bottom).getVisibility());

        // My uploads: the newest file first.
        View uploads = page(library, 1, UploadWpFragment.class);
        edit.performClick();
        Launch.idle();
        ((RecyclerView) uploads.findViewById(R.id.wallpaperList)).findViewHolderForAdapterPosition(0).itemView
                .findViewById(2131362698).performClick();
        uploads.findViewById(R.id.deleteButton).performClick();
        clickDialog(R.id.confirm_ok);
        // Only the selected, newest file is deleted from disk.
        assertTrue(older.exists());
        assertTrue(!newer.exists());

        // History: select all and delete.
        View history = page(library, 2, HistoryWpFragment.class);
        edit.performClick();
        // Select all and then delete empties the history string and shows the tab's empty layout.
        history.findViewById(R.id.selectAllButton).performClick();
        history.findViewById(R.id.deleteButton).performClick();
        clickDialog(R.id.confirm_ok);
        assertEquals("", ConfigPrefs.getHistoryWallpaperList(library));
        assertEquals(View.VISIBLE, history.findViewById(R.id.emptyLayout).getVisibility());
    }

    @Test
    public void theLibraryAndMyWallpaperComeBackAfterRecreation() throws Exception {
        // One favourite and a set day wallpaper give both screens something to restore after
        // recreation.
        ConfigPrefs.setCollectWallpaperList(launch.activity, "4|1,");
        ConfigPrefs.setDaytimeWallpaperUrl(launch.activity, "true,viax" + base + "/images/wallpaper/2.png,viax用户2");
        WallpagerCenterActivity centre = openCentre();
        centre.findViewById(R.id.wallpager_center_history).performClick();
        ActivityController<WallpagerNewHistoryActivity> library = next(centre, WallpagerNewHistoryActivity.class);
        // The library moves to tab 2 before it is recreated, to check that the rebuilt activity
        // still provides the favourites page when tab 0 is selected.
        page(library.get(), 2, HistoryWpFragment.class);
        library.recreate();
        Launch.idle();
        RecyclerView favourites = page(library.get(), 0, CollectWpFragment.class).findViewById(R.id.rv_coll_recyclerview);
        waitFor(() -> favourites.getAdapter().getItemCount() == 1);

        centre.findViewById(R.id.wallpager_center_mine).performClick();
        ActivityController<MineWallpagerActivity> mine = next(centre, MineWallpagerActivity.class);
        // After recreation, the mine screen must still read the stored code for its status and
        // still be able to toggle it.
        mine.recreate();
        Launch.idle();
        TextView status = mine.get().findViewById(R.id.mwallpager_status_tv);
        assertEquals("停用", status.getText().toString());
        mine.get().findViewById(R.id.authority_layout).performClick();
        assertEquals("启用", status.getText().toString());
    }

    @Test
    public void theAlbumClosesItsGalleryQuery() {
        // The storage permissions are granted up front so that PhotoActivity queries MediaStore
        // during setup.
        shadowOf(launch.activity.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A gallery without pictures.
        MatrixCursor[] answer = new MatrixCursor[1];
        // This provider answers every MediaStore query with an empty cursor and keeps it in
        // answer[0], so the test can check afterwards that the activity closed it.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                return answer[0] = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        Robolectric.buildActivity(PhotoActivity.class).setup();
        assertTrue(answer[0].isClosed());
    }

    /** Through the home grid's wallpaper tile, which follows the server's sites. */
    private WallpagerCenterActivity openCentre() throws Exception {
        // The home grid fills from the server's site list. Once it shows 10 tiles, position 8 is
        // the tile that starts WallpagerCenterActivity, as next asserts.
        RecyclerView sites = home().getView().findViewById(2131364568);
        waitFor(() -> sites.getAdapter().getItemCount() == 10);
        sites.findViewHolderForAdapterPosition(8).itemView.performClick();
        WallpagerCenterActivity centre = next(launch.activity, WallpagerCenterActivity.class).get();
        GridView grid = centre.findViewById(R.id.wallpager_center_grid);
        // The centre is ready once its grid holds all 20 wallpapers from the server.
        waitFor(() -> grid.getAdapter().getCount() == 20);
        return centre;
    }

    /**
     * Takes the activity that from started most recently and asserts its class. It then builds it
     * with that same intent through create, start and resume, and idles the looper so the
     * activity's first loads run.
     */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        Launch.idle();
        return controller;
    }

    /** Selects the library's tab and returns the view of its fragment. */
    private static View page(FragmentActivity library, int index, Class<? extends Fragment> type) {
        ViewPager pager = library.findViewById(R.id.viewPager);
        pager.setCurrentItem(index, false);
        Launch.idle();
        for (Fragment f : library.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Returns the first HomeFragment held by the launch activity's fragment manager.
     */
    private HomeFragment home() {
        for (Fragment f : launch.activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return (HomeFragment) f;
            }
        }
        throw new AssertionError("no home page");
    }

    /**
     * Fails unless the latest dialog is still showing, which catches a click that should have
     * asked for confirmation but did not.
     */
    private static void clickDialog(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
        Launch.idle();
    }

    /**
     * Polls up to 100 times, with 50 ms sleeps and the looper idled between polls so callbacks
     * posted by background loads can run. That allows about five seconds before the final
     * assertion fails.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            Launch.idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
