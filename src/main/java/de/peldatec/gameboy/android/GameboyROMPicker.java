package de.peldatec.gameboy.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import de.peldatec.common.android.ActivityExt;
import de.peldatec.common.android.DialogUtils;
import de.peldatec.common.android.FileManager;
import de.peldatec.common.android.FileMenuListener;
import de.peldatec.common.android.PreferencesWrapper;
import de.peldatec.common.io.FileUtils;
import de.peldatec.common.util.StringUtils;
import de.peldatec.gameboy.android.free.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lets the user pick a ROM or a snapshot from storage, the favourites or the built-in ROMs,
 * and returns its path to the caller as FileManager.EXTRA_CURRENT_FILE
 */
public class GameboyROMPicker extends ActivityExt implements FileMenuListener {

    /**
     * actions of the file menu, as RomFileManager.BUTTON_MAP maps the menu item ids to them
     */
    private static final int ACTION_LOAD = 1, ACTION_DELETE = 2, ACTION_EXPORT = 3, ACTION_ADD_FAVOURITE = 4, ACTION_REMOVE_FAVOURITE = 5;
    /**
     * the pages: storage, favourites, built-in ROMs
     */
    final List fragments = new ArrayList();
    /**
     * the emulator's preferences
     */
    private PreferencesWrapper preferences;
    /**
     * file whose context menu is open
     */
    private File contextFile = null;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.preferences = ActivityExt.openPreferences(this, "GameboyPreferences");
        setTitle(R.string.title_selectCartridge);

        this.fragments.add(createPage(new RomPickerPage(), R.string.title_sdcard));
        this.fragments.add(createPage(new FavouritesFileBrowser(), R.string.title_favourites));
        this.fragments.add(createPage(new BuiltinFileBrowser(), R.string.title_builtin));

        setContentView(R.layout.main);

        final ViewPager pager = (ViewPager) findViewById(R.id.tabhost);

        pager.setAdapter(new PickerPagerAdapter(this, getSupportFragmentManager()));
        pager.setOnPageChangeListener(new PickerPageListener(this));
    }

    /**
     * Prepare a page
     *
     * @param page  page's fragment
     * @param title string id of the page's title
     * @return the page
     */
    private FileBrowserFragment createPage(final FileBrowserFragment page, final int title) {
        page.setPreferences(this.preferences);
        page.setStartDirectory(getString(title));
        return page;
    }

    /**
     * Is the file a ROM, a zipped ROM, a built-in ROM or a snapshot?
     *
     * @param path  path of the file
     * @return true = the emulator can open it
     */
    private static boolean isGameboyFile(final String path) {
        final String romName = RomFileManager.getRomName(new File(path).getName());

        return isSnapshot(path) || path.startsWith("/builtin/") || RomFileManager.getDefaultRomExtensions().contains(FileUtils.getExtension(romName).toLowerCase());
    }

    /**
     * Is the file a snapshot, named by SnapshotStore.createSnapshotName?
     *
     * @param path  path of the file
     * @return true = it is a snapshot
     */
    private static boolean isSnapshot(final String path) {
        return new File(path).getName().indexOf('@') > 0;
    }

    /**
     * Return the selected file to the emulator if it can open it
     *
     * @param path  path of the selected file
     */
    void onFileSelected(final String path) {
        if (isGameboyFile(path)) {
            setResult(RESULT_OK, new Intent().putExtra(FileManager.EXTRA_CURRENT_FILE, path));
            finish();
        } else {
            DialogUtils.showToast(this, getString(R.string.msg_noGameboyFile), Toast.LENGTH_LONG);
        }
    }

    @Override
    public boolean hasMenu(final File file) {
        return !file.isDirectory() && isGameboyFile(file.getAbsolutePath());
    }

    @Override
    public void fillMenu(final File file, final Menu menu) {
        menu.add(Menu.NONE, 100, 1, R.string.menu_load);
        if (isSnapshot(file.getAbsolutePath())) {
            menu.add(Menu.NONE, 101, 2, R.string.menu_delete);
            menu.add(Menu.NONE, 102, 3, R.string.menu_export);
        } else if (getFavourites().contains(file.getAbsolutePath())) {
            menu.add(Menu.NONE, 104, 5, R.string.menu_removeFavourite);
        } else {
            menu.add(Menu.NONE, 103, 4, R.string.menu_addFavourite);
        }
    }

    @Override
    public void onMenuItemSelected(final File file, final int itemId) {
        final String path = file.getAbsolutePath();

        switch (RomFileManager.BUTTON_MAP.get(itemId)) {
            case ACTION_LOAD:
                onFileSelected(path);
                break;
            case ACTION_DELETE:
                new SnapshotStore(this, this.preferences).removeSnapshot(path);
                DialogUtils.showToast(this, getString(R.string.msg_snapshotRemoved), Toast.LENGTH_SHORT);
                refreshPages();
                break;
            case ACTION_EXPORT:
                exportSnapshot(file);
                break;
            case ACTION_ADD_FAVOURITE:
            case ACTION_REMOVE_FAVOURITE:
                final List favourites = getFavourites();

                favourites.remove(path);
                if (RomFileManager.BUTTON_MAP.get(itemId) == ACTION_ADD_FAVOURITE) {
                    favourites.add(path);
                }
                this.preferences.edit().putString("Favourites", StringUtils.join(favourites.toArray(), ",")).commit();
                refreshPages();
                break;
            default:
                break;
        }
    }

    /**
     * @return the paths of the favourites
     */
    private List getFavourites() {
        final String favourites = this.preferences.getString("Favourites", "");

        return new ArrayList("".equals(favourites) ? new ArrayList() : Arrays.asList(favourites.split(",")));
    }

    /**
     * Reload the pages that are shown or were shown, so that they show the changed favourites and snapshots
     */
    private void refreshPages() {
        for (final Object page : this.fragments) {
            if (((FileBrowserFragment) page).getView() != null) {
                ((FileBrowserFragment) page).getFileBrowser().refresh();
                ((FileBrowserFragment) page).initStartDir();
            }
        }
    }

    /**
     * Offer a snapshot for sharing, as a file named after the snapshot with the extension .gbsav,
     * which the picker imports when it meets it
     *
     * @param file  snapshot entry
     */
    private void exportSnapshot(final File file) {
        try {
            final File export = new File(getCacheDir(), file.getName() + ".gbsav");
            final InputStream in = new FileInputStream(GameboyEmulator.getSnapshotFile(this, file.getAbsolutePath()));

            FileUtils.copyStreamToFile(in, export);
            in.close();

            final Intent intent = new Intent(Intent.ACTION_SEND);

            intent.setType("application/octet-stream");
            intent.putExtra(Intent.EXTRA_SUBJECT, export.getName());
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(export));
            startActivity(Intent.createChooser(intent, getString(R.string.title_exportVia)));
        } catch (final Exception e) {
            DialogUtils.showDialog(this, getString(R.string.title_error), e.toString());
        }
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View view, final ContextMenu.ContextMenuInfo menuInfo) {
        // the file lists of the pages are registered for a context menu, which offers the same items as the overflow menu
        final File file = (File) ((AdapterView) view).getItemAtPosition(((AdapterView.AdapterContextMenuInfo) menuInfo).position);

        this.contextFile = hasMenu(file) ? file : null;
        if (this.contextFile != null) {
            fillMenu(file, menu);
        }
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        if (this.contextFile != null && RomFileManager.BUTTON_MAP.get(item.getItemId()) > 0) {
            onMenuItemSelected(this.contextFile, item.getItemId());
            return true;
        }
        return super.onContextItemSelected(item);
    }
}
