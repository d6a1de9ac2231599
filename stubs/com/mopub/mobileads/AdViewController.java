// Stand-in for the MoPub SDK's com.mopub.mobileads.AdViewController: no ad is ever loaded.
package com.mopub.mobileads;

import android.view.View;

/**
 * Controls the loading of ads into an ad view
 */
public class AdViewController {

    /**
     * Let an ad view take the size the ad server gives (setShouldHonorServerDimensions); no ad
     * server is used, so the view keeps its size
     *
     * @param   view    the ad's view
     */
    public static void setShouldHonorServerDimensions(final View view) {
    }
}
