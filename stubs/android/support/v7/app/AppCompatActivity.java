// Stand-in for the support library's android.support.v7.app.AppCompatActivity (appcompat-v7),
// built on the framework's Activity and FragmentManager.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.x;

/**
 * An activity with the support library's menu and fragment access
 */
public class AppCompatActivity extends Activity {

    /**
     * Rebuild the options menu (supportInvalidateOptionsMenu)
     */
    public void d() {
        invalidateOptionsMenu();
    }

    /**
     * @return  the fragment manager of this activity
     */
    public x getSupportFragmentManager() {
        return new x(getFragmentManager());
    }
}
