// Stand-in for the MoPub SDK's com.mopub.mraid.MraidCommandException.
package com.mopub.mraid;

/**
 * A command of a rich media ad that failed
 */
class MraidCommandException extends Exception {
}
