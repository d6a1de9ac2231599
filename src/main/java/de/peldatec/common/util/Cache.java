package de.peldatec.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * A cache mapping keys to arbitrary objects
 */
public class Cache {

    /**
     * the cached entries
     */
    protected final Map entries;

    /**
     * Create an empty cache
     */
    public Cache() {
        this(new HashMap());
    }

    /**
     * Create a cache that keeps its entries in the given map
     *
     * @param   entries map to keep the entries in
     */
    protected Cache(final Map entries) {
        this.entries = entries;
    }

    /**
     * Get a cached object
     *
     * @param   key key the object was stored under
     * @return  the object, null if none is cached under the key
     */
    public synchronized Object get(final Object key) {
        return this.entries.get(key);
    }

    /**
     * Store an object in the cache, replacing any object stored under the same key
     *
     * @param   key     key to store the object under
     * @param   value   object to store
     */
    public synchronized void put(final Object key, final Object value) {
        this.entries.put(key, value);
    }

    /**
     * Remove all objects from the cache
     */
    public synchronized void clear() {
        this.entries.clear();
    }
}
