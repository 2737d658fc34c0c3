/* Stand-in for the billing service (the RevenueCat purchases SDK), which is not rebuilt here. */
package com.revenuecat.purchases;

import java.util.Map;

/**
 * The purchases of one customer: entitlements by identifier. An entitlement never bought is
 * absent.
 */
public class CustomerInfo {
    private final Map<String, EntitlementInfo> entitlements;

    CustomerInfo(Map<String, EntitlementInfo> entitlements) {
        this.entitlements = entitlements;
    }

    public Map<String, EntitlementInfo> getEntitlements() {
        return entitlements;
    }

    public static class EntitlementInfo {
        private final boolean active;

        EntitlementInfo(boolean active) {
            this.active = active;
        }

        public boolean isActive() {
            return active;
        }
    }
}
