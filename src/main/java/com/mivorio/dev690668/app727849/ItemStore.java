/*
 * Reads and writes Items by row index; each implementation sets the valid rows.
 */
package com.mivorio.dev690668.app727849;

public interface ItemStore {

    Item get(int row);

    void set(int row, Item item);

}
