/*
 * Base activity that adds shared behaviour on top of AppCompatActivity: on creation it reads the
 * version code, bumps a usage counter kept in per-class preferences and may show rating and
 * sharing prompts keyed off that counter. Its options menu always gains about and exit entries,
 * plus help when a raw help resource exists; flags set through setShowAsAction are remembered so
 * text labels can be switched on wide screens each time the menu is prepared. Resources are looked
 * up by name at run time, so missing strings fall back to their names and missing items are
 * skipped. Subclasses steer it by overriding the protected getters at the end.
 */
package de.peldatec.common.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Extended Activity class.<br>
 * <br>
 * The following resources may be of interest:
 * <ul>
 *  <li>app_name: application's name</li>
 *  <li>help: raw resource containing the help file</li>
 * </ul>
 *
 */
public class ActivityExt extends AppCompatActivity {

    /**
     * Stays 0 when the package lookup in onCreate fails.
     */
    protected int appVersionCode = 0;
    /**
     * Created on first use by getAppPreferences and kept for the activity's lifetime.
     */
    private PreferencesWrapper preferences = null;
    /**
     * Last show-as-action flags passed to setShowAsAction for each item; onPrepareOptionsMenu only
     * adjusts items found here.
     */
    private final Map<MenuItem, Integer> menuFlags = new HashMap<MenuItem, Integer>();

