/*
 * Pins SparseItemStore's rules: sets outside a fixed capacity are dropped, and the size grows to
 * one past the highest non-null index. Setting null never shrinks it. Equality and hashing follow
 * the stored items.
 */
package com.mivorio.dev690668.app727849;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class SparseItemStoreTest {

    /**
     * A fixed toString of "x" makes the expected toString output exact.
     */
    private final Item item = new Item() {
        @Override
        public String toString() {
            return "x";
        }
    };

    @Test
    public void setsOutsideTheCapacityAreIgnored() {
        SparseItemStore store = new SparseItemStore(5);
        store.set(-1, item);
        store.set(5, item);
        // Both out-of-range sets, -1 and 5 at capacity 5, leave the store equal to a fresh one
        // with that capacity.
        assertEquals(new SparseItemStore(5), store);
        assertEquals(SparseItemStore.class.getName() + "{}", store.toString());
    }

    @Test
    public void sizeIsOnePastTheHighestItemAndNullNeverShrinksIt() {
        SparseItemStore store = new SparseItemStore();
        store.set(4, item);
        for (int i = 0; i < 4; i++) {
            assertNull(store.get(i));
        }
        assertSame(item, store.get(4));
        assertEquals(SparseItemStore.class.getName() + "{0:null, 1:null, 2:null, 3:null, 4:x}", store.toString());
        store.set(4, null);
        // Null at 4 clears the slot but keeps size 5, and null at 7 does not grow it, so the
        // output still ends at 4:null.
        store.set(7, null);
        assertEquals(SparseItemStore.class.getName() + "{0:null, 1:null, 2:null, 3:null, 4:null}", store.toString());
    }

    @Test
    public void storesOfEqualItemsAreEqualAndHashAlike() {
        SparseItemStore one = new SparseItemStore();
        SparseItemStore two = new SparseItemStore();
        one.set(2, item);
        two.set(2, item);
        assertEquals(one, two);
        assertEquals(one.hashCode(), two.hashCode());
        two.set(3, item);
        // One extra item at index 3 is enough to make the stores unequal.
        assertNotEquals(one, two);
    }
}
