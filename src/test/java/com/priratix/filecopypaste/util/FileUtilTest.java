/*
 * Exercises the copy, create, delete and compress helpers on a temporary folder, checking the path
 * or flag each returns. Files sit in a folder named v1.2, so the numbering is shown to use the
 * file's own name rather than a dot in its parent path.
 */
package com.priratix.filecopypaste.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void copyWithoutOverwriteNumbersFilesBeforeTheExtensionAndFoldersAtTheEnd() throws Exception {
        File dotted = folder.newFolder("v1.2");
        File file = new File(dotted, "a.txt");
        file.createNewFile();
        File plain = new File(dotted, "README");
        plain.createNewFile();
        File dir = folder.newFolder("dir");
        new File(dir, "in.txt").createNewFile();

        // Copying a file onto itself gives a(1).txt, with the number placed before the extension.
        assertEquals(new File(dotted, "a(1).txt").getPath(), FileUtil.copyFileWithoutOverwrite(file, file));
        assertEquals(new File(dotted, "README(1)").getPath(), FileUtil.copyFileWithoutOverwrite(plain, plain));
        // A folder gets the number at the end of its name.
        assertEquals(dir.getPath() + "(1)", FileUtil.copyFileWithoutOverwrite(dir, dir));
        // The folder copy includes its contents.
        assertTrue(new File(dir.getPath() + "(1)", "in.txt").isFile());
    }

    @Test
    public void createNewFileNumbersTakenNamesAndFailsWithoutAParent() {
        File dotted = new File(folder.getRoot(), "v1.2");
        dotted.mkdir();
        // The first call creates notes. The second call finds that name taken and returns
        // notes(1).
        assertEquals(new File(dotted, "notes").getPath(), FileUtil.createNewFile(dotted, "notes", true));
        assertEquals(new File(dotted, "notes(1)").getPath(), FileUtil.createNewFile(dotted, "notes", false));
        // When the parent folder is missing, null is returned instead of a path.
        assertNull(FileUtil.createNewFile(new File(dotted, "missing"), "x", false));
    }

    @Test
    public void deleteAndCompressReportFailure() throws Exception {
        assertFalse(FileUtil.deleteFile(new File(folder.getRoot(), "missing")));
        // An empty list fails to compress and leaves no zip file behind.
        assertFalse(FileUtil.compressFiles(new ArrayList<File>(), folder.getRoot() + "/a.zip"));
        assertFalse(new File(folder.getRoot(), "a.zip").exists());
    }
}
