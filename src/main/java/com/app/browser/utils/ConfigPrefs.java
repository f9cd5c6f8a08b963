/*
 * Stores and reads app settings and small bits of state as key-value pairs in one private
 * SharedPreferences file named "config", opened by getPrefs on every call. Most methods are getter
 * and setter pairs that share one literal key, and the getter's default is what callers see before
 * any write. A few methods build on stored values: a counter is read and then written back, and a
 * review flag is keyed by the app version name. saveLocalList and getLocalList spread a list over
 * one count key and one key per index. The domain login methods keep a nested map as a single JSON
 * string through Gson.
 */
package com.app.browser.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigPrefs {

    /**
     * Element i of the list written by saveLocalList is stored under this prefix with the index
     * appended, so element 2 goes under the prefix followed by "2".
     */
    private static String listKeyPrefix = "hashcodelistfragmentstring";

    /**
     * Holds the element count written by saveLocalList, and getLocalList reads exactly that many
     * indexed slots.
     */
    private static String listCountKey =  "hashcodelistfragmentno";


    public static boolean hasLocationPermission(Context context) {
        // Returns only the stored flag, false until setLocationPermissionState writes it, and does
        // not query the system's permission state.
        return getPrefs(context).getBoolean("location_permission_state", false);
    }

    public static void setLocationPermissionState(Context context, boolean state) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // read right after this call already sees the new state.
        getPrefs(context).edit().putBoolean("location_permission_state", state).apply();
    }

    public static String getRunDate(Context context) {
        return getPrefs(context).getString("run_date", "0");
    }

    public static void setRunDate(Context context, String date) {
        // commit writes to disk synchronously on the calling thread, unlike the apply used by some
        // other setters here.
        getPrefs(context).edit().putString("run_date", date).commit();
    }

    public static boolean hasStoragePermission(Context context) {
        return getPrefs(context).getBoolean("storage_permission_state", false);
    }


    public static void setStoragePermission(Context context, boolean state) {
        getPrefs(context).edit().putBoolean("storage_permission_state", state).apply();
    }

    public static boolean isManualStoragePermission(Context context) {
        // Defaults to true, unlike the other permission flags, which default to false.
        return getPrefs(context).getBoolean("manual_storage_permission", true);
    }

    public static void setManualStoragePermission(Context context, boolean state) {
        getPrefs(context).edit().putBoolean("manual_storage_permission", state).commit();
    }


    public static boolean isCameraPermissionGranted(Context context) {
        return getPrefs(context).getBoolean("camera_permission_state", false);
    }

    public static void setCameraPermission(Context context, boolean status) {
        getPrefs(context).edit().putBoolean("camera_permission_state", status).apply();
    }


    public static boolean isReviewed(Context context) {
        // Passing an empty version makes getReviewState use the running app's version name, so
        // this is true only when that version's entry equals "1".
        return getReviewState(context, "").equals("1");
    }

    public static String getReviewState(Context context, String versionName) {
        // 未指定版本时使用当前应用的版本名
        if ("".equals(versionName))
            try {
                // Looks up this app's own package, and an empty argument is the only case in which
                // the lookup runs.
                versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // If the lookup fails, versionName stays empty and the key becomes the bare
                // "ReviewState" prefix.
                e.printStackTrace();
            }
        // The key joins the prefix and the version, so version "2.1" reads "ReviewState2.1"; an
        // unknown version returns "0".
        return getPrefs(context).getString("ReviewState" + versionName, "0");
    }

    public static void setReviewState(Context context, String versionName) {
        // Always stores "1". For isReviewed to turn true, callers must pass the version name
        // exactly as PackageInfo reports it.
        getPrefs(context).edit().putString("ReviewState" + versionName, "1").commit();
    }


    public static int getDialogTimesNight(Context context) {
        return getPrefs(context).getInt("dialog_times_night", 0);
    }


    public static void increaseDialogTimesNight(Context context) {
        // Reads the current count and writes back one more, so a stored 3 becomes 4; the first
        // call stores 1 because the default is 0.
        int times = getDialogTimesNight(context);
        getPrefs(context).edit().putInt("dialog_times_night", times + 1).commit();
    }

    public static int getRunNumNight(Context context) {
        return getPrefs(context).getInt("runNum_night", 0);
    }

    public static void setRunNumNight(Context context, int num) {
        getPrefs(context).edit().putInt("runNum_night", num).commit();
    }

    public static String getDaytimeWallpaperUrl(Context context) {
        return getPrefs(context).getString("DAYTIMEWALLPAGERURL", "");
    }

    public static void setDaytimeWallpaperUrl(Context context, String url) {
        getPrefs(context).edit().putString("DAYTIMEWALLPAGERURL", url).commit();
    }

    public static String getNightWallpaperUrl(Context context) {
        return getPrefs(context).getString("NIGHTWALLPAGERURL", "");
    }

    public static void setNightWallpaperUrl(Context context, String url) {
        getPrefs(context).edit().putString("NIGHTWALLPAGERURL", url).commit();

    }

    public static String getHistoryWallpaperList(Context context) {
        return getPrefs(context).getString("HISTORYWALLPAGERLIST", "");
    }

    public static void setHistoryWallpaperList(Context context, String url) {
        getPrefs(context).edit().putString("HISTORYWALLPAGERLIST", url).commit();
    }

    public static String getCollectWallpaperList(Context context) {
        // The getter and setter share this exact key literal, so a change to one alone would leave
        // stored data unread.
        return getPrefs(context).getString("COLLECTWALLPAGERLITS", "");
    }

    public static void setCollectWallpaperList(Context context, String url) {
        getPrefs(context).edit().putString("COLLECTWALLPAGERLITS", url).commit();
    }

    public static Boolean getActivityFinishState(Context context) {
        // The stored primitive boolean is boxed on return, and the default false applies until
        // setActivityFinishState is called.
        return getPrefs(context).getBoolean("ACTIVITYFINISHSTATE", false);
    }

    public static void setActivityFinishState(Context context, Boolean finish) {
        getPrefs(context).edit().putBoolean("ACTIVITYFINISHSTATE", finish).commit();
    }

    public static Boolean getMyVideoPlayerNoStory(Context context) {
        return getPrefs(context).getBoolean("MYVIDEOPLAYERNODESTORY", false);
    }

    public static void setMyVideoPlayerNoStory(Context context, Boolean finish) {
        getPrefs(context).edit().putBoolean("MYVIDEOPLAYERNODESTORY", finish).commit();
    }

    public static boolean canRestore(Context context) {
        return getPrefs(context).getBoolean("getCanRestore", false);
    }

    public static void setCanRestore(Context context, boolean canRestore) {
        getPrefs(context).edit().putBoolean("getCanRestore", canRestore).commit();
    }

    public static String getWebUrls(Context context) {
        // When no value has been saved, this built-in default string is returned as is.
        return getPrefs(context).getString("getWebUrls", "^file:///android_asset/home/custompage.html");
    }


    public static void setWebUrls(Context context, String Url) {
        getPrefs(context).edit().putString("getWebUrls", Url).commit();
    }

    public static int getTabCount(Context context) {
        // The tab count and the current position are stored under separate keys, and nothing here
        // keeps the position below the count.
        return getPrefs(context).getInt("getTabCount", 0);
    }

    public static void setTabCount(Context context, int temp) {
        getPrefs(context).edit().putInt("getTabCount", temp).commit();
    }

    public static int getCurrentPosition(Context context) {
        return getPrefs(context).getInt("getCurrentPosition", 0);
    }

    public static void setCurrentPosition(Context context, int temp) {
        getPrefs(context).edit().putInt("getCurrentPosition", temp).commit();
    }

    public static int getTestNum(Context context) {
        // Returns -1 until setTestNum stores a value.
        return getPrefs(context).getInt("getTestNum", -1);
    }

    public static void setTestNum(Context context, int temp) {
        getPrefs(context).edit().putInt("getTestNum", temp).commit();
    }

    public static void setFirstOpen(Context context, int temp) {
        getPrefs(context).edit().putInt("first_open", temp).commit();
    }

    public static int getFirstOpen(Context context) {
        // Returns 1 until setFirstOpen stores something else.
        return getPrefs(context).getInt("first_open", 1);
    }


    public static boolean isRestoreWebview(Context context) {
        return getPrefs(context).getBoolean("restorewebview", true);
    }

    public static void setRestoreWebview(Context context, boolean restore) {
        getPrefs(context).edit().putBoolean("restorewebview", restore).commit();
    }

    public static int getVersionCodeApp(Context context) {

        return getPrefs(context).getInt("VersionCode_app", 0);
    }

    public static void setVersionCodeApp(Context context, int code) {

        getPrefs(context).edit().putInt("VersionCode_app", code).commit();
    }

    public static void setOriStatus(Context context, int status) {
        getPrefs(context).edit().putInt("ori_status", status).commit();
    }

    public static int getOriStatus(Context context) {
        // Returns 1 until setOriStatus is called.
        return getPrefs(context).getInt("ori_status", 1);
    }

    public static void setFontSize(Context context, int fontSize) {
        getPrefs(context).edit().putInt("fontsize", fontSize).commit();
    }

    public static int getFontSize(Context context) {
        // Returns 100 until setFontSize stores another size.
        return getPrefs(context).getInt("fontsize", 100);
    }

    public static boolean isCanZoom(Context context) {
        return getPrefs(context).getBoolean("canzoomp", false);
    }

    public static void setCanZoom(Context context, boolean temp) {
        getPrefs(context).edit().putBoolean("canzoomp", temp).commit();
    }


    public static Boolean getCancelPlayerDialog(Context context) {
        return getPrefs(context).getBoolean("cancelplayerDialog", false);
    }

    public static void setCancelPlayerDialog(Context context, boolean temp) {
        getPrefs(context).edit().putBoolean("cancelplayerDialog", temp).apply();
    }


    public static Boolean getCancelNovelDialog(Context context) {
        return getPrefs(context).getBoolean("cancelnoveldialog", false);
    }

    public static void setCancelNovelDialog(Context context, boolean temp) {
        getPrefs(context).edit().putBoolean("cancelnoveldialog", temp).apply();
    }


    public static void setDeleteBiziItem(Context context, boolean temp) {
        getPrefs(context).edit().putBoolean("DELETEBIZIITEM", temp).commit();
    }

    public static void setRecordDelProblem(Context context, boolean temp) {
        getPrefs(context).edit().putBoolean("RECORDDELPROBLEM", temp).commit();
    }

    public static boolean isVideoGuide(Context context) {
        return getPrefs(context).getBoolean("video_guide", false);
    }

    public static void setVideoGuide(Context context, boolean guide) {
        getPrefs(context).edit().putBoolean("video_guide", guide).commit();
    }

    public static String getCurrentCity(Context context) {
        return getPrefs(context).getString("name_current_choice_city", "");
    }

    public static void setCurrentCity(Context context, String sp) {
        getPrefs(context).edit().putString("name_current_choice_city", sp).commit();
    }

    public static void setSpCurrentCity(Context context, String city) {
        getPrefs(context).edit().putString("sp_currentcity", city).commit();
    }

    /**
     * 默认设置的窗口大小
     */
    public static int getScreenWidth(Context context) {
        // Returns 360 until setScreenWidth stores a measured width.
        return getPrefs(context).getInt("ScreenWidth_int", 360);
    }

    public static void setScreenWidth(Context context, int ScreenWidth) {
        getPrefs(context).edit().putInt("ScreenWidth_int", ScreenWidth).commit();
    }

    public static Boolean isCancelSearchDialog(Context context) {
        return getPrefs(context).getBoolean("cancelsearchDialog", false);
    }

    public static void setCancelSearchDialog(Context context, boolean temp) {
        getPrefs(context).edit().putBoolean("cancelsearchDialog", temp).apply();
    }
    /**
     * 保存字符串列表
     */
    public static void saveLocalList(Context context, List<String> list) {
        // One editor collects the count and every element, so a single commit writes them
        // together; an empty list stores only a count of 0.
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt(listCountKey, list.size());
        for (int i = 0; i < list.size(); i++) {
            editor.putString(listKeyPrefix + i, list.get(i));
        }
        // When a shorter list is saved, slots with higher indexes from an earlier save stay in the
        // file, but the new count keeps getLocalList from reading them.
        editor.commit();
    }

    public static List<String> getLocalList(Context context) {
        List<String> list = new ArrayList<>();
        SharedPreferences sharedPreferences = getPrefs(context);
        // A count of 0, which is also the result when no list was ever saved, yields an empty
        // list.
        int size = sharedPreferences.getInt(listCountKey, 0);
        for (int i = 0; i < size; i++) {
            // A slot that is missing yields null, and that null is added, so the returned list can
            // hold null entries.
            String value = sharedPreferences.getString(listKeyPrefix + i, null);
            list.add(value);
        }
        return list;
    }


    public static void setNoLocation(Context context, String spNoLocation) {
        getPrefs(context).edit().putString("spNoLocation", spNoLocation).commit();
    }


    public static int getFullY(Context context) {
        // Returns -1 until setFullY stores a value; X and Y are written independently through
        // apply.
        return getPrefs(context).getInt("full_y", -1);
    }

    public static void setFullY(Context context, int full_y) {
        getPrefs(context).edit().putInt("full_y", full_y).apply();
    }

    public static int getFullX(Context context) {
        return getPrefs(context).getInt("full_x", -1);
    }

    public static void setFullX(Context context, int full_x) {
        getPrefs(context).edit().putInt("full_x", full_x).apply();
    }


    public static int getDownloadPosition(Context context) {
        // Returns 2 until setDownloadPosition stores another position.
        return getPrefs(context).getInt("download_position", 2);
    }

    public static void setDownloadPosition(Context context, int position) {
        getPrefs(context).edit().putInt("download_position", position).commit();
    }

    public static boolean isHavePermission(Context context) {
        return getPrefs(context).getBoolean("is_have_permission", false);
    }

    public static void setHavePermission(Context context, boolean permission) {
        getPrefs(context).edit().putBoolean("is_have_permission", permission).apply();
    }

    public static boolean isFullscreen(Context context) {
        return getPrefs(context).getBoolean("name_isfullscreen_sp", false);
    }

    public static void setFullscreen(Context context, boolean isfullscreen) {
        getPrefs(context).edit().putBoolean("name_isfullscreen_sp", isfullscreen).commit();
    }

    public static boolean isShowAd(Context context) {
        return getPrefs(context).getBoolean("name_isshowad_sp", true);
    }


    public static void setShowAd(Context context, boolean isShowAd) {
        getPrefs(context).edit().putBoolean("name_isshowad_sp", isShowAd).commit();
    }

    public static String getUserIcon(Context context) {
        // Returns null, not an empty string, when no icon has been stored, so callers must handle
        // null.
        return getPrefs(context).getString("name_usericon_sp", null);
    }

    public static void setUserIcon(Context context, String userIcon) {
        getPrefs(context).edit().putString("name_usericon_sp", userIcon).commit();
    }

    public static String getUsername(Context context) {
        return getPrefs(context).getString("name_username_sp", null);
    }

    public static void setUsername(Context context, String username) {
        getPrefs(context).edit().putString("name_username_sp", username).commit();
    }

    public static void setUserIsPost(Context context, boolean userIsPost) {
        getPrefs(context).edit().putBoolean("name_userispost_sp", userIsPost).commit();
    }

    public static void setUserLoginType(Context context, int loginType) {
        getPrefs(context).edit().putInt("name_userlogintype_sp", loginType).commit();
    }

    public static int getUserLoginType(Context context) {
        return getPrefs(context).getInt("name_userlogintype_sp", 0);
    }

    public static String getUserAgent(Context context) {
        // This fixed user-agent string is returned until setUserAgent stores another.
        return getPrefs(context).getString("name_ua", "Mozilla/5.0 (Linux; Android 4.4; Nexus 4 Build/KRT16H) AppleWebKit/537.36(KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36");
    }

    public static void setUserAgent(Context context, String userAgent) {
        getPrefs(context).edit().putString("name_ua", userAgent).commit();
    }

    public static boolean isVersionChecked(Context context) {
        // Reads the same key that setVersionInt writes, and defaults to true.
        return getPrefs(context).getBoolean("name_version_int", true);
    }

    public static void setVersionInt(Context context, boolean version) {
        getPrefs(context).edit().putBoolean("name_version_int", version).commit();
    }

    public static String getClearCacheType(Context context) {
        return getPrefs(context).getString("name_clear_cache_type", "");
    }

    public static void setClearCacheType(Context context, String clearCacheType) {
        getPrefs(context).edit().putString("name_clear_cache_type", clearCacheType).commit();
    }


    public static boolean isAdblockEnabled(Context context) {
        return getPrefs(context).getBoolean("enabledAbp", true);
    }

    public static void setAdblockEnabled(Context context, boolean isEnabled) {
        getPrefs(context).edit().putBoolean("enabledAbp", isEnabled).apply();
    }

    public static int getBookmarkRecyclerPosition(Context context) {
        return getPrefs(context).getInt("BOOKMARK_RECYCLERVIEW_POSTION", 0);
    }

    public static void setBookmarkRecyclerPosition(Context context, int position) {
        getPrefs(context).edit().putInt("BOOKMARK_RECYCLERVIEW_POSTION", position).commit();
    }


    public static boolean isShowNewsEnabled(Context context) {
        // Reads a key that no setter in this class writes; the push setter below writes the key
        // read by isShowPushEnabled.
        return getPrefs(context).getBoolean("name_setting_show_news_bo", true);
    }

    public static void setShowPushEnabled(Context context, boolean isEnabled) {
        getPrefs(context).edit().putBoolean("name_setting_show_push_bo", isEnabled).commit();
    }

    public static boolean isShowPushEnabled(Context context) {
        return getPrefs(context).getBoolean("name_setting_show_push_bo", true);
    }


    public static void setFeedback(Context context, boolean isEnabled) {
        getPrefs(context).edit().putBoolean("name_feedback", isEnabled).commit();
    }


    public static boolean isFeedback(Context context) {
        return getPrefs(context).getBoolean("name_feedback", false);
    }


    public static void setNoNoticeSetting(Context context, boolean isEnabled) {
        getPrefs(context).edit().putBoolean("name_setting_no_notice", isEnabled).commit();
    }


    public static boolean isNoNoticeSetting(Context context) {
        return getPrefs(context).getBoolean("name_setting_no_notice", false);
    }

    public static boolean isShowBookEnabled(Context context) {
        return getPrefs(context).getBoolean("name_setting_show_book_bo", true);
    }

    public static boolean isShowWeatherEnabled(Context context) {
        return getPrefs(context).getBoolean("name_setting_show_weather_bo", true);
    }


    public static void setShowWeatherEnabled(Context context, boolean isEnabled) {
        getPrefs(context).edit().putBoolean("name_setting_show_weather_bo", isEnabled).commit();
    }


    public static boolean isShowGameEnabled(Context context) {
        return getPrefs(context).getBoolean("name_setting_show_game_bo", true);
    }

    public static int getNightColorMd5(Context context) {
        // Returns 92 until setNightColorMd5 stores another value.
        return getPrefs(context).getInt("name_nightcolor_md5", 92);
    }


    public static void setNightColorMd5(Context context, int md5) {
        getPrefs(context).edit().putInt("name_nightcolor_md5", md5).commit();
    }

    public static int getForwardBackSpeed(Context context) {
        return getPrefs(context).getInt("FORWARDBACKSPEED", 1);
    }


    public static void setForwardBackSpeed(Context context, int speed) {
        getPrefs(context).edit().putInt("FORWARDBACKSPEED", speed).apply();
    }


    public static String getSugMd5(Context context) {
        return getPrefs(context).getString("name_sug_md5", "");
    }


    public static void setSugMd5(Context context, String md5) {
        getPrefs(context).edit().putString("name_sug_md5", md5).commit();
    }


    public static boolean isHwComment(Context context) {
        return getPrefs(context).getBoolean("whether_hw_comment", false);
    }


    public static void setHwCommentEnabled(Context context, boolean isEnabled) {
        getPrefs(context).edit().putBoolean("whether_hw_comment", isEnabled).apply();
    }

    public static int getNameUaStatus(Context context) {
        return getPrefs(context).getInt("name_ua_status", 1);
    }


    public static void setNameUaStatus(Context context, int status) {
        getPrefs(context).edit().putInt("name_ua_status", status).commit();
    }

    public static boolean isOpenTranslateType(Context context) {
        return getPrefs(context).getBoolean("OPEN_TRANSLATE_TYPE", false);
    }

    public static void setOpenTranslateType(Context context, boolean open) {
        getPrefs(context).edit().putBoolean("OPEN_TRANSLATE_TYPE", open).commit();
    }


    public static void setShowImgNotice(Context context, boolean isEnabled) {
        getPrefs(context).edit().putBoolean("show_img_notice", isEnabled).commit();
    }

    public static boolean isShowImgNotice(Context context) {
        return getPrefs(context).getBoolean("show_img_notice", false);
    }



    public static boolean isFullFirstOpen(Context context) {
        return getPrefs(context).getBoolean("full_firstOpen", false);
    }

    public static void setFullFirstOpen(Context context, boolean temp) {
        getPrefs(context).edit().putBoolean("full_firstOpen", temp).commit();
    }


    public static boolean isShowDownloadNotice(Context context) {
        return getPrefs(context).getBoolean("show_download_notice", false);
    }


    public static void setShowDownloadNotice(Context context, boolean isEnabled) {
        getPrefs(context).edit().putBoolean("show_download_notice", isEnabled).commit();
    }

    public static boolean isNightModeNovel(Context context) {
        return getPrefs(context).getBoolean("name_nightmode_novel", false);
    }

    public static void setNightModeNovel(Context context, boolean temp) {
        getPrefs(context).edit().putBoolean("name_nightmode_novel", temp).commit();
    }

    public static int getSaveFictionNum(Context context) {
        return getPrefs(context).getInt("save_fiction_num", 0);
    }

    public static void updateSaveFictionNum(Context context, int num) {
        // A num of 0 resets the counter, and any other num, negative included, adds exactly one
        // whatever its value; with 4 stored, num 7 gives 5.
        if (num == 0) {
            getPrefs(context).edit().putInt("save_fiction_num", 0).apply();
        } else {
            // The getter reads the in-memory value, which reflects earlier apply calls, so
            // consecutive increments count up correctly.
            getPrefs(context).edit().putInt("save_fiction_num", getSaveFictionNum(context) + 1).apply();
        }
    }

    public static int getSaveSearchNum(Context context) {
        return getPrefs(context).getInt("save_search_num", 0);
    }

    public static void updateSaveSearchNum(Context context, int num) {
        // Same rule as updateSaveFictionNum: 0 resets, and any other value adds one to the stored
        // count.
        if (num == 0) {
            getPrefs(context).edit().putInt("save_search_num", 0).apply();
        } else {
            getPrefs(context).edit().putInt("save_search_num", getSaveSearchNum(context) + 1).apply();
        }
    }

    public static int getSaveWatchTvNum(Context context) {
        return getPrefs(context).getInt("save_watchtv_num", 0);
    }

    public static void updateSaveWatchTvNum(Context context, int num) {
        // Same rule again: 0 resets, and any other value adds one to the stored count.
        if (num == 0) {
            getPrefs(context).edit().putInt("save_watchtv_num", 0).apply();
        } else {
            getPrefs(context).edit().putInt("save_watchtv_num", getSaveWatchTvNum(context) + 1).apply();
        }
    }

    public static void setNewUser(Context context, boolean isNewUser) {
        getPrefs(context).edit().putBoolean("ISNEWUSER", isNewUser).apply();
    }

    public static boolean hasComment(Context context) {
        return getPrefs(context).getBoolean("hasComment", false);
    }

    public static void setHasComment(Context context, boolean hasComment) {
        getPrefs(context).edit().putBoolean("hasComment", hasComment).commit();
    }

    public static String getCommentDate(Context context) {
        return getPrefs(context).getString("comment_date", "0");
    }

    public static void setCommentDate(Context context, String date) {
        getPrefs(context).edit().putString("comment_date", date).commit();
    }

    public static String getCommentDateNight(Context context) {
        return getPrefs(context).getString("comment_date_night", "0");
    }

    public static void setCommentDateNight(Context context, String date) {
        getPrefs(context).edit().putString("comment_date_night", date).commit();
    }

    private static SharedPreferences getPrefs(Context context) {
        // Every accessor goes through this one file in MODE_PRIVATE, and the platform returns the
        // same cached instance for the same name, so repeated calls are cheap.
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);

    }


    public static void putString(Context context, String key, String value) {
        // Writes an arbitrary key into the same file, so a key that matches a named accessor's key
        // overwrites that setting.
        getPrefs(context).edit().putString(key, value).commit();
    }

    public static String getStringOrEmpty(Context context, String key) {
        // Returns the empty string when the key is absent; a key holding a non-string value makes
        // getString throw ClassCastException.
        return getStringWithDefault(context, key, "");
    }


    public static String getStringWithDefault(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

    public static void setSysHeight(Context context, int height) {
        getPrefs(context).edit().putInt("sys_height", height).commit();
    }

    public static void setSysWidth(Context context, int width) {
        getPrefs(context).edit().putInt("sys_width", width).commit();
    }
    public static int getSysWidth(Context context) {
        // Returns 0 until setSysWidth stores a width.
        return getPrefs(context).getInt("sys_width", 0);
    }


    public static void setPauseTime(Context context) {
        // Stores the current wall-clock time in milliseconds, and clearPauseTime writes 0, the
        // same value a never-set key returns.
        getPrefs(context).edit().putLong("name_pausetime", System.currentTimeMillis()).apply();
    }

    public static long getPauseTime(Context context) {
        return getPrefs(context).getLong("name_pausetime", 0L);
    }

    public static void clearPauseTime(Context context) {
        getPrefs(context).edit().putLong("name_pausetime", 0L).apply();
    }

    public static long getWeatherTime(Context context) {
        // Returns 0 until setWeatherTime stores a time.
        return getPrefs(context).getLong("weather_time", 0L);
    }


    public static void setWeatherTime(Context context, long time) {
        getPrefs(context).edit().putLong("weather_time", time).commit();
    }

    public static boolean isHomeRefreshOff(Context context) {
        // Returns false when the key has never been written.
        return getPrefs(context).getBoolean("home_refresh_off", false);
    }

    public static boolean isExitConfirmEnabled(Context context) {
        // Inverts the no-notice flag, so it is true by default and false only after
        // setNoNoticeSetting(true).
        return !isNoNoticeSetting(context);
    }

    public static void saveLocationJson(Context context, String json) {
        getPrefs(context).edit().putString("location_json", json).commit();
    }

    public static void saveDomainLoginInfo(Context context, String domain, Map<String, String> loginInfo) {
        // Loads the whole stored map first, so saving a second domain keeps the first one; saving
        // the same domain again replaces its entry.
        Map<String, Map<String, String>> domainLogin = getDomainLoginInfo(context);
        domainLogin.put(domain, loginInfo);
        Gson gson = new Gson();
        String sLoginInfo = gson.toJson(domainLogin);
        // The whole map is serialized again and written back through apply.
        getPrefs(context).edit().putString("domain_logininfo", sLoginInfo).apply();
    }

    public static Map<String, String> getDomainLoginInfoFor(Context context, String url) {
        Map<String, Map<String, String>> info = getDomainLoginInfo(context);
        // Returns null when no entry is stored under this exact string, which must match the
        // domain key used when saving.
        return info.get(url);
    }

    public static Map<String, Map<String, String>> getDomainLoginInfo(Context context) {
        Gson gson = new Gson();
        Map<String, Map<String, String>> mLoginInfo = new HashMap<String, Map<String, String>>();
        String usLoginInfo = getPrefs(context).getString("domain_logininfo", "");
        // An empty string, meaning never saved or cleared, skips parsing and returns a new empty
        // HashMap, so callers can still add to it.
        if (!usLoginInfo.equals("")) {
            // The class token carries no generic types, so Gson builds the inner maps from the
            // JSON objects using its own default map type.
            mLoginInfo = gson.fromJson(usLoginInfo, mLoginInfo.getClass());
        }
        return mLoginInfo;
    }

    public static void clearDomainLoginInfo(Context context) {
        // Writes an empty string instead of removing the key, and getDomainLoginInfo treats that
        // string as an empty map.
        getPrefs(context).edit().putString("domain_logininfo", "").apply();
    }
}
