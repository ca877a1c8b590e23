/*
 * Static helpers for copying files and folder trees, creating or copying under a name that does
 * not clash by adding "(n)", deleting recursively, finding an external storage folder and zipping
 * a list of paths with zip4j. copyFile makes sure the destination exists and then calls
 * transferFile. transferFile streams a regular file through a FileChannel; for anything else it
 * walks the folder with copyFileRecursively, which calls transferFile again for each child file.
 * copyFileWithoutOverwrite and createNewFile split off the extension and pick a free name in the
 * same way. No state is shared apart from the two constants.
 */
package com.priratix.filecopypaste.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

public class FileUtil {
    
    private static final String LOG_TAG = FileUtil.class.getName();
    /**
     * Caps folder depth, not the number of files: the top folder gets count 1, its subfolders 2,
     * and so on, while sibling folders share a count. Folders deeper than 100 levels are skipped
     * silently.
     */
    private static final int COPY_LIMIT = 100;
    
    /**
     * A missing destination is created first, as an empty folder or an empty file depending on the
     * source. An IOException from that step is only printed, and the copy is still attempted.
     */
    public static void copyFile(File fileSrc, File fileDest) throws IOException {
        
        //if file does not exists, create it
        if (!fileDest.exists()) {
            try {
                if (fileSrc.isDirectory()) {
                    fileDest.mkdir();
                } else {
                    fileDest.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        transferFile(fileSrc, fileDest);
    }
    
    private static void transferFile(File fileSrc, File fileDest) throws IOException {
        // isFile is false both for folders and for paths that do not exist. A missing source
        // therefore goes to copyFileRecursively, where listFiles gives null and nothing is copied.
        if (fileSrc.isFile()) {
            // The source channel is opened before the try, so if opening the destination throws,
            // the finally block still closes the source.
            FileChannel currentChannel = new FileInputStream(fileSrc).getChannel();
            FileChannel destChannel = null;
            try {
                destChannel = new FileOutputStream(fileDest).getChannel();
                // One call may move fewer bytes than asked, so it repeats until the whole file
                // is written, or the source ends early.
                long size = currentChannel.size();
                long position = 0;
                long transferred;
                while (position < size
                        && (transferred = currentChannel.transferTo(position, size - position, destChannel)) > 0) {
                    position += transferred;
                }
            } finally {
                if (currentChannel != null) {
                    currentChannel.close();
                }
                if (destChannel != null) {
                    destChannel.close();
                }
            }
        } else {
            copyFileRecursively(fileSrc, fileDest);
        }
    }
    
    private static void copyFileRecursively(File fileSrc, File fileDest) throws IOException {
        copyFileRecursively(fileSrc, fileDest, 0);
    }
    
    /**
     * The result of listFiles is null for a missing or unreadable folder, and that folder is
     * skipped without an error.
     */
    private static void copyFileRecursively(File fileSrc, File fileDest, int count) throws IOException {
        File[] listFile;

        //get list of source folder
        listFile = fileSrc.listFiles();
        if (listFile == null) {
            return;
        } else {
            //limit the number of recursive
            count++;
            if (count > COPY_LIMIT) {
                return;
            }
        }
        for (File fileTem : listFile) {
            if (fileTem.isFile()) {
                //copy the file into the destination dir
                File fileNew = new File(fileDest.getAbsolutePath() + File.separator + fileTem.getName());
                
                transferFile(fileTem, fileNew);
            } else {
                //copy folder recursively
                if (!(fileTem.getAbsolutePath().equals(fileDest.getAbsolutePath()))) {
                    File fileNew = new File(fileDest.getAbsolutePath() + File.separator + fileTem.getName());
                    if (!fileNew.exists()) {
                        fileNew.mkdir();
                    }
                    copyFileRecursively(fileTem, fileNew, count);
                }
            }
        }
    }
    
    /**
     * Returns the path actually written, or null if the copy threw. With /d/report.txt already
     * present, the loop tries /d/report(1).txt, then /d/report(2).txt, and so on. A folder
     * /d/my.dir keeps its dot and becomes /d/my.dir(1).
     */
    public static String copyFileWithoutOverwrite(File fileSrc, File fileDest) {
        String toPath = fileDest.getAbsolutePath();
        String fileName = toPath;
        String fileExt = "";
        int i = toPath.lastIndexOf(".");
        //a dot in a parent folder name is not an extension
        if (i < toPath.lastIndexOf(File.separator)) {
            i = -1;
        }
        if (i >= 0 && fileSrc.isFile()) {
            fileName = toPath.substring(0, i);
            // A name that ends in a dot keeps an empty extension, so "a." becomes "a(1).".
            if (i != toPath.length() - 1) {
                fileExt = toPath.substring(i + 1);
            }
        }
        
        //check duplicate file name
        int count = 1;
        while (new File(toPath).exists()) {
            toPath = fileName + "(" + count++ + ")";
            if (fileSrc.isFile()) {
                toPath += (i > 0 ? "." : "") + fileExt;
            }
        }
        
        //copy file
        try {
            copyFile(fileSrc, new File(toPath));
            return toPath;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Builds destFile/fileName and numbers it like copyFileWithoutOverwrite, then creates an empty
     * file or folder. Returns its absolute path, or null if creation returned false or threw.
     */
    public static String createNewFile(File destFile, String fileName, boolean isFile) {
        String toPath = destFile.getAbsolutePath() + File.separator + fileName;
        String newFileName = toPath;
        String fileExt = "";
        
        int i = toPath.lastIndexOf(".");
        //a dot in a parent folder name is not an extension
        if (i < toPath.lastIndexOf(File.separator)) {
            i = -1;
        }
        if (i >= 0 && isFile) {
            newFileName = toPath.substring(0, i);
            if (i != toPath.length() - 1) {
                fileExt = toPath.substring(i + 1);
            }
        }
        
        //check duplicate file name
        int count = 1;
        while (new File(toPath).exists()) {
            toPath = newFileName + "(" + count++ + ")";
            if (isFile) {
                toPath += (i > 0 ? "." : "") + fileExt;
            }
        }
        
        //create file or folder
        File newFile = new File(toPath);
        try {
            if (isFile) {
                // createNewFile returns false if something appeared at this path after the exists
                // check, and that also yields null.
                if (newFile.createNewFile()) {
                    return newFile.getAbsolutePath();
                }
            } else {
                if (newFile.mkdir()) {
                    return newFile.getAbsolutePath();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }
    
    /**
     * Deletes depth first, because File.delete fails on a folder that is not empty. It returns
     * true only when the path and every descendant were removed, and it keeps trying the remaining
     * siblings after a failure. A path that does not exist returns false.
     */
    public static boolean deleteFile(File path) {
        boolean isDeleted = false;
        if (path.exists()) {
            boolean isAllChildrenDeleted = true;
            if (path.isDirectory()) {
                File[] list = path.listFiles();
                // listFiles() gives null when the folder cannot be read; it cannot be emptied then.
                if (list == null) {
                    return false;
                }
                for (File file : list) {
                    if (!deleteFile(file)) {
                        isAllChildrenDeleted = false;
                    }
                }
            }
            // The folder delete is still attempted when a child failed; it then fails on the
            // leftover entries.
            isDeleted = path.delete() && isAllChildrenDeleted;
        }
        return isDeleted;
    }
    
    //Returns the first existing external sdcard path, or null
    public static String getSDPath() {
        // Default path.
        String path = "/storage/extSdCard/";
        if (new File(path).exists()) {
            return path;
        }
        
        // First alternative path.
        path = "/storage/sdcard1/";
        if (new File(path).exists()) {
            return path;
        }
        
        // Second alternative path.
        path = "/storage/usbcard1/";
        if (new File(path).exists()) {
            return path;
        }
        return null;
    }
    
    /**
     * Returns false for a null or empty list. Returns true only if every path is added without a
     * ZipException. Regular files are added one by one, and everything else is added as a folder
     * with its contents. All entries use deflate at the ultra level.
     */
    public static boolean compressFiles(List<File> files, String zipFileName) {
        if (files == null || files.size() == 0) {
            return false;
        }
        try {
            ZipFile zipFile = new ZipFile(zipFileName);
            // Entry names are encoded with the platform default charset, so names with non-ASCII
            // characters depend on that setting.
            zipFile.setFileNameCharset(Charset.defaultCharset().name());
            ZipParameters parameters = new ZipParameters();
            parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_ULTRA);
            
            for (File file : files) {
                if (file.isFile()) {
                    zipFile.addFile(file, parameters);
                } else {
                    zipFile.addFolder(file, parameters);
                }
            }
            return true;
        } catch (ZipException e) {
            e.printStackTrace();
        }
        return false;
    }
}
