/*
 * load fetches HTML through HttpRequester and turns it into plain text set on the TextView;
 * turnPage then scrolls that text by one visible height at a time, within its bounds.
 */
package com.cy.browser.yuedu.page;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.widget.TextView;

import com.tormetra.publiccode.net.http.request.HttpRequester;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The novel reading page, laid over the tab's WebView while reader mode is on: the title and the
 * paragraphs of the page being read, without their markup, one screen at a time.
 */
public class PageView extends TextView {
    private static final Pattern TITLE = Pattern.compile("(?is)<title>(.*?)</title>");
    /**
     * (?is) makes the match case-insensitive and lets . cross line breaks; the lazy .*? stops each
     * paragraph at its first </p>.
     */
    private static final Pattern PARAGRAPH = Pattern.compile("(?is)<p\\b[^>]*>(.*?)</p>");

    public PageView(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#F5F0E6"));
        setTextColor(Color.parseColor("#333333"));
        setTextSize(18);
        // 16 dp of padding, converted to pixels with the screen density.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    /**
     * Reads the page at url through the app's HTTP helper and shows its title and paragraphs.
     */
    public void load(String url) {
        HttpRequester.get(getContext(), url, html -> {
            Matcher title = TITLE.matcher(html);
            StringBuilder text = new StringBuilder(title.find() ? plain(title.group(1)) : "");
            Matcher paragraph = PARAGRAPH.matcher(html);
            while (paragraph.find()) {
                text.append("\n\n").append(plain(paragraph.group(1)));
            }
            setText(text);
            // New text starts at its top rather than at the old scroll position.
            scrollTo(0, 0);
        });
    }

    private static String plain(String markup) {
        // Html.fromHtml drops inner tags and decodes entities before the trim.
        return Html.fromHtml(markup).toString().trim();
    }

    /**
     * Turns to the next screen of text, or back to the one before.
     */
    public void turnPage(boolean next) {
        int page = getHeight() - getPaddingTop() - getPaddingBottom();
        int last = Math.max(0, getLayout().getHeight() - page);
        // Clamped to [0, last]: with 920 px of visible text, a 3000 px layout gives last 2080, so
        // turning forward from 1840 stops at 2080.
        scrollTo(0, Math.max(0, Math.min(last, getScrollY() + (next ? page : -page))));
    }
}
