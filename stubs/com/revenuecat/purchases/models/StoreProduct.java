/* Stand-in for the billing service (the RevenueCat purchases SDK), which is not rebuilt here. */
package com.revenuecat.purchases.models;

/**
 * Only a formatted price; RevenueCat's StoreProduct carries far more.
 */
public class StoreProduct {
    private final Price price;

    public StoreProduct(String formattedPrice) {
        this.price = new Price(formattedPrice);
    }

    public Price getPrice() {
        return price;
    }

    public static class Price {
        private final String formatted;

        Price(String formatted) {
            this.formatted = formatted;
        }

        public String getFormatted() {
            return formatted;
        }
    }
}
