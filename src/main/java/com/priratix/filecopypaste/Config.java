/*
 * Constants shared by the app: advertising unit IDs, the ad-free product ID, key strings for
 * stored values, and the interval that paces the interstitial ad.
 */
package com.priratix.filecopypaste;

public class Config {
    public static class Id {
        public static final String ADMOB_BANNER_AD_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        public static final String ADMOB_INTERSTITIAL_AD_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
        public static final String ADMOB_NATIVE_AD_ID = "";
        public static final String AD_FREE_PRODUCT_ID = "ad_free";
    }

    /**
     * Key names only; each value is stored and read under these strings, so renaming one orphans
     * data saved under the old name.
     */
    public static class Key {
        public static final String IS_AD_FREE_KEY = "IS_AD_FREE";
        public static final String FAVORITE_FILE_JSON_ARRAY_KEY = "FAVORITE_FILE_JSON_ARRAY";
        public static final String OPEN_FILE_COUNT_KEY = "OPEN_FILE_COUNT";
    }

    public static class Value {
        /** Every this many files opened from the explorer, the interstitial ad is shown. */
        public static final int INTERSTITIAL_AD_OPEN_FILE_INTERVAL = 5;
    }
}
