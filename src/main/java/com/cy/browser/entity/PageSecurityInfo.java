/*
 * Public-field snapshot of a page's favicon, security state, SSL error, loading state, progress
 * and flags. The constructor sets only privateMode, favicon and the address, which becomes both
 * title and url. The Context isn't kept, and every other field keeps its default.
 */
package com.cy.browser.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;

public class PageSecurityInfo {
    public Bitmap favicon;
    public SecurityState securityState;
    public SslError sslError;
    public boolean privateMode;
    public String title;
    public String url;
    public String host;
    public boolean loading;
    public boolean secure;
    public boolean hasGesture;
    public int progress;

    public PageSecurityInfo(Context mContext, boolean privateMode, String address, Bitmap favicon) {
        this.privateMode = privateMode;
        this.favicon = favicon;
        this.title = address;
        this.url = address;
    }
}
