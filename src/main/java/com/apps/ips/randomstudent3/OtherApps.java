/*
 * Shows a scrolling screen of four cards, each opening another app's page in the store named by
 * the market extra. onCreate reads the market and device type from the launching intent and sizes
 * the cards from the screen width in dp. It builds each card's views in one loop, then sets the
 * click handlers, icons and texts by card index. On screens wider than 900 dp the cards sit in two
 * columns; on narrower screens they stack in one column separated by blank text views.
 */
package com.apps.ips.randomstudent3;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class OtherApps extends AppCompatActivity  {

    /**
     * Store name passed in by the caller; it decides which link scheme the cards open.
     */
    String market;
    float density;
    int padding;
    int screenWidth;
    int screenHeight;
    /**
     * Screen width in density-independent pixels; drives both the card width and the choice of
     * column layout.
     */
    int widthDp;
    String deviceType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final TypedValue value = new TypedValue ();
        // Ripple background reused on each clickable card row.
        getTheme().resolveAttribute (android.R.attr.selectableItemBackground, value, true);

        Intent myIntent = getIntent();
        Bundle myBundle = myIntent.getExtras();
        market = myBundle.getString("market");
        // Both extras must be present, since deviceType is compared right away.
        deviceType = myBundle.getString("deviceType");

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        density = metrics.density;

        // 5 dp in pixels, e.g. 13 px at density 2.625 after truncating 13.125.
        padding = (int)(5 * density);

        // Phones are held in portrait; only the two tablet device types may rotate.
        if (!deviceType.equals("ltablet")&&!deviceType.equals("mtablet")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        // e.g. 1080 px at density 2.625 gives 411 dp, which selects 300 dp cards and the single
        // column.
        widthDp = (int)(screenWidth/density);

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

        mainLayout.addView(toolbar);

        // Pushes the toolbar below the status bar by using the top system-bar inset as its top
        // margin; returning CONSUMED keeps the insets from reaching other views.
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

        //create scrollview and its inner layout
        ScrollView appsScrollView = new ScrollView(this);
        // The scrollbar stays shown instead of fading out.
        appsScrollView.setScrollbarFadingEnabled(false);
        LinearLayout appsScrollLayout = new LinearLayout(this);
        appsScrollLayout.setOrientation(LinearLayout.VERTICAL);
        appsScrollLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        appsScrollLayout.setPadding(padding,padding,padding,padding);
        appsScrollLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Not clipping to padding lets card shadows draw into the padding instead of being cut
        // off.
        appsScrollLayout.setClipToPadding(false);

        mainLayout.addView(appsScrollView);
        appsScrollView.addView(appsScrollLayout);

        LinearLayout cardLayouts[] = new LinearLayout[6];
        LinearLayout cardElements[] = new LinearLayout[6];
        LinearLayout cardTexts[] = new LinearLayout[6];
        TextView cardTitles[] = new TextView[6];
        TextView cardSubtitles[] = new TextView[6];
        ImageView cardImages[] = new ImageView[6];
        TextView spaceholders[] = new TextView[6];

        // Cards are 300 dp wide, or 400 dp when the screen is over 500 dp wide; e.g. 400*2.625 =
        // 1050 px.
        int cardWidth = (int)(300*density);
        if (widthDp>500) cardWidth = (int)(400*density);

        // Each card is an outer rounded layout holding a clickable row with the ripple background.
        // The row holds the icon on the left and a vertical text column with the title above the
        // subtitle.
        for (int j=0;j<4;j++) {
            cardLayouts[j] = new LinearLayout(this);
            cardLayouts[j].setBackgroundResource(R.drawable.rounded_corners_small);
            // MULTIPLY tints the rounded drawable with the secondary translucent color while
            // keeping its shape.
            cardLayouts[j].getBackground().setColorFilter(ContextCompat.getColor(this, R.color.themeColorSecondaryTrans), PorterDuff.Mode.MULTIPLY);
            cardLayouts[j].setGravity(Gravity.CENTER_VERTICAL);
            cardLayouts[j].setLayoutParams(new LinearLayout.LayoutParams(cardWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            cardLayouts[j].setElevation(10);

            cardElements[j] = new LinearLayout(this);
            cardElements[j].setOrientation(LinearLayout.HORIZONTAL);
            cardElements[j].setGravity(Gravity.CENTER_VERTICAL);
            cardElements[j].setLayoutParams(new LinearLayout.LayoutParams(cardWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            cardElements[j].setPadding(padding, padding, padding, padding);
            cardElements[j].setClickable(true);
            cardElements[j].setBackgroundResource(value.resourceId);

            cardTexts[j] = new LinearLayout(this);
            cardTexts[j].setOrientation(LinearLayout.VERTICAL);
            cardTexts[j].setGravity(Gravity.CENTER_VERTICAL);

            spaceholders[j] = new TextView(this);
            spaceholders[j].setText(" ");
            spaceholders[j].setTextSize(14);

            cardTitles[j] = new TextView(this);
            cardTitles[j].setPadding(padding, padding, padding, padding);
            cardTitles[j].setTextSize(20);
            cardTitles[j].setTextColor(ContextCompat.getColor(this, R.color.accentText));

            cardSubtitles[j] = new TextView(this);
            cardSubtitles[j].setTextSize(15);
            cardSubtitles[j].setTextColor(ContextCompat.getColor(this, R.color.accentText));
            cardSubtitles[j].setPadding(padding, padding, padding, padding);

            cardImages[j] = new ImageView(this);

            cardElements[j].addView(cardImages[j]);
            cardElements[j].addView(cardTexts[j]);
            cardTexts[j].addView(cardTitles[j]);
            cardTexts[j].addView(cardSubtitles[j]);
            cardLayouts[j].addView(cardElements[j]);
        }

        cardElements[0].setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String marketURL = "";
                if (market.equals("Google")) marketURL = "market://details?id=com.apps.ips.teacheraidepro4";
                else if (market.equals("Amazon")) marketURL = "amzn://apps/android?p=com.apps.ips.teacheraidepro4";
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketURL));
                startActivity(marketIntent);
            }
        });

        cardElements[1].setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String marketURL = "";
                // For this card, the Google and Amazon links use different package ids.
                if (market.equals("Google")) marketURL = "market://details?id=com.apps.ips.rubricscorer3";
                else if (market.equals("Amazon")) marketURL = "amzn://apps/android?p=com.apps.ips.rubricscorer2";
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketURL));
                startActivity(marketIntent);
            }
        });

        cardElements[2].setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String marketURL = "";
                if (market.equals("Google")) marketURL = "market://details?id=com.apps.ips.classplanner3";
                else if (market.equals("Amazon")) marketURL = "amzn://apps/android?p=com.apps.ips.classplanner3";
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketURL));
                startActivity(marketIntent);
            }
        });

        cardElements[3].setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String marketURL = "";
                if (market.equals("Google")) marketURL = "market://details?id=com.apps.ips.teachernotes3";
                else if (market.equals("Amazon")) marketURL = "amzn://apps/android?p=com.apps.ips.teachernotes3";
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketURL));
                startActivity(marketIntent);
            }
        });

        cardImages[0].setImageResource(R.drawable.ic_apps_app_random);
        // Two leading spaces separate the title from the icon. The resource numbers do not follow
        // card order: card 1 shows app_name3, card 2 app_name4 and card 3 app_name2.
        cardTitles[0].setText("  "+getString(R.string.app_name1));
        cardSubtitles[0].setText(getString(R.string.subtitle1));

        cardImages[1].setImageResource(R.drawable.ic_apps_app_rubric);
        cardTitles[1].setText("  "+getString(R.string.app_name3));
        cardSubtitles[1].setText(getString(R.string.subtitle3));

        cardImages[2].setImageResource(R.drawable.ic_apps_app_planner);
        cardTitles[2].setText("  "+getString(R.string.app_name4));
        cardSubtitles[2].setText(getString(R.string.subtitle4));

        cardImages[3].setImageResource(R.drawable.ic_apps_app_notes);
        cardTitles[3].setText("  "+getString(R.string.app_name2));
        cardSubtitles[3].setText(getString(R.string.subtitle2));

        //layout and display standard app cards
        int margin = (int)(10*density);

        LinearLayout appsLayoutLeft = new LinearLayout(this);
        appsLayoutLeft.setOrientation(LinearLayout.VERTICAL);
        appsLayoutLeft.setGravity(Gravity.CENTER_HORIZONTAL);
        appsLayoutLeft.setPadding(margin, margin, margin, margin);
        // Each column takes half the screen width in pixels, so the two together fill the row.
        appsLayoutLeft.setLayoutParams(new LinearLayout.LayoutParams(screenWidth/2, LinearLayout.LayoutParams.WRAP_CONTENT));
        appsLayoutLeft.setClipToPadding(false);

        LinearLayout appsLayoutRight = new LinearLayout(this);
        appsLayoutRight.setOrientation(LinearLayout.VERTICAL);
        appsLayoutRight.setGravity(Gravity.CENTER_HORIZONTAL);
        // The right column gets double padding on its left and bottom.
        appsLayoutRight.setPadding(margin*2, margin, margin, margin*2);
        appsLayoutRight.setLayoutParams(new LinearLayout.LayoutParams(screenWidth/2, LinearLayout.LayoutParams.WRAP_CONTENT));
        appsLayoutRight.setClipToPadding(false);

        LinearLayout appsLayoutHorz = new LinearLayout(this);
        appsLayoutHorz.setOrientation(LinearLayout.HORIZONTAL);
        appsLayoutHorz.setGravity(Gravity.CENTER_HORIZONTAL);
        appsLayoutHorz.setPadding(padding,padding,padding,padding);

        appsLayoutHorz.addView(appsLayoutLeft);
        appsLayoutHorz.addView(appsLayoutRight);
        // Wide screens get one spacer above a row of two columns, with cards 0 and 1 on the left
        // and cards 2 and 3 on the right, each pair split by a spacer. Otherwise all four cards
        // stack in one column, each after its own spacer.
        if (widthDp>900) {
            appsScrollLayout.addView(spaceholders[0]);
            appsLayoutLeft.addView(cardLayouts[0]);
            appsLayoutLeft.addView(spaceholders[1]);
            appsLayoutLeft.addView(cardLayouts[1]);
            appsLayoutRight.addView(cardLayouts[2]);
            appsLayoutRight.addView(spaceholders[2]);
            appsLayoutRight.addView(cardLayouts[3]);
            appsScrollLayout.addView(appsLayoutHorz);
        } else {
            appsScrollLayout.addView(spaceholders[0]);
            appsScrollLayout.addView(cardLayouts[0]);
            appsScrollLayout.addView(spaceholders[1]);
            appsScrollLayout.addView(cardLayouts[1]);
            appsScrollLayout.addView(spaceholders[2]);
            appsScrollLayout.addView(cardLayouts[2]);
            appsScrollLayout.addView(spaceholders[3]);
            appsScrollLayout.addView(cardLayouts[3]);
        }

        setContentView(mainLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.new_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) { finish(); }
        return super.onOptionsItemSelected(item);
    }
}
