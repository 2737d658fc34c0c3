/*
 * Robolectric tests of the random-pick settings screen reached from the launcher, reading results
 * from the UserDB shared preferences and the GlobalVar flags. They show that switch and speed
 * edits stay in the screen until back or up leaves it, and then every value is written. They also
 * show that a screen rebuilt by recreate keeps unsaved edits, and that the tracking switch is
 * locked unless a flag is set. Rows are tapped through the control's parent view, as a user taps
 * the whole row.
 */
package com.apps.ips.randomstudent3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsRandomTest {
    Intent screen;
    SharedPreferences userDb;
    GlobalVar app;

    @Before
    public void tapItsLauncherRow() throws Exception {
        Activity launcher = LauncherTest.startLauncher();
        screen = LauncherTest.tapRow(launcher, R.string.main_random_settings);
        userDb = launcher.getSharedPreferences("UserDB", Context.MODE_PRIVATE);
        app = (GlobalVar) launcher.getApplication();
    }

    private static SeekBar speedBar(Activity settings) {
        // Takes the first SeekBar in the window; the tests assume it is the speech speed bar.
        return Screens.all(settings.getWindow().getDecorView(), SeekBar.class).get(0);
    }

    private static void tapRowOf(View control) {
        ((View) control.getParent()).performClick();
    }

    @Test
    public void backSavesEverySwitchAndTheSpeed() throws Exception {
        // Flag one is set so the tracking row accepts the tap; with no flag set, that switch is
        // disabled, as the lock test shows.
        app.setFlagOne(true);
        SettingsRandom settings = (SettingsRandom) Screens.start(screen).get();
        tapRowOf(settings.firstNameFirstSwitch);
        tapRowOf(settings.studentNumbersSwitch);
        tapRowOf(settings.trackResponsesSwitch);
        tapRowOf(settings.speakFirstNameOnlySwitch);
        tapRowOf(settings.randomVoiceSwitch);
        tapRowOf(settings.resetListSwitch);
        // Turning reset-list on shows the removed_students_reset note; turning it off shows
        // remaining_students_reset, as the next test checks.
        assertEquals(settings.getString(R.string.removed_students_reset), Screens.latestDialogMessage());
        speedBar(settings).setProgress(10);
        // Moving the bar saves nothing yet; values are written only when the screen is left.
        assertFalse(userDb.contains("ttsSpeed"));

        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        assertTrue(userDb.getBoolean("firstNameFirst", false));
        assertFalse(userDb.getBoolean("studentNumbers", true));
        assertFalse(userDb.getBoolean("trackResponses", true));
        assertTrue(userDb.getBoolean("speakFirstNameOnly", false));
        assertFalse(userDb.getBoolean("randomVoiceEnabled", true));
        assertTrue(userDb.getBoolean("resetListEnabled", false));
        // Bar progress 10 is stored as speed 1.2; aSavedSpeedReopensAtTheBarPositionThatSetIt
        // checks that 1.2 maps back to 10.
        assertEquals(1.2f, userDb.getFloat("ttsSpeed", 0), 0);
    }

    @Test
    public void upSavesTooAndCheckingResetListShowsItsNote() throws Exception {
        // commit, not apply, so the value is written before the screen reads it.
        userDb.edit().putBoolean("resetListEnabled", true).commit();
        SettingsRandom settings = (SettingsRandom) Screens.start(screen).get();
        settings.resetListSwitch.performClick();
        assertEquals(settings.getString(R.string.remaining_students_reset), Screens.latestDialogMessage());

        // A menu item with android.R.id.home stands for the toolbar up arrow, which must save just
        // as back does.
        settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(settings.isFinishing());
        assertFalse(userDb.getBoolean("resetListEnabled", true));
    }

    @Test
    public void trackingIsLockedUnlessAFlagIsSet() throws Exception {
        SettingsRandom locked = (SettingsRandom) Screens.start(screen).get();
        assertFalse(locked.trackResponsesSwitch.isEnabled());
        // Both the switch and its row are disabled while locked, and the description text stays
        // shown.
        assertFalse(((View) locked.trackResponsesSwitch.getParent()).isEnabled());
        assertTrue(Screens.withText(locked, locked.getString(R.string.track_student_responses_description)).isShown());

        app.setFlagTwo(true);
        SettingsRandom unlocked = (SettingsRandom) Screens.start(screen).get();
        assertTrue(unlocked.trackResponsesSwitch.isEnabled());
        tapRowOf(unlocked.trackResponsesSwitch);
        assertFalse(unlocked.trackResponses);
    }

    @Test
    public void aRecreatedScreenKeepsUnsavedEdits() throws Exception {
        ActivityController<SettingsRandom> controller = Robolectric.buildActivity(SettingsRandom.class, screen).setup();
        tapRowOf(controller.get().speakFirstNameOnlySwitch);
        speedBar(controller.get()).setProgress(3);

        // recreate destroys and rebuilds the activity through its saved instance state; the
        // unsaved edits must survive it, and nothing reaches UserDB.
        controller.recreate();
        assertTrue(controller.get().speakFirstNameOnlySwitch.isChecked());
        assertEquals(3, speedBar(controller.get()).getProgress());
        assertFalse(userDb.contains("speakFirstNameOnly"));
    }

    @Test
    public void aSavedSpeedReopensAtTheBarPositionThatSetIt() throws Exception {
        userDb.edit().putFloat("ttsSpeed", 1.2f).commit();
        assertEquals(10, speedBar(Screens.start(screen).get()).getProgress());
    }
}
