package com.cy.browser.view;

import android.animation.TypeEvaluator;

/**
 * Moves along the quadratic Bezier curve from the start point to the end point, bent towards the
 * control point: B(t) = (1-t)^2 * start + 2t(1-t) * control + t^2 * end.
 */
public class PointEvaluator implements TypeEvaluator<IntPoint> {

    private final IntPoint control;

    public PointEvaluator(IntPoint control) {
        this.control = control;
    }

    @Override
    public IntPoint evaluate(float t, IntPoint start, IntPoint end) {
        float u = 1 - t;
        int x = (int) (u * u * start.x + 2 * t * u * control.x + t * t * end.x);
        int y = (int) (u * u * start.y + 2 * t * u * control.y + t * t * end.y);
        IntPoint point = new IntPoint(x, y);
        point.value = t;
        return point;
    }
}
