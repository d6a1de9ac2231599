package de.peldatec.gameboy.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseIntArray;

import de.peldatec.common.android.ActivityExt;
import de.peldatec.common.android.FileManager;
import de.peldatec.common.android.PreferencesWrapper;
import de.peldatec.common.io.FileUtils;
import de.peldatec.gameboy.android.free.R;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Browse for gameboy ROM files
 */
public class RomFileManager extends FileManager {

    static public final String ACTION = RomFileManager.class.getName() + ".action";
    private static final List ROM_EXTENSIONS = Arrays.asList("cgb", "gbc", "gb", "cgb.zip", "gbc.zip", "gb.zip");
    static public final SparseIntArray BUTTON_MAP = new SparseIntArray();

    static {
        // Keys 100 to 104 map to values 1 to 5; the order of the put calls does not matter.
        BUTTON_MAP.put(100, 1);
        BUTTON_MAP.put(101, 2);
        BUTTON_MAP.put(104, 5);
        BUTTON_MAP.put(102, 3);
        BUTTON_MAP.put(103, 4);
    }

    /**
     * Stays null until onLoadFinished or a .gbsav import sets it; hasThumbnail catches the
     * resulting exception and findSnapshots treats null as empty.
     */
    private List snapshots = null;
    private final Map bitmapCache = new HashMap();

    @Override
    public Collection getFileFilter() {
        return getRomExtensions();
    }

    /**
     * @param context the context this FileManager runs in
     */
    public RomFileManager(Context context) {
        super(context);
    }

    /**
     * Get a list of all known ROM extensions.
     * This list will be used to filter the table of contents.
     *
     * @return  Returns a list with the possible ROM extensions
     */
    public List getRomExtensions() {
        return getDefaultRomExtensions();
    }

    @Override
    protected boolean isAcceptedFile(File file) {
        boolean extensionOk = false;
        final String absolutePath = file.getAbsolutePath();

        // For "x.gb.zip" the extension before ".zip" is checked, then the archive is opened to
        // confirm it holds a ROM.
        if (absolutePath.toLowerCase().endsWith(".zip")
                && getRomExtensions().contains(FileUtils.getExtension(absolutePath.substring(0, absolutePath.length() - ".zip".length())).toLowerCase())) {
            // we might have a ROM packed in a ZIP file
            try {
                extensionOk = GameboyEmulator.findRom(new BufferedInputStream(new FileInputStream(file), 8192)) != null;
            } catch (IOException e) {
                // ignore any error
            }
        } else if (file.getAbsolutePath().toLowerCase().endsWith(".gbsav")) {
            // we have a saved game to copy directly to the snapshot directory
            final String snapshot = "/" + file.getName().substring(0, file.getName().length() - ("gbsav").length() - 1);
            final File savFile = GameboyEmulator.getSnapshotFile(this.getContext(), snapshot);

            // An existing snapshot is never overwritten, so a second import of the same name does
            // nothing.
            if (!savFile.exists()) {
                try {
                    // copy the data to the correct snapshot directory
                    final FileInputStream in = new FileInputStream(file);

                    FileUtils.copyStreamToFile(in, savFile);
                    in.close();

                    // add the snapshot to our snapshot cache
                    final PreferencesWrapper prefs = ActivityExt.openPreferences(this.getContext(), "GameboyPreferences");
                    final SnapshotStore snapshotStore = new SnapshotStore(this.getContext(), prefs);
                    final List snapshots = snapshotStore.getSnapshots();

                    snapshots.add(snapshot);
                    snapshotStore.saveSnapshots(snapshots);
                    this.snapshots = snapshots;                    
                } catch (IOException e) {
                    // we are going to ignore this error
                    e.printStackTrace();
                }
            }
        } else {
            extensionOk = super.isAcceptedFile(file);
        }
        return extensionOk;
    }

    /**
     * Get the default list of known ROM extensions.
     * This list will be used to filter the table of contents.
     *
     * @return  Returns a list with the possible ROM extensions
     */
    public static List getDefaultRomExtensions() {
        return ROM_EXTENSIONS;
    }

    /**
     * Get the name of the ROM that a file holds: "x.gb.zip" holds "x.gb"
     *
     * @param fileName  name of a ROM file or a zipped ROM file
     * @return  the name without a trailing ".zip"
     */
    static String getRomName(final String fileName) {
        return fileName.toLowerCase().endsWith(".zip") ? fileName.substring(0, fileName.length() - ".zip".length()) : fileName;
    }

    @Override
    public boolean hasThumbnail(File f) {
        boolean hasThumbnail = false;

        try {
            // '@' marks a snapshot name made by createSnapshotName; index 0 does not count.
            hasThumbnail = f.getName().indexOf('@') > 0 || snapshots.contains(f.getAbsolutePath()) || f.getAbsolutePath().equals("/builtin");
        } catch (Exception e) {
            // return no thumbnail in case of any error
        }
        return hasThumbnail;
    }

