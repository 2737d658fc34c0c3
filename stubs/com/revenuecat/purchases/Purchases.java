/* Stand-in for the billing service (the RevenueCat purchases SDK), which is not rebuilt here. */
package com.revenuecat.purchases;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.revenuecat.purchases.interfaces.Callback;
import com.revenuecat.purchases.interfaces.PurchaseCallback;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback;
import com.revenuecat.purchases.models.BillingFeature;
import com.revenuecat.purchases.models.StoreProduct;
import com.revenuecat.purchases.models.StoreTransaction;

import java.util.Collections;
import java.util.List;

/**
 * Answers unpaid: billing is available, but no payment goes through, no offering is set up and
 * no entitlement is active. Only a test's own call to setLifetimeProductForTest or
 * setPremiumActiveForTest changes that. Every callback arrives on the main thread.
 */
public class Purchases {
    private static final String PREMIUM = "Premium";
    private static Purchases sharedInstance;

    private StoreProduct lifetimeProduct;
    private boolean premiumActive;

    public static void setLogLevel(LogLevel level) {
        // The stand-in writes no log.
    }

    /** Each configuration starts a new customer: unpaid, with no offering. */
    public static void configure(PurchasesConfiguration configuration) {
        sharedInstance = new Purchases();
    }

    public static Purchases getSharedInstance() {
        if (sharedInstance == null) {
            throw new IllegalStateException("Purchases.configure must be called before getSharedInstance");
        }
        return sharedInstance;
    }

    public static void canMakePayments(Context context, List<BillingFeature> features, Callback<Boolean> callback) {
        // Always true whatever the features; the real SDK asks the store's billing client.
        onMainThread(() -> callback.onReceived(true));
    }

    public void purchase(PurchaseParams params, PurchaseCallback callback) {
        // Outcome depends only on the test flag; params is ignored and no store purchase screen
        // opens, unlike the real SDK.
        if (premiumActive) {
            onMainThread(() -> callback.onCompleted(new StoreTransaction(), customerInfo()));
        } else {
            onMainThread(() -> callback.onError(new PurchasesError("no payment is made through the billing stand-in"), false));
        }
    }

    public void restorePurchases(ReceiveCustomerInfoCallback callback) {
        // Answers from the local flag; the real SDK restores by querying the store.
        onMainThread(() -> callback.onReceived(customerInfo()));
    }

    public void getOfferings(ReceiveOfferingsCallback callback) {
        Offerings.Offering current = lifetimeProduct == null ? null
                : new Offerings.Offering(new Offerings.LifetimePackage(lifetimeProduct));
        onMainThread(() -> callback.onReceived(new Offerings(current)));
    }

    /** For tests only: the current offering becomes a lifetime product at this price. */
    public void setLifetimeProductForTest(String formattedPrice) {
        lifetimeProduct = new StoreProduct(formattedPrice);
    }

    /** For tests only: the customer now holds an active "Premium" entitlement. */
    public void setPremiumActiveForTest() {
        premiumActive = true;
    }

    private CustomerInfo customerInfo() {
        return new CustomerInfo(premiumActive
                ? Collections.singletonMap(PREMIUM, new CustomerInfo.EntitlementInfo(true))
                : Collections.emptyMap());
    }

    private static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
