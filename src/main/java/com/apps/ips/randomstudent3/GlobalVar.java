/*
 * Runs once when the app process starts and sets up the RevenueCat purchases client with debug
 * logging. It picks the Google or Amazon store configuration from the static store value. It also
 * holds two process-wide boolean flags that other code reads and sets through this application
 * object.
 */
package com.apps.ips.randomstudent3;

import android.app.Application;

import com.revenuecat.purchases.LogLevel;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesConfiguration;
import com.revenuecat.purchases.amazon.AmazonConfiguration;

public class GlobalVar extends Application
{
    static String store = "Google";
    /**
     * Static, so one value is shared for the whole process; both start as false when the process
     * starts, and nothing here stores them.
     */
    private static boolean flagOne;
    private static boolean flagTwo;

    public boolean isFlagOne()
    {
        return flagOne;
    }
    public boolean isFlagTwo()
    {
        return flagTwo;
    }
    public String getStore() { return store; }

    public void setFlagOne(Boolean flag){
        flagOne = flag;
    }
    public void setFlagTwo(Boolean flag){
        flagTwo = flag;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Purchases.setLogLevel(LogLevel.DEBUG);

        // Only the exact values "Google" and "Amazon" configure purchases; any other store value
        // leaves the client unconfigured.
        if (store.equals("Google"))
        {
            Purchases.configure(new PurchasesConfiguration.Builder(this, "goog_YOUR_REVENUECAT_API_KEY").build());
        }
        else if (store.equals("Amazon"))
        {
            Purchases.configure(new AmazonConfiguration.Builder(this, "amzn_YOUR_REVENUECAT_API_KEY").build());
        }
    }
}
