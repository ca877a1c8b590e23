/*
 * Orders explorer items by name ignoring case, by comparing lower-cased copies in natural string
 * order.
 */
package com.priratix.filecopypaste;

import java.util.Comparator;

class NameComparator implements Comparator<ExplorerItem> {
    public int compare(ExplorerItem left, ExplorerItem right) {
        return left.name.toLowerCase().compareTo(right.name.toLowerCase());
    }
}
