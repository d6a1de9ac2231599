// Stand-in for the support library's android.support.v4.app.FragmentManager (support-v4),
// wrapping the framework's android.app.FragmentManager.
package android.support.v4.app;

import android.app.FragmentManager;

/**
 * The fragment manager of an activity
 */
public class x {

    /**
     * the framework's fragment manager we work on
     */
    private final FragmentManager fragmentManager;

    /**
     * Wrap a framework fragment manager
     *
     * @param   fragmentManager fragment manager to use
     */
    public x(final FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * @return  the wrapped framework fragment manager
     */
    public FragmentManager a() {
        return this.fragmentManager;
    }
}
