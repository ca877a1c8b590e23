/*
 * Classifies a file by the extension after the last dot in its path, then maps that class to a
 * MIME type and to an icon drawable. getFileTypeFromPath lowercases the extension and looks it up
 * in fileTypeMap, falling back to OTHER. getMIMETypeFromPath and getFileIconFromPath then look the
 * class up in their own maps. Every class that fallback or fileTypeMap can produce has an entry in
 * both maps. All tables are static and filled once when the class loads.
 */
package com.priratix.filecopypaste.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.priratix.filecopypaste.R;

import java.util.HashMap;
import java.util.Map;

public class ExplorerUtil {

    private final static String LOG_TAG = ExplorerUtil.class.getName();

    /**
     * FILE and FAVORITE have no entry; getFileTypeFromPath never gives them.
     */
    private static Map<FSEFileType, String> mimeTypeMap = new HashMap<FSEFileType, String>() {{
        put(FSEFileType.IMAGE, "image/*");
        put(FSEFileType.AUDIO, "audio/*");
        put(FSEFileType.VIDEO, "video/*");
        put(FSEFileType.PDF, "application/pdf");
        put(FSEFileType.XLS, "application/vnd.ms-excel");
        put(FSEFileType.DOC, "application/msword");
        put(FSEFileType.RTF, "application/rtf");
        put(FSEFileType.PPT, "application/vnd.ms-powerpoint");
        put(FSEFileType.ZIP, "application/zip");
        put(FSEFileType.TXT, "text/plain");
        put(FSEFileType.OTHER, "*/*");
    }};

    /**
     * Has the same keys as mimeTypeMap, so getFileIconFromPath always finds an id for any type
     * getFileTypeFromPath returns.
     */
    private static Map<FSEFileType, Integer> fileIconIdMap = new HashMap<FSEFileType, Integer>() {{
        put(FSEFileType.IMAGE, R.drawable.icon_image);
        put(FSEFileType.AUDIO, R.drawable.icon_audio);
        put(FSEFileType.VIDEO, R.drawable.icon_video);
        put(FSEFileType.PDF, R.drawable.icon_pdf);
        put(FSEFileType.XLS, R.drawable.icon_xls);
        put(FSEFileType.DOC, R.drawable.icon_doc);
        put(FSEFileType.RTF, R.drawable.icon_rtf);
        put(FSEFileType.PPT, R.drawable.icon_ppt);
        put(FSEFileType.ZIP, R.drawable.icon_zip);
        put(FSEFileType.TXT, R.drawable.icon_txt);
        put(FSEFileType.OTHER, R.drawable.icon_file);
    }};

    /**
     * Keys must be lowercase, because getExtensionFromPath lowercases the extension before the
     * lookup.
     */
    private static Map<String, FSEFileType> fileTypeMap = new HashMap<String, FSEFileType>() {{
        put("png", FSEFileType.IMAGE);
        put("jpg", FSEFileType.IMAGE);
        put("jpeg", FSEFileType.IMAGE);
        put("gif", FSEFileType.IMAGE);
        put("bmp", FSEFileType.IMAGE);
        put("webp", FSEFileType.IMAGE);

        put("mp3", FSEFileType.AUDIO);
        put("3gp", FSEFileType.AUDIO);
        put("m4a", FSEFileType.AUDIO);
        put("aac", FSEFileType.AUDIO);
        put("ts", FSEFileType.AUDIO);
        put("flac", FSEFileType.AUDIO);
        put("ogg", FSEFileType.AUDIO);
        put("mid", FSEFileType.AUDIO);
        put("xmf", FSEFileType.AUDIO);
        put("mxmf", FSEFileType.AUDIO);
        put("mkv", FSEFileType.AUDIO);
        put("wav", FSEFileType.AUDIO);

        // HashMap.put replaces an existing value, so these later entries win: 3gp and mkv resolve
        // to VIDEO, not AUDIO.
        put("mp4", FSEFileType.VIDEO);
        put("3gp", FSEFileType.VIDEO);
        put("webm", FSEFileType.VIDEO);
        put("mkv", FSEFileType.VIDEO);

        put("pdf", FSEFileType.PDF);

        put("xls", FSEFileType.XLS);
        put("xlsx", FSEFileType.XLS);
        put("xlw", FSEFileType.XLS);
        put("xla", FSEFileType.XLS);
        put("xlc", FSEFileType.XLS);
        put("xlm", FSEFileType.XLS);
        put("xlt", FSEFileType.XLS);

        put("doc", FSEFileType.DOC);
        put("dot", FSEFileType.DOC);
        put("wiz", FSEFileType.DOC);
        put("rtf", FSEFileType.DOC);

        // Replaces the DOC entry above, so rtf resolves to RTF.
        put("rtf", FSEFileType.RTF);

        put("ppt", FSEFileType.PPT);
        put("pwz", FSEFileType.PPT);
        put("pps", FSEFileType.PPT);

        put("txt", FSEFileType.TXT);
        put("text", FSEFileType.TXT);
        put("dic", FSEFileType.TXT);
        put("exc", FSEFileType.TXT);

        put("zip", FSEFileType.ZIP);
    }};

    public enum FSEFileType {
        IMAGE,  //jpg, jpeg, png, gif, bmp, webp...
        AUDIO,  //mp3, 3gp, m4a, aac, ts, flac, ogg, mid, xmf, mxmf, mkv, wav
        VIDEO,  //mp4, 3gp, webm, mkv
        PDF,    //pdf
        XLS,    //xls, xlsx, xlw, xla, xlc, xlm, xlt
        DOC,    //doc, dot, wiz, rtf
        RTF,    //rtf
        PPT,    //ppt, pwz, pps
        ZIP,    //zip
        TXT,    //txt, text, dic, exc
        FILE,   //File
        FAVORITE,   //Favorite path
        OTHER,
    }

    public static String getMIMETypeFromPath(String path) {
        return mimeTypeMap.get(getFileTypeFromPath(path));
    }

    public static Drawable getFileIconFromPath(Context context, String path) {
        // The type lookup never returns null, and fileIconIdMap has a key for each possible
        // result, so the id passed to getDrawable is always present.
        return context.getResources().getDrawable(fileIconIdMap.get(getFileTypeFromPath(path)));
    }

    public static FSEFileType getFileTypeFromPath(String path) {
        String ext = getExtensionFromPath(path);
        FSEFileType type;
        // Checking containsKey first turns an unknown or empty extension into OTHER instead of
        // null. For example, "notes.MD" gives "md", which has no entry, so the result is OTHER.
        if (fileTypeMap.containsKey(ext)) {
            type = fileTypeMap.get(ext);
        } else {
            type = FSEFileType.OTHER;
        }
        return type;
    }

    private static String getExtensionFromPath(String path) {
        String ext = "";
        int i = path.lastIndexOf('.');
        // For example, "a/b.JPG" gives "jpg". "archive." has the dot last, so i + 1 equals the
        // length and the result is empty. "README" has no dot and also gives empty. "dir.d/file"
        // has its last dot in a folder name, so the result is "d/file", which matches no key.
        if (i >= 0 && path.length() > i + 1) {
            ext = path.substring(i + 1).toLowerCase();
        }
        return ext;
    }
}
