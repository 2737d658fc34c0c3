/*
 * Builds the home screen in code: a toolbar above a scrolling column of tappable text rows.
 * onCreate first works out the density scale, a device class from the smallest screen width and
 * the store name from the application object. These fields feed both the row padding and the
 * extras put on each screen's Intent. addRow appends to rowLayout, so rows appear in call order,
 * and rowLayout and value must be set before the first call. The two backup rows get no Intent;
 * instead they run StudentBackup export or import on one fixed file in the external files folder
 * and then show a toast.
 */
package com.apps.ips.randomstudent3;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.io.File;

import studentlist.StudentBackup;

/**
 * The launcher: one row per screen, each started with the extras that screen reads, and the
 * backup rows, which export or import UserDB on one file in the external files folder.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Joined to getExternalFilesDir(null) at 96; BackupTest builds the same path from this
     * constant, so the rows and the tests touch one file.
     */
    static final String BACKUP_FILE_NAME = "RandomStudentBackup.txt";

    /**
     * Display density in pixels per dp, e.g. 3.0 on an xxhdpi screen; it is sent to screens as the
     * "scale" extra.
     */
    float scale;
    /**
     * One of "ltablet", "mtablet" or "phone", sent to screens as the "deviceType" extra.
     */
    String deviceType;
    String market;
    /**
     * Five dp in whole pixels; the base unit of the row padding.
     */
    int spacing;
    LinearLayout rowLayout;
    /**
     * Holds the theme's selectableItemBackground once resolved; addRow reads its resourceId, so it
     * must be resolved before any row is added.
     */
    TypedValue value;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        value = new TypedValue();
        // Passing true resolves references, so resourceId names the drawable that gives rows their
        // press feedback.
        getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);

        scale = getResources().getDisplayMetrics().density;
        // Widths of 720 dp and up give "ltablet", 600 to 719 give "mtablet", anything smaller
        // gives "phone"; a 411 dp wide screen is a phone.
        int smallestWidthDp = getResources().getConfiguration().smallestScreenWidthDp;
        if (smallestWidthDp >= 720) {
            deviceType = "ltablet";
        } else if (smallestWidthDp >= 600) {
            deviceType = "mtablet";
        } else {
            deviceType = "phone";
        }
        // The cast requires the manifest's application class to be GlobalVar; any other
        // application class makes this throw ClassCastException.
        market = ((GlobalVar) getApplicationContext()).getStore();
        // The cast truncates: a density of 2.625 gives 13.125, which becomes 13 px.
        spacing = (int) (5 * scale);

        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.background));

        Toolbar toolbar = new Toolbar(this);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.themeColorPrimary));
        mainLayout.addView(toolbar);
        // Pushes the toolbar below the system bars by setting its top margin to their top inset;
        // the cast holds because the toolbar sits in a LinearLayout, whose layout params carry
        // margins.
        ViewCompat.setOnApplyWindowInsetsListener(toolbar, (v, insets) -> {
            Insets statusBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            mlp.topMargin = statusBars.top;
            v.setLayoutParams(mlp);
            // Returning CONSUMED stops the toolbar's children from also receiving these insets.
            return WindowInsetsCompat.CONSUMED;
        });

        ScrollView scrollView = new ScrollView(this);
        rowLayout = new LinearLayout(this);
        rowLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(rowLayout);
        mainLayout.addView(scrollView);

        // Each row's extras must be exactly the keys its screen reads; LauncherTest compares the
        // whole key set. NameQuiz always opens on period 0.
        addRow(R.string.main_name_quiz, screen(NameQuiz.class)
                .putExtra("currentPeriod", 0).putExtra("scale", scale).putExtra("deviceType", deviceType));
        addRow(R.string.main_random_settings, screen(SettingsRandom.class)
                .putExtra("scale", scale).putExtra("deviceType", deviceType));
        addRow(R.string.main_general_settings, screen(SettingsGeneral.class)
                .putExtra("scale", scale).putExtra("deviceType", deviceType).putExtra("market", market));
        addRow(R.string.google_classroom, screen(SettingsGoogleClassroom.class)
                .putExtra("scale", scale).putExtra("deviceType", deviceType));
        addRow(R.string.main_upgrade, screen(SettingsInAppPurchase.class)
                .putExtra("scale", scale).putExtra("market", market).putExtra("deviceType", deviceType));
        addRow(R.string.main_other_apps, screen(OtherApps.class)
                .putExtra("market", market).putExtra("deviceType", deviceType));
        addRow(R.string.main_share_follow, screen(SocialMedia.class)
                .putExtra("market", market).putExtra("lite", false));
        addRow(R.string.main_whats_new, screen(WhatsNew.class)
                .putExtra("deviceType", deviceType).putExtra("scale", scale));

        // The path is built once and shared by both backup rows, so an export is later imported
        // from the very same file.
        String backupPath = new File(getExternalFilesDir(null), BACKUP_FILE_NAME).getPath();
        // With a null Intent, addRow sets no listener, so this listener is the row's only tap
        // action.
        addRow(R.string.main_export_backup, null).setOnClickListener(v -> {
            StudentBackup backup = new StudentBackup();
            backup.exportToFile(this, backupPath);
            // After a successful export the toast shows the file path; BackupTest checks this.
            backup.showToast(this, backupPath);
        });
        addRow(R.string.main_import_backup, null).setOnClickListener(v -> {
            StudentBackup backup = new StudentBackup();
            // Per BackupTest, an unknown version tag or a missing file leaves UserDB untouched and
            // only shows a message toast.
            backup.importFromFile(this, backupPath);
            backup.showToast(this, backupPath);
        });

        // Set only once every row exists, so the first layout pass already includes all of them.
        setContentView(mainLayout);
    }

    private Intent screen(Class<?> screenClass) {
        return new Intent(this, screenClass);
    }

    /**
     * Adds a clickable row. With an intent, a tap starts that screen.
     */
    private TextView addRow(int labelId, Intent intent) {
        // Padding is four spacing units across and three down, i.e. 20 dp by 15 dp; at scale 3
        // that is 60 px and 45 px.
        TextView row = new TextView(this);
        row.setText(getString(labelId));
        row.setTextSize(20);
        row.setTextColor(ContextCompat.getColor(this, R.color.textBlack));
        row.setPadding(spacing * 4, spacing * 3, spacing * 4, spacing * 3);
        row.setClickable(true);
        row.setBackgroundResource(value.resourceId);
        if (intent != null) {
            // The lambda captures the one Intent, so every tap starts an activity from that same
            // Intent.
            row.setOnClickListener(v -> startActivity(intent));
        }
        // Rows are only ever appended, so screen order follows the order of the addRow calls in
        // onCreate.
        rowLayout.addView(row);
        return row;
    }
}
