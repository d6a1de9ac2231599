package de.peldatec.common.android;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides access to the target sdk version of another application
 */
public class TargetSdkUtils {
    private static final Map cache = new HashMap();

    /**
     * Get the target sdk version for a given app package
     *
     * @param context the context in which to perform the access
     * @param pkg     package name of app to check
     * @return target sdk version
     * @throws android.content.pm.PackageManager.NameNotFoundException if the package is not installed
     */
    public static int getTargetSdkVersion(final Context context, final String pkg) throws PackageManager.NameNotFoundException {
        // The cache is not consulted here, so every call queries the package manager.
        // NameNotFoundException propagates when the package is absent.
        return context.getPackageManager().getApplicationInfo(pkg, 0).targetSdkVersion;
    }
}
