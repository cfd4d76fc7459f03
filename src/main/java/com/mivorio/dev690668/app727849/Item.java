package com.mivorio.dev690668.app727849;

/**
 * A value held in an ItemStore.
 */
public class Item {
}
