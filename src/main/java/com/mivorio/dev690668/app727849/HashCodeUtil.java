/*
 * Builds hash codes by folding values one by one into a running seed with multiplier 37.
 */
package com.mivorio.dev690668.app727849;

final class HashCodeUtil {

    private static final int PRIME = 37;

    private HashCodeUtil() {
    }

    static int combine(int seed, int value) {
        // Overflow wraps silently in int arithmetic; for example seed 17 and value 5 give 37 * 17
        // + 5 = 634.
        return PRIME * seed + value;
    }

    /** Combines the hash of each element in turn; a null array or element counts as 0. */
    static int combine(int seed, Object[] values) {
        if (values == null) {
            // A null array folds in a single 0, the same result as an array holding one null
            // element; an empty array returns the seed unchanged.
            return combine(seed, 0);
        }
        int result = seed;
        for (Object value : values) {
            result = combine(result, value == null ? 0 : value.hashCode());
        }
        return result;
    }
}
