package de.peldatec.common.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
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
    private final FileManager manager = new FileManager(RuntimeEnvironment.getApplication()) {
        @Override
        protected void onLoadFinished() {
            FileManagerTest.this.loaded = true;
        }

        @Override
        public int getParentIcon() {
            return 0;
        }

        @Override
        public int getDirectoryIcon() {
            return 0;
        }

        @Override
        public int getFileIcon() {
            return 0;
        }

        @Override
        public Collection getFileFilter() {
            return Arrays.asList("txt");
        }
    };

    /** root "files": b.txt, C.TXT, a.log, docs/z.txt, docs/a.txt, empty/ */
    @Before
    public void makeTree() throws IOException {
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
            files.add(((File) file).getPath().replace(this.root, "~"));
        }
        return files;
    }

    @Test
    public void flatViewListsFoldersWithAcceptedFilesAsHeadersOfTheirFiles() throws Exception {
        assertEquals(Arrays.asList("~", "~/b.txt", "~/C.TXT", "~/docs", "~/docs/a.txt", "~/docs/z.txt"), load(true));
    }

    @Test
    public void treeViewListsParentThenFoldersThenAcceptedFiles() throws Exception {
        assertEquals(Arrays.asList("..", "~/docs", "~/empty", "~/b.txt", "~/C.TXT"), load(false));
    }

    @Test
    public void sortModesOrderByNameAndByType() throws Exception {
        load(true);
        this.manager.setSortMode(SortMode.NAME);
        assertEquals(Arrays.asList("~/docs/a.txt", "~/b.txt", "~/C.TXT", "~/docs", "~", "~/docs/z.txt"), files());
        this.manager.setSortMode(SortMode.TYPE_AND_NAME);
        assertEquals(Arrays.asList("~/docs", "~", "~/docs/a.txt", "~/b.txt", "~/C.TXT", "~/docs/z.txt"), files());
    }
}
