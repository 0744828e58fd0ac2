/*
 * Access-ordered LinkedHashMap that drops its least recently used entry once the size passes its
 * owner LruMap's maxSize.
 */
package com.games.caps.bedam.util;

import java.util.LinkedHashMap;
import java.util.Map;

class LruLinkedMap extends LinkedHashMap {

    final LruMap owner;

    LruLinkedMap(LruMap lruMap, int initialCapacity, float loadFactor, boolean accessOrder) {
        super(initialCapacity, loadFactor, accessOrder);
        this.owner = lruMap;
    }

    @Override
    protected boolean removeEldestEntry(final Map.Entry eldest) {
        // Called after each insertion. With maxSize 60, adding a 61st distinct key removes the
        // least recently used one.
        if (size() > owner.maxSize) {
            // With an evict limit of 0, evicted values are not recorded, so the owner's evicted
            // list is never touched.
            if (owner.getEvictLimit() > 0 && owner.evicted.size() < owner.getEvictLimit()) {
                owner.evicted.add(eldest.getValue());
            }
            return true;
        }
        return false;
    }
}
