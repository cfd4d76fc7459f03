/*
 * Tells whether two ints are equal.
 */
package com.mivorio.dev690668.app727849;

final class EqualsUtil {

    private EqualsUtil() {
    }

    static boolean equal(int a, int b) {
        return a == b;
    }
}
