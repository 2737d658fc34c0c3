/* Stand-in for the billing service (the RevenueCat purchases SDK), which is not rebuilt here. */
package com.revenuecat.purchases;

public class PurchasesError {
    private final String message;

    /**
     * Only a message; the real error also carries a code.
     */
    public PurchasesError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "PurchasesError(" + message + ")";
    }
}
