/*
 * Builds, entirely in code, a settings screen with three switch rows and stores their values in
 * the UserDB shared preferences. onCreate reads the stored values and the launching intent's
 * extras, sizes padding and label width from the screen width in dp, and wires each row so a tap
 * anywhere on it flips its switch. Two of the settings live only in fields until saveSettings runs
 * on back or up, while the third is committed on every change. onStart, which runs after onCreate,
 * enables or disables the response-tracking row from two flags on the application object.
 */
package com.apps.ips.randomstudent3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class SettingsGeneral extends AppCompatActivity {

    /**
     * The application context cast to GlobalVar; its two flags decide in onStart whether response
     * tracking can be changed.
     */
    GlobalVar globalVar;

    int mode = Context.MODE_PRIVATE;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Working copies of the stored settings that the switch listeners update; saveSettings writes
     * back firstNameFirst and trackResponses.
     */
    boolean firstNameFirst, trackResponses, fullAccess, defaultAccess, studentNumbers;

    /**
     * Display density passed in by the caller: multiplying a dp value by it gives pixels, and
     * dividing pixels by it gives dp.
     */
    float scale;
    String language, defaultLanguage, deviceType, market;

    int screenWidth, screenHeight, widthDp, heightDp, baseTextSize, marginUnit;

    Switch trackResponsesSwitch, firstNameFirstSwitch;
    LinearLayout trackResponsesRow;
    androidx.appcompat.widget.SwitchCompat studentNumbersSwitch;

    /**
     * Commits synchronously, so the two values are written before finish is called by either exit
     * path.
     */
    public void saveSettings(){
        prefsEditor.putBoolean("firstNameFirst", firstNameFirst);
        prefsEditor.putBoolean("trackResponses", trackResponses);
        prefsEditor.commit();
    }

    @Override
    public void onBackPressed() {
        // Because saving happens here and on up, a change to name order or response tracking is
        // kept only when the screen is left by one of those two paths.
        saveSettings();
        finish();
    }

    @SuppressLint("ResourceType")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        globalVar = (GlobalVar)getApplicationContext();
        // Read once here; fullAccess is read again in onStart, but defaultAccess is not.
        defaultAccess = globalVar.isFlagOne();
        fullAccess = globalVar.isFlagTwo();

        final TypedValue value = new TypedValue ();
        // Resolves the theme's selectable background to a resource id, which is later set as the
        // background of each row so a tap on a row shows the theme's pressed feedback.
        this.getTheme().resolveAttribute (android.R.attr.selectableItemBackground, value, true);

        prefs = getSharedPreferences("UserDB", mode);
        prefsEditor = prefs.edit();

        // The extras are read without a null check, so the starting intent must carry them.
        Bundle extras = getIntent().getExtras();
        scale = extras.getFloat("scale");
        deviceType = extras.getString("deviceType");
        market = extras.getString("market");
        defaultLanguage = extras.getString("defaultLanguage");

        language = prefs.getString("language", "default");
        firstNameFirst = prefs.getBoolean("firstNameFirst", false);
        trackResponses = prefs.getBoolean("trackResponses", false);
        // Missing keys fall back to off for name order and tracking, and to on for student
        // numbers.
        studentNumbers = prefs.getBoolean("studentNumbers", true);

        // For example, scale 2.0 gives 10 px; margin below gets the same value.
        marginUnit = (int) (5* scale); //used to set most margins and padding

        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        // Pixel sizes divided by density: a 1600 px wide screen at scale 2.0 is 800 dp.
        widthDp = (int) (screenWidth / scale);
        heightDp = (int) (screenHeight / scale);

        baseTextSize=14;

        int margin = (int) (5* scale);

        ScrollView baseScrollView = new ScrollView(this);
        LinearLayout baseLayout = new LinearLayout(this);
        baseLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.dimDark));
        baseLayout.setOrientation(LinearLayout.VERTICAL);
        baseLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        androidx.appcompat.widget.Toolbar toolbar = new androidx.appcompat.widget.Toolbar(this);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.dimDark));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        baseLayout.addView(toolbar);
        ViewCompat.setOnApplyWindowInsetsListener(toolbar, (target, insets) -> {

            Insets topInset = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            Log.e("TAP4", topInset.top+"");
            Insets bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
            Log.e("TAP4", bottomInset.bottom+"");


            // The toolbar's top margin is taken from topInset.top, so the toolbar sits below that
            // inset. The bottom value is only logged.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
            params.topMargin = topInset.top;

            target.setLayoutParams(params);
            return WindowInsetsCompat.CONSUMED;
        });

        LinearLayout contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        // Wider screens get proportional side padding to keep the card narrow. 800 dp is not above
        // 800, so the 1600 px example takes the middle branch with 160 px on each side; a 1080 px
        // phone at scale 2.625 (411 dp) gets 2 × 13 = 26 px.
        if (widthDp>800){
            contentLayout.setPadding(screenWidth/4, marginUnit*4,screenWidth/4,marginUnit*2);
        } else if (widthDp>600){
            contentLayout.setPadding(screenWidth/10, marginUnit*4,screenWidth/10,marginUnit*2);
        } else {
            contentLayout.setPadding(margin*2, marginUnit*4,margin*2,margin*2);
        }

        // Lets the card's shadow draw into the padding instead of being cut off at its edge.
        contentLayout.setClipToPadding(false);

        LinearLayout cardLayout = new LinearLayout(this);
        cardLayout.setOrientation(LinearLayout.VERTICAL);
        cardLayout.setBackgroundResource(R.drawable.round_dialog_box);
        // MULTIPLY tints the rounded drawable by the grey color.
        cardLayout.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.noticeGrey), PorterDuff.Mode.MULTIPLY);

        cardLayout.setElevation(5);

        int textWidth;
        // Fixed label width, which pushes each switch to the right of its row: 250 × 2.0 = 500 px
        // in the middle example, and 1080 − 210 = 870 px for the 2.625 phone.
        if (widthDp> 800){
            textWidth = (int) (300* scale);
        } else if (widthDp> 600){
            textWidth = (int) (250* scale);
        } else {
            textWidth = screenWidth-((int) (80* scale));
        }

        trackResponsesRow = new LinearLayout(this);
        trackResponsesRow.setOrientation(LinearLayout.HORIZONTAL);
        trackResponsesRow.setPadding(0,margin*2,0,margin*2);
        trackResponsesRow.setClickable(true);
        trackResponsesRow.setBackgroundResource(value.resourceId);
        // Flipping the switch from the row fires the switch's own listener, so the field is
        // updated in one place whichever of the two is tapped.
        trackResponsesRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (trackResponsesSwitch.isChecked()){
                    trackResponsesSwitch.setChecked(false);
                } else {
                    trackResponsesSwitch.setChecked(true);
                }
            }
        });

        TextView trackResponsesText = new TextView(this);
        trackResponsesText.setText(getString(R.string.setting_keep_track_student_response_rate));
        trackResponsesText.setTextColor(ContextCompat.getColor(this,R.color.darkManila));
        trackResponsesText.setTextSize(baseTextSize+4);
        trackResponsesText.setWidth(textWidth);
        trackResponsesText.setPadding(marginUnit*3,margin,margin,margin);

        trackResponsesSwitch = new Switch(this);
        trackResponsesSwitch.setChecked(trackResponses);
        trackResponsesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the field changes here; nothing is stored until saveSettings runs.
                if (isChecked){
                    trackResponses = true;
                } else {
                    trackResponses = false;
                }
            }
        });

        trackResponsesRow.addView(trackResponsesText);
        trackResponsesRow.addView(trackResponsesSwitch);

        TextView trackResponsesHint = new TextView(this);
        trackResponsesHint.setText(getString(R.string.setting_keep_track_student_response_rate_hint));
        trackResponsesHint.setPadding(marginUnit*4, 0, 0, marginUnit*2);
        trackResponsesHint.setTextSize(baseTextSize);
        trackResponsesHint.setTextColor(ContextCompat.getColor(this, R.color.darkManila));

        LinearLayout nameSettingLayout = new LinearLayout(this);
        nameSettingLayout.setOrientation(LinearLayout.HORIZONTAL);
        nameSettingLayout.setPadding(0,margin*2,0,margin*2);
        nameSettingLayout.setClickable(true);
        nameSettingLayout.setBackgroundResource(value.resourceId);
        nameSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (firstNameFirstSwitch.isChecked()){
                    firstNameFirstSwitch.setChecked(false);
                } else {
                    firstNameFirstSwitch.setChecked(true);
                }
            }
        });

        TextView nameSettingText = new TextView(this);
        nameSettingText.setText(getString(R.string.first_name));
        nameSettingText.setTextColor(ContextCompat.getColor(this,R.color.darkManila));
        nameSettingText.setTextSize(baseTextSize+4);
        nameSettingText.setWidth(textWidth);
        nameSettingText.setPadding(marginUnit*3,margin,margin,margin);

        firstNameFirstSwitch = new Switch(this);
        firstNameFirstSwitch.setChecked(firstNameFirst);
        // Same pattern as tracking: the field follows the switch and is stored only by
        // saveSettings.
        firstNameFirstSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    firstNameFirst = true;
                } else {
                    firstNameFirst = false;
                }
            }
        });


        nameSettingLayout.addView(nameSettingText);
        nameSettingLayout.addView(firstNameFirstSwitch);

        final LinearLayout studentNumberRow = new LinearLayout(this);

        studentNumberRow.setOrientation(LinearLayout.HORIZONTAL);
        studentNumberRow.setGravity(Gravity.CENTER_VERTICAL);
        studentNumberRow.setPadding(0,margin*2,0,margin*2);
        studentNumberRow.setClickable(true);
        studentNumberRow.setBackgroundResource(value.resourceId);
        studentNumberRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row flips the field first and then pushes it to the switch; setChecked with
                // a changed value fires the switch listener, which stores the value.
                if (studentNumbers){
                    studentNumbers = false;
                } else {
                    studentNumbers = true;
                }
                studentNumbersSwitch.setChecked(studentNumbers);
            }
        });

        TextView studentNumberText = new TextView(this);
        studentNumberText.setTextSize(baseTextSize+4);
        studentNumberText.setWidth(textWidth);
        studentNumberText.setText(getString(R.string.setting_display_student_number));
        studentNumberText.setTextColor(ContextCompat.getColor(this, R.color.darkManila));
        studentNumberText.setPadding(marginUnit*3,margin,margin,margin);
        studentNumbersSwitch = new androidx.appcompat.widget.SwitchCompat(this);
        studentNumbersSwitch.setChecked(studentNumbers);
        studentNumbersSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    studentNumbers = true;
                } else {
                    studentNumbers = false;
                }
                // Committed on every change, so this setting is kept even if the screen is left
                // without saveSettings running.
                prefsEditor.putBoolean("studentNumbers", studentNumbers);
                prefsEditor.commit();
            }
        });
        studentNumberRow.addView(studentNumberText);
        studentNumberRow.addView(studentNumbersSwitch);





        // Card order: tracking row, its hint, name order row, student number row.
        cardLayout.addView(trackResponsesRow);
        cardLayout.addView(trackResponsesHint);
        cardLayout.addView(nameSettingLayout);
        cardLayout.addView(studentNumberRow);
        contentLayout.addView(cardLayout);
        baseScrollView.addView(contentLayout);
        baseLayout.addView(baseScrollView);
        setContentView(baseLayout);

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

        // The action bar's up arrow saves and closes, just like back.
        if (id == android.R.id.home) {
            saveSettings();
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs after onCreate, so the switch and row already exist. The second flag is read again
        // each time the screen starts, while the first keeps its onCreate value.
        fullAccess = globalVar.isFlagTwo();

        // Tracking stays editable if either flag is set; otherwise both the switch and the row are
        // disabled, so a tap on neither of them changes the setting.
        if (fullAccess||defaultAccess){
            trackResponsesSwitch.setEnabled(true);
            trackResponsesRow.setEnabled(true);
        } else {
            trackResponsesSwitch.setEnabled(false);
            trackResponsesRow.setEnabled(false);
        }

    }
}
