/*
 * Fetches remote settings for the browser and applies them locally. fetchAppSettings builds a
 * query from the package, version, channel, last update timestamp, device and stored site-list
 * versions, then sends it through DomainConfig.request. The reply goes to applySettings, which
 * parses it on a ThreadPoolManager worker. Parsing updates search URLs and assorted domains and
 * URLs in AppPrefs and ConfigPrefs, replaces the stored sites for position 1, rebuilds
 * BrowserApplication.pendingBookmarks from position 11, and may download and unpack a resource
 * zip. The static appVersion, set during the fetch, is read again while the reply is applied.
 */
package com.app.browser.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import com.cy.browser.BrowserApplication;
import com.cy.browser.entity.ContentItem;
import com.cy.browser.prefs.AppPrefs;
import com.cy.browser.db.DataInitializer;
import com.cy.browser.db.DatabaseHelper;
import com.cy.browser.db.HistoryDao;
import com.tormetra.publiccode.common.ActivityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebsiteConfigLoader {
    /**
     * Replaces the stored sites for one position with the arrays under key, then records that
     * block's version under "position<N>version", for example "position1version" for position 1. A
     * missing key, database, object or title entry leaves the stored data untouched.
     */
    private static void importPositionData(JSONObject object, String key, int position) {
        if (!object.has(key)) {
            return;
        }
        SQLiteDatabase database = DatabaseHelper.getInstance().getDatabase();
        if (database == null) {
            return;
        }
        HistoryDao historyDao = new HistoryDao(database, BrowserApplication.appContext);
        JSONObject siteData = object.optJSONObject(key);
        if (siteData == null || !siteData.has("title")) {
            return;
        }
        // Old rows go first so the insert leaves only the new list for this position; title, url,
        // img and siteid are parallel arrays read by index.
        historyDao.deleteByPosition(position);
        historyDao.insertSites(siteData.optJSONArray("title"), siteData.optJSONArray("url"), siteData.optJSONArray("img"), position, siteData.optJSONArray("siteid"));
        JSONArray version = siteData.optJSONArray("version");
        // Only the first element of the version array counts; without one, the stored version
        // becomes the empty string.
        String siteVersion = version == null ? "" : version.optString(0);
        ConfigPrefs.putString(BrowserApplication.appContext, "position" + position + "version", siteVersion);
    }

    public static void fetchAppSettings(final Context context) {
        // Preferences are prepared before anything reads them, including the callback work that
        // runs later.
        AppPrefs.getInstance().ensurePrefs(context);
        final String packageName = context.getPackageName();
        try {
            // Kept in the static field so applySettings, which runs later on another thread, can
            // record the same version.
            appVersion = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // If the manifest carries no meta-data bundle, this throws and the catch below ends
            // the call without a request; a missing channel entry falls back to a fixed default.
            String channel = applicationInfo.metaData.getString("UMENG_CHANNEL");
            if (channel == null) {
                channel = "360";
            }
            SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
            // updatetime holds the timestamp of the last resource package applied. applySettings
            // writes it after a successful download, and 0 is sent before any has been saved.
            long updatetime = preferences.getLong("updatetime", 0L);
            String reviewState = ConfigPrefs.getReviewState(context, appVersion);
            String path = "/websites/AppSettings.ashx?type=2&PackageName=" + packageName + "&Version=" + appVersion + "&Channel=" + channel + "&timestamp=" + updatetime + "&restate=" + reviewState + "&device=" + ActivityUtils.getDeviceInfo(context) + DomainConfig.getCommonParams(context);
            String useragent = ActivityUtils.getUserAgent(context);
            // Only the user agent is URL-encoded here.
            String httpurl = path + "&useragent=" + URLEncoder.encode(useragent, "UTF-8");
            // With existing data, the stored versions are reported as id|version pairs, for
            // example "1|abc,11|" when only position 1 has one. Without data, both versions are
            // sent blank and the stored sug md5 is cleared.
            if (new DataInitializer(context).hasData()) {
                httpurl += "&positioninfo=1|" + ConfigPrefs.getStringOrEmpty(context, "position1version") + ",11|" + ConfigPrefs.getStringOrEmpty(context, "position11version");
            } else {
                httpurl += "&positioninfo=1|,11|";
                ConfigPrefs.setSugMd5(context, "");
            }
            // The reply is handled asynchronously, and any exception thrown by applySettings is
            // printed and dropped.
            DomainConfig.request(httpurl, new ObjectCallback() {
                @Override
                public void onResult(Object reply) {
                    try {
                        WebsiteConfigLoader.applySettings(context,reply.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Empty until a fetchAppSettings call reads the package version name.
     */
    private static String appVersion = "";


    private static void applySettings(final Context context,final String reply) {
        // All parsing, preference writes, database work and the download run on a pool thread,
        // which keeps network and disk work off the caller's thread.
        ThreadPoolManager.getInstance().getExecutor().execute(new Runnable() {
            public void run() {
                try {
                    JSONObject settings = new JSONObject(reply);
                    String baiduSearchUrl = settings.optString("baidusearchurl");
                    AppPrefs.getInstance().setBaiduSearchUrl(context, baiduSearchUrl);
                    String sogouSearchUrl = settings.optString("sogousearchurl");
                    AppPrefs.getInstance().setSougouSearchUrl(context, sogouSearchUrl);
                    // If the user never changed engine, the server's default is taken as is.
                    // Otherwise the current default is matched by host substring in this order,
                    // the first match wins, and it is refreshed from the matching URL: the first
                    // two come from this reply, the rest from AppPrefs, and the last branch covers
                    // anything unmatched.
                    if (!AppPrefs.getInstance().isSearchEngineChanged(context)) {
                        AppPrefs.getInstance().setDefaultSearchUrl(context, settings.optString("defaultsearchurl"));
                    } else if (AppPrefs.getInstance().getDefaultSearchUrl(context).contains("baidu.com")) {
                        AppPrefs.getInstance().setDefaultSearchUrl(context, baiduSearchUrl);
                    } else if (AppPrefs.getInstance().getDefaultSearchUrl(context).contains("wap.sogou.com")) {
                        AppPrefs.getInstance().setDefaultSearchUrl(context, sogouSearchUrl);
                    } else if (AppPrefs.getInstance().getDefaultSearchUrl(context).contains("www.google.com")) {
                        AppPrefs.getInstance().setDefaultSearchUrl(context, AppPrefs.getInstance().getGoogleSearchUrl(context));
                    } else if (AppPrefs.getInstance().getDefaultSearchUrl(context).contains("m.sm.cn")) {
                        AppPrefs.getInstance().setDefaultSearchUrl(context, AppPrefs.getInstance().getShenmaSearchUrl(context));
                    } else if (AppPrefs.getInstance().getDefaultSearchUrl(context).contains("m.so.com")) {
                        AppPrefs.getInstance().setDefaultSearchUrl(context, AppPrefs.getInstance().getThreeZeroSearchUrl(context));
                    } else if (AppPrefs.getInstance().getDefaultSearchUrl(context).contains("duckduckgo.com")) {
                        AppPrefs.getInstance().setDefaultSearchUrl(context, AppPrefs.getInstance().getDuckSearchUrl(context));
                    } else if (AppPrefs.getInstance().getDefaultSearchUrl(context).contains("www.qwant.com")) {
                        AppPrefs.getInstance().setDefaultSearchUrl(context, AppPrefs.getInstance().getQwantSearchUrl(context));
                    } else if (AppPrefs.getInstance().getDefaultSearchUrl(context).contains("yandex.com")) {
                        AppPrefs.getInstance().setDefaultSearchUrl(context, AppPrefs.getInstance().getYandexSearchUrl(context));
                    } else {
                        AppPrefs.getInstance().setDefaultSearchUrl(context, AppPrefs.getInstance().getYahooSearchUrl(context));
                    }
                    // The second argument of optString is the fallback used when the reply lacks
                    // that key.
                    ConfigPrefs.putString(context, "locweatherurl", settings.optString("locweatherurl", "http://api.weather.example/weather/cindex.html?location="));
                    ConfigPrefs.putString(context, "ipweatherurl", settings.optString("ipweatherurl", "http://as.settings.example/AppSettings.ashx?type=19"));
                    // Only the presence of restate matters; its value is never read, and the
                    // version recorded is appVersion from the fetch.
                    if (settings.has("restate")) {
                        ConfigPrefs.setReviewState(context, appVersion);
                    }
                    if (settings.has("gamedomain")) {
                        AppPrefs.getInstance().putString("gamedomain", settings.getString("gamedomain"));
                    }
                    AppPrefs.getInstance().putString("newsdomain", settings.optString("newsdomain", "ne.newsfeed.example"));
                    if (settings.has("bookdomain")) {
                        AppPrefs.getInstance().putString("bookdomain", settings.getString("bookdomain"));
                    }
                    if (settings.has("opgirlotherurl")) {
                        AppPrefs.getInstance().putString("opgirlotherurl", settings.getString("opgirlotherurl"));
                    }
                    if (settings.has("bdfilmurl")) {
                        AppPrefs.getInstance().putString("bdfilmurl", settings.getString("bdfilmurl"));
                    }
                    // Position 1 is written to the database, while position 11 below goes only
                    // into memory and a broadcast.
                    importPositionData(settings, "position1data", 1);
                    // Cleared on every reply, so a reply without usable position11data leaves the
                    // pending list empty.
                    BrowserApplication.pendingBookmarks.clear();
                    if (settings.has("position11data")) {
                        JSONObject siteData = settings.optJSONObject("position11data");
                        if (siteData != null && siteData.has("siteid")) {
                            JSONArray titles = siteData.optJSONArray("title");
                            JSONArray urls = siteData.optJSONArray("url");
                            JSONArray images = siteData.optJSONArray("img");
                            JSONArray keys = siteData.optJSONArray("key");
                            JSONArray siteIds = siteData.optJSONArray("siteid");
                            // The siteid array sets the item count; the other arrays are read at
                            // the same index, and optString yields an empty string where one of
                            // them is shorter.
                            for (int i = 0; i < siteIds.length(); i++) {
                                ContentItem site = new ContentItem();
                                site.setTitle(titles.optString(i));
                                site.setLink(urls.optString(i));
                                site.setIcon(images.optString(i));
                                site.setCategory(keys.optString(i));
                                site.setId(siteIds.optInt(i));
                                site.setSiteId(String.valueOf(siteIds.optInt(i)));
                                // Tag colors cycle through the first six entries, so item 7 gets
                                // tagColors[1].
                                site.setTagColor(BrowserApplication.tagColors[i % 6]);
                                BrowserApplication.pendingBookmarks.add(site);
                            }
                            // Message 100 and the broadcast below tell other components that the
                            // pending list changed; the version is stored between them.
                            BrowserApplication.messageHandler.sendEmptyMessage(100);
                            JSONArray version = siteData.optJSONArray("version");
                            String siteVersion = version == null ? "" : version.optString(0);
                            ConfigPrefs.putString(context, "position11version", siteVersion);
                            Intent intent = new Intent();
                            intent.setAction("com.tormetra.label.refresh.browserpro");
                            context.sendBroadcast(intent);
                        }
                    }
                    // split takes a regex, so the caret is escaped. The parts map in order to the
                    // URL keys below, and missing trailing parts leave their keys unchanged.
                    String[] bigImageUrls = settings.optString("bigimgsp", "https://ai.m.taobao.com/index.html?pid=YOUR_PID^http://c.duomai.com/track.php?site_id=YOUR_SITE_ID&aid=1146&euid=&t=http%3A%2F%2Fm.jd.com%2F^http://wap.gamersky.com/news/^https://news.portal.example/.eastday.com/asds2daf16474345fasfghnj.html").split("\\^");
                    // split always returns at least one element, so index 0 needs no length check.
                    ConfigPrefs.putString(context, "spitaobaourl", bigImageUrls[0]);
                    if (bigImageUrls.length > 1) {
                        ConfigPrefs.putString(context, "spjingdongurl", bigImageUrls[1]);
                    }
                    if (bigImageUrls.length > 2) {
                        ConfigPrefs.putString(context, "spgameurl", bigImageUrls[2]);
                    }
                    if (bigImageUrls.length > 3) {
                        ConfigPrefs.putString(context, "spnewsurl", bigImageUrls[3]);
                    }
                    if (bigImageUrls.length > 4) {
                        ConfigPrefs.putString(context, "spbookurl", bigImageUrls[4]);
                    }
                    ConfigPrefs.putString(context, "spReadNovelPopup", settings.optString("readnovelpopup"));
                    ConfigPrefs.setNoLocation(context, AppUtils.parseFlag(settings.optString("spnolocation")));
                    ActivityUtils.saveConfig(context,settings);
                    if (!ConfigPrefs.isReviewed(context)) {
                        DomainConfig.updateDomains(context);
                    }
                    // A nonzero timestamp announces a resource package, and the value under the
                    // url key is then downloaded and unpacked.
                    if (!settings.optString("timestamp", "0").equals("0")) {
                        // Any earlier archive is removed first so the stream writes a fresh file.
                        final String absolutePath = context.getFilesDir() + "/hwz.zip";
                        File file = new File(absolutePath);
                        if (file.exists()) {
                            file.delete();
                        }
                        // 下载资源包并解压到应用目录
                        try {
                            // try-with-resources closes both streams before unzipping begins, so
                            // the archive is complete on disk; the copy moves up to 1 KB per read
                            // until read returns -1.
                            try (InputStream openStream = new URL(settings.getString("url")).openConnection().getInputStream();
                                 OutputStream fileOutputStream = new FileOutputStream(absolutePath)) {
                                byte[] buffer = new byte[1024];
                                while (true) {
                                    int read = openStream.read(buffer);
                                    if (read == -1) {
                                        break;
                                    }
                                    fileOutputStream.write(buffer, 0, read);
                                }
                            }
                            // After the archive is unpacked into the files directory, the callback
                            // refreshes the home page.
                            FileDeleter.unzip(file, context.getFilesDir() + "/", new ObjectCallback() {
                                @Override
                                public void onResult(Object value) {
                                    HomeRefresher.refresh(context, true);
                                }
                            });
                            // The timestamp is saved only when nothing above threw, so a failed
                            // download makes the next fetch send the old timestamp again.
                            context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putLong("updatetime", settings.getLong("timestamp")).apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
