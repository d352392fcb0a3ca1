package com.garravan.keplast.odc.utils;

import java.util.StringTokenizer;

/**
 * String helpers of the editor.
 */
public class StringUtils {

    /**
     * Splits at each of the delimiter characters; empty parts are left out, so "" gives an empty
     * array.
     */
    public static String[] split(String value, String delimiters) {
        // Each character of delimiters counts on its own. "a,,b" with "," gives { "a", "b" }. A
        // null value throws, as StringTokenizer does.
        StringTokenizer tokenizer = new StringTokenizer(value, delimiters);
        String[] result = new String[tokenizer.countTokens()];
        for (int i = 0; i < result.length; i++) {
            result[i] = tokenizer.nextToken();
        }
        return result;
    }

    /**
     * The text up to the first line break; "" for null.
     */
    public static String firstLine(String text) {
        if (text == null) {
            return "";
        }
        // The earlier break of either kind wins, so "a\r\nb" and "a\nb\rc" both give "a". Text
        // without a break comes back whole.
        int end = text.length();
        int cr = text.indexOf('\r');
        int lf = text.indexOf('\n');
        if (cr >= 0) {
            end = cr;
        }
        if (lf >= 0 && lf < end) {
            end = lf;
        }
        return text.substring(0, end);
    }
}
