/*
 * Moves a point along a cubic Bézier curve for property animation, with the start point doubling
 * as the first control point and a fixed mid point as the second.
 */
package com.app.consumer.coffee.util;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator<PointF> {
    private PointF midP;

    public BezierEvaluator(PointF pointF) {
        this.midP = pointF;
    }

    @Override
    public PointF evaluate(float t, PointF startValue, PointF endValue) {
        float oneMinusT = 1.0F - t;
        PointF point = new PointF();
        PointF point0 = startValue;
        PointF point1 = startValue;
        PointF point2 = new PointF();
        point2.set(midP.x, midP.y);
        PointF point3 = endValue;
        // At t = 0.5 the weights are 1/8, 3/8, 3/8, 1/8, so x = 0.5*start + 0.375*mid + 0.125*end.
        point.x = oneMinusT * oneMinusT * oneMinusT * (point0.x)
                + 3 * oneMinusT * oneMinusT * t * (point1.x)
                + 3 * oneMinusT * t * t * (point2.x)
                + t * t * t * (point3.x);
        point.y = oneMinusT * oneMinusT * oneMinusT * (point0.y)
                + 3 * oneMinusT * oneMinusT * t * (point1.y)
                + 3 * oneMinusT * t * t * (point2.y)
                + t * t * t * (point3.y);
        return point;
    }
}
