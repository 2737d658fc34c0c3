/*
 * Lets the user pick or clear the Google account used for Classroom access, and loads that
 * account's course list. onCreate builds an OAuth2 credential with the scopes in SCOPES, restores
 * any account name saved in UserDB, and lays out a card whose tap starts account selection and
 * whose long press forgets the account. The picker's answer comes back through onActivityResult,
 * which saves the name, builds the Classroom client in service and starts a CourseLoader. onStart
 * rebuilds service whenever an account is selected. Play Services and authorization problems show
 * up as dialogs, a consent screen or a toast.
 */
package com.apps.ips.randomstudent3;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.classroom.Classroom;
import com.google.api.services.classroom.model.Course;
import com.google.api.services.classroom.model.ListCoursesResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingsGoogleClassroom extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    int mode = Context.MODE_PRIVATE;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    float scale;
    String deviceType;

    int screenWidth, screenHeight, widthDp, marginUnit;

    TextView accountText;

    /**
     * Holds the selected account. service is the Classroom client built from it, and it stays null
     * until an account is chosen, or is found by onStart.
     */
    GoogleAccountCredential credential;
    Classroom service = null;
    /**
     * Transport and JSON parser shared by every client built here.
     */
    final HttpTransport httpTransport = new NetHttpTransport();
    final JsonFactory jsonFactory = GsonFactory.getDefaultInstance();

    /**
     * Cleared by the long press; chooseAccount and onActivityResult use local variables of the
     * same name instead.
     */
    String accountName;

    /**
     * OAuth scopes requested whenever a credential is built, both in onCreate and after the
     * account is cleared.
     */
    private static final String[] SCOPES = { "https://www.googleapis.com/auth/classroom.rosters.readonly", "https://www.googleapis.com/auth/classroom.courses.readonly", "https://www.googleapis.com/auth/classroom.profile.emails", "https://www.googleapis.com/auth/classroom.profile.photos", "https://www.googleapis.com/auth/classroom.guardianlinks.me.readonly" };


    /**
     * Returns true only when Play Services reports success. A recoverable status also shows the
     * platform's dialog for fixing it, and any other failure returns false with nothing shown; the
     * caller then shows its own toast.
     */
    private boolean checkPlayServices() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (GooglePlayServicesUtil.isUserRecoverableError(status)) {
            showPlayServicesErrorDialog(status);
            return false;
        } else if (status != ConnectionResult.SUCCESS) {
            return false;
        }
        return true;
    }

    private void showToast(final String message) {
        Toast.makeText(SettingsGoogleClassroom.this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The annotation lets EasyPermissions call this again after a grant under request code 1003.
     * If a name is stored in this activity's preferences, the credential uses it; otherwise the
     * system account chooser opens and its answer arrives in onActivityResult under code 1000.
     */
    @AfterPermissionGranted(1003)
    private void chooseAccount() {
        final int REQUEST_CODE_ACCOUNT_PICKER = 1000;
        String accountName = getPreferences(Context.MODE_PRIVATE).getString("classRoomAccountName", null);
        if (accountName != null) {
            credential.setSelectedAccountName(accountName);
        } else {
            // Start a dialog from which the user can choose an account
            startActivityForResult(credential.newChooseAccountIntent(), REQUEST_CODE_ACCOUNT_PICKER);
        }
    }

    /**
     * Shows a cancelable dialog whose only button just closes it.
     */
    public void showAlert(String header, String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SettingsGoogleClassroom.this);
        alertDialogBuilder.setTitle(header);
        alertDialogBuilder.setMessage(message).setCancelable(true).setNegativeButton(getString(R.string.settings_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Fetches the user's courses on a background thread behind a spinner; the spinner is only
     * touched on the UI thread, before and after the fetch.
     */
    public class CourseLoader extends AsyncTask<String, Integer, String> {

        /**
         * Created with the activity as its context when the task object is made.
         */
        ProgressDialog progressDialog = new ProgressDialog(SettingsGoogleClassroom.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.retrieving_courses));
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        /**
         * Runs on the background thread by way of doInBackground and returns null in every path;
         * errors are passed to the UI thread instead of being thrown.
         */
        protected String fetchCourses(String... args) {

            List<String> listCourses = new ArrayList<String>();

            try {

                ListCoursesResponse courses = service.courses().list().setPageSize(0).execute();
                List<Course> listOfCourses = courses.getCourses();

                if (listOfCourses != null) {

                    // listCourses holds the count first, then a name and an id for each course;
                    // for example, two courses give ["2", name1, id1, name2, id2].
                    listCourses.add(listOfCourses.size()+"");

                    for (Course curCourse : listOfCourses) {
                        listCourses.add(curCourse.getName());
                        listCourses.add(curCourse.getId());
                    }

                }
            } catch (GooglePlayServicesAvailabilityIOException availabilityException) {
                // Play Services is missing or unusable: the error dialog is posted to the UI
                // thread.
                showPlayServicesErrorDialog(availabilityException.getConnectionStatusCode());
            } catch (UserRecoverableAuthIOException userRecoverableException) {
                // Authorization needs the user's consent: the consent screen opens under code
                // 1001, and onActivityResult restarts the load when it returns OK.
                startActivityForResult(userRecoverableException.getIntent(), 1001);
            } catch (Exception e) {
                // Any other failure becomes a long toast, posted to the UI thread because this
                // code runs in the background.
                showErrorOnUi("The following error occurred:\n" + e.getMessage());
            }

            return null;
        }

        /**
         * Clears the field after dismissing, so a second call does nothing.
         */
        protected void dismissProgress(String result) {

            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

        }

        @Override
        protected String doInBackground(String... args) {
            return fetchCourses(args);
        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgress(result);
        }
    }

    /**
     * Posts to the UI thread, so it can be called from the background task; the dialog's result
     * comes back under code 1002.
     */
    void showPlayServicesErrorDialog(final int errorCode) {
        final int REQUEST_CODE_RECOVERABLE = 1002;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(errorCode, SettingsGoogleClassroom.this,
                        REQUEST_CODE_RECOVERABLE);
                dialog.show();
            }
        });
    }

    public void showErrorOnUi(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(message);
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Do nothing.
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Do nothing.
    }

    /**
     * Handles two request codes: 1000 from the account chooser and 1001 from the consent screen.
     * Any other code, or a canceled result, does nothing here.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final int REQUEST_CODE_ACCOUNT_PICKER = 1000;
        if (requestCode == REQUEST_CODE_ACCOUNT_PICKER) {
            // A canceled chooser, or one that returns no extras, leaves the credential and the
            // stored name unchanged.
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                if (accountName != null) {
                    credential.setSelectedAccountName(accountName);
                    // Stored in UserDB, where onCreate and onStart look for it.
                    prefsEditor.putString("classRoomAccountName", accountName);
                    prefsEditor.commit();

                    // Built after the account is set on the credential, so the client's requests
                    // are authorized for that account.
                    service = new Classroom.Builder(
                            httpTransport, jsonFactory, credential)
                            .setApplicationName(getString(R.string.google_app_name))
                            .build();

                    accountText.setText(" "+accountName);
                    accountText.setTextColor(ContextCompat.getColor(this, R.color.buttonBlue));
                    // Loads the courses right away for the newly chosen account.
                    new CourseLoader().execute("hi", null, null);
                }
            }
        } else if (requestCode == 1001 && resultCode == RESULT_OK) {
            // Consent given on the screen that fetchCourses opened: load the courses again.
            new CourseLoader().execute("hi", null, null);
        }
    }

    @SuppressLint("ResourceType")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        final TypedValue value = new TypedValue ();
        this.getTheme().resolveAttribute (android.R.attr.selectableItemBackground, value, true);

        prefs = getSharedPreferences("UserDB", mode);
        prefsEditor = prefs.edit();

        // ExponentialBackOff makes the credential retry token fetches that hit I/O errors, with
        // growing delays.
        credential = GoogleAccountCredential.usingOAuth2(getApplicationContext(), Arrays.asList(SCOPES)).setBackOff(new ExponentialBackOff());
        // The stored name may be null, which leaves no account selected; onStart and the tap
        // handler both check for that.
        credential.setSelectedAccountName(prefs.getString("classRoomAccountName", null));

        // The extras are read without a null check, so the starting intent must carry them.
        Bundle extras = getIntent().getExtras();
        scale = extras.getFloat("scale");
        deviceType = extras.getString("deviceType");

        marginUnit = (int) (5*scale); //used to set most margins and padding

        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        widthDp = (int) (screenWidth / scale);

        final LinearLayout topLayout = new LinearLayout(this);
        topLayout.setOrientation(LinearLayout.VERTICAL);
        topLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.dimDark));

        LinearLayout contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // The thresholds differ from the general settings screen: a 1000 dp screen gets a quarter
        // of its pixel width on each side, a 600 dp screen a sixth, and 500 dp or less a fixed 2 ×
        // marginUnit.
        if (widthDp>900){
            contentLayout.setPadding(screenWidth/4, marginUnit*4,screenWidth/4,marginUnit);
        } else if (widthDp>500){
            contentLayout.setPadding(screenWidth/6, marginUnit*4,screenWidth/6,marginUnit);
        } else {
            contentLayout.setPadding(marginUnit*2, marginUnit*4,marginUnit*2,marginUnit*2);
        }
        contentLayout.setClipToPadding(false);

        final LinearLayout cardLayout = new LinearLayout(this);
        cardLayout.setOrientation(LinearLayout.VERTICAL);
        cardLayout.setPadding(marginUnit,marginUnit,marginUnit,marginUnit);
        cardLayout.setBackgroundResource(R.drawable.round_dialog_box);
        cardLayout.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.noticeGrey), PorterDuff.Mode.MULTIPLY);
        cardLayout.setElevation(5);

        contentLayout.addView(cardLayout);

        Toolbar toolbar = new Toolbar(this);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.dimDark));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        topLayout.addView(toolbar);
        // The toolbar's top margin equals the system-bar inset, and the navigation-bar bottom is
        // only logged. The insets are consumed, so they are not passed on to the toolbar's
        // children.
        ViewCompat.setOnApplyWindowInsetsListener(toolbar, (target, insets) -> {

            Insets topInset = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            Log.e("TAP4", topInset.top+"");
            Insets bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
            Log.e("TAP4", bottomInset.bottom+"");

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
            params.topMargin = topInset.top;
            target.setLayoutParams(params);
            return WindowInsetsCompat.CONSUMED;
        });

        getSupportActionBar().setTitle(getString(R.string.google_classroom));

        TextView warning = new TextView(this);

        warning.setTextSize(18);
        warning.setTextColor(ContextCompat.getColor(this, R.color.manila));
        warning.setText(getString(R.string.classroom_warning));
        warning.setPadding(marginUnit*2, marginUnit*4, marginUnit, marginUnit*3);

        LinearLayout accountLayout = new LinearLayout(this);
        accountLayout.setOrientation(LinearLayout.VERTICAL);
        accountLayout.setGravity(Gravity.CENTER_VERTICAL);
        accountLayout.setPadding(marginUnit*3, marginUnit*2, marginUnit, marginUnit*2);
        accountLayout.setClickable(true);
        accountLayout.setBackgroundResource(value.resourceId);
        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no account selected, a tap starts selection only if Play Services is ready.
                // With an account selected, it shows a message about removing it; the removal
                // itself happens on long press.
                if (credential.getSelectedAccountName() == null) {
                    if (checkPlayServices()) {
                        chooseAccount();
                    } else {
                        showToast("Google Play Services required: after installing, close and relaunch this app.");
                    }
                } else {
                    showAlert(getString(R.string.remove_account_title), getString(R.string.remove_account_message));
                }
            }
        });
        accountLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                accountText.setText(getString(R.string.settings_select_account));
                prefsEditor.remove("classRoomAccountName");
                accountName = null;
                prefsEditor.commit();
                accountText.setTextColor(ContextCompat.getColor(SettingsGoogleClassroom.this, R.color.red));
                // Replacing the credential leaves no account selected, so the next tap goes back
                // to the chooser path; service is dropped along with it.
                credential = GoogleAccountCredential.usingOAuth2(getApplicationContext(), Arrays.asList(SCOPES)).setBackOff(new ExponentialBackOff());
                service = null;
                return true;
            }
        });

        TextView accountLabel = new TextView(this);
        accountLabel.setText(getString(R.string.account));
        accountLabel.setTextSize(20);
        accountLabel.setTextColor(ContextCompat.getColor(this,R.color.manila));

        accountText = new TextView(this);
        // Shows the prompt until onStart or onActivityResult puts the account name here.
        accountText.setText(getString(R.string.settings_select_account));
        accountText.setTextSize(17);
        accountText.setPadding(marginUnit*2,0,0,0);
        accountText.setTextColor(ContextCompat.getColor(this,R.color.darkManila));

        accountLayout.addView(accountLabel);
        accountLayout.addView(accountText);

        cardLayout.addView(warning);
        cardLayout.addView(accountLayout);

        topLayout.addView(contentLayout);

        setContentView(topLayout);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Up only closes the screen: the account name was already committed when it was chosen, so
        // there is nothing to save.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Forwards permission results with this activity as the callback. onPermissionsGranted and
     * onPermissionsDenied ignore them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs after onCreate and each time the screen returns. The check uses the credential,
        // which onCreate filled from the same UserDB key that the label reads. A fresh client is
        // built each time.
        if (credential.getSelectedAccountName()!=null) {
            accountText.setText(" " + prefs.getString("classRoomAccountName", null));
            accountText.setTextColor(ContextCompat.getColor(this, R.color.buttonBlue));

            service = new Classroom.Builder(
                    httpTransport, jsonFactory, credential)
                    .setApplicationName(getString(R.string.google_app_name))
                    .build();

        } else {
            // Red marks that no account is selected.
            accountText.setTextColor(ContextCompat.getColor(this, R.color.red));
        }

    }
}