    @Override
    public Bitmap getThumbnail(File f) {
        if (f.getAbsolutePath().equals("/builtin")) {
            // special bitmap for builtin ROMs
            return ((BitmapDrawable) getContext().getResources().getDrawable(getResourceId("folder_special", "drawable"))).getBitmap();
        } else {
            return loadThumbnail(f.getAbsolutePath());
        }
    }

    @Override
    public boolean isDirectory(File f) {
        // "/builtin" and "/favourites" are virtual folders with no directory on disk.
        return super.isDirectory(f) || f.getAbsolutePath().equals("/builtin") || f.getAbsolutePath().equals("/favourites");
    }

    @Override
    public int getFileIcon() {
        return R.drawable.cartridge;
    }

    @Override
    public int getDirectoryIcon() {
        return R.drawable.folder;
    }

    @Override
    public int getParentIcon() {
        return R.drawable.parent;
    }

    @Override
    public void loadPaths(String[] paths) {
        setFlatView(true);
        super.loadPaths(paths);
    }

    @Override
    protected void onLoadFinished() {
        if (getContext() != null) {
            final PreferencesWrapper prefs = ActivityExt.openPreferences(this.getContext(), "GameboyPreferences");
            final List snapshots = (new SnapshotStore(this.getContext(), prefs)).getSnapshots();

            // set the list of snapshots
            this.snapshots = snapshots;

            // create entries for the snapshots of each ROM file
            for (final File file : (List<File>) getFiles()) {
                final String baseName = file.getName();

                // Only ROM files with a real base name get snapshot entries; names starting with a
                // dot are skipped. For "x.gb.zip" the extension before ".zip" is checked.
                if (baseName.indexOf('.') > 0 && getRomExtensions().contains(FileUtils.getExtension(getRomName(baseName)).toLowerCase())) {
                    super.refreshFileList(findSnapshots(baseName));
                }
            }
        }
    }

    @Override
    protected void listDirectory(final File f, final boolean includeAmbiguousFiles) {
        // skip hidden directories, Android data directories and, in flat view, directories marked with .nomedia
        if ((!(new File(f, ".nomedia")).exists() || !isFlatView()) && !f.isHidden() && !f.getAbsolutePath().endsWith("/Android/data")) {
            if ("/builtin".equals(f.getAbsolutePath())) {
                // use an artificial path for builtin ROMs
                final Set files = new HashSet();

                for (final String str : GameboyEmulator.builtinRoms) {
                    files.add("/builtin/" + str);
                }
                this.addDirectory("/builtin");
                this.refreshFileList(files);
            } else if ("/favourites".equals(f.getAbsolutePath())) {
                // fill bookmark file list
                this.addDirectory("/favourites");

                final String favourites = ActivityExt.openPreferences(getContext(), "GameboyPreferences").getString("Favourites", null);

                if (favourites != null && !"".equals(favourites)) {
                    // Favourites are stored comma-separated, so a path containing a comma is split
                    // apart.
                    for (final String s : favourites.split("\\,")) {
                        this.addDirectory(s);
                        this.refreshFileList(this.findSnapshots(s));
                    }
                }
            } else {
                super.listDirectory(f, includeAmbiguousFiles);
            }
        }
    }

    /**
     * Returns snapshots whose name contains the filter, with any leading slash removed. A "/" is
     * prepended before matching, so a filter starting with "/" can match at the start.
     */
    protected List findSnapshots(final String filter) {
        final List files = new ArrayList();
        final int count = this.snapshots == null ? 0 : this.snapshots.size();

        for (int i = 0; i < count; ++i) {
            final String snapshot = (String) this.snapshots.get(i);

            if (("/" + snapshot).contains(filter)) {
                files.add(snapshot.startsWith("/") ? snapshot.substring(1) : snapshot);
            }
        }
        return files;
    }

    /**
     * Reads the thumbnail from the snapshot header: a UTF string, an int length, then the image
     * bytes. Results are cached per path.
     */
    protected Bitmap loadThumbnail(final String path) {
        Bitmap bitmap = (Bitmap) bitmapCache.get(path);

        if (bitmap == null) {
            // The snapshot stream is closed whether the thumbnail is read or not.
            try (final DataInputStream dis = GameboyEmulator.openSnapshot(this.getContext(), path)) {
                dis.readUTF();
                final int iconSize = dis.readInt();
                final byte[] array = new byte[iconSize];

                dis.readFully(array);
                // Failures return null and are not cached, so the snapshot is read again on the
                // next request.
                bitmap = BitmapFactory.decodeByteArray(array, 0, iconSize);
                bitmapCache.put(path, bitmap);
            } catch (Exception e) {
                bitmap = null;
            }
        }
        return bitmap;
    }
}
