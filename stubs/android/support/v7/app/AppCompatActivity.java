// Stand-in for the support library's android.support.v7.app.AppCompatActivity (appcompat-v7), on the
// support library's own FragmentActivity: the real one needs appcompat's resources and theme.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * An activity with the support library's menu and fragment access
 */
public class AppCompatActivity extends FragmentActivity {
}
