/*
 * Tests SettingsGeneral started from the launcher's Intent. The student-numbers switch is written
 * to UserDB at once, while the other switches and the tracking row are only saved when the screen
 * is left by back or by the up button. A second start reads the saved values back. The tracking
 * controls stay disabled unless GlobalVar's first flag is set before the screen starts.
 */
package com.apps.ips.randomstudent3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsGeneralTest {
    Intent screen;
    SharedPreferences userDb;
    GlobalVar app;

    @Before
    public void tapItsLauncherRow() throws Exception {
        Activity launcher = LauncherTest.startLauncher();
        screen = LauncherTest.tapRow(launcher, R.string.main_general_settings);
        userDb = launcher.getSharedPreferences("UserDB", Context.MODE_PRIVATE);
        app = (GlobalVar) launcher.getApplication();
    }

    @Test
    public void studentNumbersAreSavedAtOnceAndTheOthersOnBackOrUp() throws Exception {
        // Set before the screen starts, and the tap at 621 then changes the tracking value, so
        // this flag also unlocks tracking.
        app.setFlagTwo(true);
        SettingsGeneral settings = (SettingsGeneral) Screens.start(screen).get();
        ((View) settings.studentNumbersSwitch.getParent()).performClick();
        assertFalse(userDb.getBoolean("studentNumbers", true));
        ((View) settings.firstNameFirstSwitch.getParent()).performClick();
        settings.trackResponsesRow.performClick();
        // Still absent, so these taps have changed nothing stored yet.
        assertFalse(userDb.contains("firstNameFirst"));

        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        // Back both finishes the screen and stores the pending values.
        assertTrue(userDb.getBoolean("firstNameFirst", false));
        assertTrue(userDb.getBoolean("trackResponses", false));

        SettingsGeneral again = (SettingsGeneral) Screens.start(screen).get();
        ((View) again.firstNameFirstSwitch.getParent()).performClick();
        again.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertFalse(userDb.getBoolean("firstNameFirst", true));
    }

    @Test
    public void trackingIsLockedUnlessAFlagIsSet() throws Exception {
        SettingsGeneral locked = (SettingsGeneral) Screens.start(screen).get();
        assertFalse(locked.trackResponsesSwitch.isEnabled());
        assertFalse(locked.trackResponsesRow.isEnabled());

        // The flags are read when the screen starts, so a new screen is needed to see the change.
        app.setFlagOne(true);
        SettingsGeneral unlocked = (SettingsGeneral) Screens.start(screen).get();
        assertTrue(unlocked.trackResponsesSwitch.isEnabled());
        assertTrue(unlocked.trackResponsesRow.isEnabled());
    }
}
