// Stand-in for Google Mobile Ads' native express view: an empty view, as no ad server exists here.
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends BaseAdView {
    public NativeExpressAdView(Context context) {
        super(context);
    }
}
