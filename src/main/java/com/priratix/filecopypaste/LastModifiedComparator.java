/*
 * Orders explorer items by modification timestamp, oldest first; Long.compareTo avoids the
 * overflow that subtracting two longs into an int could cause.
 */
package com.priratix.filecopypaste;

import java.util.Comparator;

class LastModifiedComparator implements Comparator<ExplorerItem> {
    public int compare(ExplorerItem left, ExplorerItem right) {
        return Long.valueOf(left.lastModified).compareTo(right.lastModified);
    }
}
