/*
 * Shows the feedback web page. onCreate wires the back button, turns on JavaScript and DOM storage
 * in the WebView, and loads the address that buildUrl derives from the starting intent. buildUrl
 * starts from the feedback address stored in ConfigPrefs, appends "style" and "recentlyurl" only
 * when the intent carries them, and passes the result through HttpRequester.rewriteUrl. The system
 * back key first walks back through the page's own history, while the toolbar button closes the
 * screen at once.
 */
package com.cy.browser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tormetra.publiccode.common.ConfigPrefs;
import com.tormetra.publiccode.net.http.request.HttpRequester;

import com.cy.browser.R;

/**
 * Feedback page in a WebView. Opened from the more menu with the extra "recentlyurl" (the page the
 * user was on) and from the home grid's discussion tile with the int extra "style"; both are
 * passed on to the page as query parameters.
 */
public class FeedBackActivity extends RootActivity implements View.OnClickListener {

    private WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.feedback_back).setOnClickListener(this);
        webView = findViewById(R.id.feedback_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Links of the feedback page stay in this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(buildUrl(getIntent()));
    }

    /**
     * Uri.Builder percent-encodes each value, so a recentlyurl holding its own ? and & stays one
     * parameter; e.g. style 2 plus a page address gives "...?style=2&recentlyurl=<encoded
     * address>".
     */
    private String buildUrl(Intent intent) {
        Uri.Builder builder = Uri.parse(ConfigPrefs.getFeedbackUrl(this)).buildUpon();
        // Checked with hasExtra so that a caller passing no style adds no parameter, rather than
        // style=0 from getIntExtra's default.
        if (intent.hasExtra("style")) {
            builder.appendQueryParameter("style", String.valueOf(intent.getIntExtra("style", 0)));
        }
        String recentlyUrl = intent.getStringExtra("recentlyurl");
        if (!TextUtils.isEmpty(recentlyUrl)) {
            builder.appendQueryParameter("recentlyurl", recentlyUrl);
        }
        // The app's own server hosts go where the HTTP helper sends them.
        return HttpRequester.rewriteUrl(builder.build().toString());
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen only when the page has no earlier history entry.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.feedback_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity finishes its own teardown, so its page
        // stops with the screen.
        webView.destroy();
        super.onDestroy();
    }
}
