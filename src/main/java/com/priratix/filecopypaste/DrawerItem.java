/*
 * Plain holder for one navigation drawer entry, with a placeholder icon and empty title by
 * default.
 */
package com.priratix.filecopypaste;

public class DrawerItem {
    public int iconRes = R.drawable.alpha_96x96;
    public int id;
    public String title = "";
    public boolean isEnabled = true;
}
