/*
 * Null-safe text checks: emptiness tests used by the other helpers, a test that every character is
 * an ideograph or the middle dot, and a test for the region grid's header labels.
 */
package com.solnorix.utils.base;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /**
     * True when every character is a CJK unified ideograph or the middle dot of minority names.
     */
    public static boolean isChineseText(String text) {
        if (isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Compares single UTF-16 units, so a character outside the basic plane always fails,
            // and one ASCII letter anywhere makes the result false.
            if ((c < '\u4e00' || c > '\u9fa5') && c != '\u00b7') {
                return false;
            }
        }
        return true;
    }

    /**
     * True for the "all ..." header labels of the region grid: the whole province, or "全部"
     * followed by the city.
     */
    public static boolean isSpecialName(String name) {
        return name != null && (name.startsWith("全部") || name.equals("全省"));
    }
}
