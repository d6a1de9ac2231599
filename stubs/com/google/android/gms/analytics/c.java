// Stand-in for Google Analytics' HitBuilders.ScreenViewBuilder (play-services-analytics, package
// com.google.android.gms.analytics).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a screen view hit
 */
public class c {

    /**
     * @return  the hit's parameters (build)
     */
    public Map<String, String> a() {
        return new HashMap<String, String>();
    }
}
