/*
 * Builds in code a scrollable screen of six tappable rows: share the app, rate it in a store, and
 * open the app's Facebook page, Google+ page, YouTube playlist and tutorial document. onCreate
 * first copies the launching intent's extras into market and lite, and the click listeners read
 * those fields later to pick store-specific text and links. Each social row asks the
 * PackageManager whether the matching app is installed; if it is, the row targets that app, and if
 * not, it opens a plain web address. In portrait the rows form one column; otherwise they split
 * three and three across two half-width columns.
 */
package com.apps.ips.randomstudent3;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class SocialMedia extends Activity {
    /**
     * Taken from the "market" extra and compared by exact, case-sensitive equals against "Nook",
     * "Google", "Amazon", "SS" and "SSTrial" in the share and rate handlers.
     */
    String market;
    /**
     * Read from the "lite" extra; getBoolean gives false when the key is absent, which selects the
     * full package ids in the rate handler.
     */
    boolean lite;
    /**
     * Pixels per dp, used below to turn the 10 dp and 20 dp paddings into pixels.
     */
    float density;
    /**
     * Window size in pixels, measured once in onCreate; comparing the two picks the layout, and
     * each landscape column is half the width.
     */
    int screenWidth, screenHeight;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launching intent must carry an extras bundle, because getString is called on it
        // directly.
        Bundle b = getIntent().getExtras();
        market = b.getString("market");
        lite = b.getBoolean("lite");
        density = getResources().getDisplayMetrics().density;

        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        screenWidth = size.x; 
        screenHeight = size.y;

        // View tree: sv holds outerlayout (horizontal, centred), which holds layout (vertical),
        // which holds either the six rows or the two-column container whole.
        ScrollView sv = new ScrollView(this);
        sv.setScrollbarFadingEnabled(false);
        sv.setBackgroundColor(Color.rgb(230, 230, 230));

        LinearLayout outerlayout = new LinearLayout(this);
        outerlayout.setOrientation(LinearLayout.HORIZONTAL);
        outerlayout.setGravity(Gravity.CENTER_HORIZONTAL);
        outerlayout.setBackgroundColor(Color.rgb(230, 230, 230));

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.rgb(230, 230, 230));

        final int ROWS = 8;
        LinearLayout[] rows = new LinearLayout[ROWS];
        LinearLayout[] rowTexts = new LinearLayout[ROWS];
        TextView[] rowTitles = new TextView[ROWS];
        TextView[] rowSubtitles = new TextView[ROWS];

        ImageView[] rowImages = new ImageView[ROWS];

        // Only the first six slots are built; each row puts its icon first, at the left, then a
        // vertical text column with a 20 sp title over a 14 sp subtitle.
        for (int i=0; i<6; i++)
        {
            rows[i] = new LinearLayout(this);
            rows[i].setOrientation(LinearLayout.HORIZONTAL);
            rows[i].setGravity(Gravity.CENTER_VERTICAL);
            rows[i].setBackgroundResource(R.drawable.ripplebackground);

            rowTexts[i] = new LinearLayout(this);
            rowTexts[i].setOrientation(LinearLayout.VERTICAL);
            rowTexts[i].setGravity(Gravity.CENTER_VERTICAL);

            rowTitles[i] = new TextView(this);
            rowTitles[i].setTextSize(20);

            rowSubtitles[i] = new TextView(this);
            rowSubtitles[i].setTextSize(14);

            rowImages[i] = new ImageView(this);

            rows[i].addView(rowImages[i]);
            rows[i].addView(rowTexts[i]);
            rowTexts[i].addView(rowTitles[i]);
            rowTexts[i].addView(rowSubtitles[i]);
        }

        // Share row: sends a plain-text ACTION_SEND through a chooser, with a fixed subject and a
        // body chosen by market.
        rows[0].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The default is share_gp, so any market value not listed below shares the same
                // text as "Google".
                String shareBody = getString(R.string.share_gp);
                if(market.equals("Nook"))
                {
                    shareBody = getString(R.string.share_nook);
                }
                else if(market.equals("Google"))
                {
                    shareBody = getString(R.string.share_gp);
                }
                else if(market.equals("Amazon"))
                {
                    shareBody = getString(R.string.share_amazon);
                }
                else if(market.equals("SS") || market.equals("SSTrial"))
                {
                    // "SS" and "SSTrial" get the same text: the download_here string followed by
                    // one fixed store web address.
                    shareBody = getString(R.string.download_here)+ "http://www.samsungapps.com/topApps/topAppsDetail.as?categoryId=G000010584&contentId=000000500994";
                }

                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.download_message));
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                // createChooser makes the system show the app picker every time instead of reusing
                // a default share target.
                startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_via)));
            }
        });

        rows[1].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                // site stays empty when no branch matches, for example for "Nook", or for
                // "SSTrial" when lite is false, because the full-version branch checks only "SS".
                String site="";

                // Example: lite true with market "Amazon" gives the amzn link to the
                // randomstudent2trial package; lite false with "Amazon" gives the same link
                // without the trial suffix.
                if(lite)
                {
                    if(market.equals("Google"))
                    {
                        site = "market://details?id=com.apps.ips.randomstudent2trial";
                    }
                    else if(market.equals("Amazon"))
                    {
                        site = "amzn://apps/android?p=com.apps.ips.randomstudent2trial";
                    }
                    else if(market.equals("SS") || market.equals("SSTrial"))
                    {
                        site = "samsungapps://ProductDetail/com.apps.ips.randomstudent2trial";
                    }
                }
                else
                {
                    if(market.equals("Google"))
                    {
                        site = "market://details?id=com.apps.ips.randomstudent2";
                    }
                    else if(market.equals("Amazon"))
                    {
                        site = "amzn://apps/android?p=com.apps.ips.randomstudent2";
                    }
                    else if(market.equals("SS"))
                    {
                        site = "samsungapps://ProductDetail/com.apps.ips.randomstudent2";
                    }
                }

                Uri uri = Uri.parse(site);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goToMarket);
            }
        });

        rows[2].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // getApplicationInfo serves only as an installed check: it throws
                // NameNotFoundException when com.facebook.katana is absent, and the page then
                // opens on the web.
                try {
                    getPackageManager().getApplicationInfo("com.facebook.katana", 0);
                } catch (PackageManager.NameNotFoundException e) {
                    Uri uri = Uri.parse("http://www.facebook.com/exampleapp");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                    // The early return stops the fb scheme URI below from launching too.
                    return;
                }
                Uri uri = Uri.parse("fb://page/000000000000000");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goToMarket);
            }
        });

        rows[3].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Same installed check for the Google+ app; if the app is missing, the profile
                // page opens in whatever handles https.
                try {
                    getPackageManager().getApplicationInfo("com.google.android.apps.plus", 0);
                } catch (PackageManager.NameNotFoundException e) {
                    Uri uri = Uri.parse("https://plus.google.com/000000000000000000000/");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                    return;
                }
                // With the app present, setPackage limits the intent to it; if that app cannot
                // resolve the URL, the ActivityNotFoundException falls back to the posts page with
                // no package set.
                try {
                    String url = "https://plus.google.com/b/000000000000000000000";
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    i.setPackage("com.google.android.apps.plus");
                    startActivity(i);
                }
                catch(ActivityNotFoundException activityNotFoundException)
                {
                    Uri uri = Uri.parse("https://plus.google.com/000000000000000000000/posts");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                }
            }
        });

        rows[4].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // installed starts true and is cleared only by NameNotFoundException, so it ends
                // up recording whether the YouTube package exists.
                boolean installed = true;
                String PLAYLIST_ID = "EXAMPLE_PLAYLIST_ID";
                try {
                    getPackageManager().getApplicationInfo("com.google.android.youtube", 0 );
                } catch( PackageManager.NameNotFoundException e ) {
                    installed = false;
                }
                // When installed, the https playlist URL is tied to the YouTube package; otherwise
                // an http URL with no package set lets any viewer, such as a browser, open it.
                if (installed) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setPackage("com.google.android.youtube");
                    intent.setData(Uri .parse("https://www.youtube.com/playlist?list=" + PLAYLIST_ID));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://www.youtube.com/playlist?list=" + PLAYLIST_ID));
                    startActivity(intent);


                    Log.i("Video", "Video Playing....");
                }
            }
        });

        rows[5].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Both branches open the same document id: without the Docs app the /document/ web
                // URL is used, and with it the /file/ URL is sent with no package set, so the
                // system picks the handler.
                try {
                    getPackageManager().getApplicationInfo("com.google.android.apps.docs", 0);
                } catch (PackageManager.NameNotFoundException e) {
                    Uri uri = Uri.parse("https://docs.google.com/document/d/EXAMPLE_DOCUMENT_ID/");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                    return;
                }
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://docs.google.com/file/d/EXAMPLE_DOCUMENT_ID"));
                startActivity(intent);
            }
        });


        // Titles get two leading spaces, which indents them from the icon, while subtitles start
        // at the text column's edge.
        rowImages[0].setImageResource(R.drawable.ic_share_g);
        rowTitles[0].setText("  "+getString(R.string.share_app));
        rowSubtitles[0].setText(getString(R.string.share_your_friends));

        rowImages[1].setImageResource(R.drawable.ic_store);
        rowTitles[1].setText("  "+getString(R.string.rate_this_app));
        rowSubtitles[1].setText(getString(R.string.rate_in_a_store));

        rowImages[2].setImageResource(R.drawable.ic_social_facebook_g);
        rowTitles[2].setText("  "+getString(R.string.menu_like));
        rowSubtitles[2].setText(getString(R.string.like_facebook));

        rowImages[3].setImageResource(R.drawable.ic_social_google_plus_g);
        rowTitles[3].setText("  "+getString(R.string.google_plus));
        rowSubtitles[3].setText(getString(R.string.plus_1));

        rowImages[4].setImageResource(R.drawable.ic_my_video_w);
        rowTitles[4].setText("  "+getString(R.string.unique_videos));
        rowSubtitles[4].setText(getString(R.string.video_len));

        rowImages[5].setImageResource(R.drawable.ic_tutorial_document);
        rowTitles[5].setText("  "+getString(R.string.web));
        rowSubtitles[5].setText(getString(R.string.tutorial));

        // Example: at density 1.33, dp10 is (int) 13.3 = 13, and dp20 is 26 because it doubles the
        // truncated value rather than using 20 * density.
        int dp10 = (int) (10 * density);
        int dp20 = dp10 * 2;

        LinearLayout side1 = new LinearLayout(this);
        side1.setOrientation(LinearLayout.VERTICAL);
        // Each column is fixed at half the screen width in pixels, so a 1920 px wide screen gives
        // two 960 px columns.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth/2,
                LinearLayout.LayoutParams.MATCH_PARENT);
        side1.setLayoutParams(lp);
        side1.setPadding(dp10,dp10,dp10,dp10);

        LinearLayout side2 = new LinearLayout(this);
        side2.setOrientation(LinearLayout.VERTICAL);
        // side2's left padding is twice side1's, which widens the gap between the columns.
        side2.setPadding(dp20,dp10,dp10,dp20);
        lp = new LinearLayout.LayoutParams(screenWidth/2,
                LinearLayout.LayoutParams.MATCH_PARENT);
        side2.setLayoutParams(lp);

        LinearLayout whole = new LinearLayout(this);
        whole.setOrientation(LinearLayout.HORIZONTAL);
        whole.addView(side1);
        whole.addView(side2);

        // Width below height stacks all six rows in one column; a square or landscape screen puts
        // rows 0–2 on the left and 3–5 on the right. whole is built either way but attached only
        // in this else branch.
        if(screenWidth<screenHeight)
        {
            layout.addView(rows[0]);
            layout.addView(rows[1]);
            layout.addView(rows[2]);
            layout.addView(rows[3]);
            layout.addView(rows[4]);
            layout.addView(rows[5]);
        }
        else
        {
            side1.addView(rows[0]);
            side1.addView(rows[1]);
            side1.addView(rows[2]);

            side2.addView(rows[3]);
            side2.addView(rows[4]);
            side2.addView(rows[5]);
            layout.addView(whole);
        }

        outerlayout.addView(layout);
        sv.addView(outerlayout);
        setContentView(sv);

        // Shows the up arrow and hides the home icon; a tap on the arrow reaches
        // onOptionsItemSelected as android.R.id.home.
        ActionBar bar = getActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayShowHomeEnabled(false);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this activity, which returns to whatever launched it; every item,
        // the arrow included, still passes on to the superclass.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
