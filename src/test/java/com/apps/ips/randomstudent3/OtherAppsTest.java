/*
 * Checks that tapping an app card in OtherApps starts an ACTION_VIEW Intent for a store page,
 * where the "market" extra chooses both the link scheme and the package. It starts from the
 * launcher's own Intent and then from a copy that differs only in market, so one card title can
 * lead to a different package in each store.
 */
package com.apps.ips.randomstudent3;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OtherAppsTest {

    private static String storeLinkOfCard(Intent screen, int titleId) throws Exception {
        // The title's grandparent is the tappable card, which tapRowOfTitle clicks.
        Intent started = Screens.tapRowOfTitle(Screens.start(screen).get(), titleId);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        return started.getDataString();
    }

    @Test
    public void aCardTapOpensThatAppsPageInTheStore() throws Exception {
        Intent google = LauncherTest.tapRow(LauncherTest.startLauncher(), R.string.main_other_apps);
        assertEquals("market://details?id=com.apps.ips.teacheraidepro4", storeLinkOfCard(google, R.string.app_name1));
        assertEquals("market://details?id=com.apps.ips.rubricscorer3", storeLinkOfCard(google, R.string.app_name3));

        // Copies every extra and replaces only market, so any difference in the links comes from
        // that one value.
        Intent amazon = new Intent(google).putExtra("market", "Amazon");
        assertEquals("amzn://apps/android?p=com.apps.ips.rubricscorer2", storeLinkOfCard(amazon, R.string.app_name3));
        assertEquals("amzn://apps/android?p=com.apps.ips.teachernotes3", storeLinkOfCard(amazon, R.string.app_name2));
    }
}
