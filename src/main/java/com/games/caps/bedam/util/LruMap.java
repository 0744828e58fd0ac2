package com.games.caps.bedam.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * LruMap
 */
public class LruMap {

    /** Values evicted from the map, collected while below the evict limit. */
    List evicted;

    /** The backing access-ordered map. */
    private LinkedHashMap map;

    private final int evictLimit;

    int maxSize;

    public LruMap(int maxSize) {
        // With an evict limit of 0, evicted stays null and nothing is collected.
        evictLimit = 0;
        init(maxSize, 0);
    }

    private void init(int maxSize, int evictLimit) {
        this.maxSize = maxSize;
        if (evictLimit > 0) {
            evicted = new ArrayList(evictLimit);
        }
        // At least "size + 1"entries, so we have 1 extra entry available that
        // can have once we're over "size" as adding an entry would increase the size
        // to "size + 1" before the eldest entry is trimmed.
        int initialCapacity = (int) Math.ceil(maxSize / 0.75f) + 1;
        // For maxSize 60 the capacity is 80 + 1 = 81. Access order true makes get() move an entry
        // to the tail, so the eldest entry is the least recently used one.
        map = new LruLinkedMap(this, initialCapacity, 0.75f, true);
    }

    public int getEvictLimit() {
        return evictLimit;
    }

    public Object get(Object key) {
        // Locks even for reads, because get() in an access-ordered map reorders entries.
        synchronized (map) {
            return map.get(key);
        }
    }

    public void put(Object key, Object ref) {
        synchronized (map) {
            map.put(key, ref);
        }
    }
}
