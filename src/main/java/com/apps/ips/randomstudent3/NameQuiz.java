/*
 * Runs a photo quiz for one class: it shows a student's photo and reveals the name when asked.
 * onCreate reads the class index and display scale from the launching intent and builds the whole
 * view tree in code. It then calls loadStudents to fill the name arrays with students who have a
 * photo file, and pickRandomStudent to show the first one. pickRandomStudent draws without
 * replacement from the front of those arrays, shrinks pictureCount, and reloads the list once it
 * is empty. Choosing another class in the popup writes the new index into the intent and recreates
 * the activity.
 */
package com.apps.ips.randomstudent3;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.io.File;
import java.util.Random;

public class NameQuiz extends AppCompatActivity implements View.OnClickListener {

    TextView classSelector;
    LinearLayout listLayout;
    ImageView photoView;
    TextView nextButton;
    TextView revealButton;
    TextView answerView;
    TextView promptView;

    /**
     * Display names for the class slots, filled by loadClassNames and indexed by period; sized to
     * match maxClasses.
     */
    String[] classLabels = new String[20];

    //user info
    int classCount;
    int maxClasses = 20;
    int capacity = 200;
    /**
     * firstNames, lastNames and thirdNames are parallel arrays: one index is one student, and only
     * the first pictureCount entries form the current draw queue.
     */
    String[] firstNames = new String[capacity];
    String[] lastNames = new String[capacity];
    String[] thirdNames = new String[capacity];
    /**
     * studentCount is the number of students whose photo the last load found; pictureCount is how
     * many of those have not yet been drawn in this round.
     */
    int studentCount;
    int pictureCount;
    /**
     * Names of the current pick with file-name characters already replaced, so a name saved with a
     * slash is revealed with a dash.
     */
    String firstName;
    String lastName;
    String photoSuffix;

    //preferences
    int period;
    int markingPeriod;
    int year;
    SharedPreferences prefs;
    int prefsMode = MODE_PRIVATE;
    float scale;
    int textSize;
    int spacing;
    int screenWidth;
    int screenHeight;
    /**
     * Side in pixels of the square photo crop; onCreate sets it from the screen shape before any
     * photo is loaded.
     */
    int thumbSize;
    BitmapDrawable photoDrawable;
    String deviceType;

    /**
     * Rebuilds the queue from the saved list for the current period. The string is comma
     * separated, with one padding entry at each end and three fields per student in between. "
     * ,Ann,Lee,7, " splits into five parts, which gives (5-2)/3 = 1 student with fields at indexes
     * 1, 2 and 3. The default " , " gives 0 students.
     */
    public void loadStudents() {
        // Reset first so the arrays are overwritten from index 0 instead of being appended to.
        studentCount = 0;

        String photosFilepath = getExternalFilesDir(null).toString();

        //load students from class list and check if photos exist
        String studentString = prefs.getString("classStudentNames"+period," , ");
        String[] studentList = studentString.split(",");
        int studentNumber = (studentList.length-2)/3;
        for (int i=0;i<studentNumber;i++)
        {
            // The characters \ / ? : " * > < | become dashes only to build the file name; the
            // arrays keep the names as saved.
            String tempFirst = studentList[1+i*3].replaceAll("[\\\\/?:\"*><|]", "-");
            String tempLast = studentList[2+i*3].replaceAll("[\\\\/?:\"*><|]", "-");
            String tempThird = studentList[3+i*3].replaceAll("[\\\\/?:\"*><|]", "-");
            // Photos are looked up as Photos/First_Last_Third.jpg under the app's external files
            // folder. A student without that file is left out of the queue.
            String photoPath = photosFilepath+"/Photos/"+tempFirst+"_"+tempLast+"_"+tempThird+".jpg";
            File f = new File(photoPath);
            if (f.exists()) {
                firstNames[studentCount] = studentList[1+i*3];
                lastNames[studentCount] = studentList[2+i*3];
                thirdNames[studentCount] = studentList[3+i*3];
                studentCount++;
            }
        }
        // A fresh load makes every found student drawable again.
        pictureCount = studentCount;
    }

