/*
 * Wraps one private SharedPreferences file named "config" behind a lazily created singleton,
 * storing run counters, a setting number, a market comment state, a valid domain and search URL
 * templates. Each getter reads one key with a built-in default, so an absent key yields that
 * default. Each setter and counter writes through an Editor and commits synchronously. Methods
 * that take a Context first call ensurePrefs, which opens the same file from that Context if the
 * field is still null; the others use the field as the constructor set it from the application
 * instance.
 */
package com.cy.browser.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.cy.browser.BrowserApplication;
import com.app.browser.utils.DomainConfig;

public class AppPrefs {

	/**
	 * Keys of three long counters, each treated as 0 until first written.
	 */
	final private static String app_run_number_key = "app_run_number_key";
	final private static String app_new_run_number_key = "app_new_run_number_key";
	final private static String app_def_number_key = "app_def_number_key";

	/**
	 * Keys of stored search URL templates; every built-in default ends with its query parameter
	 * and "=", so text appended to the end completes the URL, as getBdFilmUrl does.
	 */
	final private static String sougousearchurl = "sougousearchurl";
	final private static String qwantsearchurl = "qwantsearchurl";
	final private static String yandexsearchurl = "yandexsearchurl";
	final private static String threezerosearchurl = "threezerosearchurl";
	final private static String shenmasearchurl = "shenmasearchurl";
	final private static String baidusearchurl = "baidusearchurl";
	final private static String defaultsearchurl = "defaultsearchurl";
	final private static String bdfilmurl = "bdfilmurl";
	final private static String opgirlotherurl = "opgirlotherurl";
	final private static String itaobaolink = "itaobaolink";
	final private static String settingnumber_key = "settingnumber_key";
	final private static String marketcomment_state = "marketcomment_state";

	final private static String googlesearchurl = "googlesearchurl";
	final private static String ducksearchurl = "ducksearchurl";
	private static AppPrefs instance;
	private SharedPreferences prefs;

	/**
	 * Opens the file through the application instance, so methods without a Context argument can
	 * read prefs once getInstance has run; the null check always passes here because the field
	 * starts null.
	 */
	private AppPrefs() {
		if (prefs == null) {
			prefs = BrowserApplication.getInstance().getSharedPreferences(
					"config", Context.MODE_PRIVATE);
		}

	}

	/**
	 * Creates the instance on the first call and returns that same object afterwards, so every
	 * caller shares one prefs field.
	 */
	public static AppPrefs getInstance() {
		if (instance == null) {
			instance = new AppPrefs();
		}

		return instance;
	}

	public boolean isSearchEngineChanged(Context ctx) {
		ensurePrefs(ctx);

		// The key is a literal shared only with setSearchEngineChanged; false until that method
		// stores a value.
		return prefs.getBoolean("hasChangeSearchEngine", false);
	}

	public String getDuckSearchUrl(Context ctx) {
		ensurePrefs(ctx);
		return prefs.getString(ducksearchurl, "https://duckduckgo.com/?ia=web&q=");
	}

	public void setSougouSearchUrl(Context ctx, String url) {
		ensurePrefs(ctx);
		Editor edt = prefs.edit();
		edt.putString(sougousearchurl, url);
		edt.commit();
	}

	/**
	 * Falls back to the first entry of DomainConfig.validDomains when nothing is stored.
	 */
	public String getValidDomain() {
		return prefs
				.getString("validdomain", DomainConfig.validDomains[0]);
	}

	/**
	 * Reads the current count through getRunNumber and stores it plus one: an unset key reads 0,
	 * so the first call stores 1, and 4 becomes 5.
	 */
	public void incrementRunNumber() {
		Editor edt = prefs.edit();
		edt.putLong(app_run_number_key, getRunNumber() + 1l);
		edt.commit();
	}

	public void setDefaultSearchUrl(Context ctx, String url) {
		ensurePrefs(ctx);
		Editor edt = prefs.edit();
		edt.putString(defaultsearchurl, url);
		edt.commit();
	}

	/**
	 * Flips the stored flag; because an unset flag reads as true, the first toggle stores false.
	 */
	public void toggleNewGameNews() {
		Editor edt = prefs.edit();
		boolean b = prefs.getBoolean("push_new_game_news", true);
		edt.putBoolean("push_new_game_news", !b);
		edt.commit();
	}

	public int getMarketCommentState() {
		return prefs.getInt(marketcomment_state, 0);
	}

	public void setMarketCommentState(int status) {
		Editor edt = prefs.edit();
		edt.putInt(marketcomment_state, status);
		edt.commit();
	}

	public void incrementNewRunNumber() {
		Editor edt = prefs.edit();
		// Same read-plus-one as incrementRunNumber but on its own key; resetNewRunNumber sets it
		// back.
		edt.putLong(app_new_run_number_key, getNewRunNumber() + 1l);
		edt.commit();
	}

