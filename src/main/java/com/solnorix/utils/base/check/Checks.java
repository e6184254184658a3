/*
 * Null guard that returns its argument, so a check and an assignment fit in one expression.
 */
package com.solnorix.utils.base.check;

public final class Checks {

    private Checks() {
    }

    public static <T> T requireNonNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
