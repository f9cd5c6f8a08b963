/*
 * Lets the user choose which of four kinds of browsing data to clear, and clears the chosen ones
 * on demand. The choices live in selectList as "1"/"0" strings in row order: web cache, history,
 * cookies, form input. onCreate builds the views and then loads the saved choices from
 * ConfigPrefs. Row taps toggle the choices through updateImage, which also enables or disables the
 * clear button, and onPause writes them back as a comma-joined string. A separate switch flips the
 * no-notice setting in ConfigPrefs directly.
 */
package com.cy.browser;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebStorage;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cy.browser.db.DatabaseHelper;
import com.cy.browser.db.HistoryDao;
import com.app.browser.utils.CleanupUtils;
import com.app.browser.utils.AppManager;
import com.app.browser.utils.ConfigPrefs;

import com.cy.browser.R;

public class ClearCacheActivity extends RootActivity implements View.OnClickListener {

    private HistoryDao historyDao;
    private ImageView iv_websiteCache;
    private ImageView iv_historyRecord;
    private ImageView iv_cookie;
    private ImageView iv_inputHistory;
    private RelativeLayout rl_clearCache;
    private TextView tv_clearCache;
    private ImageView mImageViewNoNotice;
    private ImageView[] iv_list;
    /**
     * Defaults used when nothing valid is saved: web cache and history on, cookies and form input
     * off.
     */
    private String[] selectList = new String[]{"1", "1", "0", "0"};


