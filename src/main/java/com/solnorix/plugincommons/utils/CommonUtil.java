/*
 * Normalises full-width text to half-width.
 */
package com.solnorix.plugincommons.utils;

public final class CommonUtil {

    private CommonUtil() {
    }

    /**
     * Turns full-width characters into their half-width forms, so "１３８" reads as "138".
     */
    public static String replaceDBCWithSBC(String text) {
        if (text == null) {
            return null;
        }
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // The full-width space becomes an ASCII space.
            if (chars[i] == '\u3000') {
                chars[i] = ' ';
            } else if (chars[i] >= '\uff01' && chars[i] <= '\uff5e') {
                chars[i] = (char) (chars[i] - 0xfee0);
            }
        }
        return new String(chars);
    }
}
