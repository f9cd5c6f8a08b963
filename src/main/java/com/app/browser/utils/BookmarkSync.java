/*
 * Keeps local bookmarks in step with a server through two signed POST endpoints. requestSync sends
 * every local bookmark timestamp, stores the bookmarks the reply lists under "add" and uploads the
 * ones listed under "notin". It then calls syncNow, which sends pending deletions through sync and
 * uploadChanges. buildRequestBody turns the local bookmark table into text/plain form parts in one
 * of three shapes, and sign produces the signature each request URL carries. The single instance
 * holds no state of its own, so the database and preferences are read afresh on every call.
 */
package com.app.browser.utils;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.widget.Toast;

import com.cy.browser.BrowserApplication;
import com.cy.browser.db.DatabaseHelper;
import com.cy.browser.db.HistoryDao;
import com.cy.browser.prefs.AppPrefs;
import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.net.http.request.HttpRequester;
import com.tormetra.publiccode.util.UserUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookmarkSync {

	private static BookmarkSync instance = null;
	
	/**
	 * Runs sync with sync_out set, so a successful deletion upload, or having nothing to upload,
	 * ends with the sync toast.
	 */
	public void syncNow() {
		sync(true);
	}

	public static BookmarkSync getInstance(){
		if(instance==null){
			instance = new BookmarkSync();
		}
		return instance;
	}

	/**
	 * These values are compared with remindSync and isFinish in requestSync; any other value skips
	 * the toast or the finish.
	 */
	private static final int TOAST_AFTER_SYNC=2;
	private static final int FINISH_AFTER_SYNC=1;
	/**
	 * Type 23 request that posts the timestamps of all local bookmarks and handles the reply in
	 * the callback. appContext is used only for the toast and activity only for finish, and both
	 * run only when the reply's code is 1 and nothing earlier in the callback threw.
	 */
	public void requestSync(int remindSync,Context appContext, Activity activity, int isFinish) {
		String id = UserUtils.getUserId(BrowserApplication.appContext);
		String usertype = "" + ConfigPrefs.getUserLoginType(BrowserApplication.appContext);
		String sign = sign(id, usertype);
		String url = AppPrefs.getInstance().getValidDomain() + "/AppSettings.ashx?type=23&sign=" + sign + "&id=" + id + "&usertype=" + usertype + "&packagename=" + BrowserApplication.getInstance().getPackageName();
		// Type 2 shape, a single timestamp part listing every local bookmark; the map is null when
		// there is no writable database.
		Map<String, RequestBody> paramsMap = buildRequestBody( 2, null);
		HttpRequester.post(BrowserApplication.appContext, url, paramsMap, result -> {
				try {
					JSONObject json = new JSONObject(result);
					// Any other code, or JSON that fails to parse and is caught below, leaves
					// local data untouched and skips the toast and the finish.
					if (json.optInt("code") == 1) {
						//写入新增收藏
						if (json.has("add")) {
							SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
							if (db != null) {
								HistoryDao historyDao = new HistoryDao(db, BrowserApplication.getInstance());
								JSONObject jsonObject = json.optJSONObject("add");
								// The six arrays are parallel and read at the same index, so each
								// must exist and hold at least urls.length() entries. A missing or
								// short array throws, and the catch then abandons the rest of the
								// reply.
								JSONArray titles = jsonObject.optJSONArray("title");
								JSONArray urls = jsonObject.optJSONArray("url");
								JSONArray timestamps = jsonObject.optJSONArray("timestamp");
								JSONArray orderbys = jsonObject.optJSONArray("orderby");
								JSONArray filetypes = jsonObject.optJSONArray("filetype");
								JSONArray parentfileids = jsonObject.optJSONArray("parentfileid");

								for (int i = 0; i < urls.length(); i++) {
									UrlEntity entity = new UrlEntity();
									entity.setTimestamp(timestamps.getLong(i));
									String title = (String) titles.get(i);
									// A % that is not followed by two hex digits is escaped to %25
									// so that URLDecoder accepts it. For example, "100%" becomes
									// "100%25" and decodes back to "100%", while "a%20b" still
									// decodes to "a b".
									title = title.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
									String decodeTitle = URLDecoder.decode(title, "UTF-8");

									entity.setTitle(decodeTitle);
									entity.setUrl((String) urls.get(i));
									entity.setType(2);
									entity.setOrderby(orderbys.getLong(i));
									entity.setFiletype(filetypes.getInt(i));
									entity.setParentfileid(parentfileids.getLong(i));

									historyDao.save(entity, true);
								}
							}
						}
						//上传服务器缺少的收藏
						if (json.has("notin")) {
							// These values go to uploadChanges, where buildRequestBody matches
							// them against bookmark timestamps; optLong gives 0 for a non-numeric
							// entry.
							JSONArray missingIds = json.optJSONArray("notin");
							long[] ids = new long[missingIds.length()];
							for(int i=0;i<missingIds.length();i++){
								ids[i]=missingIds.optLong(i);
							}
							// Because is_clear is false, this upload neither clears deleted
							// records nor shows a toast; the syncNow call below handles that.
							uploadChanges( ids, null, false, true);
						}

						syncNow();

						if(remindSync==TOAST_AFTER_SYNC){
							Toast.makeText(appContext, "收藏网址已同步", Toast.LENGTH_SHORT).show();
						}
						if(isFinish==FINISH_AFTER_SYNC && activity!=null){
							activity.finish();
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

		});
	}

	/**
	 * Builds text/plain parts from the bookmarks returned by queryBookmarks. Type 1 with ids sends
	 * full records for bookmarks whose timestamp equals one of the ids, and type 2 sends only a
	 * timestamp list. Any other case, including type 1 with null ids, sends full records for every
	 * bookmark. Returns null without a writable database; with no bookmarks it sends empty parts
	 * instead.
	 */
	public Map<String,RequestBody> buildRequestBody(int  type,long[] ids){
		Map<String,RequestBody> paramsMap = new HashMap<String,RequestBody>();
		MediaType mt = MediaType.parse("text/plain");
		SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
		HistoryDao historyDao;
		if(db==null){
			return null;
		}
		historyDao = new HistoryDao(db, BrowserApplication.getInstance());
		ArrayList<UrlEntity> historys = historyDao.queryBookmarks();
		String titles = "";

		if(historys!=null && historys.size()>0) {
			String times = "" + historys.get(0).getTimestamp();
			String urls = "";
			String timestamps = "";
			String filetypes = "";
			String parentfileids = "";
			String orderbys = "";
			// Each bookmark is compared with each id, so a value repeated in ids adds that
			// bookmark twice and an id with no match adds nothing. Every field ends with a comma,
			// so two matches give timestamps "100,200,".
			if(type==1 && ids!=null){
				//用来上传对应网址
				for (UrlEntity entity : historys) {
					for(long id : ids){
						if(entity.getTimestamp()==id){
							// Commas inside URLs become ^ so they cannot be mistaken for the
							// separator.
							urls += entity.getUrl().replace(",", "^") + ",";
							try {
								// URL-encoding turns a comma in a title into %2C; the ^
								// replacement is used only if UTF-8 is unsupported.
								titles += URLEncoder.encode(entity.getTitle(),"UTF-8") + ",";
							} catch (UnsupportedEncodingException e) {
								titles += entity.getTitle().replace(",", "^") + ",";
								e.printStackTrace();
							}
							timestamps += entity.getTimestamp() + ",";
							filetypes += entity.getFiletype() + ",";
							parentfileids += entity.getParentfileid() + ",";
							orderbys += entity.getOrderby() + ",";
						}
					}
				}

				// All six parts are sent even when no bookmark matched, as empty strings.
				paramsMap.put("title", RequestBody.create(mt,titles));
				paramsMap.put("url", RequestBody.create(mt,urls));
				paramsMap.put("timestamp", RequestBody.create(mt,timestamps));
				paramsMap.put("filetype", RequestBody.create(mt,filetypes));
				paramsMap.put("parentfileid", RequestBody.create(mt,parentfileids));
				paramsMap.put("orderby", RequestBody.create(mt,orderbys));
			}else if(type==2) {
				// The timestamps are joined without a trailing comma, so 100, 200 and 300 give
				// "100,200,300". Removing the first entry changes only the list this query
				// returned.
				times = "" + historys.get(0).getTimestamp();
				historys.remove(0);
				for (UrlEntity entity : historys) {
					times += "," + entity.getTimestamp();
				}
				paramsMap.put("timestamp", RequestBody.create(mt, times));

			}else{

				// The first bookmark's title and URL are taken as they are, without the ^
				// replacement applied to the rest, and the loop appends each later entry followed
				// by a comma.
				titles = historys.get(0).getTitle();
				urls = historys.get(0).getUrl();
				timestamps = times;
				historys.remove(0);
				filetypes = "";
				parentfileids = "";
				orderbys = "";
				for (UrlEntity entity : historys) {
					urls += entity.getUrl().replace(",", "^") + ",";
					titles += entity.getTitle().replace(",", "^") + ",";
					timestamps += entity.getTimestamp() + ",";
					filetypes += entity.getFiletype() + ",";
					parentfileids += entity.getParentfileid() + ",";
					orderbys += entity.getOrderby() + ",";
				}
				paramsMap.put("title", RequestBody.create(mt, titles));
				paramsMap.put("url", RequestBody.create(mt, urls));
				paramsMap.put("timestamp", RequestBody.create(mt, timestamps));
				paramsMap.put("filetype", RequestBody.create(mt, filetypes));
				paramsMap.put("parentfileid", RequestBody.create(mt, parentfileids));
				paramsMap.put("orderby", RequestBody.create(mt, orderbys));
			}
		}else{

			// With no bookmarks, type 1 gets all six parts empty and every other type gets only an
			// empty timestamp part.
			if(type==1){
				paramsMap.put("title", RequestBody.create(mt,""));
				paramsMap.put("url", RequestBody.create(mt,""));
				paramsMap.put("filetype", RequestBody.create(mt,""));
				paramsMap.put("parentfileid", RequestBody.create(mt,""));
				paramsMap.put("orderby", RequestBody.create(mt,""));
			}
			paramsMap.put("timestamp", RequestBody.create(mt,""));


		}
		return paramsMap;
	}


	/**
	 * Reads the deleted ids and deleted timestamps recorded by HistoryDao and passes them to
	 * uploadChanges with is_clear set, so the records are cleared once the server accepts them.
	 * sync_out decides whether that success shows a toast, and database errors are printed and
	 * swallowed.
	 */
	public void sync(final boolean sync_out) {

		try {
			SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
			HistoryDao historyDao = new HistoryDao(db, BrowserApplication.getInstance());
			long[] ids  = historyDao.getDeletedIds();

			uploadChanges( ids,  historyDao.getDeletedTimestamps(),true, sync_out);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Type 24 request, posted only when ids or timestamps hold something: ids become type 1 record
	 * parts and timestamps become a deltimestamp part. When both are empty nothing is sent, and a
	 * clearing call shows the sync toast at once.
	 */
	private void uploadChanges( long[] ids,String timestamps,boolean is_clear, boolean is_Manual) {

		if ((ids != null && ids.length>0) || !TextUtils.isEmpty(timestamps)) {
			String id = UserUtils.getUserId(BrowserApplication.appContext);
			String usertype = "" + ConfigPrefs.getUserLoginType(BrowserApplication.appContext);
			String sign = sign(id, usertype);
			String url = AppPrefs.getInstance().getValidDomain() + "/AppSettings.ashx?type=24&sign=" + sign + "&id=" + id + "&usertype=" + usertype
					+ "&packagename=" + BrowserApplication.getInstance().getPackageName();
			Map<String,RequestBody> paramsMap=null;
			if(ids != null && ids.length>0){
				paramsMap = buildRequestBody(1, ids);
			}

			if(!TextUtils.isEmpty(timestamps)){
				// buildRequestBody can return null, and without ids no map exists yet, so one is
				// created here.
				if(paramsMap==null){
					paramsMap = new HashMap<String,RequestBody>();
				}
				MediaType mt = MediaType.parse("text/plain");
				paramsMap.put("deltimestamp", RequestBody.create(mt, timestamps));

			}

			HttpRequester.post(BrowserApplication.appContext, url, paramsMap, result -> {
					// Success is an exact string match, so a reply with other spacing or a numeric
					// code 1 does not clear the deleted records.
					if (is_clear && result.equals("{\"code\":\"1\"}")) {
						try {
							SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
							HistoryDao historyDao = new HistoryDao(db, BrowserApplication.getInstance());
							historyDao.clearDeleted();
							if (is_Manual)
								Toast.makeText(BrowserApplication.appContext, "收藏网址已同步", Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
			});
		} else if (is_clear) {
			Toast.makeText(BrowserApplication.appContext, "收藏网址已同步", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Signs the same id, usertype and package name that the request URLs carry as query
	 * parameters. The joined string goes through SignUtils.encodeParams first, then
	 * SignUtils.signParams.
	 */
	public String sign(String id, String usertype) {
		String packageName = BrowserApplication.getInstance().getPackageName();
		String params = "id=" + id + "&usertype=" + usertype + "&packagename=" + packageName;
		String s = SignUtils.encodeParams(params);
		s = SignUtils.signParams(s);
		return s;
	}
}
