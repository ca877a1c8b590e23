// Stand-in for an in-app billing service: no store runs here, so every purchase answers unpaid.
package com.android.vending.billing;

import android.app.Activity;

public class InAppBilling {
    /** Only tests set this, to play a store that answers paid. */
    private static boolean isStoreAnsweringPaid = false;

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(String productId, boolean isPaid);
    }

    public static void purchase(Activity activity, String productId,
                                OnPurchaseFinishedListener listener) {
        listener.onPurchaseFinished(productId, isStoreAnsweringPaid);
    }
}
