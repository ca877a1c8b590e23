/*
 * Checks that a path is typed by the text after the last dot of its final name, ignoring case.
 * That text sets both the file type and the MIME type.
 */
package com.priratix.filecopypaste.util;

import static org.junit.Assert.assertEquals;

import com.priratix.filecopypaste.util.ExplorerUtil.FSEFileType;

import org.junit.Test;

public class ExplorerUtilTest {
    @Test
    public void typesByTheLastExtensionOfTheName() {
        assertEquals(FSEFileType.AUDIO, ExplorerUtil.getFileTypeFromPath("/m/Song.MP3"));
        assertEquals("audio/*", ExplorerUtil.getMIMETypeFromPath("/m/song.mp3"));
        assertEquals(FSEFileType.VIDEO, ExplorerUtil.getFileTypeFromPath("/m/clip.3gp"));
        assertEquals(FSEFileType.RTF, ExplorerUtil.getFileTypeFromPath("/d/a.rtf"));
        assertEquals("application/rtf", ExplorerUtil.getMIMETypeFromPath("/d/a.rtf"));
        assertEquals("application/msword", ExplorerUtil.getMIMETypeFromPath("/d/a.dot"));
        // Only the last extension counts, so a.tar.zip is a ZIP.
        assertEquals(FSEFileType.ZIP, ExplorerUtil.getFileTypeFromPath("/d/a.tar.zip"));
        // A dot in a folder name is ignored, so a name without an extension is OTHER.
        assertEquals(FSEFileType.OTHER, ExplorerUtil.getFileTypeFromPath("/d.txt/readme"));
        // A name that ends in a dot falls back to the catch-all MIME type.
        assertEquals("*/*", ExplorerUtil.getMIMETypeFromPath("/d/name."));
    }
}
