/*
 * Builds a temporary folder tree and loads it through an anonymous FileManager that accepts only
 * 'txt' and sets a shared flag when a load ends. It compares the listed paths, with the root shown
 * as '~', in flat view, in tree view, under two sort modes, in a FileDialog and in a
 * FileManagerView. load sleeps and idles the main looper until onLoadFinished sets the flag. A
 * test must reset loaded before a second load, or load returns at once with the old list.
 */
package de.peldatec.common.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * FileManager lists a folder tree through its file filter, in flat and in tree view, sorted by its sort modes.
 */
@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private String root;
    private boolean loaded;
    /**
     * One manager serves each test. onLoadFinished is the only writer of loaded. Listing C.TXT and
     * leaving out a.log shows that the single 'txt' filter entry is matched regardless of case.
     */
    private final FileManager manager = new FileManager(RuntimeEnvironment.getApplication()) {
        @Override
        protected void onLoadFinished() {
            FileManagerTest.this.loaded = true;
        }

        @Override
        public int getParentIcon() {
            return android.R.drawable.star_on;
        }

        @Override
        public int getDirectoryIcon() {
            return android.R.drawable.star_on;
        }

        @Override
        public int getFileIcon() {
            return android.R.drawable.star_on;
        }

        @Override
        public Collection getFileFilter() {
            return Arrays.asList("txt");
        }
    };

    /** root "files": b.txt, C.TXT, a.log, docs/z.txt, docs/a.txt, empty/ */
    @Before
    public void makeTree() throws IOException {
        // The tree is rebuilt for each test in a fresh temporary folder.
        this.root = this.tmp.newFolder("files").getAbsolutePath();
        for (final String name : new String[]{"b.txt", "C.TXT", "a.log", "docs/z.txt", "docs/a.txt"}) {
            new File(this.root, name).getParentFile().mkdirs();
            new File(this.root, name).createNewFile();
        }
        new File(this.root, "empty").mkdir();
    }

    /** Load the root and wait until the file manager reports the end of the load */
    private List<String> load(final boolean flatView) throws InterruptedException {
        this.manager.setFlatView(flatView);
        this.manager.loadPaths(new String[]{this.root});
        // Polls at most 1000 rounds of 5 ms, about five seconds, before the assertion below fails.
        for (int i = 0; i < 1000 && !this.loaded; ++i) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the end of the load is reported", this.loaded);
        return files();
    }

    private List<String> files() {
        final List<String> files = new ArrayList<String>();

        for (final Object file : this.manager.getFiles()) {
            // The string replace turns the root path into '~', so root + '/docs' becomes '~/docs'.
            files.add(((File) file).getPath().replace(this.root, "~"));
        }
        return files;
    }

    @Test
    public void flatViewListsFoldersWithAcceptedFilesAsHeadersOfTheirFiles() throws Exception {
        // In flat view the root and docs are headers followed by their accepted files. Neither
        // empty, which holds no accepted file, nor a.log is listed. Within a folder, b.txt
        // precedes C.TXT and a.txt precedes z.txt.
        assertEquals(Arrays.asList("~", "~/b.txt", "~/C.TXT", "~/docs", "~/docs/a.txt", "~/docs/z.txt"), load(true));
    }

    @Test
    public void treeViewListsParentThenFoldersThenAcceptedFiles() throws Exception {
        load(true);
        // Needed because load returns as soon as the flag is set.
        this.loaded = false;
        // switching from flat view starts from an empty list
        assertEquals(Arrays.asList("..", "~/docs", "~/empty", "~/b.txt", "~/C.TXT"), load(false));
    }

    /** A file dialog, whose file manager is handed in by the code that shows it */
    public static class Dialog extends FileManager.FileDialog {
    }

    @Test
    public void fileDialogAndFileManagerViewShowTheFilesAndPassOnThePickedOne() throws Exception {
        final Dialog dialog = Robolectric.buildActivity(Dialog.class).setup().get();

        dialog.setFileManager(this.manager);
        load(false);
        assertEquals(5, dialog.getListAdapter().getCount());
        // Tree view gives five rows: '..', docs, empty, b.txt and C.TXT, so row 3 is b.txt.
        dialog.onListItemClick(dialog.getListView(), null, 3, 3);
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // The pick is returned as a full path under FileManager.EXTRA_CURRENT_FILE, and the dialog
        // finishes itself.
        assertEquals(this.root + "/b.txt", shadowOf(dialog).getResultIntent().getStringExtra(FileManager.EXTRA_CURRENT_FILE));
        assertTrue(dialog.isFinishing());

        // on a narrow screen the view's file list fills the row and the detail panel gets no space
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> picked = new ArrayList<String>();
        final FileManager.FileManagerView view = new FileManager.FileManagerView(activity, this.manager) {
            @Override
            public void onPathSelected(final String _path) {
                picked.add(_path);
            }
        };
        activity.setContentView(view);
        this.loaded = false;
        load(true);
        // Child 0 of the view is the file list and child 1 is the detail panel.
        final ListView list = (ListView) view.getChildAt(0);
        assertEquals(view.getWidth(), list.getWidth());
        assertTrue(list.getWidth() > 0);
        assertEquals(0, view.getChildAt(1).getWidth());
        // In flat view row 1 is ~/b.txt, right after the root header at row 0. onPathSelected
        // receives it as a full path.
        list.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList(this.root + "/b.txt"), picked);
    }

    @Test
    public void sortModesOrderByNameAndByType() throws Exception {
        load(true);
        this.manager.setSortMode(SortMode.NAME);
        // NAME orders by the last path element, ignoring case: a.txt, b.txt, C.TXT, docs, files
        // (the root), z.txt. This mixes folders and files from both levels.
        assertEquals(Arrays.asList("~/docs/a.txt", "~/b.txt", "~/C.TXT", "~/docs", "~", "~/docs/z.txt"), files());
        this.manager.setSortMode(SortMode.TYPE_AND_NAME);
        // TYPE_AND_NAME puts the two folders first, docs before files, then the files by name.
        assertEquals(Arrays.asList("~/docs", "~", "~/docs/a.txt", "~/b.txt", "~/C.TXT", "~/docs/z.txt"), files());
    }
}
