/*
 * Drives GameboyROMPicker under Robolectric against a ROM tree that makeTree writes into a
 * temporary folder, which is set as external storage before each test. Each test starts the
 * picker, or lets the emulator start it, then calls settle so the background ListingThread threads
 * finish and the main looper handles what they posted before any row is read. Rows come from the
 * ListView adapter of the fragment behind each ViewPager page, and the tap and row-menu helpers
 * also end with settle. snapshot writes snapshot files and registers them in SnapshotStore before
 * the picker starts, and result checks that the picker finished with RESULT_OK and returns the
 * chosen path.
 */
package de.peldatec.gameboy.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;

import de.peldatec.common.android.FileManager;
import de.peldatec.gameboy.android.free.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The ROM picker on a folder tree in the external storage, listed in flat view, through GameboyROMPicker
 * as the app joins it. Snapshot rows rely on the process working directory "/", as on Android.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameboyROMPickerTest {

    /**
     * Gives each test a fresh root folder, removed afterwards, so files, zips and exported
     * snapshots never leak from one test into another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Absolute path of the roms folder, from which every expected row and favourite string is
     * built.
     */
    private String roms;

    /** storage/roms: tetris.gb, notes.txt, Zipped.GB.zip (the built-in ROM), EMPTY.GB.ZIP (no ROM), sub/color.GBC */
    @Before
    public void makeTree() throws IOException {
        // Must run before the picker starts, so that its listing of external storage walks this
        // tree rather than the default one.
        ShadowEnvironment.setExternalStorageDirectory(this.tmp.getRoot().toPath());
        this.roms = new File(this.tmp.getRoot(), "roms").getAbsolutePath();
        // Besides plain ROMs, the tree holds a text file and a zip without a ROM, which the flat
        // view must hide, and upper-case suffixes, which it must still accept.
        write(this.roms + "/tetris.gb", new byte[100]);
        write(this.roms + "/notes.txt", new byte[3]);
        write(this.roms + "/sub/color.GBC", new byte[100]);
        // The zip holds the bundled demo ROM, so the emulator test has a real image to run once
        // this entry is chosen.
        zip(this.roms + "/Zipped.GB.zip", "game.gb", demoRom());
        zip(this.roms + "/EMPTY.GB.ZIP", "readme.txt", new byte[3]);
    }

    /**
     * Reads the asset the builtin page shows as /builtin/demo.gb; InputStream.readAllBytes needs
     * Java 9 or later.
     */
    private static byte[] demoRom() throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("builtin/demo.gb")) {
            return in.readAllBytes();
        }
    }

    /**
     * Creates missing parent folders first, so nested paths such as sub/color.GBC can be written;
     * an existing file is overwritten.
     */
    private static void write(final String path, final byte[] data) throws IOException {
        new File(path).getParentFile().mkdirs();
        Files.write(new File(path).toPath(), data);
    }

    /**
     * Writes a zip with one entry; closing the stream in try-with-resources writes the central
     * directory, without which the archive would be unreadable.
     */
    private static void zip(final String path, final String entry, final byte[] data) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(path))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(data);
        }
    }

    /**
     * The tests read the comma-separated "Favourites" string from this file and pass it to
     * SnapshotStore, so the picker and the tests see the same stored lists.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("GameboyPreferences", Context.MODE_PRIVATE);
    }

    /** Store a snapshot of a ROM as the emulator does: ROM path, thumbnail PNG, state; returns its name */
    private static String snapshot(final String rom) throws IOException {
        final Context context = RuntimeEnvironment.getApplication();
        // The name is the ROM path plus a fixed "@" suffix, so the snapshot row can be expected
        // right below its ROM and the exported file gets the ROM's file name plus that suffix.
        final String name = rom + "@240101-120000";
        final ByteArrayOutputStream png = new ByteArrayOutputStream();

        // An 80 by 72 blank thumbnail; the picker's icon is later checked to be 80 wide. The
        // quality argument does not matter for lossless PNG.
        Bitmap.createBitmap(80, 72, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The file holds the ROM path as modified UTF-8, then the PNG length as an int, then the
        // PNG bytes, in that order.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(GameboyEmulator.getSnapshotFile(context, name)))) {
            out.writeUTF(rom);
            out.writeInt(png.size());
            png.writeTo(out);
        }
        // Reads the stored list, appends and saves it, so repeated calls keep their call order,
        // which the snapshot test checks.
        final List snapshots = new SnapshotStore(context, prefs()).getSnapshots();

        snapshots.add(name);
        new SnapshotStore(context, prefs()).saveSnapshots(snapshots);
        return name;
    }

    /** Start the picker and wait until its first page is loaded */
    private static GameboyROMPicker start() throws InterruptedException {
        // setup runs create, start and resume, after which the first page's listing may still be
        // running in the background.
        final GameboyROMPicker picker = Robolectric.buildActivity(GameboyROMPicker.class).setup().get();

        settle();
        return picker;
    }

    /** Wait for the listings running in the background, then handle the UI thread's messages */
    private static void settle() throws InterruptedException {
        // The sleep sits in the loop update, so it also runs once after the last pass. Threads are
        // checked before the looper is idled: when no ListingThread is alive, everything they
        // posted is already queued and gets handled in that final idle.
        for (boolean busy = true; busy; Thread.sleep(5)) {
            busy = false;
            for (final Thread t : Thread.getAllStackTraces().keySet()) {
                busy |= t.getClass().getSimpleName().equals("ListingThread") && t.isAlive();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Turning the pager may start a new listing for that page, hence the wait.
     */
    private static void showPage(final GameboyROMPicker picker, final int page) throws InterruptedException {
        ((ViewPager) picker.findViewById(R.id.tabhost)).setCurrentItem(page);
        settle();
    }

    /**
     * The fragment at index page of picker.fragments has a ListView as its root view.
     */
    private static ListView list(final GameboyROMPicker picker, final int page) {
        return (ListView) ((FileBrowserFragment) picker.fragments.get(page)).getView();
    }

    /** The rows of a page as absolute paths ("..": the parent entry) */
    private static List<String> rows(final GameboyROMPicker picker, final int page) {
        final List<String> rows = new ArrayList<String>();
        final ListView list = list(picker, page);

        for (int i = 0; i < list.getAdapter().getCount(); ++i) {
            final File file = (File) list.getAdapter().getItem(i);
            // The parent entry is kept as ".." because getAbsolutePath would join it to the
            // working directory; any other relative path is made absolute against that directory.
            rows.add("..".equals(file.getPath()) ? ".." : file.getAbsolutePath());
        }
        return rows;
    }

    private static View row(final GameboyROMPicker picker, final int page, final String path) {
        final ListView list = list(picker, page);

        // Builds a fresh row view with no view to reuse; the path must be listed, since indexOf
        // returns -1 otherwise.
        return list.getAdapter().getView(rows(picker, page).indexOf(path), null, list);
    }

    /** Tap a row */
    private static void click(final GameboyROMPicker picker, final int page, final String path) throws InterruptedException {
        final int position = rows(picker, page).indexOf(path);

        assertTrue(path, position >= 0);
        // Passes the position as both position and id, the way a real tap reaches the list's item
        // click listener.
        list(picker, page).performItemClick(row(picker, page, path), position, position);
        settle();
    }

    /** Open the overflow menu of a row and pick an item */
    private static void menu(final GameboyROMPicker picker, final int page, final String path, final int itemId) throws InterruptedException {
        // The overflow button is taken to be the row's last child; tapping it shows a PopupMenu
        // that ShadowPopupMenu records as the latest one.
        final ViewGroup row = (ViewGroup) row(picker, page, path);

        row.getChildAt(row.getChildCount() - 1).performClick();

        final PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();

        assertNotNull(path + " has item " + itemId, popup.getMenu().findItem(itemId));
        // Calls the listener directly with the found item, as a user's pick would, and fails first
        // if the row's menu lacks that item.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        settle();
    }

    private static String result(final GameboyROMPicker picker) {
        // A picker that stays open, such as after tapping a file that is not a ROM, fails here
        // before the result is read.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent().getStringExtra(FileManager.EXTRA_CURRENT_FILE);
    }

    @Test
    public void flatViewListsRomFoldersWithTheirRoms() throws Exception {
        // Expects the flat view to list each folder holding ROMs before its ROMs, with the
        // subfolder after; notes.txt and EMPTY.GB.ZIP must be absent and color.GBC present despite
        // its upper-case suffix.
        final GameboyROMPicker picker = start();

        assertEquals("Select a cartridge", picker.getTitle().toString());
        assertEquals(Arrays.asList(this.roms, this.roms + "/tetris.gb", this.roms + "/Zipped.GB.zip", this.roms + "/sub", this.roms + "/sub/color.GBC"), rows(picker, 0));
        click(picker, 0, this.roms + "/sub/color.GBC");
        assertEquals(this.roms + "/sub/color.GBC", result(picker));
    }

    @Test
    public void builtinPageListsTheBuiltinRom() throws Exception {
        final GameboyROMPicker picker = start();

        // Page 2 holds the built-in ROM under a /builtin folder row, and tapping it returns that
        // path itself.
        showPage(picker, 2);
        assertEquals(Arrays.asList("/builtin", "/builtin/demo.gb"), rows(picker, 2));
        click(picker, 2, "/builtin/demo.gb");
        assertEquals("/builtin/demo.gb", result(picker));
    }

    @Test
    public void favouritesAreAddedAndRemovedThroughTheRowMenu() throws Exception {
        final GameboyROMPicker picker = start();
        final String tetris = this.roms + "/tetris.gb";

        // As the stored string shows, item 103 appends a ROM to the favourites in tap order and
        // item 104 removes it from the list and from page 1.
        menu(picker, 0, tetris, 103);
        menu(picker, 0, this.roms + "/Zipped.GB.zip", 103);
        assertEquals(tetris + "," + this.roms + "/Zipped.GB.zip", prefs().getString("Favourites", null));
        showPage(picker, 1);
        assertEquals(Arrays.asList("/favourites", this.roms + "/tetris.gb", this.roms + "/Zipped.GB.zip"), rows(picker, 1));
        menu(picker, 1, tetris, 104);
        assertEquals(this.roms + "/Zipped.GB.zip", prefs().getString("Favourites", null));
        assertEquals(Arrays.asList("/favourites", this.roms + "/Zipped.GB.zip"), rows(picker, 1));
    }

    @Test
    public void zippedRomIsListedOnlyWithARomInsideAndRunsInTheEmulator() throws Exception {
        // setup makes the emulator ask for a ROM through a started-for-result intent; the picker
        // is built with that same intent so its result can be handed back.
        final ActivityController<GameboyEmulator> controller = Robolectric.buildActivity(GameboyEmulator.class).setup();
        final GameboyEmulator emulator = controller.get();
        final Intent request = shadowOf(emulator).getNextStartedActivityForResult().intent;
        final GameboyROMPicker picker = Robolectric.buildActivity(GameboyROMPicker.class, request).setup().get();

        settle();
        assertFalse(rows(picker, 0).contains(this.roms + "/EMPTY.GB.ZIP"));
        click(picker, 0, this.roms + "/Zipped.GB.zip");
        // Feeds the picker's code and intent back to the emulator as the answer to its request;
        // the following idle lets the emulator handle it on the main thread.
        shadowOf(emulator).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        final GameboyView view = (GameboyView) ((ViewGroup) emulator.findViewById(R.id.emulatorView)).getChildAt(0);
        assertNotNull("the emulator runs the zipped ROM", view.emulator);
        // Tears the emulator down so nothing it started keeps running into other tests.
        controller.pause().stop().destroy();
    }

    @Test
    public void snapshotsFollowTheirRomAndAreImportedOpenedExportedAndDeleted() throws Exception {
        final String tetris = this.roms + "/tetris.gb";
        final String name = snapshot(tetris), zipped = snapshot(this.roms + "/Zipped.GB.zip");
        final byte[] data = Files.readAllBytes(GameboyEmulator.getSnapshotFile(RuntimeEnvironment.getApplication(), name).toPath());
        // Copies a snapshot file into the ROM folder under another name with a .gbsav suffix; the
        // picker is expected to import it at start, storing it third as
        // "/tetris.gb@240202-101010".
        write(this.roms + "/tetris.gb@240202-101010.gbsav", data);
        final GameboyROMPicker picker = start();

        assertEquals(Arrays.asList(name, zipped, "/tetris.gb@240202-101010"), new SnapshotStore(picker, prefs()).getSnapshots());
        final List<String> rows = rows(picker, 0);
        // Each snapshot must follow its ROM directly in the flat view, for a plain ROM and a
        // zipped one alike.
        assertEquals(rows.indexOf(tetris) + 1, rows.indexOf(name));
        assertEquals(rows.indexOf(this.roms + "/Zipped.GB.zip") + 1, rows.indexOf(zipped));
        assertTrue("imported", rows.contains("/tetris.gb@240202-101010"));
        final ImageView icon = (ImageView) ((ViewGroup) row(picker, 0, name)).getChildAt(0);
        // Width 80 shows the icon is the thumbnail stored in the snapshot file.
        assertEquals(80, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());

        // Item 102 exports: the started intent is a chooser titled "Export via" that wraps a send
        // intent whose stream is a copy named after the ROM file plus suffix and .gbsav, holding
        // the same bytes.
        menu(picker, 0, name, 102);
        final Intent chooser = shadowOf(picker).getNextStartedActivity();
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Export via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        final File exported = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("tetris.gb@240101-120000.gbsav", exported.getName());
        assertArrayEquals(data, Files.readAllBytes(exported.toPath()));

        // Item 101 deletes the snapshot from the rows and from the store, with a toast; item 100
        // then opens the zipped ROM's snapshot and returns its name.
        menu(picker, 0, name, 101);
        assertEquals("The snapshot was removed.", ShadowToast.getTextOfLatestToast());
        assertFalse(rows(picker, 0).contains(name));
        assertFalse(new SnapshotStore(picker, prefs()).getSnapshots().contains(name));

        menu(picker, 0, zipped, 100);
        assertEquals(zipped, result(picker));
    }

    @Test
    public void onlyRomsAndSnapshotsAreReturned() throws Exception {
        // Stores the favourites string before the picker starts, so page 1 lists a text file next
        // to a ROM; commit writes it at once.
        prefs().edit().putString("Favourites", this.roms + "/notes.txt," + this.roms + "/tetris.gb").commit();
        final String name = snapshot(this.roms + "/tetris.gb");
        final GameboyROMPicker picker = start();

        showPage(picker, 1);
        click(picker, 1, this.roms + "/notes.txt");
        assertFalse(picker.isFinishing());
        assertEquals("This file is neither a Game Boy ROM nor a snapshot.", ShadowToast.getTextOfLatestToast());
        // The snapshot of tetris.gb is expected on the favourites page too, and tapping it returns
        // the snapshot name rather than the ROM path.
        click(picker, 1, name);
        assertEquals(name, result(picker));
    }
}