    /**
     * Calls clearFormData on AppManager's data store for the form-input row; any exception is
     * printed and ignored.
     */
    private void deleteInputHistory(){
        try{
            AppManager.getInstance().getDataStore().clearFormData();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 删除cookie
     */
    private void deleteCookies() {
        try{
            // The cookie row's work is done entirely by ConfigPrefs.clearDomainLoginInfo; a
            // failure is only printed.
            ConfigPrefs.clearDomainLoginInfo(this);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 读取保存的配置
     */
    private void initSettings() {
        // 读取配置文件
        String clearCacheType = ConfigPrefs.getClearCacheType(this);
        //不为空
        if(!clearCacheType.isEmpty()){
            // A valid saved value is four one-character flags joined by commas, such as "1,0,1,0"
            // (7 characters). A non-empty value of any other length is wiped from storage and the
            // defaults are kept; an empty value also keeps the defaults.
            if(clearCacheType.length()!=7){
                ConfigPrefs.setClearCacheType(this, "");
            }else {
                selectList = clearCacheType.split(",");
            }
        }
        //填充选择列表
        for (int j = 0; j < selectList.length; j++) {
            // Passing "1" redraws each row from its flag without toggling it, and turns any flag
            // other than "1" into "0". The button check in updateImage runs here only for the last
            // index, so it runs once after all four rows are drawn.
            updateImage(iv_list[j], j, "1");
        }
        //无痕
        setSwitchImage(mImageViewNoNotice,ConfigPrefs.isNoNoticeSetting(this));
    }



    /**
     * 网页缓存
     */
    private void deleteCache() {
        try {
            // All three calls share one try, so if an earlier call throws, the later ones are
            // skipped.
            WebStorage.getInstance().deleteAllData();
            AppManager.getInstance().getDataStore().clearBrowsingData();
            CleanupUtils.runCleanup(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * 初始化view
     */
    private void initView() {
        findViewById(R.id.backLay).setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.title_title_tv);
        tv_title.setText("清除浏览数据");

        RelativeLayout rl_historyRecord = (RelativeLayout) findViewById(R.id.rl_historyRecord);
        RelativeLayout rl_inputHistory = (RelativeLayout) findViewById(R.id.rl_inputHistory);
        RelativeLayout rl_cookie = (RelativeLayout) findViewById(R.id.rl_cookie);
        RelativeLayout rl_websiteCache = (RelativeLayout) findViewById(R.id.rl_websiteCache);
        iv_websiteCache = (ImageView) findViewById(R.id.iv_websiteCache);
        iv_historyRecord = (ImageView) findViewById(R.id.iv_historyRecord);
        iv_cookie = (ImageView) findViewById(R.id.iv_cookie);
        iv_inputHistory = (ImageView) findViewById(R.id.iv_inputHistory);
        rl_clearCache = (RelativeLayout) findViewById(R.id.rl_clearCache);
        tv_clearCache = (TextView) findViewById(R.id.tv_clearCache);
        // The order must match the selectList indexes and the onClick cases: 0 web cache, 1
        // history, 2 cookie, 3 form input.
        iv_list = new ImageView[]{iv_websiteCache, iv_historyRecord, iv_cookie, iv_inputHistory};
        rl_websiteCache.setOnClickListener(this);
        rl_historyRecord.setOnClickListener(this);
        rl_cookie.setOnClickListener(this);
        rl_inputHistory.setOnClickListener(this);

        // When no writable database is returned, historyDao stays null and clearing history is
        // skipped.
        SQLiteDatabase db;
        db = DatabaseHelper.getInstance().getWritableDatabase();
        if (null != db) {
            historyDao = new HistoryDao(db, this);
        }

        mImageViewNoNotice = (ImageView) findViewById(R.id.iv_isUsed_nonotice);
        mImageViewNoNotice.setOnClickListener(this);
    }

    /**
     * 删除选中的信息
     */
    private void deleteSelectedCache() {
        // Steps run in row order. Every step except history catches and logs its own exception,
        // so the success toast still shows if one of them throws.
        if ("1".equals(selectList[0])) {
            deleteCache();
        }

        if ("1".equals(selectList[1])) {
            deleteHistoryRecord();
        }

        if ("1".equals(selectList[2])) {
            deleteCookies();
        }

        if ("1".equals(selectList[3])) {
            deleteInputHistory();
        }

        Toast.makeText(this, "清除成功", Toast.LENGTH_LONG).show();
    }

    /**
     * 历史记录
     */
    private void deleteHistoryRecord() {
        if (null != historyDao) {
            historyDao.delete(1);
        }
    }


    /**
     * Flips the stored no-question-on-exit switch, then redraws it from the value read back.
     */
    private void setNoNoticeStatue() {
        boolean bool = ConfigPrefs.isNoNoticeSetting(this);
        ConfigPrefs.setNoNoticeSetting(this, !bool);
        setSwitchImage(mImageViewNoNotice, ConfigPrefs.isNoNoticeSetting(this));
    }
    /**
     * 状态更新
     */
    private void updateImage(ImageView iv, int index, String type) {
        // type is the flag value that counts as selected. Row taps pass "0", which toggles: a "0"
        // flag becomes "1" and shows selected, and a "1" flag becomes "0". Because && binds
        // tighter than ||, the button check below runs on every tap, but during a "1" load pass it
        // runs only at the last index.
        if (type.equals(selectList[index])) {
            iv.setBackgroundResource(R.drawable.selected);
            selectList[index] = "1";
        } else {
            iv.setBackgroundResource(R.drawable.select_n);
            selectList[index] = "0";
        }

        //点击文字时，根据状态改变按钮的颜色
        if ("0".equals(type) || "1".equals(type) && index == selectList.length - 1) {
            // The first selected flag enables the button and stops the loop. Only if the last flag
            // is reached and it is "0" is the button greyed and its listener removed, so taps do
            // nothing. The enabled drawable follows BrowserApplication.nightMode.
            for (int i = 0; i < selectList.length; i++) {
                if ("1".equals(selectList[i])) {
                    tv_clearCache.setTextColor(Color.parseColor("#ff5050"));
                    if (BrowserApplication.nightMode) {
                        rl_clearCache.setBackgroundResource(R.drawable.popupwindow_selector_night);
                    } else {
                        rl_clearCache.setBackgroundResource(R.drawable.popupwindow_selector);
                    }
                    rl_clearCache.setOnClickListener(this);
                    break;
                }
                if ("0".equals(selectList[i]) && i == selectList.length - 1) {
                    tv_clearCache.setTextColor(Color.parseColor("#7d6b6b"));
                    rl_clearCache.setBackgroundColor(Color.parseColor("#e8e8e8"));
                    rl_clearCache.setOnClickListener(null);
                }
            }
        }
    }

    private void setSwitchImage(ImageView imageView, boolean isEnable) {
        // Returns quietly on null, so callers need not check the switch view first.
        if (null == imageView) {
            return;
        }
        if (isEnable) {
            imageView.setImageResource(R.drawable.switch_on);
        } else {
            imageView.setImageResource(R.drawable.switch_off);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_clear_cache;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initSettings indexes iv_list and redraws views that
        // initView looks up.
        initView();
        initSettings();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //保存配置
        String setting = "";
        // For example, {"1","1","0","0"} builds "1,1,0,0,", and the trailing comma is then trimmed
        // to give the 7-character form that initSettings accepts. Any flag other than "0" is saved
        // as "1".
        for (int i = 0; i < selectList.length; i++) {
            if ("0".equals(selectList[i])) {
                setting += "0,";
            } else {
                setting += "1,";
            }
        }
        //去掉最后一个,
        setting = setting.substring(0, setting.length() - 1);
        // Choices are saved on every pause, whether or not the clear button was pressed.
        ConfigPrefs.setClearCacheType(this, setting);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_websiteCache:
                // The index is the selectList slot for this row; passing "0" makes updateImage
                // toggle it.
                updateImage(iv_websiteCache, 0, "0");
                break;
            case R.id.rl_historyRecord:
                updateImage(iv_historyRecord, 1, "0");
                break;
            case R.id.rl_cookie:
                updateImage(iv_cookie, 2, "0");
                break;
            case R.id.rl_inputHistory:
                updateImage(iv_inputHistory, 3, "0");
                break;
            case R.id.rl_clearCache:
                deleteSelectedCache();
                break;
            case R.id.iv_isUsed_nonotice:
                setNoNoticeStatue();
                break;
            case R.id.backLay:
                finish();
                break;
        }
    }
}
