// Stand-in for the MoPub SDK's com.mopub.mraid.MraidController (only its listener type).
package com.mopub.mraid;

import android.view.View;

/**
 * Controller of a rich media ad
 */
public class MraidController {

    /**
     * Listener for the events of a rich media ad
     */
    public interface MraidListener {

        /**
         * @param   view    the loaded ad's view
         */
        void onLoaded(View view);

        void onFailedToLoad();

        void onExpand();

        void onOpen();

        void onClose();
    }
}
