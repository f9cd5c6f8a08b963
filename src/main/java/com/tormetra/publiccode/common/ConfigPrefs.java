/*
 * Wraps the private "config" SharedPreferences file in typed getters and setters for app settings,
 * configuration strings and usage counters. Every accessor opens the file through getConfigPrefs,
 * so keys written by one method are read by its partner. Some writes use commit, which blocks
 * until written, and others use apply, which writes in the background but updates the in-memory
 * values at once. Two values are memoized in static strings that their setters clear. A few
 * settings are parsed on read: comma-separated ad limits with a per-day counter, a regex rule, an
 * encoded string and a comma list of blocked domains.
 */
package com.tormetra.publiccode.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class ConfigPrefs {
    /**
     * Identifiers in this list are refused by setDeviceOaid, so the stored OAID stays empty rather
     * than holding one of them.
     */
    private final static ArrayList INVALID_DEVICE_IDS = new ArrayList(Arrays.asList("0000000000000000", "00000000-0000-0000-0000-000000000000"));
    /**
     * Memoized text "true" or "false" for isWyIsBlack; null means the preference must be read
     * again.
     */
    private static String cachedIsBlack;
    /**
     * Memoized device state code as text; null forces a fresh read, and setDeviceStateCode resets
     * it.
     */
    private static String cachedDeviceStateCode;
    /**
     * Last regex passed to setSpNovelTranscodeRegexExt, kept in memory alongside the stored copy.
     */
    private static String cachedRegexExt;
    /**
     * Every read and write goes through this single private file, which is opened again on each
     * call.
     */
    private static SharedPreferences getConfigPrefs(Context mc){
        return mc.getSharedPreferences("config", Context.MODE_PRIVATE);
    }
    /**
     * 弹出广告视频是否显示了引导页
     * @param mc
     * @return
     */
    public static boolean isVideoShowGuide(Context mc){
        return getConfigPrefs(mc).getBoolean("VIDEO_SHOWGUIDE",false);
    }
    public static void setVideoShowGuide(Context mc, boolean b){
        getConfigPrefs(mc).edit().putBoolean("VIDEO_SHOWGUIDE", b).apply();
    }
    public static float getVideoBrightness(Context mc){
        // Returns 0 until a brightness has been saved.
        return getConfigPrefs(mc).getFloat("VIDEO_BRIGHTRESS", 0);
    }
    public static void setVideoBrightness(Context mc, float b){
        getConfigPrefs(mc).edit().putFloat("VIDEO_BRIGHTRESS", b).apply();
    }

    public static int getStoragePermission(Context mc){
        return getConfigPrefs(mc).getInt("storage_permission",0);
    }
    public static void setStoragePermission(Context mc, int v){
        // commit writes synchronously, so the permission value is persisted when this returns.
        getConfigPrefs(mc).edit().putInt("storage_permission", v).commit();
    }

    public static int getPhonePermission(Context mc){
        return getConfigPrefs(mc).getInt("phone_permission",0);
    }
    public static void setPhonePermission(Context mc, int v){
        getConfigPrefs(mc).edit().putInt("phone_permission", v).commit();
    }


    public static String getGxbVersion(Context mc) {
        return getConfigPrefs(mc).getString("theGxbVersion", "");
    }

    public static void setGxbVersion(Context mc, String theGxbVersion) {
        // Empty input clears the stored value and touches the file only when something is stored;
        // any other input overwrites it.
        if(TextUtils.isEmpty(theGxbVersion)){
            if(!TextUtils.isEmpty(getGxbVersion(mc))){
                getConfigPrefs(mc).edit().remove("theGxbVersion").apply();
            }
            return;
        }
        getConfigPrefs(mc).edit().putString("theGxbVersion", theGxbVersion).apply();
    }

    public static void setSplashAdConfig(Context mc, String theSplashAdConfig) {
        // Skips the write when the value equals the stored one (default empty), which avoids a
        // synchronous commit for unchanged config.
        if (!theSplashAdConfig.equals(getConfigPrefs(mc).getString("theSplashAdConfig", ""))) {
            getConfigPrefs(mc).edit().putString("theSplashAdConfig", theSplashAdConfig).commit();
        }
    }

    public static void setSplashAdConfig2(Context mc, String theSplashAdConfig2) {
        getConfigPrefs(mc).edit().putString("theSplashAdConfig2", theSplashAdConfig2).commit();
    }


    public static void setSplashAdConfig3(Context mc, String theSplashAdConfig3) {
        getConfigPrefs(mc).edit().putString("theSplashAdConfig3", theSplashAdConfig3).commit();
    }

    public static void setSplashAdConfig4(Context mc, String theSplashAdConfig4) {
        getConfigPrefs(mc).edit().putString("theSplashAdConfig4", theSplashAdConfig4).commit();
    }


    public static void setSplash2Interval(Context mc, int interval) {
        getConfigPrefs(mc).edit().putInt("splash2Interval", interval).commit();
    }

    public static int getSplash2Interval(Context mc) {
        // Defaults to 5 when no interval has been stored.
        return getConfigPrefs(mc).getInt("splash2Interval", 5);
    }


    public static void increaseSplashCount(Context mc){
        long count = getSplashCount(mc);
        // Counts up to 4 and then stops. A stored 0 becomes 1 and records the install time, 3
        // becomes 4, and at 4 nothing is written.
        if(count <= 3){
            getConfigPrefs(mc).edit().putLong("splashcount", count+1).commit();
            if(count == 0){//第一次,设置安装时间
                setInstallTime(mc);
            }
        }
    }
    public static long getSplashCount(Context mc){
        return getConfigPrefs(mc).getLong("splashcount", 0);
    }

    public static void setInstallTime(Context mc){
        getConfigPrefs(mc).edit().putLong("installtime", System.currentTimeMillis()).commit();
    }
    public static long getInstallTime(Context mc){
        // Falls back to the current time when setInstallTime never ran, so the time elapsed since
        // install then reads as zero.
        return getConfigPrefs(mc).getLong("installtime", System.currentTimeMillis());
    }

    public static String getDeviceId(Context mc){
        return getConfigPrefs(mc).getString("THE_DEVICE_ID", "");
    }
    public static void setDeviceId(Context mc ,String deviceid){
        getConfigPrefs(mc).edit().putString("THE_DEVICE_ID", deviceid).commit();
    }

    /**
     * Generic read of any key in the config file, using the caller's default.
     */
    public static String getString(Context mc ,String key, String def){
        return getConfigPrefs(mc).getString(key, def);
    }

    public static void setUserId(Context mc ,String name_userid_sp){
        getConfigPrefs(mc).edit().putString("name_userid_sp", name_userid_sp).commit();
    }
    public static String getUserId(Context mc){
        // Returns "0" when no user id has been stored.
        return getConfigPrefs(mc).getString("name_userid_sp", "0");
    }

    public static void setUserPayIsLogin(Context mc, boolean isLogin){
        getConfigPrefs(mc).edit().putBoolean("USERPAYISLOGIN", isLogin).commit();
    }

    public static void setReviewState(Context mc, String name){
        // One flag per name: the key is "ReviewState" plus name, and its value is always "1";
        // nothing here clears it.
        getConfigPrefs(mc).edit().putString("ReviewState" + name, "1").commit();
    }

    public static String getValidDomain(Context mc){
        return getConfigPrefs(mc).getString("validdomain", "https://as.mobile.example");
    }

    public static void increaseCollectWifiBssidCount(Context mc){
        int count = getCollectWifiBssidCount(mc);
        // Capped at 5: once the stored count reaches 5, further calls write nothing.
        if(count < 5) {
            getConfigPrefs(mc).edit().putInt("CollectWifiBssidCount", count + 1).commit();
        }
    }
    public static int getCollectWifiBssidCount(Context mc){
        return getConfigPrefs(mc).getInt("CollectWifiBssidCount", 0);
    }

    public static void increaseCollectAppListCount(Context mc){
        int count = getCollectAppListCount(mc);
        // Same cap of 5 as the BSSID counter.
        if(count < 5) {
            getConfigPrefs(mc).edit().putInt("CollectAppListCount", count + 1).commit();
        }
    }
    public static int getCollectAppListCount(Context mc){
        return getConfigPrefs(mc).getInt("CollectAppListCount", 0);
    }

    public static void setDeviceStateCode(Context mc, int code){
        // Clearing the memo first makes the next getDeviceStateCode read the new value.
        cachedDeviceStateCode = null;
        getConfigPrefs(mc).edit().putInt("devicestatecode", code).commit();
    }
    public static String getDeviceStateCode(Context mc){
        if(cachedDeviceStateCode == null) {
            // Stored as an int but returned as text; an unset code reads as "-1".
            cachedDeviceStateCode = "" + getConfigPrefs(mc).getInt("devicestatecode", -1);
        }
        return cachedDeviceStateCode;
    }

    public static void setDeviceOaid(Context mc, String oaid){
        // 空字符串或非法 OAID 不写入缓存
        if (!TextUtils.isEmpty(oaid) && !INVALID_DEVICE_IDS.contains(oaid)) {
            getConfigPrefs(mc).edit().putString("thedeviceoaid", oaid).commit();
        }
    }
    public static String getDeviceOaid(Context mc){
        return getConfigPrefs(mc).getString("thedeviceoaid", "");
    }


    public static void setM3u8VideoKey(Context mc, String key){
        getConfigPrefs(mc).edit().putString("them3u8videokey", key).commit();
    }
    public static String getM3u8VideoKey(Context mc){
        return getConfigPrefs(mc).getString("them3u8videokey", "");
    }
    public static void setAvideoDwhiteDomain(Context mc, String key){
        getConfigPrefs(mc).edit().putString("theavideodwhitedomain", key).commit();
    }
    public static String getAvideoDwhiteDomain(Context mc){
        return getConfigPrefs(mc).getString("theavideodwhitedomain", "");
    }

    public static void setScc(Context mc, String scc){
        getConfigPrefs(mc).edit().putString("thescc", scc).commit();
    }


    public static void setPrivateStartCounts(Context mc, boolean yesno){
        getConfigPrefs(mc).edit().putBoolean("PRIVATE_STARTCOUNTS", yesno).apply();
    }
    public static boolean isPrivateStartCounts(Context mc){
        return getConfigPrefs(mc).getBoolean("PRIVATE_STARTCOUNTS", false);
    }

    /**
     * 分享app文案
     * @param mc
     * @param shareAppTextConfig
     */
    public static void setShareAppTextConfig(Context mc, String shareAppTextConfig) {
        getConfigPrefs(mc).edit().putString("theShareAppTextConfig", shareAppTextConfig).commit();
    }

    public static void setMessageAdConfig(Context mc, String messageAdConfig) {
        getConfigPrefs(mc).edit().putString("theMessageAdConfig", messageAdConfig).commit();
    }

    public static void setNewsMessageAdConfig(Context mc, String newsMessageAdConfig) {
        getConfigPrefs(mc).edit().putString("theNewsMessageAdConfig", newsMessageAdConfig).commit();
    }

    public static void setAdapterAndroid11UserType(Context mc, int adapterAndroid11UserType){
        getConfigPrefs(mc).edit().putInt("ADAPTERANDROID11USERTYPE", adapterAndroid11UserType).commit();
    }
    public static int getAdapterAndroid11UserType(Context mc){
        // Returns -1 when no user type has been stored.
        return getConfigPrefs(mc).getInt("ADAPTERANDROID11USERTYPE", -1);
    }

    public static void setWyConfigJson(Context mc,String cfg){
        getConfigPrefs(mc).edit().putString("wy_config_json",cfg).apply();
    }
    public static String getWyConfigJson(Context mc){
        return getConfigPrefs(mc).getString("wy_config_json","");
    }

    public static void setWyIsBlack(Context mc,boolean flag){
        // Dropping the memo forces isWyIsBlack to read the new flag on its next call.
        cachedIsBlack = null;
        getConfigPrefs(mc).edit().putBoolean("wy_is_black",flag).commit();
    }
    public static boolean isWyIsBlack(Context mc){
        if(cachedIsBlack == null) {
            // The boolean is memoized in its text form so that null can mark an empty memo.
            cachedIsBlack = "" + getConfigPrefs(mc).getBoolean("wy_is_black", false);
        }
        return cachedIsBlack.equals("true");
    }
    public static void setImageShowType(Context mc ,String imageShowType){
        getConfigPrefs(mc).edit().putString("IMAGESHOWTYPE", imageShowType).apply();
    }
    public static String getImageShowType(Context mc){
        // Returns "-1" until a show type is stored.
        return getConfigPrefs(mc).getString("IMAGESHOWTYPE", "-1");
    }

    public static void setSpNovelTranscodeAdConfig(Context mc ,String name){
        getConfigPrefs(mc).edit().putString("spNovelTranscodeAdConfig", name).commit();
    }
    public static void setSpNovelTranscodeRegexExt(Context mc ,String regex){
        cachedRegexExt = regex;
        getConfigPrefs(mc).edit().putString("spNovelTranscodeRegexExt", regex).commit();
    }


    public static void setInjectYlJs(Context mc ,String v){
        if(!TextUtils.isEmpty(v)) {
            // Empty input leaves the flag untouched; "0" turns it off and any other text turns it
            // on. The flag defaults to true.
            getConfigPrefs(mc).edit().putBoolean("injectyljs", !v.equals("0")).commit();
        }
    }
    public static boolean isInjectYlJs(Context mc){
        return getConfigPrefs(mc).getBoolean("injectyljs", true);
    }

    /**
     * 默认返回 1  1 10
     * @param mc
     * @return
     */
    public static String[] getNovelAndVideoAdConfigParts(Context mc){
        try {
            // An absent or empty setting uses "1,1,10". The parts are returned exactly as split,
            // so a stored value with fewer fields gives a shorter array.
            String config = getConfigPrefs(mc).getString("theNovelAndVideoAdConfig", "");
            String[] parts;
            if (TextUtils.isEmpty(config)) {
                parts = "1,1,10".split(",");
            } else {
                parts = config.split(",");
            }
            return parts;
        }catch (Exception e){
            return new String[]{"1","1","10"};
        }
    }

    /**
     * 小说转码是否开启
     * @param mc
     * @return
     */
    public static boolean isNovelTranscodeEnabled(Context mc){
        String[] p = getNovelAndVideoAdConfigParts(mc);
        // True only when the first field is exactly "1".
        return p[0].equals("1");
    }

    /**
     * 弹出视频是否展示
     * @param mc
     * @return
     */
    public static boolean tryConsumeVideoShow(Context mc){
        try {
            String[] p = getNovelAndVideoAdConfigParts(mc);
            if(p[1].equals("0")){//是否展示
                return false;
            }
            // The counter key carries today's local date as yyyyMMdd, so the count starts again at
            // 0 each day.
            String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
            String countKey = "videoshow_" + today;
            int shown = getConfigPrefs(mc).getInt(countKey, 0);
            // With a limit of 10, a stored count of 9 passes and is raised to 10; the next call
            // that day sees 10 >= 10 and returns false.
            if(shown >= Integer.parseInt(p[2])){
                return false;
            }
            getConfigPrefs(mc).edit().putInt(countKey, shown + 1).commit();
        }catch (Exception e){
        }
        // Any exception, such as a non-numeric limit or too few fields, falls through to here, and
        // the method still returns true without counting.
        return true;
    }


    public static void setNovelAndVideoAdConfig(Context mc, String theNovelAndVideoAdConfig) {
        getConfigPrefs(mc).edit().putString("theNovelAndVideoAdConfig", theNovelAndVideoAdConfig).commit();
    }


    public static void setNewsIsShowConfig(Context mc, String theNewsIsShowConfig) {
        getConfigPrefs(mc).edit().putString("theNewsIsShowConfig", theNewsIsShowConfig).commit();
    }


    public static void setRecordUserAction(Context mc, String theRecordUserAction) {
        if(TextUtils.isEmpty(theRecordUserAction)){
            if(!TextUtils.isEmpty(getRecordUserAction(mc))){
                // Same clear-on-empty rule as setGxbVersion.
                getConfigPrefs(mc).edit().remove("theRecordUserAction").apply();
            }
            return;
        }
        getConfigPrefs(mc).edit().putString("theRecordUserAction", theRecordUserAction).apply();
    }
    public static boolean isHwCommentRuleMatched(Context mc){
        try {
            // Both the text and the rule come from AppModeUtils. The rule is wrapped in a group
            // and searched anywhere in the text, so a match on any substring is enough.
            String text = AppModeUtils.getTextForMatch(mc);
            if (!text.equals("")) {
                String codes = AppModeUtils.getCommentRule(mc);
                Pattern pat = Pattern.compile("(" + codes + ")");
                Matcher mat = pat.matcher(text);
                return mat.find();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // An empty text, an invalid pattern or any other exception all yield true.
        return true;
    }
    static String getRecordUserAction(Context mc){
        return getConfigPrefs(mc).getString("theRecordUserAction", "");
    }
    public static boolean isRecordUserAction(Context mc) {
        // True only for the exact stored text "1".
        return getRecordUserAction(mc).equals("1");
    }

    public static String[] getSccConfig(Context mc) {
        String scc = "";
        try {
            // The value is decoded by ActivityUtils.decodeSccConfig; only the part before the
            // first '|' is kept and then split on commas.
            String s = ConfigPrefs.getConfigPrefs(mc).getString("thescc", "");
            if(!TextUtils.isEmpty(s)) {
                scc = ActivityUtils.decodeSccConfig(s).split("\\|")[0];
            }
        }catch (Exception e){
        }
        if(TextUtils.isEmpty(scc)) {
            // A missing, empty or undecodable value falls back to this default, which splits into
            // eight fields.
            scc = "2,2,2,2,99,0,0,0";
        }
        return scc.split(",");
    }


    public static void setHwCommentRule(Context mc, String theHwCommentRule){
        // Empty input is ignored, so the stored rule is kept.
        if (!TextUtils.isEmpty(theHwCommentRule)){
            getConfigPrefs(mc).edit().putString("theHwCommentRule", theHwCommentRule).apply();
        }
    }
    public static String getHwCommentRule(Context mc){
        return getConfigPrefs(mc).getString("theHwCommentRule", "");
    }

    //设置奖励广告配置
    public static void setRewardAdConfig(Context mc ,String rewardAdConfig){
        if(!TextUtils.isEmpty(rewardAdConfig)){
            getConfigPrefs(mc).edit().putString("theRewardAdConfig", rewardAdConfig).apply();
        }
    }

    public static void setBaiduSearchKeywordFilterConfig(Context mc, String theBaiduSearchKeywordFilterConfig){
        getConfigPrefs(mc).edit().putString("baidusearchkeywordfilterconfig", theBaiduSearchKeywordFilterConfig).commit();
    }

    public static void setFeedbackUrl(Context mc, String theFeedbackUrl){
        // Empty input is ignored, so the stored address is kept.
        if(!TextUtils.isEmpty(theFeedbackUrl)){
            getConfigPrefs(mc).edit().putString("theFeedbackUrl", theFeedbackUrl).apply();
        }
    }
    public static String getFeedbackUrl(Context mc){
        // Returns a built-in default page address when none is stored.
        return getConfigPrefs(mc).getString("theFeedbackUrl", "https://static.browser.example/feedback/browser/customer_feedback.html");
    }

    public static void setMiniProgramConfig(Context mc, String theMiniProgramConfig){
        if(!TextUtils.isEmpty(theMiniProgramConfig)) {
            getConfigPrefs(mc).edit().putString("theMiniProgramConfig", theMiniProgramConfig).apply();
        }
    }

    public static void updateAutoTranscodeBlockDomain(Context mc, String domain, boolean isAdd){
        // Domains are normalized before comparison so that add and remove match what was stored. A
        // domain already present is not added again, and removing an absent domain changes nothing
        // but still rewrites the list.
        domain = ActivityUtils.normalizeDomain(domain);
        ArrayList<String> domains = getAutoTranscodeBlockDomains(mc);
        if(isAdd){
            if(!domains.contains(domain)) {
                domains.add(domain);
            }
        }else{
            domains.remove(domain);
        }

        String joined="";
        try{
            // Joins with commas, so [x, y] gives "x,y"; if that call throws, the loop below builds
            // the same string and trims its trailing comma.
            joined = StringUtils.join(domains, ",");
        }catch (Throwable e){
            for (int i = 0; i < domains.size(); i++) {
                joined+=domains.get(i)+",";
            }
            if (!TextUtils.isEmpty(joined)) {
                joined = joined.substring(0, joined.length() - 1);
            }
        }
        getConfigPrefs(mc).edit().putString("autotranscodeblockdomain", joined).commit();
    }
    public static boolean containsAutoTranscodeBlockDomain(Context mc, String domain){
        // Compares the argument as given, without the normalization that
        // updateAutoTranscodeBlockDomain applies, so callers pass the normalized form.
        ArrayList<String> domains = getAutoTranscodeBlockDomains(mc);
        return domains.contains(domain);
    }
    public static ArrayList<String> getAutoTranscodeBlockDomains(Context mc){
        // Each call returns a new mutable list. An empty stored string gives an empty list rather
        // than the single empty entry that split would produce.
        String stored = getConfigPrefs(mc).getString("autotranscodeblockdomain", "");
        if(!TextUtils.isEmpty(stored)) {
            return new ArrayList<String>(Arrays.asList(stored.split(",")));
        }
        return new ArrayList<String>();
    }

    /**
     * A paying user who is signed in (setUserPayIsLogin) sees no ads.
     */
    public static boolean isAdFree(Context mc){
        return getConfigPrefs(mc).getBoolean("USERPAYISLOGIN", false);
    }

    /**
     * Counts how often the download confirmation dialog has been shown.
     */
    public static void onDownloadDialogShown(Context mc){
        // apply updates the in-memory value at once, so a following call reads the incremented
        // count even before the disk write finishes.
        int count = getConfigPrefs(mc).getInt("downloaddialogshowcount", 0);
        getConfigPrefs(mc).edit().putInt("downloaddialogshowcount", count + 1).apply();
    }

}
