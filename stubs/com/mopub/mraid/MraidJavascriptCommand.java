// Stand-in for the MoPub SDK's com.mopub.mraid.MraidJavascriptCommand: no rich media ad runs, so
// no command is ever received.
package com.mopub.mraid;

/**
 * Commands a rich media ad sends from its script
 */
public enum MraidJavascriptCommand {
}
