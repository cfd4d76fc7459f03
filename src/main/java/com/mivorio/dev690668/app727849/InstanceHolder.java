/*
 * Keeps a single instance, created when the nested Holder class is first initialized.
 */
package com.mivorio.dev690668.app727849;

public final class InstanceHolder {

    private InstanceHolder() {
    }

    static final class Holder {
        public static final InstanceHolder INSTANCE = new InstanceHolder();
    }

}
