/*
 * Starts the launcher as the system would, from the package's launch Intent, and checks its rows.
 * It also provides startLauncher and tapRow, the entry point for the other test classes. tapRow
 * clicks a row by its visible label and pops the next Intent from Robolectric's queue of started
 * activities. A tap that starts nothing, like the backup rows, therefore yields null or whatever
 * earlier start is still unread.
 */
package com.apps.ips.randomstudent3;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.revenuecat.purchases.Purchases;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * Each test starts from the same process-wide state, whatever an earlier test set.
     */
    static Activity startLauncher() throws Exception {
        GlobalVar app = (GlobalVar) RuntimeEnvironment.getApplication();
        // Both flags are process-wide: a new process starts with neither set.
        app.setFlagOne(false);
        app.setFlagTwo(false);
        // Screens.start runs the full setup, so the returned launcher is created, resumed and laid
        // out.
        return Screens.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).get();
    }

    /** Taps a launcher row and returns the Intent that it started. */
    static Intent tapRow(Activity launcher, int labelId) {
        // withText throws AssertionError if no shown view carries the label.
        Screens.withText(launcher, launcher.getString(labelId)).performClick();
        // Takes the oldest start not yet read from the launcher's queue, so each tap should be
        // read before the next one.
        return shadowOf(launcher).getNextStartedActivity();
    }

    /** The start command: the manifest's launcher under GlobalVar, drawn to target/launcher.png. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void startsFromTheManifestLauncherWithARowPerScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GlobalVar);
        // Checks that the shared Purchases instance is already set up once the app has started.
        assertNotNull(Purchases.getSharedInstance());
        Activity launcher = startLauncher();
        assertTrue(launcher instanceof MainActivity);
        for (int label : new int[] {R.string.main_name_quiz, R.string.main_random_settings, R.string.main_general_settings,
                R.string.google_classroom, R.string.main_upgrade, R.string.main_other_apps, R.string.main_share_follow,
                R.string.main_whats_new, R.string.main_export_backup, R.string.main_import_backup}) {
            // Every label, the backup rows included, must be on screen and clickable.
            assertTrue(Screens.withText(launcher, launcher.getString(label)).isClickable());
        }

        View screen = launcher.getWindow().getDecorView();
        // The bitmap takes the decor view's measured size, which setup has already laid out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // or the stream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void eachRowStartsItsScreenWithTheExtrasItReads() throws Exception {
        Activity launcher = startLauncher();
        // Each entry gives a row label, the screen class it must start and the exact extra keys,
        // separated by spaces.
        Object[][] rows = {
                {R.string.main_name_quiz, NameQuiz.class, "currentPeriod scale deviceType"},
                {R.string.main_random_settings, SettingsRandom.class, "scale deviceType"},
                {R.string.main_general_settings, SettingsGeneral.class, "scale deviceType market"},
                {R.string.google_classroom, SettingsGoogleClassroom.class, "scale deviceType"},
                {R.string.main_upgrade, SettingsInAppPurchase.class, "scale market deviceType"},
                {R.string.main_other_apps, OtherApps.class, "market deviceType"},
                {R.string.main_share_follow, SocialMedia.class, "market lite"},
                {R.string.main_whats_new, WhatsNew.class, "deviceType scale"},
        };
        for (Object[] row : rows) {
            Intent started = tapRow(launcher, (Integer) row[0]);
            assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
            // Set equality fails on a missing key and on an extra one alike.
            assertEquals(new HashSet<>(Arrays.asList(((String) row[2]).split(" "))), started.getExtras().keySet());
            // Each screen must start from the launcher's own Intent without throwing.
            assertNotNull(Screens.start(started).get());
        }
        Intent upgrade = tapRow(launcher, R.string.main_upgrade);
        // With the default configuration, GlobalVar reports "Google", the screen is a phone, and
        // scale equals the display density.
        assertEquals("Google", upgrade.getStringExtra("market"));
        assertEquals("phone", upgrade.getStringExtra("deviceType"));
        assertEquals(launcher.getResources().getDisplayMetrics().density, upgrade.getFloatExtra("scale", 0), 0);
    }
}
