/* Stand-in for the billing service (the RevenueCat purchases SDK), which is not rebuilt here. */
package com.revenuecat.purchases.interfaces;

public interface Callback<T> {
    void onReceived(T result);
}
