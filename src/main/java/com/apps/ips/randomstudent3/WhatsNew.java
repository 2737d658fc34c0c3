/*
 * Shows up to six bulleted change notes, each read from a string resource and hidden when that
 * string is empty. onCreate reads deviceType and scale from the launching intent's extras and
 * locks non-tablets to portrait. It then divides the pixel width by scale to get a dp width, and
 * that width sets the content column's width, the text size and whether a card background is
 * drawn. A toolbar acts as the action bar; its top margin follows the system-bar inset, and its up
 * arrow finishes the activity.
 */
package com.apps.ips.randomstudent3;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class WhatsNew extends AppCompatActivity
{
    int screenWidth, screenHeight, dpWidth, dpHeight;
    String deviceType;
    int padding;
    /**
     * Comes from the "scale" extra rather than the display metrics and is used as pixels per dp; a
     * zero would make the float divisions infinite, and the int casts would then give
     * Integer.MAX_VALUE.
     */
    float scale;

    LinearLayout[] bulletLayouts;
    TextView[] bodyViews, bulletMarks;

    SharedPreferences prefs;
    int prefsMode = MODE_PRIVATE;
    /**
     * Sets the length of the three view arrays and the loop count; the changeInfo checks below use
     * indexes 0 through 5, so it must stay at least 6.
     */
    int bulletCount = 6;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bulletLayouts = new LinearLayout[bulletCount];
        bulletMarks = new TextView[bulletCount];
        bodyViews = new TextView[bulletCount];

        prefs = getSharedPreferences("UserDB", prefsMode);

        Bundle b = getIntent().getExtras();
        deviceType = b.getString("deviceType");

        scale = b.getFloat("scale");

        // Only "ltablet" and "mtablet" keep free rotation; any other value is locked to portrait.
        // deviceType must be non-null because equals is called on it.
        if(!(deviceType.equals("ltablet") || deviceType.equals("mtablet")))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        // Example: 1080 px at scale 2.625 gives dpWidth 411, the narrow tier; 2560 px at scale 2.0
        // gives 1280, the wide tier.
        dpWidth = (int) (screenWidth / scale);
        dpHeight = (int) (screenHeight / scale);
        padding = (int) (5 * scale);

        int sideWidth;
        int textSize;
        // Above 1000 dp the column takes half the width with 20 sp text, above 720 dp it takes two
        // thirds with 18 sp, and otherwise nine tenths with 16 sp. The integer math multiplies
        // before dividing, so 1080 * 9 / 10 is exactly 972.
        if(dpWidth>1000)
        {
            sideWidth = screenWidth / 2;
            textSize = 20;
        }
        else if(dpWidth>720)
        {
            sideWidth = screenWidth * 2 / 3;
            textSize = 18;
        }
        else
        {
            sideWidth = screenWidth * 9 / 10;
            textSize = 16;
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundColor(ContextCompat.getColor(this, R.color.background));

        // setSupportActionBar must run before getSupportActionBar, which otherwise has no
        // toolbar-backed bar to return.
        Toolbar tb = new Toolbar(this);
        setSupportActionBar(tb);
        tb.setBackgroundColor(ContextCompat.getColor(this, R.color.background));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        layout.addView(tb);
        // Push the toolbar below the system bars
        ViewCompat.setOnApplyWindowInsetsListener(tb, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            Log.e("TAP4", systemBars.top + "");
            Insets navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
            Log.e("TAP4", navigationBars.bottom + "");
            // The cast holds because tb was added to a LinearLayout above, so its params are
            // LinearLayout.LayoutParams, a MarginLayoutParams subclass; only the top margin is
            // changed.
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            mlp.topMargin = systemBars.top;
            v.setLayoutParams(mlp);
            return WindowInsetsCompat.CONSUMED;
        });

        LinearLayout side = new LinearLayout(this);
        side.setOrientation(LinearLayout.VERTICAL);
        side.setGravity(Gravity.CENTER);
        side.setPadding(padding,2*padding,padding,padding);
        LinearLayout.LayoutParams lp;
        lp = new LinearLayout.LayoutParams(sideWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

        side.setLayoutParams(lp);

        TextView emptyView = new TextView(this);
        emptyView.setText("");

        // Wider tiers get an empty spacer above the column, and the column becomes a card:
        // app_background multiplied by the white colour resource, raised by 5 px of elevation.
        if(dpWidth>720)
        {
            layout.addView(emptyView);
            side.setBackgroundResource(R.drawable.app_background);
            side.getBackground().setColorFilter(
                    ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);

            side.setElevation(5.0f);
        }
        for(int i=0; i<bulletCount; i++)
        {
            bulletLayouts[i] = new LinearLayout(this);
            bulletLayouts[i].setOrientation(LinearLayout.HORIZONTAL);
            bulletLayouts[i].setGravity(Gravity.TOP | Gravity.START);

            bulletMarks[i] = new TextView(this);
            bulletMarks[i].setTextSize(textSize);
            // The bullet sits in its own TextView beside the body, so wrapped body lines stay
            // indented past it.
            bulletMarks[i].setText(" \u2022 ");
            bodyViews[i] = new TextView(this);
            bodyViews[i].setTextSize(textSize);

            bulletMarks[i].setTextColor(ContextCompat.getColor(this, R.color.lightdark));
            bodyViews[i].setTextColor(ContextCompat.getColor(this, R.color.lightdark));

            bulletLayouts[i].addView(bulletMarks[i]);
            bulletLayouts[i].addView(bodyViews[i]);

            side.addView(bulletLayouts[i]);
        }
        
        // Each note gets a trailing newline, which leaves a blank line between bullets, and an
        // empty string hides its whole row with GONE. Example: if only changeInfo1 and changeInfo3
        // are non-empty, rows 0 and 2 show and the other four take no space.
        if(!getString(R.string.changeInfo1).equals(""))
            bodyViews[0].setText(getString(R.string.changeInfo1)+"\n");
        else
            bulletLayouts[0].setVisibility(View.GONE);
        if(!getString(R.string.changeInfo2).equals(""))
            bodyViews[1].setText(getString(R.string.changeInfo2)+"\n");
        else
            bulletLayouts[1].setVisibility(View.GONE);
        if(!getString(R.string.changeInfo3).equals(""))
            bodyViews[2].setText(getString(R.string.changeInfo3)+"\n");
        else
            bulletLayouts[2].setVisibility(View.GONE);
        if(!getString(R.string.changeInfo4).equals(""))
            bodyViews[3].setText(getString(R.string.changeInfo4)+"\n");
        else
            bulletLayouts[3].setVisibility(View.GONE);
        if(!getString(R.string.changeInfo5).equals(""))
            bodyViews[4].setText(getString(R.string.changeInfo5)+"\n");
        else
            bulletLayouts[4].setVisibility(View.GONE);
        if(!getString(R.string.changeInfo6).equals(""))
            bodyViews[5].setText(getString(R.string.changeInfo6)+"\n");
        else
            bulletLayouts[5].setVisibility(View.GONE);

        layout.addView(side);

        setContentView(layout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and closes the screen; every item
        // still passes on to the superclass.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
