// Stand-in for the MoPub SDK's com.mopub.mraid.MraidNativeCommandHandler (only its failure listener type).
package com.mopub.mraid;

/**
 * Handler of the native commands of a rich media ad
 */
class MraidNativeCommandHandler {

    /**
     * Listener for a native command of a rich media ad that failed
     */
    interface MraidCommandFailureListener {

        /**
         * @param   e   why the command failed
         */
        void onFailure(MraidCommandException e);
    }
}
