package com.cy.browser.view;

/**
 * A point in pixels. value holds the animation fraction (0..1) at which PointEvaluator made it.
 */
public class IntPoint {

    public int x;
    public int y;
    public float value;

    public IntPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
