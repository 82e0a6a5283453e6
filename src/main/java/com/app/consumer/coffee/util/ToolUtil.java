/*
 * Builds request signatures by joining parameters in key order and hashing them with MD5. It also
 * does decimal addition and multiplication through BigDecimal, and converts dp to pixels.
 */
package com.app.consumer.coffee.util;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;
import java.util.TreeMap;

/**
 * @description 工具类：参数签名、精确的小数运算、尺寸换算
 */
public class ToolUtil {

    /**
     * 按key升序拼成 "k1=v1&k2=v2"，值为null时写成空串
     */
    public static String sortMapByKey2(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts keys in natural String order without changing the caller's map;
        // e.g. {b=2, a=null} gives "a=&b=2".
        for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return sb.toString();
    }

    /**
     * 签名：拼好的参数串的MD5
     */
    public static String encryptedParam(String s) {
        return Encrytion.MD5(s);
    }

    /**
     * 精确加法
     */
    public static double add(double v1, double v2) {
        // Going through Double.toString uses the shortest decimal form, so 0.1 + 0.2 gives 0.3
        // rather than 0.30000000000000004.
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    /**
     * 精确乘法
     */
    public static double mul(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    /**
     * 精确加法，结果四舍五入保留scale位小数
     */
    public static float add(float v1, float v2, int scale) {
        // Example with scale 2: mul(2.5f, 1.15f, 2) multiplies to 2.875, which HALF_UP rounds to
        // 2.88.
        return new BigDecimal(Float.toString(v1)).add(new BigDecimal(Float.toString(v2)))
                .setScale(scale, RoundingMode.HALF_UP).floatValue();
    }

    /**
     * 精确乘法，结果四舍五入保留scale位小数
     */
    public static float mul(float v1, float v2, int scale) {
        return new BigDecimal(Float.toString(v1)).multiply(new BigDecimal(Float.toString(v2)))
                .setScale(scale, RoundingMode.HALF_UP).floatValue();
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 rounds positive values to the nearest pixel; e.g. 3 dp at density 1.5 is 4.5
        // + 0.5, giving 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
