/* Stand-in for the billing service (the RevenueCat purchases SDK), which is not rebuilt here. */
package com.revenuecat.purchases;

import com.revenuecat.purchases.models.StoreProduct;

/**
 * What the store offers. getCurrent is null when no offering is set up.
 */
public class Offerings {
    private final Offering current;

    Offerings(Offering current) {
        this.current = current;
    }

    public Offering getCurrent() {
        return current;
    }

    public static class Offering {
        private final LifetimePackage lifetime;

        Offering(LifetimePackage lifetime) {
            this.lifetime = lifetime;
        }

        public LifetimePackage getLifetime() {
            return lifetime;
        }
    }

    public static class LifetimePackage {
        private final StoreProduct product;

        LifetimePackage(StoreProduct product) {
            this.product = product;
        }

        public StoreProduct getProduct() {
            return product;
        }
    }
}
