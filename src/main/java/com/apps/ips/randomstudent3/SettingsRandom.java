/*
 * An Android settings screen built entirely in code: onCreate reads seven settings, either from
 * the saved-instance bundle after a recreation or from the "UserDB" shared preferences, then
 * builds a toolbar and a scrolling, bordered column of rows. The switches and the seek bar write
 * straight into the activity's fields, and those fields are the only working state. Nothing
 * reaches preferences until savePreferences runs from the back button or the toolbar's up arrow,
 * each of which then finishes the activity. onSaveInstanceState copies the same fields under the
 * same keys, so edits not yet saved survive a rotation. The caller must supply scale and
 * deviceType extras, because the layout math and the orientation choice read them.
 */
package com.apps.ips.randomstudent3;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class SettingsRandom extends AppCompatActivity {

    /**
     * Opened once in onCreate under the "UserDB" name; the editor made from it is kept and reused
     * by savePreferences, which writes every setting in one commit.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;

    /**
     * Held as fields rather than locals because each row's click listener is created before its
     * switch is assigned, and it reads the field only when a click happens.
     */
    Switch firstNameFirstSwitch, studentNumbersSwitch, randomVoiceSwitch, resetListSwitch,
            speakFirstNameOnlySwitch, trackResponsesSwitch;

    /**
     * Widths and heights in pixels from the display, plus the same values in dp, obtained by
     * dividing by scale and truncating.
     */
    int screenWidth, screenHeight, screenWidthDp, screenHeightDp;
    double tabletSpacing;
    /**
     * Pixels per dp, passed in by the calling activity; every dp-based size here is multiplied by
     * it to get pixels.
     */
    float scale;
    String deviceType;
    /**
     * Base padding unit of 5 dp converted to pixels, e.g. 13 px at a scale of 2.625 (13.125
     * truncated); every padding in the layout is a multiple of it.
     */
    int spacing;

    //booleans
    boolean randomVoiceEnabled;
    /**
     * Stored the opposite way round from its switch: the switch is checked when this is false.
     */
    boolean resetListEnabled;
    /**
     * Working copies of the settings: the listeners change them, onSaveInstanceState and
     * savePreferences read them, and only savePreferences makes them permanent.
     */
    boolean trackResponses;
    boolean speakFirstNameOnly;
    /**
     * Kept between 0.2 and 2.0 by the seek-bar mapping in onCreate; 1 is the default.
     */
    float ttsSpeed;
    boolean studentNumbers;
    boolean firstNameFirst;

    @Override
    public void onBackPressed() {
        // Saving before finish() is what makes back a "save and close"; the superclass handler is
        // not called, so finish() is the only exit here.
        savePreferences();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //get shared preferences info
        int preferencesMode = Context.MODE_PRIVATE;
        preferences = getSharedPreferences("UserDB", preferencesMode);
        // Placeholder only; both branches below overwrite it.
        ttsSpeed = 1;
        preferencesEditor = preferences.edit();

        //get global variables
        final GlobalVar globalVar = (GlobalVar) getApplicationContext();

        //get info from the calling activity
        Bundle data = getIntent().getExtras();
        // getExtras() returns null when the intent carries no extras, so this activity depends on
        // the caller always putting these three values.
        tabletSpacing = data.getDouble("tabletSpacing");
        scale = data.getFloat("scale");
        deviceType = data.getString("deviceType");

        if (savedInstanceState != null){ //if not null, the activity recreated itself, so restore the unsaved state
            // Keys match those written in onSaveInstanceState; a renamed key on one side would
            // silently fall back to false or 0.
            randomVoiceEnabled = savedInstanceState.getBoolean("randomVoiceEnabled");
            resetListEnabled = savedInstanceState.getBoolean("resetListEnabled");
            trackResponses = savedInstanceState.getBoolean("trackResponses");
            speakFirstNameOnly = savedInstanceState.getBoolean("speakFirstNameOnly");
            ttsSpeed = savedInstanceState.getFloat("ttsSpeed");
            studentNumbers = savedInstanceState.getBoolean("studentNumbers");
            firstNameFirst = savedInstanceState.getBoolean("firstNameFirst");
        } else {
            // Defaults used when a key was never saved: random voice, track responses and student
            // numbers start on, the rest start off, and the speed starts at 1.
            randomVoiceEnabled = preferences.getBoolean("randomVoiceEnabled", true);
            resetListEnabled = preferences.getBoolean("resetListEnabled", false);
            trackResponses = preferences.getBoolean("trackResponses", true);
            speakFirstNameOnly = preferences.getBoolean("speakFirstNameOnly", false);
            ttsSpeed = preferences.getFloat("ttsSpeed", 1);
            studentNumbers = preferences.getBoolean("studentNumbers", true);
            firstNameFirst = preferences.getBoolean("firstNameFirst", false);
        }

        // Only the two tablet type strings leave rotation free; any other non-null value locks the
        // screen to portrait, and a missing extra throws here.
        if (deviceType.equals("ltablet") || deviceType.equals("mtablet")) {
            //tablet so can use landscape mode
        } else {
            //phone, so use portrait mode
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //set screen size variables
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // Example: a 1080 px wide window with scale 2.625 gives screenWidthDp 411 (1080 / 2.625 =
        // 411.4, truncated), which selects the phone layout below.
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        screenWidthDp = (int) (screenWidth / scale);
        screenHeightDp = (int) (screenHeight / scale);

        //set textSize
        int textSize = 14; //in SP

        //set spacing
        spacing = (int)(5*scale); //in pixels
        // Resolves the theme's selectable-item background to a resource id; each clickable row
        // uses it so a tap shows the standard pressed feedback.
        final TypedValue value = new TypedValue();
        getTheme().resolveAttribute(android.R.attr.selectableItemBackground,value, true);

        //CREATE THE MAIN LINEAR LAYOUT
        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // Sets the grey background of the whole screen; the toolbar below uses the same colour so
        // the two blend together.
        mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.lightGrey));

        //CREATE AND DRAW THE TOOL BAR
        final Toolbar toolbar;
        toolbar = new Toolbar(this);
        // Must run before getSupportActionBar(), which is null until a toolbar has been installed
        // as the action bar.
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.lightGrey));
        // Shows the up arrow; its tap arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Adding the toolbar first gives it LinearLayout params, which are margin params, so the
        // cast in the insets listener below succeeds.
        mainLayout.addView(toolbar);

        // Pushes the toolbar down by the system bars' top inset via its top margin, so it is not
        // drawn under the status bar; returning CONSUMED stops the insets from being passed on to
        // other views.
        ViewCompat.setOnApplyWindowInsetsListener(toolbar, (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            Log.e("TAP4", insets.top+"");
            int navigationBarHeight = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
            Log.e("TAP4", navigationBarHeight+"");
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            mlp.topMargin = insets.top;
            v.setLayoutParams(mlp);
            return WindowInsetsCompat.CONSUMED;
        });

        ScrollView scrollView = new ScrollView(this);

        LinearLayout rowOneLinearLayout = new LinearLayout(this); //the topmost linear layout with the settings in it
        rowOneLinearLayout.setOrientation(LinearLayout.VERTICAL);

        //PLACE ON TABLET
        int paramWidth;
        int textWidthInt;
        // Three width bands in dp choose side padding and label width; the control column is
        // always 150 dp. Example: 1600 px at scale 2 is 800 dp, which is not above 800, so the
        // medium branch gives paramWidth 300, padding 160 per side and textWidthInt 1600*3/5 - 300
        // = 660.
        if (screenWidthDp > 800) { //for large tablets
            paramWidth = (int)(scale*150);
            // On large tablets a quarter of the width is padded off each side, so the content is
            // half the screen and the label takes that half minus the control column.
            textWidthInt = screenWidth/2 - paramWidth;
            rowOneLinearLayout.setPadding(screenWidth/4, spacing*4, screenWidth/4, spacing*2);
        } else if (screenWidthDp > 600) { //for medium tablets
            paramWidth = (int)(scale*150);
            textWidthInt = screenWidth*3/5 - paramWidth;
            rowOneLinearLayout.setPadding(screenWidth/10, spacing*4, screenWidth/10, spacing*2);
        } else {
            paramWidth = (int)(scale*150);
            // Phones give the label the full width minus the control column.
            textWidthInt = screenWidth - paramWidth;
            rowOneLinearLayout.setPadding(spacing*2, spacing*4, spacing*2, spacing*2);
        }
        // Lets children, such as the elevated section's shadow, draw into the padding instead of
        // being cut off at its edge.
        rowOneLinearLayout.setClipToPadding(false);
        //CREATE SECTION LINEAR LAYOUTS

        //FIRST SECTION
        LinearLayout sectionOne = new LinearLayout(this); //create section one linear layout
        sectionOne.setOrientation(LinearLayout.VERTICAL);
        sectionOne.setBackgroundResource(R.drawable.border_for_settings_layout);
        // The border drawable is tinted orange by multiplying its colours; setElevation takes
        // pixels, so this shadow does not scale with density.
        sectionOne.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.orange), PorterDuff.Mode.MULTIPLY);
        sectionOne.setElevation(5);

        TextView sectionOneText = new TextView(this);
        sectionOneText.setText(getString(R.string.student_names_plural));
        sectionOneText.setPadding(spacing*2, spacing, 0, 0);
        sectionOneText.setTypeface(null, Typeface.BOLD);

        LinearLayout sectionOneFirstRowLinearLayout = new LinearLayout(this);
        sectionOneFirstRowLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        sectionOneFirstRowLinearLayout.setPadding(0, spacing*2, 0, 0);
        sectionOneFirstRowLinearLayout.setClickable(true);
        sectionOneFirstRowLinearLayout.setBackgroundResource(value.resourceId);
        // Tapping anywhere on the row flips the switch through setChecked, which fires the
        // switch's own listener, so the field is updated in one place only.
        sectionOneFirstRowLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (firstNameFirstSwitch.isChecked()) {
                    firstNameFirstSwitch.setChecked(false);
                } else {
                    firstNameFirstSwitch.setChecked(true);
                }
            }
        });

        TextView sectionOneFirstSetting = new TextView(this);
        sectionOneFirstSetting.setText(getString(R.string.first_name_shown_first));
        sectionOneFirstSetting.setTextColor(ContextCompat.getColor(this, R.color.textBlack));
        sectionOneFirstSetting.setTextSize(textSize + 4);
        sectionOneFirstSetting.setWidth(textWidthInt);
        sectionOneFirstSetting.setPadding(3*spacing, spacing, spacing, 0);

        firstNameFirstSwitch = new Switch(this);
        // Set before the listener is attached below, so the initial state does not run the
        // listener.
        if (firstNameFirst) {
            firstNameFirstSwitch.setChecked(true);
        } else {
            firstNameFirstSwitch.setChecked(false);
        }

        firstNameFirstSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    firstNameFirst = true;
                } else {
                    firstNameFirst = false;
                }
            }
        });

        sectionOneFirstRowLinearLayout.addView(sectionOneFirstSetting);
        sectionOneFirstRowLinearLayout.addView(firstNameFirstSwitch);

        LinearLayout studentNumbersRowLinearLayout = new LinearLayout(this);
        studentNumbersRowLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        studentNumbersRowLinearLayout.setGravity(Gravity.CENTER_VERTICAL);

        studentNumbersRowLinearLayout.setPadding(0, spacing*2, 0, spacing*2);
        studentNumbersRowLinearLayout.setClickable(true);
        studentNumbersRowLinearLayout.setBackgroundResource(value.resourceId);
        // Unlike the other rows, this one flips the field itself and then syncs the switch; the
        // switch listener then writes the same value again.
        studentNumbersRowLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(studentNumbers) {
                    studentNumbers = false;
                } else {
                    studentNumbers = true;
                }
                studentNumbersSwitch.setChecked(studentNumbers);
            }
        });

        TextView studentNumbersText = new TextView(this);
        studentNumbersText.setTextSize(textSize + 4);
        studentNumbersText.setWidth(textWidthInt);
        studentNumbersText.setText(getString(R.string.student_number));
        studentNumbersText.setTextColor(ContextCompat.getColor(this, R.color.textBlack));
        studentNumbersText.setPadding(3*spacing, spacing, spacing, spacing);

        studentNumbersSwitch = new Switch(this);
        studentNumbersSwitch.setChecked(studentNumbers);

        studentNumbersSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    studentNumbers = true;
                } else {
                    studentNumbers = false;
                }
            }
        });

        studentNumbersRowLinearLayout.addView(studentNumbersText);
        studentNumbersRowLinearLayout.addView(studentNumbersSwitch);

        // Heading for the second group; it is added just before the reset-list row, so that row
        // and track responses sit under it.
        TextView sectionTwoText = new TextView(this);
        sectionTwoText.setText(getString(R.string.data_collection));
        sectionTwoText.setPadding(spacing*2, spacing * 3, 0, 0);
        sectionTwoText.setTypeface(null, Typeface.BOLD);

        LinearLayout sectionTwoRowOneLinearLayout = new LinearLayout(this);
        sectionTwoRowOneLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        sectionTwoRowOneLinearLayout.setPadding(0, spacing*2, 0, 0);
        sectionTwoRowOneLinearLayout.setClickable(true);
        sectionTwoRowOneLinearLayout.setBackgroundResource(value.resourceId);
        // This toggle stops responding when the row is disabled below, because a disabled view
        // does not perform clicks.
        sectionTwoRowOneLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (trackResponsesSwitch.isChecked()) {
                    trackResponsesSwitch.setChecked(false);
                } else {
                    trackResponsesSwitch.setChecked(true);
                }
            }
        });

        TextView trackResponsesText = new TextView(this);
        trackResponsesText.setText(getString(R.string.track_student_responses));
        trackResponsesText.setTextColor(ContextCompat.getColor(this, R.color.textBlack));
        trackResponsesText.setTextSize(textSize + 4);
        trackResponsesText.setWidth(textWidthInt);
        trackResponsesText.setPadding(3*spacing, spacing, spacing, spacing);

        trackResponsesSwitch = new Switch(this);
        //set switch
        if (trackResponses) {
            trackResponsesSwitch.setChecked(true);
        } else {
            trackResponsesSwitch.setChecked(false);
        }

        trackResponsesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    trackResponses = true;
                } else {
                    trackResponses = false;
                }
            }
        });

        sectionTwoRowOneLinearLayout.addView(trackResponsesText);
        sectionTwoRowOneLinearLayout.addView(trackResponsesSwitch);

        // Added to the layout only when neither GlobalVar flag is set, the same case in which the
        // track-responses row is disabled.
        TextView trackResponsesSubtext = new TextView(this);
        trackResponsesSubtext.setText(getString(R.string.track_student_responses_description));
        trackResponsesSubtext.setPadding(spacing*4, 0, 0, 0);
        trackResponsesSubtext.setTextSize(textSize);
        trackResponsesSubtext.setTextColor(ContextCompat.getColor(this, R.color.textBlack));

        TextView sectionThreeText = new TextView(this);
        sectionThreeText.setText(getString(R.string.text_to_speech));
        sectionThreeText.setPadding(spacing*2, spacing * 4, 0, 0);
        sectionThreeText.setTypeface(null, Typeface.BOLD);

        LinearLayout ttsSettingsLinearLayout = new LinearLayout(this);
        ttsSettingsLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        ttsSettingsLinearLayout.setPadding(0, spacing, 0, spacing);
        ttsSettingsLinearLayout.setClickable(true);
        ttsSettingsLinearLayout.setBackgroundResource(value.resourceId);
        // Opens the system text-to-speech settings by action string; FLAG_ACTIVITY_NEW_TASK starts
        // it in its own task, and nothing here is saved or changed by this tap.
        ttsSettingsLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("com.android.settings.TTS_SETTINGS");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        TextView ttsSettingsText = new TextView(this);
        ttsSettingsText.setText(getString(R.string.speech_synthesis));
        ttsSettingsText.setTextColor(ContextCompat.getColor(this, R.color.black));
        ttsSettingsText.setTextSize(textSize + 4);
        ttsSettingsText.setWidth(textWidthInt);
        ttsSettingsText.setPadding(3*spacing, spacing, spacing, spacing);

        ImageView ttsSettingsIcon = new ImageView(this);
        ttsSettingsIcon.setImageResource(R.drawable.ic_action_settings);
        ttsSettingsIcon.setPadding(3*spacing,0,0,0);
        // Tints the settings icon by multiplying it with the icon colour, matching how the section
        // border is tinted.
        ttsSettingsIcon.setColorFilter(ContextCompat.getColor(this, R.color.iconColor), PorterDuff.Mode.MULTIPLY);

        ttsSettingsLinearLayout.addView(ttsSettingsText);
        ttsSettingsLinearLayout.addView(ttsSettingsIcon);

        LinearLayout ttsSpeedLinearLayout = new LinearLayout(this);
        ttsSpeedLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        ttsSpeedLinearLayout.setPadding(0, spacing, 0, spacing);

        TextView ttsSpeedText = new TextView(this);
        ttsSpeedText.setText(getString(R.string.speech_rate));
        ttsSpeedText.setTextColor(ContextCompat.getColor(this, R.color.textBlack));
        ttsSpeedText.setTextSize(textSize + 4);
        // The label is 8 spacing units (40 dp in pixels) narrower than the switch rows' labels,
        // giving the seek bar more of the row.
        ttsSpeedText.setWidth(textWidthInt - 8*spacing);
        ttsSpeedText.setPadding(3*spacing, spacing, spacing, spacing);

        final SeekBar ttsSpeedSeekBar = new SeekBar(this);
        ttsSpeedSeekBar.setMax(18);
        // Progress runs from 0 to 18 (see setMax above). The bar opens at the step that the
        // listener below maps back to the stored speed, rounded so that float error never lands a
        // step short, so the default ttsSpeed of 1 puts the thumb at 8.
        ttsSpeedSeekBar.setProgress(Math.round((ttsSpeed - 0.2f) * 10));
        // The bar is as wide as the switch column and fills the row's height.
        ttsSpeedSeekBar.setLayoutParams(new LinearLayout.LayoutParams(paramWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        ttsSpeedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Inverse of the starting position: each step is 0.1, so progress 0 gives 0.2,
                // progress 13 gives about 1.5 and progress 18 gives 2.0; fromUser is not checked,
                // so any progress change updates the speed.
                ttsSpeed = 0.2f + progress / 10f;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        ttsSpeedLinearLayout.addView(ttsSpeedText);
        ttsSpeedLinearLayout.addView(ttsSpeedSeekBar);

        LinearLayout sectionThreeRowOneLinearLayout = new LinearLayout(this);
        sectionThreeRowOneLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        sectionThreeRowOneLinearLayout.setPadding(0, spacing*2, 0, spacing*2);
        sectionThreeRowOneLinearLayout.setClickable(true);
        sectionThreeRowOneLinearLayout.setBackgroundResource(value.resourceId);
        // Same pattern as the other rows: the row toggles the switch, and the switch listener
        // updates randomVoiceEnabled.
        sectionThreeRowOneLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (randomVoiceSwitch.isChecked()) {
                    randomVoiceSwitch.setChecked(false);
                } else {
                    randomVoiceSwitch.setChecked(true);
                }
            }
        });

        TextView sectionThreeRowOneSwitchText = new TextView(this);
        sectionThreeRowOneSwitchText.setText(getString(R.string.random_voice));
        sectionThreeRowOneSwitchText.setTextColor(ContextCompat.getColor(this, R.color.textBlack));
        sectionThreeRowOneSwitchText.setTextSize(textSize + 4);
        sectionThreeRowOneSwitchText.setWidth(textWidthInt);
        sectionThreeRowOneSwitchText.setPadding(3*spacing, spacing, spacing, spacing);

        randomVoiceSwitch = new Switch(this);
        //set switch
        if (randomVoiceEnabled) {
            randomVoiceSwitch.setChecked(true);
        } else {
            randomVoiceSwitch.setChecked(false);
        }

        randomVoiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    randomVoiceEnabled = true;
                } else {
                    randomVoiceEnabled = false;
                }
            }
        });

        TextView sectionThreeRowOneSubtext = new TextView(this);
        sectionThreeRowOneSubtext.setText(getString(R.string.random_voice_description));
        sectionThreeRowOneSubtext.setPadding(spacing*4, 0, 0, spacing*2);
        sectionThreeRowOneSubtext.setTextSize(textSize);
        sectionThreeRowOneSubtext.setTextColor(ContextCompat.getColor(this, R.color.textBlack));

        sectionThreeRowOneLinearLayout.addView(sectionThreeRowOneSwitchText);
        sectionThreeRowOneLinearLayout.addView(randomVoiceSwitch);

        final LinearLayout resetListLinearLayout = new LinearLayout(this);
        resetListLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        resetListLinearLayout.setPadding(0, spacing, 0, 0);
        resetListLinearLayout.setClickable(true);
        resetListLinearLayout.setBackgroundResource(value.resourceId);
        // A row tap changes the switch, so it also triggers the note dialog from the switch
        // listener.
        resetListLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resetListSwitch.isChecked()) {
                    resetListSwitch.setChecked(false);
                } else {
                    resetListSwitch.setChecked(true);
                }
            }
        });

        TextView resetListText = new TextView(this);
        resetListText.setText(getString(R.string.remove_students_after_selection));
        resetListText.setTextColor(ContextCompat.getColor(this, R.color.textBlack));
        resetListText.setTextSize(textSize + 4);
        resetListText.setWidth(textWidthInt);
        resetListText.setPadding(3*spacing, spacing, spacing, 0);

        resetListSwitch = new Switch(this);
        //set switch (checked means the list is not reset)
        if (!resetListEnabled) {
            resetListSwitch.setChecked(true);
        } else {
            resetListSwitch.setChecked(false);
        }

        // Every change shows a note dialog explaining the new behaviour; because the initial
        // setChecked above ran before this listener was attached, no dialog appears when the
        // screen opens.
        resetListSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Checked means students are kept, so the stored flag is set to false.
                    resetListEnabled = false;
                    showDialog(getString(R.string.note), getString(R.string.remaining_students_reset));
                } else {
                    resetListEnabled = true;
                    showDialog(getString(R.string.note), getString(R.string.removed_students_reset));
                }
            }
        });

        resetListLinearLayout.addView(resetListText);
        resetListLinearLayout.addView(resetListSwitch);

        LinearLayout speakFirstNameOnlyLinearLayout = new LinearLayout(this);
        speakFirstNameOnlyLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        speakFirstNameOnlyLinearLayout.setPadding(0, spacing*2, 0, 0);
        speakFirstNameOnlyLinearLayout.setClickable(true);
        speakFirstNameOnlyLinearLayout.setBackgroundResource(value.resourceId);
        speakFirstNameOnlyLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (speakFirstNameOnlySwitch.isChecked()) {
                    speakFirstNameOnlySwitch.setChecked(false);
                } else {
                    speakFirstNameOnlySwitch.setChecked(true);
                }
            }
        });

        TextView speakFirstNameOnlyText = new TextView(this);
        speakFirstNameOnlyText.setText(getString(R.string.speak_first_name_only));
        speakFirstNameOnlyText.setTextColor(ContextCompat.getColor(this, R.color.textBlack));
        speakFirstNameOnlyText.setTextSize(textSize + 4);
        speakFirstNameOnlyText.setWidth(textWidthInt);
        speakFirstNameOnlyText.setPadding(3*spacing, spacing, spacing, spacing);

        speakFirstNameOnlySwitch = new Switch(this);
        //set switch
        if (speakFirstNameOnly) {
            speakFirstNameOnlySwitch.setChecked(true);
        } else {
            speakFirstNameOnlySwitch.setChecked(false);
        }

        speakFirstNameOnlySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    speakFirstNameOnly = true;
                } else {
                    speakFirstNameOnly = false;
                }
            }
        });

        speakFirstNameOnlyLinearLayout.addView(speakFirstNameOnlyText);
        speakFirstNameOnlyLinearLayout.addView(speakFirstNameOnlySwitch);

        //turn off trackResponses if appropriate

        if (!(globalVar.isFlagTwo() || globalVar.isFlagOne())) {
            // When neither flag on GlobalVar is set, both the switch and its row are disabled, so
            // track responses keeps whatever value was loaded and cannot be changed on this
            // screen.
            trackResponsesSwitch.setEnabled(false);
            sectionTwoRowOneLinearLayout.setEnabled(false);
        } else {
            trackResponsesSwitch.setEnabled(true);
            sectionTwoRowOneLinearLayout.setEnabled(true);
        }

        // All rows and headings go into one bordered section; the order of these addView calls is
        // the on-screen order from top to bottom.
        sectionOne.addView(sectionOneText);
        sectionOne.addView(sectionOneFirstRowLinearLayout);
        sectionOne.addView(studentNumbersRowLinearLayout);
        sectionOne.addView(sectionTwoText);
        sectionOne.addView(resetListLinearLayout);

        sectionOne.addView(sectionTwoRowOneLinearLayout);

        // The same condition as the disabling check above, written with the negations split, so
        // the description appears exactly when the row is disabled.
        if (!(globalVar.isFlagOne()) && !globalVar.isFlagTwo()) {
            sectionOne.addView(trackResponsesSubtext);
        }
        // The speech heading is followed by speak-first-name-only, random voice, the speed bar and
        // the system settings link.
        sectionOne.addView(sectionThreeText);

        sectionOne.addView(speakFirstNameOnlyLinearLayout);
        sectionOne.addView(sectionThreeRowOneLinearLayout);

        sectionOne.addView(ttsSpeedLinearLayout);
        sectionOne.addView(ttsSettingsLinearLayout);

        //BUILD THE STRUCTURE

        rowOneLinearLayout.addView(sectionOne);
        // The padded column scrolls beneath the fixed toolbar, because only the scroll view is
        // inside mainLayout below it.
        scrollView.addView(rowOneLinearLayout);
        mainLayout.addView(scrollView);
        setContentView(mainLayout);
    }

    /**
     * Shows a cancelable note with a single OK button that only dismisses it; it returns
     * immediately, and the setting has already changed before it appears.
     */
    public void showDialog(String title, String body) {
        AlertDialog.Builder resetConfirm = new AlertDialog.Builder(this);
        resetConfirm.setTitle(title)
                .setMessage(body)
                .setCancelable(true)
                .setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog resetDialog = resetConfirm.create();
        resetDialog.show();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_settings_layout, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow saves and closes just like back; for any item, the superclass result is
        // still returned.
        if (item.getItemId() == android.R.id.home) {
            savePreferences();
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes all seven fields under the same keys that onCreate reads; commit() writes
     * synchronously, so the values are stored before the callers run finish().
     */
    public void savePreferences() {
        //save all preferences here
        //general boolean items
        preferencesEditor.putBoolean("firstNameFirst", firstNameFirst);
        preferencesEditor.putBoolean("studentNumbers", studentNumbers);
        preferencesEditor.putBoolean("resetListEnabled", resetListEnabled);
        preferencesEditor.putBoolean("trackResponses", trackResponses);
        preferencesEditor.putBoolean("speakFirstNameOnly", speakFirstNameOnly);
        preferencesEditor.putBoolean("randomVoiceEnabled", randomVoiceEnabled);
        //others
        preferencesEditor.putFloat("ttsSpeed", ttsSpeed);
        preferencesEditor.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Mirrors savePreferences into the bundle so onCreate can restore edits that have not been
        // saved when the activity is recreated; the keys must match onCreate's reads.
        super.onSaveInstanceState(outState);
        outState.putBoolean("firstNameFirst", firstNameFirst);
        outState.putBoolean("studentNumbers", studentNumbers);
        outState.putBoolean("resetListEnabled", resetListEnabled);
        outState.putBoolean("trackResponses", trackResponses);
        outState.putBoolean("speakFirstNameOnly", speakFirstNameOnly);
        outState.putBoolean("randomVoiceEnabled", randomVoiceEnabled);
        //others
        outState.putFloat("ttsSpeed", ttsSpeed);
    }
}
