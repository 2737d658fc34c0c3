/*
 * Robolectric tests of the share-and-follow screen reached from the launcher row, checking the
 * intents its rows produce for the Google and Amazon market extras and the lite extra. tapRow
 * starts a fresh screen for each intent and returns the intent that tapping the titled row starts;
 * shareText unwraps the chooser to its plain-text share intent.
 */
package com.apps.ips.randomstudent3;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SocialMediaTest {

    private static Intent tapRow(Intent screen, int titleId) throws Exception {
        return Screens.tapRowOfTitle(Screens.start(screen).get(), titleId);
    }

    private static String shareText(Intent screen) throws Exception {
        Intent chooser = tapRow(screen, R.string.share_app);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        return share.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void shareOpensAChooserWithTheMarketsText() throws Exception {
        Intent google = LauncherTest.tapRow(LauncherTest.startLauncher(), R.string.main_share_follow);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.share_gp), shareText(google));

        // Copying the launcher intent keeps its extras and only switches the market to Amazon.
        Intent amazon = new Intent(google).putExtra("market", "Amazon");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.share_amazon), shareText(amazon));
    }

    @Test
    public void rateOpensTheStorePageOfTheFullOrLiteApp() throws Exception {
        Intent full = LauncherTest.tapRow(LauncherTest.startLauncher(), R.string.main_share_follow);
        // Without the lite extra the rating link names the full app; lite adds the trial id, and
        // Amazon switches to the amzn scheme.
        assertEquals("market://details?id=com.apps.ips.randomstudent2", tapRow(full, R.string.rate_this_app).getDataString());

        Intent lite = new Intent(full).putExtra("lite", true);
        assertEquals("market://details?id=com.apps.ips.randomstudent2trial", tapRow(lite, R.string.rate_this_app).getDataString());
        Intent amazonLite = new Intent(lite).putExtra("market", "Amazon");
        assertEquals("amzn://apps/android?p=com.apps.ips.randomstudent2trial",
                tapRow(amazonLite, R.string.rate_this_app).getDataString());
    }
}
