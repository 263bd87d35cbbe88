/*
 * Checks FileDeleter.deleteRecursively on a nested folder, on a folder already gone, on null and
 * on a plain file.
 */
package util.files;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Recursive deletion of a guide's downloaded folder when space is freed. */
public class FileDeleterTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void deletesANestedGuideFolderAndAcceptsAMissingOne() throws IOException {
        // newFolder returns the deepest folder, thumbs; two getParentFile steps lead back to the
        // top folder, guide.
        File guide = tmp.newFolder("guide", "pictures", "thumbs");
        new File(guide, "a.jpg").createNewFile();
        File root = guide.getParentFile().getParentFile();
        new File(root, "map.zip").createNewFile();

        assertTrue(FileDeleter.deleteRecursively(root));
        assertFalse(root.exists());
        // A second call on the deleted folder still returns true.
        assertTrue(FileDeleter.deleteRecursively(root));
    }

    @Test
    public void refusesNullAndPlainFilesAndLeavesThemInPlace() throws IOException {
        assertFalse(FileDeleter.deleteRecursively(null));
        File file = tmp.newFile("guide.db");
        // A plain file is refused with false and stays on disk.
        assertFalse(FileDeleter.deleteRecursively(file));
        assertTrue(file.exists());
    }
}
