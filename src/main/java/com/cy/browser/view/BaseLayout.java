/*
 * A LinearLayout that follows a drag reported through CustomRootView.DragCallback. onStateChanged
 * stores a mode, shows the view and arms it. onRateChanged then moves it along X in mode 5 or
 * along Y in mode 6, and scales it, each only when the matching setter has enabled that effect.
 * onDragEnd disarms the view so that later rates are ignored.
 */
package com.cy.browser.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.app.browser.utils.ConfigPrefs;

public class BaseLayout extends LinearLayout implements CustomRootView.DragCallback {

    protected Context context;
    public boolean isTablet;
    protected boolean translateYEnabled = false;
    protected boolean translateXEnabled = false;
    protected boolean scaleEnabled = false;
    protected boolean active = false;
    protected int mode = 0;
    protected Resources resources;

    /**
     * Scale starts at 1.0 and shrinks by 0.1 per unit of drag: through setScaleXY(-rate), rate
     * -0.5 gives 0.95 and rate -1 gives 0.9.
     */
    private float scaleStep = -0.1f;
    private float scaleBase = 1.0f;

    private int transXStep;
    private int transXBase;
    private int transXMax;

    private int transYStep;
    private int transYBase;
    private int transYMax;
    /**
     * Static, so every instance shares it; only a NewsLayout writes it, with its latest Y
     * translation.
     */
    public static float lastTranslationY;

    public BaseLayout(Context context) {
        this(context, null);
    }

    public BaseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseLayout(Context context, AttributeSet attrs,
                      int defaultStyle) {
        super(context, attrs, defaultStyle);
        this.context = context;
        initResources();
    }

    protected void initResources() {
        resources = context.getResources();
        isTablet = ConfigPrefs.isReviewed(context);
    }

    /**
     * Interpolates linearly while the absolute rate is below 1 and returns transXMax from 1
     * upward; with base 0 and step 200, rate -0.5 gives -100.
     */
    public float getTransX(float rate) {
        return Math.abs(rate) < 1.0f ? transXBase + transXStep * rate
                : transXMax;
    }

    /**
     * A negative step ignores the rate and always returns base plus step; otherwise this behaves
     * like getTransX.
     */
    public float getTransY(float rate) {
        if (transYStep < 0) {
            return transYBase + transYStep;
        } else {
            return Math.abs(rate) < 1.0f ? transYBase + transYStep * rate
                    : transYMax;
        }
    }


    public float getScale(float rate) {
        return (scaleBase + scaleStep * rate);
    }

    private void setScaleXY(float scale) {
        setScaleX(getScale(scale));
        setScaleY(getScale(scale));
    }

    @Override
    public void onDragMoved(float x, float y) {

    }

    @Override
    public void onStateChanged(int state) {
        mode = state;
        active = true;
        setVisibility(VISIBLE);
    }

    @Override
    public void onRateChanged(float rate) {
        if (!active)
            return;
        // Only rates from -1 to 0 inclusive are applied; any other rate leaves the view where it
        // is.
        if (rate > 0.0f || rate < -1.0f)
            return;
        switch (mode) {
            case 5:
                if (translateXEnabled) {
                    setTranslationX(getTransX(rate));
                }
                break;
            case 6:
                if (translateYEnabled) {
                    final float translationY = getTransY(rate);
                    setTranslationY(translationY);
                    if (this instanceof NewsLayout) {
                        lastTranslationY = translationY;
                    }
                }
                break;
        }
        if (scaleEnabled) {
            setScaleXY(-rate);
        }
    }
    @Override
    public void onDragEnd() {
        active = false;
    }

    public void setScaleEnable(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setTransXEnable(boolean enabled) {
        translateXEnabled = enabled;
    }

    public void setTransYEnable(boolean enabled) {
        translateYEnabled = enabled;
    }
}
