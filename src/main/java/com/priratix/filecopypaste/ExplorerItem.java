/*
 * Data for one row in the file explorer list: where the file is, its size and modification time,
 * whether it is a file or folder, and UI flags such as checked, copied, renamed, created and
 * favorite that the list adapter turns into row state.
 */
package com.priratix.filecopypaste;

import android.graphics.drawable.Drawable;

import java.text.DateFormat;
import java.util.Date;

public class ExplorerItem {
    public String name;
    public String path;
    public long lastModified;
    /**
     * A size of -1 means no size is known; the adapter then shows an empty size text, as folders
     * built with the four-argument constructor do.
     */
    public long size = -1;
    public boolean isFile = true;

    public boolean isChecked;
    public boolean isCopied;
    public boolean isRenamed;
    public boolean isCreated;
    public boolean isFavorite = false;
    public boolean isHiddenFavorite = false;

    public String lastModifiedDate;
    public Drawable icon;

    public ExplorerItem(String name, String path, long size, long lastModified, boolean isChecked) {
        init(name, path, size, lastModified, isChecked);
    }

    public ExplorerItem(String name, String path, long lastModified, boolean isChecked) {
        init(name, path, -1, lastModified, isChecked);
    }

    public void init(String name, String path, long size, long lastModified, boolean isChecked) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.lastModified = lastModified;

        // The display date is formatted once here with the default locale's date-time style, so
        // changing lastModified later leaves this text stale until init runs again.
        this.lastModifiedDate = DateFormat.getDateTimeInstance().format(new Date(lastModified));

        this.isChecked = isChecked;

    }
}
