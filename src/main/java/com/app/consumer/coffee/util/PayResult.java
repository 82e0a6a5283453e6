/*
 * Parses a raw result string of key={value} items joined by ";" once, in the constructor, and
 * exposes the resultStatus and result values; a missing item reads as null.
 */
package com.app.consumer.coffee.util;

/**
 * @description 解析支付宝返回的结果串：resultStatus={9000};result={...};memo={...}
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
    }

    /**
     * 取 key={value} 中花括号内的值，值内可含";"；没有该项时返回null
     */
    private static String getValue(String raw, String key) {
        String prefix = key + "={";
        // Matching ";"+prefix stops a key from matching inside a longer one, e.g. "result" inside
        // "xresult={".
        int start = raw.startsWith(prefix) ? 0 : raw.indexOf(";" + prefix);
        if (start < 0) {
            return null;
        }
        // Example: in "resultStatus={9000};result={abc};memo={}", the ";" is at 19 and the value
        // starts at 28; the "};" at 31 gives "abc".
        start = raw.indexOf(prefix, start) + prefix.length();
        int end = raw.indexOf("};", start);
        if (end < 0) {
            // The last item has no "};" after it, so its closing brace is the final "}".
            end = raw.lastIndexOf('}');
        }
        return end < start ? raw.substring(start) : raw.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