	public String getGoogleSearchUrl(Context ctx) {
		ensurePrefs(ctx);
		return prefs.getString(googlesearchurl,
				"https://www.google.com/search?safe=strict&q=");
	}

	public int getSettingNumber() {
		return prefs.getInt(settingnumber_key, 0);
	}

	public void setSearchEngineChanged(Context ctx, boolean changed) {
		ensurePrefs(ctx);
		Editor edt = prefs.edit();
		edt.putBoolean("hasChangeSearchEngine", changed);
		edt.commit();
	}

	public long getNewRunNumber() {
		return prefs.getLong(app_new_run_number_key, 0l);
	}

	public void incrementDefNumber() {
		Editor edt = prefs.edit();
		edt.putLong(app_def_number_key, getDefNumber() + 1l);
		edt.commit();
	}

	public long getRunNumber() {
		return prefs.getLong(app_run_number_key, 0l);
	}

	/**
	 * Writes any key with no checks; saveString does the same, so both reach the same file.
	 */
	public void putString(String key, String value) {
		Editor edt = prefs.edit();
		edt.putString(key, value);
		edt.commit();
	}

	public void resetNewRunNumber() {
		Editor edt = prefs.edit();
		// Stores 1, not 0, so an incrementNewRunNumber after a reset yields 2.
		edt.putLong(app_new_run_number_key, 1);
		edt.commit();
	}

	public String getYandexSearchUrl(Context ctx) {
		ensurePrefs(ctx);
		return prefs.getString(yandexsearchurl,
				"https://yandex.com/search/touch/?text=");
	}

	public void setSettingNumber(int key) {
		Editor edt = prefs.edit();
		edt.putInt(settingnumber_key, key);
		edt.commit();
	}

	public long getDefNumber() {
		return prefs.getLong(app_def_number_key, 0l);
	}

	/**
	 * Uses the given Context only while the field is null; once prefs is set, the argument is
	 * ignored.
	 */
	public void ensurePrefs(Context ctx) {
		if (prefs == null) {
			prefs = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
		}
	}

	public String getThreeZeroSearchUrl(Context ctx) {
		ensurePrefs(ctx);
		return prefs.getString(threezerosearchurl, "https://m.so.com/s?q=");
	}

	public String getShenmaSearchUrl(Context ctx) {
		ensurePrefs(ctx);
		return prefs.getString(shenmasearchurl, "https://m.sm.cn/s?q=");
	}

	/**
	 * Same built-in default as getBaiduSearchUrl but a separate key, so setDefaultSearchUrl and
	 * setBaiduSearchUrl do not affect each other.
	 */
	public String getDefaultSearchUrl(Context ctx) {
		ensurePrefs(ctx);
		return prefs.getString(defaultsearchurl,
				"https://m.baidu.com/s?from=YOUR_BAIDU_FROM_ID&word=");
	}

	public String getBdFilmUrl(Context ctx) {
		// The default is the current getBaiduSearchUrl template, stored or built-in, with a fixed
		// encoded term appended; a stored bdfilmurl value replaces the whole result.
		return prefs.getString(bdfilmurl, AppPrefs.getInstance().getBaiduSearchUrl(ctx) + "%E7%94%B5%E5%BD%B1");
	}

	public String getYahooSearchUrl(Context ctx) {
		ensurePrefs(ctx);
		return prefs.getString("yahoosearchurl", "https://search.yahoo.com/search?p=");
	}

	public String getQwantSearchUrl(Context ctx) {
		ensurePrefs(ctx);
		return prefs.getString(qwantsearchurl, "https://www.qwant.com/?t=web&q=");
	}

	public String getSougouSearchUrl(Context ctx) {
		ensurePrefs(ctx);
		return prefs.getString(sougousearchurl, "https://wap.sogou.com/web/sl?bid=YOUR_SOGOU_BID&keyword=");
	}

	public String getItaobaoLink() {
		// Returns an empty string rather than null when unset.
		return prefs.getString(itaobaolink, "");
	}

	public String getOpGirlOtherUrl() {
		return prefs.getString(opgirlotherurl, "https://m.baidu.com/sf/vsearch?pd=image_content&atn=page&word=%E7%BE%8E%E5%A5%B3");
	}

	public void setBaiduSearchUrl(Context ctx, String url) {
		ensurePrefs(ctx);
		Editor edt = prefs.edit();
		edt.putString(baidusearchurl, url);
		edt.commit();
	}

	public String getBaiduSearchUrl(Context ctx) {
		ensurePrefs(ctx);
		return prefs.getString(baidusearchurl,
				"https://m.baidu.com/s?from=YOUR_BAIDU_FROM_ID&word=");
	}

	public void setDefNumber(long key) {
		Editor edt = prefs.edit();
		edt.putLong(app_def_number_key, key);
		edt.commit();
	}

	public void saveString(String key, String value) {
		Editor edt = prefs.edit();
		edt.putString(key, value);
		edt.commit();
	}
}
