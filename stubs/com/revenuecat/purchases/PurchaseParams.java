/* Stand-in for the billing service (the RevenueCat purchases SDK), which is not rebuilt here. */
package com.revenuecat.purchases;

import android.app.Activity;

import com.revenuecat.purchases.models.StoreProduct;

public class PurchaseParams {

    public static class Builder {
        /**
         * Both arguments are dropped; the real builder keeps them for the purchase.
         */
        public Builder(Activity activity, StoreProduct product) {
        }

        public PurchaseParams build() {
            return new PurchaseParams();
        }
    }
}
