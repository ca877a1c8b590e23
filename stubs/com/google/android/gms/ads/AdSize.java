// Stand-in for Google Mobile Ads' ad size: no ad is loaded here, so no size is kept.
package com.google.android.gms.ads;

public class AdSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    public AdSize(int width, int height) {
    }
}
