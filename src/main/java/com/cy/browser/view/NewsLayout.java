package com.cy.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.browser.utils.ScreenUtils;
import com.cy.browser.R;

/**
 * A BaseLayout that sizes itself and its news content child to fixed pixel values instead of the
 * sizes its parent offers. The width is the screen width. The height is a given height minus
 * vertical padding on both edges and the status bar height. The initial sizes come from
 * initResources; setLayoutSize recomputes them from a new height. The inflated layout must contain
 * the news_content and news_placeholder views, because onFinishInflate and onMeasure use them.
 */
public class NewsLayout extends BaseLayout {

    int statusBarHeight = 0;
    private int contentWidth;
    private int contentHeight;
    private int verticalPadding;
    private int screenHeight;
    private View contentView;
    private View placeholderView;

    public NewsLayout(Context context) {
        this(context, null);
    }

    public NewsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 得到content
        contentView =  findViewById(R.id.news_content);
        placeholderView =  findViewById(R.id.news_placeholder);

        // Starts with the real content shown and the placeholder removed from layout.
        contentView.setVisibility(View.VISIBLE);
        placeholderView.setVisibility(View.GONE);
    }

    /**
     * Ignores the parent's constraints for its own size: the content child is measured at exactly
     * contentWidth x contentHeight, and this view reports that same size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childWidthSpec = MeasureSpec.makeMeasureSpec(contentWidth,
                MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(contentHeight,
                MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        contentView.measure(childWidthSpec, childHeightSpec);

        this.setMeasuredDimension(contentWidth, contentHeight);
    }

    /**
     * Only updates the stored size; the new values are used at the next measure pass. With height
     * 1920, padding 40 and status bar 72, the content height is 1920 - 80 - 72 = 1768.
     */
    public void setLayoutSize(int height) {
        contentWidth = ScreenUtils.getScreenWidth(context);
        contentHeight = height - verticalPadding * 2 - statusBarHeight;
    }

    /**
     * 该方法中我们进行必要的初始化
     */
    @Override
    protected void initResources() {
        super.initResources();
        // Looks up the platform's status_bar_height dimension by name; if it is not found, the id
        // is 0 and the status bar height stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        verticalPadding = resources.getDimensionPixelSize(R.dimen.news_vertical_padding);
        contentWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);
        // The same formula as setLayoutSize, with the full screen height as the starting height.
        contentHeight = screenHeight - verticalPadding * 2 - statusBarHeight;
    }

    @Override
    public void onDragEnd() {
        super.onDragEnd();
    }
}