    /**
     * Fills every slot up to maxClasses. The saved string has a padding entry before the first
     * name, so slot i reads index i+1, and the check length > i+2 also requires an entry after it.
     * With "x,Math,Art, " (four parts), slot 0 gets Math and slot 1 gets Art. Slot 2 onward falls
     * back to the period string plus the slot number, as does any slot whose saved name is empty.
     */
    public void loadClassNames() {
        String classNamesString = prefs.getString("classNames"," ,,,,,,,,,,,,,,,,,,,,, ");
        String[] classNames = classNamesString.split(",");

        for (int i=0;i<maxClasses;i++) {
            if (classNames.length>i+2) {
                if (classNames[i+1].equals("")) {
                    classLabels[i] = getString(R.string.period) + " " + (i+1);
                } else {
                    classLabels[i] = classNames[i+1];
                }
            } else {
                classLabels[i] = getString(R.string.period) + " " + (i+1);
            }
        }
    }

    /**
     * Draws one student without replacement, shows that student's round photo and removes the
     * student from the queue. The prompt, photo and button views must already exist, because this
     * method may write to them.
     */
    public void pickRandomStudent() {
        //load student names again if the queue is empty
        String photosFilepath = getExternalFilesDir(null).toString();
        // An empty queue means every student has been drawn, so the list is read again and a new
        // round starts.
        if (pictureCount==0) {
            loadStudents();
        }
        // A class left with no photos has nobody to pick: show the no-photos prompt, as onCreate does.
        if (pictureCount==0) {
            promptView.setText(getString(R.string.no_photos));
            photoView.setVisibility(ImageView.GONE);
            revealButton.setVisibility(TextView.GONE);
            nextButton.setVisibility(TextView.GONE);
            return;
        }

        //pick random student from remaining students
        int randomNumber;
        Random studentRandom = new Random();
        // nextInt returns 0 to pictureCount-1, so only students still in the queue can be drawn.
        randomNumber = studentRandom.nextInt(pictureCount);

        //get the selected student's names
        firstName = firstNames[randomNumber].replaceAll("[\\\\/?:\"*><|]", "-");
        lastName = lastNames[randomNumber].replaceAll("[\\\\/?:\"*><|]", "-");
        photoSuffix = thirdNames[randomNumber].replaceAll("[\\\\/?:\"*><|]", "-");

        //load photo
        String photoPath = photosFilepath+"/Photos/"+firstName+"_"+lastName+"_"+photoSuffix+".jpg";
        File f = new File(photoPath);
        // If the file has gone since loading, the photo view keeps the image it showed before.
        if (f.exists()) {
            photoDrawable = new BitmapDrawable(getResources(), photoPath);
            // The photo is scaled and center-cropped to a thumbSize square, so the circular mask
            // below cuts a full circle.
            Bitmap roundthumb = ThumbnailUtils.extractThumbnail(photoDrawable.getBitmap(),thumbSize,thumbSize);
            RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(getResources(), roundthumb);
            roundDrawable.setCircular(true);
            photoView.setImageDrawable(roundDrawable);
        }

        //remove student from remaining list
        for (int i = randomNumber;i < pictureCount-1; i++) {
            firstNames[i] = firstNames[i+1];
            lastNames[i] = lastNames[i+1];
            thirdNames[i] = thirdNames[i+1];
        }
        pictureCount--;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same "UserDB" preferences that loadStudents and loadClassNames read.
        prefs = getSharedPreferences("UserDB",prefsMode);

        final TypedValue value = new TypedValue ();
        // Resolves the theme's selectable background so that the tappable text views below show
        // standard touch feedback.
        getTheme ().resolveAttribute (android.R.attr.selectableItemBackground, value, true);

        Intent myIntent = getIntent();
        Bundle myBundle = myIntent.getExtras();
        textSize = 16;
        // The launching intent must carry these extras; selectClassPopup rewrites currentPeriod
        // before recreating the activity.
        period = myBundle.getInt("currentPeriod");
        markingPeriod = myBundle.getInt("currentMP");
        year = myBundle.getInt("currentYear");
        scale = myBundle.getFloat("scale");
        deviceType = myBundle.getString("deviceType");
        classCount = prefs.getInt("numberClassesVisible", 10);

        // Base padding unit: 5 multiplied by the passed scale.
        spacing = (int)(5*scale);


        // Phones are held in portrait; only the two tablet device types may rotate.
        if (!deviceType.equals("ltablet")&&!deviceType.equals("mtablet")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        // Portrait uses 0.8*0.75 = 60% of the width, e.g. 648 px on a 1080 px wide screen.
        // Landscape uses 0.8*0.4 = 32%, e.g. 768 px on 2400 px, which fits inside the left column
        // set to 40% of the width further down.
        if(screenWidth<screenHeight)
        {
            thumbSize = (int)(screenWidth*.8*.75);
        } else {
            thumbSize = (int)(screenWidth*.8*.4);
        }

        // Labels must exist before classSelector shows classLabels[period].
        loadClassNames();

        // Create the root layout
        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.themeColorPrimary));

