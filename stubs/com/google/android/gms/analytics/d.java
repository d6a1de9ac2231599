// Stand-in for Google Analytics' HitBuilders.EventBuilder (play-services-analytics, package
// com.google.android.gms.analytics).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds an event hit
 */
public class d {

    /**
     * the hit's parameters
     */
    private final Map<String, String> params = new HashMap<String, String>();

    /**
     * Set the category (setCategory)
     *
     * @param   category    category of the event
     * @return  this builder
     */
    public d a(final String category) {
        this.params.put("category", category);
        return this;
    }

    /**
     * Set the action (setAction)
     *
     * @param   action  action of the event
     * @return  this builder
     */
    public d b(final String action) {
        this.params.put("action", action);
        return this;
    }

    /**
     * Set the label (setLabel)
     *
     * @param   label   label of the event
     * @return  this builder
     */
    public d c(final String label) {
        this.params.put("label", label);
        return this;
    }

    /**
     * Set the value (setValue)
     *
     * @param   value   value of the event
     * @return  this builder
     */
    public d a(final long value) {
        this.params.put("value", Long.toString(value));
        return this;
    }

    /**
     * @return  the hit's parameters (build)
     */
    public Map<String, String> a() {
        return new HashMap<String, String>(this.params);
    }
}
