/*
 * Checks on every onResume whether this app is the system's default handler for http links and
 * shows the matching message. The go button opens the system's default-apps page, or the general
 * settings before Android N. If that page can't be opened, a toast appears and the screen stays.
 * When "from" is "1" the screen closes after the settings open; otherwise it stays, so onResume
 * can show the new state on return.
 */
package com.cy.browser;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cy.browser.R;

/**
 * Default-browser prompt: says whether this app opens web links by default and sends the user to
 * the system's default-apps settings. Opened from the settings list, and by the browser with the
 * extra "from" = "1" when it was started with "defaulturl"; in that case the prompt closes once the
 * system settings are opened.
 */
public class SetDefaultActivity extends RootActivity implements View.OnClickListener {

    private TextView messageText;
    private String from;

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_default;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        from = getIntent().getStringExtra("from");
        findViewById(R.id.set_default_back).setOnClickListener(this);
        findViewById(R.id.set_default_go).setOnClickListener(this);
        messageText = findViewById(R.id.set_default_text);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shown again on every return, so a change made in the system settings appears here.
        if (isDefaultBrowser()) {
            messageText.setText("本浏览器已是默认浏览器");
        } else {
            messageText.setText("设为默认浏览器后，点击网页链接时将直接用本浏览器打开。");
        }
    }

    private boolean isDefaultBrowser() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        ResolveInfo info = getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && info.activityInfo != null && getPackageName().equals(info.activityInfo.packageName);
    }

    private void openDefaultAppsSettings() {
        // ACTION_MANAGE_DEFAULT_APPS_SETTINGS exists only from Android N (API 24); older versions
        // get the general settings screen.
        String action = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS : Settings.ACTION_SETTINGS;
        try {
            startActivity(new Intent(action));
        } catch (Exception e) {
            Toast.makeText(this, "无法打开系统设置", Toast.LENGTH_SHORT).show();
            return;
        }
        if ("1".equals(from)) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_default_back:
                finish();
                break;
            case R.id.set_default_go:
                openDefaultAppsSettings();
                break;
        }
    }
}
