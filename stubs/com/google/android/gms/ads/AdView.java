// Stand-in for Google Mobile Ads' banner view: an empty view, as no ad server exists here.
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
