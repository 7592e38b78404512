/*
 * True for null or ""; a string of spaces counts as not empty.
 */
package com.company.common.util;

public class EmptyUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
