/*
 * Stores Items by index in a fixed-capacity array that is allocated on the first write. Size is
 * one past the highest index ever given a non-null item. Reads at or beyond size return null, and
 * writes outside the capacity are ignored.
 */
package com.mivorio.dev690668.app727849;

import java.util.Arrays;

public final class SparseItemStore implements ItemStore {

    private int capacity;
    private Item[] items;
    private int size;

    public SparseItemStore() {
        this(10);
    }

    /**
     * Capacity never changes, and the array stays null until the first in-range set.
     */
    public SparseItemStore(int capacity) {
        this.capacity = capacity;
    }

    public final Item get(int index) {
        // An index below size that was never written still returns null.
        if ((index >= 0) && (index < this.size) && (this.items != null)) {
            return this.items[index];
        }
        return null;
    }

    public final void set(int index, Item item) {
        if ((index >= 0) && (index < capacity)) {
            if (items == null) {
                items = new Item[capacity];
            }
            this.items[index] = item;
            // Writing null never shrinks size: with capacity 10, set(3, x) makes size 4, and after
            // set(3, null) size stays 4 while get(3) returns null.
            if ((item != null) && (index >= size)) {
                this.size = index + 1;
            }
        }
    }

    @Override
    public final boolean equals(Object o) {
        boolean equals = true;
        if (o != this) {
            if (o == null) {
                equals = false;
            } else if (!this.getClass().equals(o.getClass())) {
                equals = false;
            } else {
                SparseItemStore other = (SparseItemStore) o;
                // Compares whole arrays, including slots past size, so stores of different
                // capacities differ. A store never written (null array) also differs from one
                // whose only write was null.
                if (!(EqualsUtil.equal(this.size, other.size))
                        || !Arrays.equals(this.items, other.items)) {
                    equals = false;
                }
            }
        }
        return equals;
    }

    @Override
    public final int hashCode() {
        return HashCodeUtil.combine(HashCodeUtil.combine(23, this.size), this.items);
    }

    @Override
    public final String toString() {
        String str = this.getClass().getName() + "{";
        // When size is above zero the array has been allocated, because size only grows after a
        // write into it.
        for (int i = 0; i < this.size; i++) {
            if (i > 0) {
                str = str + ", ";
            }
            if (items[i] == null) {
                str = str + i + ":" + "null";
            } else {
                str = str + i + ":" + items[i].toString();
            }
        }
        return str + "}";
    }

}
