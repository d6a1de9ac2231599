// Stand-in for the MoPub SDK's com.mopub.mraid.MraidCommandException (obfuscated name i).
package com.mopub.mraid;

/**
 * A command of a rich media ad that failed
 */
class i extends Exception {
}
