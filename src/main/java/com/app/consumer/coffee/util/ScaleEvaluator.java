/*
 * Linearly interpolates a float, e.g. start 1, end 0.5, t 0.25 gives 0.875.
 */
package com.app.consumer.coffee.util;

import android.animation.TypeEvaluator;

public class ScaleEvaluator implements TypeEvaluator<Float> {
    @Override
    public Float evaluate(float t, Float startValue, Float endValue) {
        return startValue - (startValue - endValue) * t;
    }
}
