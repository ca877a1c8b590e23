/*
 * Static tables for the navigation drawer, keyed by menu item id. drawerMenuIds lists the items in
 * order. Two maps give each item's icon and title resource, and a further list marks the items
 * dropped when the explorer is downgraded. Callers test the ContainsKey methods before the
 * matching getter, because the getters unbox the map value.
 */
package com.priratix.filecopypaste.util;

import com.priratix.filecopypaste.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DrawerUtil {

    /**
     * dr_empty appears in this list but in neither resource map, so both ContainsKey checks return
     * false for it.
     */
    private static List<Integer> drawerMenuIds = new ArrayList<Integer>() {{
        add(R.id.dr_device_storage);
        add(R.id.dr_sd_card);
        add(R.id.dr_image);
        add(R.id.dr_video);
        add(R.id.dr_music);
        add(R.id.dr_favorite);
        add(R.id.dr_search);
        add(R.id.dr_empty);
        add(R.id.dr_ad_free);
        add(R.id.dr_credit);
    }};

    private static HashMap<Integer, Integer> drawerIconResMap = new HashMap<Integer, Integer>() {{
        put(R.id.dr_device_storage, R.drawable.device_storage);
        put(R.id.dr_sd_card, R.drawable.sd_card);
        put(R.id.dr_image, R.drawable.icon_image);
        put(R.id.dr_video, R.drawable.icon_video);
        put(R.id.dr_music, R.drawable.icon_audio);
        put(R.id.dr_favorite, R.drawable.favorite);
        put(R.id.dr_search, R.drawable.search);
        put(R.id.dr_ad_free, R.drawable.ad_free);
        put(R.id.dr_credit, R.drawable.credit);
    }};

    private static HashMap<Integer, Integer> drawerTitleResMap = new HashMap<Integer, Integer>() {{
        put(R.id.dr_device_storage, R.string.device_storage);
        put(R.id.dr_sd_card, R.string.sd_card);
        put(R.id.dr_image, R.string.images);
        put(R.id.dr_video, R.string.videos);
        put(R.id.dr_music, R.string.music);
        put(R.id.dr_favorite, R.string.favorite);
        put(R.id.dr_search, R.string.search);
        put(R.id.dr_ad_free, R.string.ad_free);
        put(R.id.dr_credit, R.string.credit);
    }};

    //Store item IDs that not present in the drawer menu when Explorer is downgraded.
    private static List<Integer> drawerRemovedItemIdWhenDownExplorer =
            new ArrayList<Integer>() {{
                add(R.id.dr_image);
                add(R.id.dr_video);
                add(R.id.dr_music);
                add(R.id.dr_favorite);
                add(R.id.dr_search);
            }};

    /**
     * Returns the stored list itself. A change made by one caller is seen by every later caller.
     */
    public static List<Integer> getDrawerMenuIds() {
        return drawerMenuIds;
    }

    public static boolean IconResMapContainsKey(int key) {
        return drawerIconResMap.containsKey(key);
    }

    public static int getDrawerIconId(int key) {
        // Unboxing the Integer from get throws NullPointerException for an id with no entry, such
        // as dr_empty. Call IconResMapContainsKey first.
        return drawerIconResMap.get(key);
    }

    public static boolean TitleResMapContainsKey(int key) {
        return drawerTitleResMap.containsKey(key);
    }

    public static int getDrawerTitleId(int key) {
        // Same unboxing rule as getDrawerIconId: check TitleResMapContainsKey first.
        return drawerTitleResMap.get(key);
    }

    /**
     * Lookup uses boxed Integer equality. For example, dr_search gives true and dr_sd_card gives
     * false.
     */
    public static boolean isDrawerRemovedItemId(int id) {
        return drawerRemovedItemIdWhenDownExplorer.contains(id);
    }
}
