// Stand-in for the ypyproductions string helpers.
package com.ypyproductions.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Null counts as empty; encoding uses UTF-8.
 */
public class StringUtils {

    public static boolean isEmptyString(String str) {
        return str == null || str.length() == 0;
    }

    public static String urlEncodeString(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }
}
