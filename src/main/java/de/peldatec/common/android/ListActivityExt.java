package de.peldatec.common.android;

import android.app.ListActivity;

/**
 * Base class for the list activities
 *
 */
public class ListActivityExt extends ListActivity {
}
