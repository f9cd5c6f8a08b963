/*
 * A single row of the tab switcher that shows a tab's title, its screenshot thumbnail, a close
 * button and an overlay that can be turned on. setWebView binds a tab, fills the title and sets
 * the thumbnail image. The close button only forwards to the CloseListener passed in by the owner,
 * which decides what closing means.
 */
package com.cy.browser.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cy.browser.core.controller.Tab;
import com.app.browser.utils.EventLogger;
import com.cy.browser.R;

public class NavTabView extends LinearLayout {
    /**
     * Package-visible so the switcher can keep a reference to each row's thumbnail.
     */
    ImageView thumbnail;
    private ImageView closeButton;
    private TextView titleView;
    private View overlay;

    private Tab tab;
    /**
     * Only the CloseListener constructor sets this; the close button calls it directly.
     */
    private CloseListener closeListener;

    public NavTabView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NavTabView(final Context context, AttributeSet attrs, int arg) {
        super(context, attrs, arg);
        initView(context);
    }

    public NavTabView(final Context context, CloseListener listener) {
        super(context);
        closeListener = listener;
        initView(context);
    }

    private void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.nav_tab_view, this);

        closeButton = findViewById(R.id.nav_tab_close);
        titleView = findViewById(R.id.nav_tab_title);
        thumbnail = findViewById(R.id.nav_tab_thumbnail);
        overlay = findViewById(R.id.nav_tab_overlay);

        closeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                closeListener.close();

            }
        });
    }

    /**
     * Picks the text by fallback: the tab's title, or its URL when the title is null, or a fixed
     * home-page label when the result is the empty string.
     */
    private void updateTitle() {
        if (tab == null) {
            return;
        }

        String title = tab.getTitle();
        if (title == null) {
            title = tab.getUrl();
        }
        if (TextUtils.equals("", title)) {
            title = "主页";
        }
        titleView.setText(title);

    }

    protected void setWebView(Tab tab) {

        EventLogger.recordEvent("NavTabView","NavTabViewsetWebVIew");

        this.tab = tab;

        updateTitle();

        // With no screenshot, the thumbnail keeps whatever image the inflated layout gave it.
        Bitmap bitmap = tab.getScreenshot();
        if (bitmap != null) {
            thumbnail.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        EventLogger.recordEvent("NavTabView",thumbnail.getWidth()+ " = "+ thumbnail.getHeight());
    }

    /**
     * There is no hide method; rows are rebuilt rather than reused, so the overlay only ever needs
     * to be turned on.
     */
    public void showOverlay(){
        overlay.setVisibility(View.VISIBLE);
    }

    public interface CloseListener {
        void close();
    }
}
