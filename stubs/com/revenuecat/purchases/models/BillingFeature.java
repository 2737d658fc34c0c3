/* Stand-in for the billing service (the RevenueCat purchases SDK), which is not rebuilt here. */
package com.revenuecat.purchases.models;

/**
 * Only SUBSCRIPTIONS; RevenueCat's enum has more.
 */
public enum BillingFeature {
    SUBSCRIPTIONS
}
