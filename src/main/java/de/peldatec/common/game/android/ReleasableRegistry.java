package de.peldatec.common.game.android;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

public class ReleasableRegistry {
    private Map entries = new IdentityHashMap();

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        this.releaseAll();
    }

    /**
     * Releases every entry and then empties the map. An exception of one entry does not keep the
     * others from being released.
     */
    public void releaseAll() {
        for (Releasable entry : (Set<Releasable>) this.entries.keySet()) {
            try {
                entry.release();
            } catch (Exception ex) {
            }
        }
        this.entries.clear();
    }
}
