package com.app.browser.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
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
    private static void importPositionData(JSONObject object, String key, int position) {
        if (!object.has(key)) {
            return;
        }
        SQLiteDatabase database = DatabaseHelper.getInstance().getDatabase();
        if (database == null) {
            return;
        }
        HistoryDao historyDao = new HistoryDao(database, BrowserApplication.appContext);
        JSONObject jSONObject = object.optJSONObject(key);
        if (jSONObject == null || !jSONObject.has("title")) {
            return;
        }
        historyDao.deleteByPosition(position);
        historyDao.insertSites(jSONObject.optJSONArray("title"), jSONObject.optJSONArray("url"), jSONObject.optJSONArray("img"), position, jSONObject.optJSONArray("siteid"));
        JSONArray version = jSONObject.optJSONArray("version");
        String optString = version == null ? "" : version.optString(0);
        ConfigPrefs.putString2(BrowserApplication.appContext, "position" + position + "version", optString);
    }

    public static void fetchAppSettings(final Context context) {
        AppPrefs.getInstance().ensurePrefs(context);
        final String packageName = context.getPackageName();
        try {
            appVersion = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 128);
            String channel = applicationInfo.metaData.getString("UMENG_CHANNEL");
            if (channel == null) {
                channel = "360";
            }
            SharedPreferences preferences = context.getSharedPreferences("config", 0);
            long updatetime = preferences.getLong("updatetime", 0L);
            String reviewState = ConfigPrefs.getReviewState(context, appVersion);
            String sb = "/websites/AppSettings.ashx?type=" + "2" + "&PackageName=" + packageName + "&Version=" + appVersion + "&Channel=" + channel + "&timestamp=" + updatetime + "&restate=" + reviewState + "&device=" + ActivityUtils.getDeviceInfo(context) + DomainConfig.getCommonParams(context);
            String useragent = ActivityUtils.getUserAgent(context);
            String httpurl = sb + "&useragent=" + URLEncoder.encode(useragent, "UTF-8");
            if (new DataInitializer(context).hasData()) {
                httpurl += "&positioninfo=1|" + ConfigPrefs.getStringOrEmpty(context, "position1version") + ",11|" + ConfigPrefs.getStringOrEmpty(context, "position11version");
            } else {
                httpurl += "&positioninfo=1|,11|";
                ConfigPrefs.setSugMd5(context, "");
            }
            DomainConfig.request(httpurl, new ObjectCallback() {
                @Override
                public void onResult(Object obj) {
                    try {
                        WebsiteConfigLoader.applySettings(context,obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private static String appVersion = "";


    private static void applySettings(final Context context,final String replaceUrl) {
        ThreadPoolManager.getInstance().getExecutor().execute(new Runnable() {
            public void run() {
                try {
                    JSONObject jSONObject = new JSONObject(replaceUrl);
                    String optString = jSONObject.optString("baidusearchurl");
                    AppPrefs.getInstance().setBaiduSearchUrl(context, optString);
                    String optString2 = jSONObject.optString("sogousearchurl");
                    AppPrefs.getInstance().setSougouSearchUrl(context, optString2);
                    if (!AppPrefs.getInstance().isSearchEngineChanged(context)) {
                        String optString3 = jSONObject.optString("defaultsearchurl");
                        AppPrefs.getInstance().setDefaultSearchUrl(context, optString3);
                    } else if (AppPrefs.getInstance().getDefaultSearchUrl(context).contains("baidu.com")) {
                        AppPrefs.getInstance().setDefaultSearchUrl(context, optString);
                    } else if (AppPrefs.getInstance().getDefaultSearchUrl(context).contains("wap.sogou.com")) {
                        AppPrefs.getInstance().setDefaultSearchUrl(context, optString2);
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
                    ConfigPrefs.putString2(context, "locweatherurl", jSONObject.optString("locweatherurl", "http://api.weather.example/weather/cindex.html?location="));
                    ConfigPrefs.putString2(context, "ipweatherurl", jSONObject.optString("ipweatherurl", "http://as.settings.example/AppSettings.ashx?type=19"));
                    if (jSONObject.has("restate")) {
                        ConfigPrefs.setReviewState(context, appVersion);
                    }
                    if (jSONObject.has("gamedomain")) {
                        AppPrefs.getInstance().putString("gamedomain", jSONObject.getString("gamedomain"));
                    }
                    AppPrefs.getInstance().putString("newsdomain", jSONObject.optString("newsdomain", "ne.newsfeed.example"));
                    if (jSONObject.has("bookdomain")) {
                        AppPrefs.getInstance().putString("bookdomain", jSONObject.getString("bookdomain"));
                    }
                    if (jSONObject.has("opgirlotherurl")) {
                        AppPrefs.getInstance().putString("opgirlotherurl", jSONObject.getString("opgirlotherurl"));
                    }
                    if (jSONObject.has("bdfilmurl")) {
                        AppPrefs.getInstance().putString("bdfilmurl", jSONObject.getString("bdfilmurl"));
                    }
                    importPositionData(jSONObject, "position1data", 1);
                    BrowserApplication.pendingBookmarks.clear();
                    if (jSONObject.has("position11data")) {
                        JSONObject optJSONObject = jSONObject.optJSONObject("position11data");
                        if (optJSONObject != null && optJSONObject.has("siteid")) {
                            JSONArray optJSONArray = optJSONObject.optJSONArray("title");
                            JSONArray optJSONArray2 = optJSONObject.optJSONArray("url");
                            JSONArray optJSONArray3 = optJSONObject.optJSONArray("img");
                            JSONArray optJSONArray4 = optJSONObject.optJSONArray("key");
                            JSONArray optJSONArray5 = optJSONObject.optJSONArray("siteid");
                            for (int i = 0; i < optJSONArray5.length(); i++) {
                                ContentItem newsHome = new ContentItem();
                                newsHome.setTitle(optJSONArray.optString(i));
                                newsHome.setLink(optJSONArray2.optString(i));
                                newsHome.setIcon(optJSONArray3.optString(i));
                                newsHome.setCategory(optJSONArray4.optString(i));
                                newsHome.setId(optJSONArray5.optInt(i));
                                newsHome.setSiteId(String.valueOf(optJSONArray5.optInt(i)));
                                newsHome.setTagColor(BrowserApplication.tagColors[i % 6]);
                                BrowserApplication.pendingBookmarks.add(newsHome);
                            }
                            BrowserApplication.messageHandler.sendEmptyMessage(100);
                            JSONArray version = optJSONObject.optJSONArray("version");
                            String optString4 = version == null ? "" : version.optString(0);
                            ConfigPrefs.putString2(context, "position11version", optString4);
                            Intent intent = new Intent();
                            intent.setAction("com.tormetra.label.refresh.browserpro");
                            context.sendBroadcast(intent);
                        }
                    }
                    String[] split = jSONObject.optString("bigimgsp", "https://ai.m.taobao.com/index.html?pid=YOUR_PID^http://c.duomai.com/track.php?site_id=YOUR_SITE_ID&aid=1146&euid=&t=http%3A%2F%2Fm.jd.com%2F^http://wap.gamersky.com/news/^https://news.portal.example/.eastday.com/asds2daf16474345fasfghnj.html").split("\\^");
                    ConfigPrefs.putString2(context, "spitaobaourl", split[0]);
                    if (split.length > 1) {
                        ConfigPrefs.putString2(context, "spjingdongurl", split[1]);
                    }
                    if (split.length > 2) {
                        ConfigPrefs.putString2(context, "spgameurl", split[2]);
                    }
                    if (split.length > 3) {
                        ConfigPrefs.putString2(context, "spnewsurl", split[3]);
                    }
                    if (split.length > 4) {
                        ConfigPrefs.putString2(context, "spbookurl", split[4]);
                    }
                    ConfigPrefs.putString2(context, "spReadNovelPopup", jSONObject.optString("readnovelpopup"));
                    ConfigPrefs.setNoLocation(context, AppUtils.parseFlag(jSONObject.optString("spnolocation")));
                    ActivityUtils.saveConfig(context,jSONObject);
                    if (!ConfigPrefs.isReviewed(context)) {
                        DomainConfig.updateDomains(context);
                    }
                    if (!jSONObject.optString("timestamp", "0").equals("0")) {
                        final String absolutePath = context.getFilesDir() + "/hwz.zip";
                        File file = new File(absolutePath);
                        if (file.exists()) {
                            file.delete();
                        }
                        // 下载资源包并解压到应用目录
                        try {
                            try (InputStream openStream = new URL(jSONObject.getString("url")).openConnection().getInputStream();
                                 OutputStream fileOutputStream = new FileOutputStream(absolutePath)) {
                                byte[] bArr = new byte[1024];
                                while (true) {
                                    int read = openStream.read(bArr);
                                    if (read == -1) {
                                        break;
                                    }
                                    fileOutputStream.write(bArr, 0, read);
                                }
                            }
                            final File file2 = file;
                            FileDeleter.unzip(file2, context.getFilesDir() + "/", new ObjectCallback() {
                                @Override
                                public void onResult(Object value) {
                                    HomeRefresher.refresh(context, true);
                                }
                            });
                            context.getSharedPreferences("config", 0).edit().putLong("updatetime", jSONObject.getLong("timestamp")).apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
        });
    }
}
