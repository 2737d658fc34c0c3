/*
 * Tests the screen that links a Google account for Classroom, started from the launcher's Intent.
 * Setup adds one Google-type account and installs a Play services package record, so the picker
 * path works unless a test removes it. A picked account is saved and shown in blue, and its course
 * load asks for consent; a saved account explains removal on tap and is removed on long press;
 * without Play services a tap shows a dialog and no picker. The screen uses request codes 1000 for
 * the account picker, 1001 for consent and 1003 for the accounts permission.
 */
package com.apps.ips.randomstudent3;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.content.ContextCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsGoogleClassroomTest {
    static final String ACCOUNT = "teacher@example.org";
    static final String PLAY_SERVICES = "com.google.android.gms";
    Intent screen;
    SharedPreferences userDb;

    @Before
    public void tapItsLauncherRow() throws Exception {
        Activity launcher = LauncherTest.startLauncher();
        screen = LauncherTest.tapRow(launcher, R.string.google_classroom);
        shadowOf(launcher).getNextStartedActivityForResult(); // the launcher's own start of this screen
        userDb = launcher.getSharedPreferences("UserDB", Context.MODE_PRIVATE);
        // The shadow account manager then lists one Google-type account.
        shadowOf(AccountManager.get(launcher)).addAccount(new Account(ACCOUNT, "com.google"));
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = PLAY_SERVICES;
        // A package record under this name makes the screen see Play services as installed; the
        // third test removes it.
        shadowOf(launcher.getPackageManager()).installPackage(playServices);
    }

    /**
     * accountText sits inside the tappable row, so clicks go to its parent.
     */
    private static View accountRow(SettingsGoogleClassroom classroom) {
        return (View) classroom.accountText.getParent();
    }

    @Test
    public void aPickedAccountIsStoredShownInBlueAndItsCoursesAskForConsent() throws Exception {
        SettingsGoogleClassroom classroom = (SettingsGoogleClassroom) Screens.start(screen).get();
        // Red marks that no account is saved yet.
        assertEquals(ContextCompat.getColor(classroom, R.color.red), classroom.accountText.getCurrentTextColor());
        accountRow(classroom).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(classroom).getNextStartedActivityForResult();
        assertEquals(1000, picker.requestCode);

        // Runs AsyncTask work inline, so the course load runs during receiveResult, while its
        // result still waits on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(classroom).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT));
        // Right after the result, the progress dialog shows, the account is saved, and the label
        // shows it after a space in blue.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals(ACCOUNT, userDb.getString("classRoomAccountName", null));
        assertEquals(" " + ACCOUNT, classroom.accountText.getText().toString());
        assertEquals(ContextCompat.getColor(classroom, R.color.buttonBlue), classroom.accountText.getCurrentTextColor());

        // Idling delivers the load's result, which here asks for consent: a 1001 start carrying
        // the account name, with the progress dialog dismissed.
        shadowOf(getMainLooper()).idle();
        ShadowActivity.IntentForResult consent = shadowOf(classroom).getNextStartedActivityForResult();
        assertEquals(1001, consent.requestCode);
        assertEquals(ACCOUNT, consent.intent.getStringExtra("accountName"));
        assertFalse(progress.isShowing());
    }

    @Test
    public void withAnAccountATapExplainsRemovalAndALongPressRemovesIt() throws Exception {
        userDb.edit().putString("classRoomAccountName", ACCOUNT).commit();
        SettingsGoogleClassroom classroom = (SettingsGoogleClassroom) Screens.start(screen).get();
        assertEquals(" " + ACCOUNT, classroom.accountText.getText().toString());

        accountRow(classroom).performClick();
        // With an account saved, a tap only explains removal and starts no picker.
        assertEquals(classroom.getString(R.string.remove_account_message), Screens.latestDialogMessage());
        assertNull(shadowOf(classroom).getNextStartedActivityForResult());

        // A long press removes the saved name and returns the label to the select prompt in red,
        // after which a tap opens the picker again.
        accountRow(classroom).performLongClick();
        assertFalse(userDb.contains("classRoomAccountName"));
        assertEquals(classroom.getString(R.string.settings_select_account), classroom.accountText.getText().toString());
        assertEquals(ContextCompat.getColor(classroom, R.color.red), classroom.accountText.getCurrentTextColor());
        accountRow(classroom).performClick();
        assertEquals(1000, shadowOf(classroom).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void withoutPlayServicesATapShowsItsDialogAndNoPicker() throws Exception {
        SettingsGoogleClassroom classroom = (SettingsGoogleClassroom) Screens.start(screen).get();
        // Removed after the screen starts, so the Play services check must happen at tap time.
        shadowOf(classroom.getPackageManager()).removePackage(PLAY_SERVICES);
        accountRow(classroom).performClick();
        assertEquals("Google Play services is missing on this device.", Screens.latestDialogMessage());
        assertNull(shadowOf(classroom).getNextStartedActivityForResult());
    }

    @Test
    public void aGrantedAccountsPermissionForRequest1003OpensThePicker() throws Exception {
        SettingsGoogleClassroom classroom = (SettingsGoogleClassroom) Screens.start(screen).get();
        String[] accounts = {Manifest.permission.GET_ACCOUNTS};
        // A denial starts nothing; only a grant for request 1003 opens the picker with request
        // code 1000.
        classroom.onRequestPermissionsResult(1003, accounts, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(classroom).getNextStartedActivityForResult());
        classroom.onRequestPermissionsResult(1003, accounts, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(1000, shadowOf(classroom).getNextStartedActivityForResult().requestCode);
    }
}
