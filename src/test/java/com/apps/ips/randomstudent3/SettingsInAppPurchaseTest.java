/*
 * Robolectric tests of the upgrade screen opened from the launcher's upgrade row, run against a
 * Purchases class that answers unpaid unless a test calls its ForTest setters. The @Before method
 * keeps the launcher's intent and the GlobalVar application, so each test can start fresh screens
 * and read flag two, which these tests expect to become true once a purchase or restore succeeds.
 * start idles the main looper after launching because Purchases posts every callback to it;
 * without idling, the price text and button states would not be set yet. assertPurchased gathers
 * the four view states a paid screen must show.
 */
package com.apps.ips.randomstudent3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.revenuecat.purchases.Purchases;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsInAppPurchaseTest {
    Intent screen;
    GlobalVar app;

    @Before
    public void tapItsLauncherRow() throws Exception {
        Activity launcher = LauncherTest.startLauncher();
        app = (GlobalVar) launcher.getApplication();
        screen = LauncherTest.tapRow(launcher, R.string.main_upgrade);
    }

    private SettingsInAppPurchase start(Intent intent) throws Exception {
        SettingsInAppPurchase upgrade = (SettingsInAppPurchase) Screens.start(intent).get();
        shadowOf(getMainLooper()).idle();
        return upgrade;
    }

    private void goOffline() {
        // Marks the default network inactive through Robolectric's ConnectivityManager shadow; the
        // offline test then expects the internet-necessary toast on a buy tap.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
    }

    private static void assertPurchased(SettingsInAppPurchase upgrade) {
        assertEquals(upgrade.getString(R.string.strAlreadyPurchased), upgrade.buyButton.getText().toString());
        assertFalse(upgrade.buyButton.isEnabled());
        assertEquals(View.INVISIBLE, upgrade.priceView.getVisibility());
        assertEquals(View.GONE, upgrade.restoreView.getVisibility());
    }

    @Test
    public void offlineBuyAndRestoreAskForAConnection() throws Exception {
        goOffline();
        SettingsInAppPurchase upgrade = start(screen);
        upgrade.buyButton.performClick();
        assertEquals(upgrade.getString(R.string.strInternetNecessary), ShadowToast.getTextOfLatestToast());
        upgrade.restoreView.performClick();
        // Two toasts in all means the restore tap also answered with a toast; idling next lets any
        // posted dialog appear, so the null check proves none was queued.
        assertEquals(2, ShadowToast.shownToastCount());
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unpaidBuyChangesNothingAndRestoreFails() throws Exception {
        SettingsInAppPurchase upgrade = start(screen);
        // No offering was set, so Purchases answers with a null current offering and the price
        // view stays empty.
        assertEquals("", upgrade.priceView.getText().toString());
        upgrade.buyButton.performClick();
        // Purchases posts onError for a purchase while no entitlement is active; idling delivers
        // it, and the button must stay enabled.
        shadowOf(getMainLooper()).idle();
        assertTrue(upgrade.buyButton.isEnabled());
        assertFalse(app.isFlagTwo());

        upgrade.restoreView.performClick();
        assertEquals(upgrade.getString(R.string.strPurchaseFailedRestore), Screens.latestDialogMessage());
        assertFalse(app.isFlagTwo());
    }

    @Test
    public void anActivePremiumEntitlementTurnsBuyAndRestoreToPurchased() throws Exception {
        // Set before start, because the price is shown while the screen starts; the text is the
        // formatted price, a newline, then strInfoPurchaseAfter.
        Purchases.getSharedInstance().setLifetimeProductForTest("$2.99");
        SettingsInAppPurchase buy = start(screen);
        assertEquals("$2.99\n" + buy.getString(R.string.strInfoPurchaseAfter), buy.priceView.getText().toString());

        // Set after the screen is up: purchase succeeds only while this flag is set, so this buy
        // tap completes with the Premium entitlement.
        Purchases.getSharedInstance().setPremiumActiveForTest();
        buy.buyButton.performClick();
        shadowOf(getMainLooper()).idle();
        assertPurchased(buy);
        assertTrue(app.isFlagTwo());

        // Clears the app flag so the second screen starts unpaid; the entitlement in Purchases
        // stays active, so only the restore tap can set the flag again.
        app.setFlagTwo(false);
        SettingsInAppPurchase restore = start(screen);
        restore.restoreView.performClick();
        assertEquals(restore.getString(R.string.strPurchaseRestored), Screens.latestDialogMessage());
        assertPurchased(restore);
        assertTrue(app.isFlagTwo());
    }

    @Test
    public void amazonRestoresWithoutCheckingTheConnection() throws Exception {
        // Offline, yet restore still succeeds for the Amazon market extra, unlike the Google case
        // in the first test.
        goOffline();
        Purchases.getSharedInstance().setPremiumActiveForTest();
        SettingsInAppPurchase upgrade = start(new Intent(screen).putExtra("market", "Amazon"));
        upgrade.restoreView.performClick();
        assertEquals(upgrade.getString(R.string.strPurchaseRestored), Screens.latestDialogMessage());
        assertTrue(app.isFlagTwo());
    }

    @Test
    public void premiumAlreadySetShowsAlreadyPurchasedOnResume() throws Exception {
        // Set before start, so the screen shows the purchased state with no billing call made by
        // the test.
        app.setFlagTwo(true);
        assertPurchased(start(screen));
    }
}
