// Stand-in for the MoPub SDK's com.mopub.mraid.MraidNativeCommandHandler.MraidCommandFailureListener
// (obfuscated name ag).
package com.mopub.mraid;

/**
 * Listener for a native command of a rich media ad that failed
 */
interface ag {

    /**
     * @param   e   why the command failed
     */
    void onFailure(i e);
}
