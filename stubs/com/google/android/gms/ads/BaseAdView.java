// Stand-in for Google Mobile Ads, which no registry here serves: no ad server exists, so these views
// load nothing and stay empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

class BaseAdView extends View {
    private String adUnitId;
    private AdSize adSize;

    BaseAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest adRequest) {
    }
}
