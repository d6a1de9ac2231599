// Stand-in for the support library's android.support.v4.app.Fragment (support-v4),
// built on the framework's android.app.Fragment.
package android.support.v4.app;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment whose view is created by a(LayoutInflater, ViewGroup, Bundle)
 */
public class o extends Fragment {

    /**
     * @return  the activity this fragment is attached to (getActivity)
     */
    public final Activity g() {
        return getActivity();
    }

    /**
     * Create the fragment's view (onCreateView)
     *
     * @param   inflater            inflater for layouts
     * @param   container           parent view of the fragment's view
     * @param   savedInstanceState  saved state or null
     * @return  the view, null for none
     */
    public View a(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return null;
    }

    /**
     * Register a view for a context menu (registerForContextMenu)
     *
     * @param   view    view that gets a context menu
     */
    public void a(final View view) {
        registerForContextMenu(view);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }
}