        // Create the toolbar
        Toolbar toolbar = new Toolbar(this);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.themeColorPrimary));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setElevation(10);

        mainLayout.addView(toolbar);

        // Moves the toolbar below the status bar by using the top system-bar inset as its top
        // margin; the navigation-bar inset is only logged. Returning CONSUMED keeps the insets
        // from being passed on to other views.
        ViewCompat.setOnApplyWindowInsetsListener(toolbar, (v, insets) -> {
            Insets statusBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            Insets buttons = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
            Log.e("TAP4", statusBars.top+"");
            Log.e("TAP4", buttons.bottom+"");
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            mlp.topMargin = statusBars.top;
            v.setLayoutParams(mlp);


            return WindowInsetsCompat.CONSUMED;
        });

        //create menu-bar style layout for top of app
        LinearLayout optionBar = new LinearLayout(this);
        optionBar.setOrientation(LinearLayout.HORIZONTAL);
        optionBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        optionBar.setPadding(0,0,0,spacing);
        optionBar.setBackgroundColor(ContextCompat.getColor(this, R.color.themeColorPrimary));
        optionBar.setElevation(10);

        classSelector = new TextView(this);
        classSelector.setTextSize(18);
        classSelector.setPadding(spacing*3, spacing, spacing, spacing);
        classSelector.setWidth(screenWidth/2);
        classSelector.setTextColor(ContextCompat.getColor(this, R.color.white));
        classSelector.setText(classLabels[period]);
        classSelector.setBackgroundResource(value.resourceId);
        // Tapping the class label opens the class chooser anchored to it.
        classSelector.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {selectClassPopup(classSelector);}});
        optionBar.addView(classSelector);

        mainLayout.addView(optionBar);


        LinearLayout bodyLayout = new LinearLayout(this);
        bodyLayout.setOrientation(LinearLayout.HORIZONTAL);
        bodyLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mainLayout.addView(bodyLayout);

        LinearLayout scrollSpacer = new LinearLayout(this);
        scrollSpacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));


        listLayout = new LinearLayout(this);
        listLayout.setOrientation(LinearLayout.VERTICAL);

        bodyLayout.addView(scrollSpacer);
        listLayout.setGravity(Gravity.TOP);
        bodyLayout.addView(listLayout);

        LinearLayout answerLayout = new LinearLayout(this);
        answerLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout promptEditLayout = new LinearLayout(this);
        promptEditLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout promptLeftLayout = new LinearLayout(this);
        promptLeftLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout promptRightLayout = new LinearLayout(this);
        promptRightLayout.setOrientation(LinearLayout.VERTICAL);
        promptRightLayout.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout promptLayout = new LinearLayout(this);
        promptLayout.setOrientation(LinearLayout.HORIZONTAL);
        promptLayout.setGravity(Gravity.CENTER_VERTICAL);

        int buttonSpacing = (int)(5*scale);

        promptView = new TextView(this);
        promptView.setPadding(buttonSpacing*2, buttonSpacing*2, buttonSpacing*2, buttonSpacing);
        promptView.setText(getString(R.string.pick_random_student));
        promptView.setTextSize(textSize+2);
        promptView.setTextColor(ContextCompat.getColor(this, R.color.black));
        TextView emptyspace1 = new TextView(this);
        emptyspace1.setText("");
        TextView emptyspace2 = new TextView(this);
        emptyspace2.setText("");
        TextView blankspace = new TextView(this);
        blankspace.setText("\n");
        LinearLayout answerHolder = new LinearLayout(this);
        answerHolder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        answerHolder.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
        answerView = new TextView(this);
        answerView.setTextColor(ContextCompat.getColor(this, R.color.black));
        answerView.setTextSize(textSize+10);
        // Same width as the photo, so the revealed name sits centered under it.
        answerView.setWidth(thumbSize);
        answerView.setPadding(spacing*2, spacing*2, spacing*2, spacing*4);
        answerView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
        answerHolder.addView(answerView);
        photoView = new ImageView(this);

        //"next" button
        nextButton = new TextView(this);
        nextButton.setText(getString(R.string.next));
        nextButton.setTextSize(20);
        nextButton.setGravity(Gravity.CENTER);
        nextButton.setTextColor(ContextCompat.getColor(this, R.color.white));
        nextButton.setPadding(spacing*2,spacing*2,spacing*2,spacing*2);
        nextButton.setBackgroundResource(value.resourceId);
        // Next draws a new student and clears the name, so the answer stays hidden until Reveal is
        // tapped.
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pickRandomStudent();
                answerView.setText("");
            }
        });

        //"reveal name" button
        revealButton = new TextView(this);
        revealButton.setText(getString(R.string.name_reveal));
        revealButton.setTextSize(24);
        revealButton.setGravity(Gravity.CENTER);
        revealButton.setPadding(spacing*2,spacing*2,spacing*2,spacing*2);
        revealButton.setTextColor(ContextCompat.getColor(this, R.color.white));
        revealButton.setBackgroundResource(value.resourceId);
        // Shows the names of the student drawn last.
        revealButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                answerView.setText(firstName+" "+lastName);
            }
        });

        // In landscape each of the two columns takes 40% of the screen width.
        promptLeftLayout.setLayoutParams(new LinearLayout.LayoutParams((int)(screenWidth*.8/2), LinearLayout.LayoutParams.MATCH_PARENT));
        promptRightLayout.setLayoutParams(new LinearLayout.LayoutParams((int)(screenWidth*.8/2), LinearLayout.LayoutParams.MATCH_PARENT));

        // Portrait stacks the prompt, photo, name, Reveal and Next in one column. Landscape puts
        // the photo and name on the left and the two buttons on the right, all under the prompt.
        if(screenWidth<screenHeight)
        {
            listLayout.addView(promptView);
            listLayout.addView(photoView);
            listLayout.addView(answerHolder);
            listLayout.addView(revealButton);
            listLayout.addView(nextButton);
        } else {
            listLayout.addView(promptView);
            promptLeftLayout.addView(blankspace);
            promptLeftLayout.addView(photoView);
            promptLeftLayout.addView(answerHolder);
            promptRightLayout.addView(revealButton);
            promptRightLayout.addView(nextButton);
            promptLayout.addView(promptLeftLayout);
            promptLayout.addView(promptRightLayout);
            listLayout.addView(promptLayout);
        }

        // Loaded after the views exist, so pickRandomStudent can write to them right away.
        loadStudents();

        // With photos, the first student is drawn now so the screen opens on a face. Without
        // photos, the controls are hidden and only the no-photos prompt shows.
        if (studentCount > 0) {
            promptView.setText(getString(R.string.pick_random_student));
            revealButton.setVisibility(TextView.VISIBLE);
            nextButton.setVisibility(TextView.VISIBLE);
            photoView.setVisibility(ImageView.VISIBLE);
            pickRandomStudent();

        } else {
            promptView.setText(getString(R.string.no_photos));
            photoView.setVisibility(ImageView.GONE);
            revealButton.setVisibility(TextView.GONE);
            nextButton.setVisibility(TextView.GONE);
        }





        // The tree is attached only once it is complete.
        setContentView(mainLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.file, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) { finish(); }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Lists the first classCount labels and uses each slot index as the item id, so the tapped id
     * becomes the new period.
     */
    public void selectClassPopup(View v) {
        PopupMenu classPopup = new PopupMenu(this,v);

        for (int i=0;i<classCount;i++) {
            classPopup.getMenu().add(Menu.NONE, i, Menu.NONE, classLabels[i]);
        }

        classPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // The screen is built again for the new class, so its own students fill the queue.
                period = item.getItemId();
                classSelector.setText(classLabels[period]);
                // The recreated activity reads currentPeriod from this same intent in onCreate;
                // without this write the old class would load again.
                getIntent().putExtra("currentPeriod", period);
                recreate();
                return true;
            }
        });

        classPopup.show();//showing popup menu
    }
}