    /**
     * Reads the application's version code, counts the application usages
     * and shows the rating and recommendation dialogs if due.
     *
     * @param savedInstanceState
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // let the window draw the system bar backgrounds
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        // get the application's version
        final PackageManager pckMgr = getPackageManager();

        // A missing package is ignored, leaving the version code at 0. The usage count is bumped
        // before either prompt is checked, so both prompts see the count that includes this
        // launch.
        try {
            assert pckMgr != null;
            PackageInfo packageInfo = pckMgr.getPackageInfo(getPackageName(), 0);
            this.appVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // can be ignored
        }

        // increment number of application usages
        incrementAppUsages();

        // show app rating dialog every 5 times
        showRateAppDialog();

        // recommend this app to others
        showRecommendDialog();
    }

    /**
     * Adds the about, help (if a help file exists) and exit menu entries
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public boolean onCreateOptionsMenu(Menu menu) {
        // The superclass result is kept and returned unchanged after the extra entries are added.
        final boolean result = super.onCreateOptionsMenu(menu);

        // add the about menu entry if not yet present
        if (menu.findItem(7) == null) {
            // The findItem checks keep the entries from being added twice when the menu is built
            // again or a subclass already added one with the same id; order values 56, 57 and 99
            // place these entries after lower-ordered items.
            final MenuItem menuItem = menu.add(Menu.NONE, 7, 56, getStringResource("menu_about"));
            menuItem.setIcon(getResourceId("menu_about", "drawable"));
            setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_NEVER);
        }

        // If a help file exist, add a corresponding menu item here
        if (menu.findItem(8) == null && getHelpResId() != 0) {
            // getHelpResId returns 0 when no raw resource named help exists, so the help entry
            // only appears when showHelp has something to show.
            final MenuItem menuItem = menu.add(Menu.NONE, 8, 57, getStringResource("menu_help"));
            menuItem.setIcon(getResourceId("menu_help", "drawable"));
            setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        if (menu.findItem(Menu.FIRST + 98) == null) {
            // Menu.FIRST is 1, so the exit entry has id 99, the id onOptionsItemSelected matches
            // for finishing.
            final MenuItem menuItem = menu.add(Menu.NONE, Menu.FIRST + 98, 99, getStringResource("menu_exit"));
            menuItem.setIcon(getResourceId("menu_exit", "drawable"));
            setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_NEVER);
        }
        return result;
    }

    /**
     * Display menu items with text if the screen is wide enough
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public boolean onPrepareOptionsMenu(Menu menu) {
        // set or clear the "with text" flag of the menu items depending on the screen width
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            for (int i = 0; i < menu.size(); ++i) {
                final MenuItem menuItem = menu.getItem(i);
                // Items added without setShowAsAction have no entry and are left alone.
                final Integer flags = menuFlags.get(menuItem);

                if (flags != null) {
                    // WITH_TEXT is cleared from the remembered flags, then set again only if the
                    // width is at least 600 hundredths of an inch. Example: IF_ROOM (1) on a
                    // 7-inch-wide screen becomes 1 | 4 = 5; since setShowAsAction stores 5, the
                    // same item on a narrower screen later goes back to 5 & ~4 = 1.
                    setShowAsAction(menuItem, (flags & ~MenuItem.SHOW_AS_ACTION_WITH_TEXT) | (getScreenSize().x >= 600 ? MenuItem.SHOW_AS_ACTION_WITH_TEXT : 0));
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Handle the about, help and exit menu entries
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 7:
                showAboutDialog();
                break;
            case 8:
                showHelp();
                break;
            case Menu.FIRST + 98:
                finishApp(false);
                break;
            default:
                // Unknown ids show a not-implemented warning; the superclass result is ignored and
                // true is still returned below.
                DialogUtils.showDialog(this, getStringResource("title_warning"), getStringResource("msg_notImplemented"));
                super.onOptionsItemSelected(item);
                break;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // we have to recycle the views manually in order to make the Garbage Collection work properly
        try {
            // Only the activity's own content view is walked; any Throwable from recycling or
            // collection is swallowed.
            recycleViews(getWindow().getDecorView().findViewById(android.R.id.content));
            // force GC
            System.gc();
        } catch (Throwable drop) {
            /* can be ignored */
        }
    }

    /**
     * Refreshes the layout after a configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // update the current view's layout
        refreshLayout();
    }

    /**
     * On screens larger than "large" the screen layout is temporarily set to "large"
     * while the options menu is opened.
     */
    @Override
    public void openOptionsMenu() {
        try {
            final Configuration config = getResources().getConfiguration();

            // Only the size bits are compared, so only xlarge (4) exceeds large (3).
            if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE) {
                final int oldSize = config.screenLayout;

                // The shared Configuration object is changed in place; the whole screenLayout,
                // including its other bits, is replaced by the large size for the super call and
                // put back afterwards.
                config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
                super.openOptionsMenu();
                config.screenLayout = oldSize;
            } else {
                super.openOptionsMenu();
            }
        } catch (NullPointerException e) {
            // A NullPointerException while opening the menu is logged rather than propagated.
            Log.e(getClass().getSimpleName(), "Failed opening the options menu!", e);
        }
    }

    /**
     * Recycle the children of the given view in order to make the GC work properly
     *
     * @param   view    view to recycle
     */
    private void recycleViews(View view) {
        // cancel any background drawables
        if (view.getBackground() != null) {
            // Dropping the callback stops the drawable from holding a reference back to the view.
            view.getBackground().setCallback(null);
        }

        if (view instanceof ViewGroup) {
            // call us recursively
            final ViewGroup vg = (ViewGroup) view;

            // Children are recursed depth-first and removed only after all of them have been
            // visited; the count is read once, before any removal.
            for (int i = 0, length = vg.getChildCount(); i < length; ++i) {
                recycleViews(vg.getChildAt(i));
            }
            vg.removeAllViews();
        }
    }

    /**
     * Close the application.
     *
     * @param   force   <code>true</code> call this activity's finish method,
     *                  <code>false</code> notify the backup manager and call the default finish method
     */
    public void finishApp(boolean force) {
        // false notifies the backup manager and calls AppCompatActivity's finish directly,
        // bypassing any finish override in a subclass; true calls finish through normal dispatch,
        // so an override runs.
        if (!force) {
            // Notify the backup manager that the application data has changed
            notifyBackupManager();
            super.finish();
        } else {
            finish();
        }
    }

    /**
     * Sets how the menu item is shown as action and remembers the flags for the item.
     *
     * @param item  item to set the flag on.
     * @param flags Flags for controlling how this item should be displayed.
     * @see MenuItemCompat#setShowAsAction(MenuItem, int)
     * @see MenuItem#SHOW_AS_ACTION_IF_ROOM
     * @see MenuItem#SHOW_AS_ACTION_NEVER
     */
    protected void setShowAsAction(MenuItem item, int flags) {
        MenuItemCompat.setShowAsAction(item, flags);
        // The stored value is what onPrepareOptionsMenu later adds WITH_TEXT to or strips it from.
        menuFlags.put(item, flags);
    }

    /**
     * Get the screen size in 1/100 inch
     *
     * @return  size in 1/100 inch
     */
    protected Point getScreenSize() {
        return computeScreenSize(this);
    }

    /**
     * Get the given activity's screen size
     *
     * @param   activity    activity for which we determine the screen size
     * @return  <code>Point</code> object with x and y set to the screen's width and height in 1/100 inch
     */
    public static Point computeScreenSize(final Activity activity) {
        final Point screenSize = new Point();
        final Display display = activity.getWindowManager().getDefaultDisplay();
        final int width = display.getWidth();
        final int height = display.getHeight();
        final DisplayMetrics metrics = new DisplayMetrics();

        display.getMetrics(metrics);
        // Pixels times 100 divided by dots per inch gives hundredths of an inch, truncated by the
        // cast: 1080 px across at 400 dpi gives 108000 / 400 = 270, i.e. 2.7 inches.
        screenSize.x = (int) (width * 100 / metrics.xdpi);
        screenSize.y = (int) (height * 100 / metrics.ydpi);
        return screenSize;
    }

    /**
     * Refresh the layout of the current view. Called after a configuration change.
     */
    protected void refreshLayout() {
        supportInvalidateOptionsMenu();
    }

    /**
     * Check if a network is available
     *
     * @return  <code>true</code> network active, <code>false</code> no network found
     */
    protected boolean isNetworkAvailable() {
        boolean available = false;
        final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when no network is active, which leaves the result
        // false.
        if (connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null) {
            final NetworkInfo info = connectivityManager.getActiveNetworkInfo();

            available = info.isConnectedOrConnecting();
        }
        return available;
    }

    /**
     * Increments the application usages
     */
    protected void incrementAppUsages() {
        // Count the number of application usages
        // In case that a user had previous preferences we carry over the application rating user value
        final int ratingAppUser = getAppPreferences().getInt("ratingAppUser", 0);

        // When no count has been stored yet, the older ratingAppUser value seeds it: a stored
        // ratingAppUser of 7 with no numAppUsages makes this launch write 8. The first launch
        // without either key writes 1.
        final int numAppUsages = getAppPreferences().getInt("numAppUsages", ratingAppUser);

        getAppPreferences().setInt("numAppUsages", numAppUsages + 1);
    }

    /**
     * Show the rate app dialog every 5th usage unless the user chose not to be asked again.
     */
    protected void showRateAppDialog() {
        if ((getRatingUrl().startsWith("market://") || getRatingUrl().equals("")) && (getAppPreferences().getInt("numAppUsages", getAppPreferences().getInt("ratingAppUser", 0)) % 5) == 0 && hasStringResource("title_rateApp") && !getAppPreferences().getBoolean("ratingAppUserDontAsk", false)) {
            final RateAppListener rateApp = new RateAppListener(this);
            final RatingNeverAskListener neverAskAgain = new RatingNeverAskListener(this);
            final RatingCancelListener ratingCancel = new RatingCancelListener(this);

            DialogUtils.createDialogBuilder(this, getStringResource("title_rateApp"), getStringResource("msg_rateApp")).setPositiveButton(android.R.string.ok, rateApp).setNegativeButton(getStringResource("btn_never"), neverAskAgain).setNeutralButton(getStringResource("btn_later"), ratingCancel).create().show();
        }
    }

    /**
     * Recommend this app to others.
     * Show an "Share this app..." dialog every 13 times.
     */
    protected void showRecommendDialog() {
        // Same pattern with a period of 13 and no URL condition; on the 65th launch both the
        // rating and the recommendation dialog can be shown.
        if ((getAppPreferences().getInt("numAppUsages", 0) % 13) == 0 && hasStringResource("title_recommendApp") && !getAppPreferences().getBoolean("recommandAppUserDontAsk", false)) {
            final RecommendAcceptListener accept = new RecommendAcceptListener(this);
            final RecommendNeverAskListener neverAsk = new RecommendNeverAskListener(this);
            final RecommendCancelListener cancel = new RecommendCancelListener(this);

            DialogUtils.createDialogBuilder(this, getStringResource("title_recommendApp"), getStringResource("msg_recommendApp")).setPositiveButton(android.R.string.ok, accept).setNegativeButton(getStringResource("btn_never"), neverAsk).setNeutralButton(getStringResource("btn_later"), cancel).create().show();
        }
    }

    /**
     * Notifies the backup manager that data for the application changed.
     * Fails silently if the backup manager is not available.
     */
    public void notifyBackupManager() {
        try {
            // Reflection avoids a direct reference to BackupManager; the first public constructor
            // is assumed to take a Context.
            final Object bm = Class.forName("android.app.backup.BackupManager").getConstructors()[0].newInstance(this);

            for (Method method : bm.getClass().getMethods()) {
                // Only the no-argument dataChanged is invoked, once; any failure, such as a
                // missing class or a constructor with another signature, ends in the empty catch
                // below.
                if ("dataChanged".equals(method.getName()) && method.getParameterTypes().length == 0) {
                    method.invoke(bm);
                    break;
                }
            }
        } catch (Throwable t) {
            // backup manager not available
        }
    }

    /**
     * Get the ID of the given resource
     *
     * @param   resourceName    name of the resource
     * @param   resourceType    resource type
     * @return  resource's ID
     */
    public int getResourceId(final String resourceName, final String resourceType) {
        return getResourceId(this, resourceName, resourceType);
    }

    /**
     * Get the ID of the given resource in the activity context
     *
     * @param   context         activity context
     * @param   resourceName    name of the resource
     * @param   resourceType    resource type
     * @return  resource's ID
     */
    public static int getResourceId(final Context context, final String resourceName, final String resourceType) {
        // getIdentifier returns 0 when no resource of that name and type exists in the app's
        // package.
        return context.getResources().getIdentifier(resourceName, resourceType, context.getPackageName());
    }

    /**
     * Get a string resource
     *
     * @param   message name of the string resource to get
     * @return  string value of the resource
     */
    public String getStringResource(final String message) {
        return getStringResource(this, message);
    }

    /**
     * Check if a given string resource exists
     *
     * @param   message name of the string resource to check
     * @return  <code>true</code> resource exists, <code>false</code> resource doesn't exists
     */
    public boolean hasStringResource(final String message) {
        return hasStringResource(this, message);
    }

    /**
     * Get a string resource in the given Context
     *
     * @param   context context
     * @param   message name of the string resource to get
     * @return  string value of the resource, the name itself if the resource was not found
     */
    public static String getStringResource(final Context context, final String message) {
        String string = message;

        try {
            // A missing name yields id 0, which getString rejects with NotFoundException; the name
            // itself is then returned, so a missing menu_help string shows up as the text
            // menu_help.
            string = context.getResources().getString(getResourceId(context, message, "string"));
        } catch (Resources.NotFoundException e) {
            Log.d(context.getPackageName(), "Resource not found: '" + message + "'!");
        }
        return string;
    }

    /**
     * Check if a given string resource exists in the given Context
     *
     * @param   context context
     * @param   message name of the string resource to check
     * @return  <code>true</code> resource exists, <code>false</code> resource doesn't exists
     */
    public static boolean hasStringResource(final Context context, final String message) {
        return getResourceId(context, message, "string") != 0;
    }

    /**
     * Get the SharedPreferences which belong to this Activity
     *
     * @return  preferences associated with this activity
     */
    public PreferencesWrapper getAppPreferences() {
        if (preferences == null) {
            // The file name comes from getPreferencesName, by default the runtime class name, so
            // each subclass keeps its own usage counter and flags.
            preferences = openPreferences(this, getPreferencesName());
        }
        return preferences;
    }

    /**
     * Open the stored preferences
     *
     * @param   context context to use
     * @param   name    name to open
     * @return  stored preferences
     */
    public static PreferencesWrapper openPreferences(final Context context, final String name) {
        // MODE_PRIVATE limits the file to this application.
        return new PreferencesWrapper(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    /**
     * Show the about dialog.
     * Gets the title and message text from the string resources title_about and msg_about.
     */
    public void showAboutDialog() {
        String version = "";

        try {
            // The lookup uses the Java package of the runtime class, which can differ from
            // getPackageName(); if it fails, the version stays empty.
            final PackageInfo packageInfo = getPackageManager().getPackageInfo(getClass().getPackage().getName(), 0);

            if (packageInfo != null) {
                version = packageInfo.versionName;
            }
        } catch (Exception e) {
            /* can be ignored */
        }
        // Only the first #VERSION# is replaced, and replaceFirst treats $ and backslash in the
        // version name as replacement syntax.
        DialogUtils.showDialog(this, getStringResource("title_about"), getStringResource("msg_about").replaceFirst("#VERSION#", version));
    }

    /**
     * Show an error dialog with a given exception on the UI thread of this activity
     *
     * @param   throwable   throwable from which to obtain the error message
     */
    public void showErrorOnUiThread(final Throwable throwable) {
        // Can be called from a background thread; the dialog is built by ErrorDialogRunnable on
        // the UI thread.
        this.runOnUiThread(new ErrorDialogRunnable(this, throwable));
    }

    /**
     * Show the application's help files
     */
    public void showHelp() {
        final Intent helpIntent = new Intent();

        helpIntent.setClass(this, HTMLViewer.class);
        // The help raw resource id and app icon id are passed as extras; the viewer receives 0 if
        // either resource is missing.
        helpIntent.putExtra(HTMLViewer.RESOURCE_EXTRA, getHelpResId());
        helpIntent.putExtra(HTMLViewer.ICON_EXTRA, getAppIconResId());
        startActivity(helpIntent);
    }

    /**
     * Share this application
     */
    protected void shareApp() {
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);

        shareIntent.setType("text/plain");
        // Clearing the chooser's task entry on reset keeps it from coming back when the app is
        // relaunched from the launcher.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getStringResource("msg_coolApp") + " " + getStringResource("app_name"));
        shareIntent.putExtra(Intent.EXTRA_TEXT, getStringResource("msg_youCanFindItOnGooglePlay") + " http://play.google.com/store/apps/details?id=" + getPackageName());
        try {
            // Any failure to start the chooser is shown as an error dialog instead of being
            // thrown.
            startActivity(Intent.createChooser(shareIntent, getStringResource("title_shareVia")));
        } catch (Exception e) {
            DialogUtils.showDialog(this, getStringResource("title_error"), getStringResource("msg_errorOpeningSharingDialog"));
        }
    }

    /**
     * Protected so subclasses can override; returns 0 when no drawable named appicon exists.
     */
    protected int getAppIconResId() {
        return getResourceId("appicon", "drawable");
    }

    protected int getHelpResId() {
        return getResourceId("help", "raw");
    }

    protected String getPreferencesName() {
        return getClass().getName();
    }

    /**
     * An empty URL still passes the URL check in showRateAppDialog.
     */
    protected String getRatingUrl() {
        return "";
    }
}
