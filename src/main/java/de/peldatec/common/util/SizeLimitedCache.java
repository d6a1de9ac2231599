package de.peldatec.common.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache whose entries may not exceed a given total size.
 * When an entry is added, the least recently used entries are removed until the total size fits.
 * By default each entry has size 1; subclasses measure their entries by overriding sizeOf.
 */
public class SizeLimitedCache extends Cache {

    /**
     * maximum total size of the cached entries
     */
    private final int maximumSize;
    /**
     * current total size of the cached entries
     */
    private int size = 0;

    /**
     * Create a cache
     *
     * @param   maximumSize maximum total size of the cached entries
     */
    public SizeLimitedCache(final int maximumSize) {
        // an access-ordered map lists the least recently used entry first
        super(new LinkedHashMap(16, 0.75f, true));
        this.maximumSize = maximumSize;
    }

    /**
     * Get the size of a cached entry
     *
     * @param   value   cached object
     * @return  its size, 1 by default
     */
    protected int sizeOf(final Object value) {
        return 1;
    }

    @Override
    public synchronized void put(final Object key, final Object value) {
        final Object old = this.entries.put(key, value);

        if (old != null) {
            this.size -= sizeOf(old);
        }
        this.size += sizeOf(value);

        // evict the least recently used entries, the new one last
        for (final Iterator it = this.entries.entrySet().iterator(); this.size > this.maximumSize && it.hasNext();) {
            this.size -= sizeOf(((Map.Entry) it.next()).getValue());
            it.remove();
        }
    }

    @Override
    public synchronized void clear() {
        super.clear();
        this.size = 0;
    }
}
