/*
 * Builds a purchase screen for a lifetime premium package entirely in code and uses the RevenueCat
 * Purchases SDK to load the price, buy and restore. onCreate reads sizing values from the
 * launching intent, lays out the views, then asks for offerings. The offerings callback fills
 * priceView and stores the product that the buy handler later passes to purchase. The buy and
 * restore handlers branch on the market string, "Google" or "Amazon". When the "Premium"
 * entitlement comes back active they hide the price and restore views, disable the buy button and
 * set the flag on the GlobalVar application object, and onResume repeats those view changes when
 * that flag was already set at creation.
 */
package com.apps.ips.randomstudent3;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.PurchaseParams;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.Callback;
import com.revenuecat.purchases.interfaces.PurchaseCallback;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback;
import com.revenuecat.purchases.models.BillingFeature;
import com.revenuecat.purchases.models.StoreProduct;
import com.revenuecat.purchases.models.StoreTransaction;

import java.util.Collections;
import java.util.Locale;

/**
 * Assumes the application object is a GlobalVar and that a shared Purchases instance is already
 * configured, since both are used in onCreate without checks.
 */
public class SettingsInAppPurchase extends AppCompatActivity {

    /**
     * Starts empty and gets its price text only from the offerings callback; the purchase handlers
     * hide it with INVISIBLE, so the button keeps its position in the row.
     */
    TextView priceView;
    TextView buyButton;
    TextView restoreView;
    /**
     * Lifetime product from the current offering; it stays unset until getOfferings answers, and
     * both purchase paths build their PurchaseParams from it.
     */
    StoreProduct product;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    int prefsMode = Context.MODE_PRIVATE;
    /**
     * Either "Google" or "Amazon" selects a buy and restore path; any other value makes both
     * handlers do nothing.
     */
    String market;
    /**
     * Read once in onCreate from the GlobalVar flag, so onResume sees the value from creation;
     * purchases made here change the views directly instead.
     */
    boolean isPremium;
    /**
     * Pixels per dp, supplied by the caller; it turns pixel sizes into dp and sets dpUnit.
     */
    float scale;
    String deviceType;
    int screenWidth, screenHeight;
    int widthDp, heightDp;
    /**
     * Five dp in whole pixels, the base unit for all paddings; for example scale 2.625 gives (int)
     * 13.125 = 13.
     */
    int dpUnit;


    /**
     * Static entry point used from the anonymous listeners; it only forwards to the private
     * instance method.
     */
    static void showToastFrom(SettingsInAppPurchase activity, String text) {
        activity.showToast(text);
    }

    private void showToast(String text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Returns true as soon as any network reports CONNECTED; a missing ConnectivityManager, a null
     * array, an empty array or no connected entry all give false.
     */
    public boolean isNetworkConnected() {
        //check, if the device is connected to the internet
        // get Connectivity Manager object to check connection
        ConnectivityManager connectionManager =
                (ConnectivityManager) getApplicationContext()
                        .getSystemService(CONNECTIVITY_SERVICE);

        if (connectionManager == null) {
            return false;
        } else {
            NetworkInfo[] networkArray = connectionManager.getAllNetworkInfo();
            if (networkArray != null) {
                //look for internet connection
                for (int i = 0; i < networkArray.length; i++) {
                    if (networkArray[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Shows a cancelable dialog whose single negative button only closes it; the purchase flows
     * use it to report billing and restore results.
     */
    public void showAlert(String title, String text) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder
                .setTitle(title)
                .setMessage(text)
                .setCancelable(true)

                // Action buttons
                .setNegativeButton(getString(R.string.strOK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GlobalVar globalVar = (GlobalVar) getApplicationContext();
        // Takes the premium state that onResume checks later.
        isPremium = globalVar.isFlagTwo();

        TypedValue outValue = new TypedValue();
        // Resolves the theme's touch-feedback drawable so it can later become the restore link's
        // background.
        getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);

        prefs = getSharedPreferences("UserDB", prefsMode);
        prefsEditor = prefs.edit();

        // The launching intent must carry "scale", "market" and "deviceType"; all three are read
        // without a null check.
        Bundle extras = getIntent().getExtras();
        scale = extras.getFloat("scale");
        market = extras.getString("market");
        deviceType = extras.getString("deviceType");
        dpUnit = (int) (scale * 5);

        // Any device type other than "ltablet" or "mtablet" is locked to portrait.
        if (!deviceType.equals("ltablet") && !deviceType.equals("mtablet")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        Point size = new Point();
        Display display = getWindowManager().getDefaultDisplay();
        display.getSize(size);

        screenWidth = size.x;
        screenHeight = size.y;
        // Converts the pixel size to dp for the width breakpoints below; for example 1080 px at
        // scale 2.625 gives 411 dp.
        widthDp = (int) (screenWidth / scale);
        heightDp = (int) (screenHeight / scale);


        //LAYOUT SETTINGS
        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorFirst));

        ScrollView scrollView = new ScrollView(this);

        //Toolbar
        Toolbar toolbar = new Toolbar(this);
        // The toolbar becomes the action bar so the home button can be shown and then handled in
        // onOptionsItemSelected.
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorFirst));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Adding the toolbar to the LinearLayout first gives it LinearLayout params, which extend
        // MarginLayoutParams, so the cast in the insets listener holds.
        mainLayout.addView(toolbar);
        // Push the toolbar below the top system inset
        ViewCompat.setOnApplyWindowInsetsListener(toolbar, (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            Log.e("TAP4", "" + insets.top);
            Insets navigationInsets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars());
            Log.e("TAP4", "" + navigationInsets.bottom);
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            mlp.topMargin = insets.top;
            v.setLayoutParams(mlp);
            return WindowInsetsCompat.CONSUMED;
        });


        LinearLayout contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // The side padding depends on width. Above 800 dp each side gets a quarter of the screen,
        // so 2560 px at scale 2 (1280 dp) gives 640 px per side. Above 600 dp each side gets a
        // tenth, and smaller screens get 2 dpUnits.
        if (widthDp > 800) {
            contentLayout.setPadding(screenWidth/4,dpUnit*4,screenWidth/4,dpUnit*2);
        } else if (widthDp > 600) {
            contentLayout.setPadding(screenWidth/10,dpUnit*4,screenWidth/10,dpUnit*2);
        } else {
            contentLayout.setPadding(dpUnit*2, dpUnit*4,dpUnit*2, dpUnit*2);
        }
        // Lets the elevated inner card draw its shadow into the padding instead of being clipped.
        contentLayout.setClipToPadding(false);


        LinearLayout innerLayout = new LinearLayout(this);
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        innerLayout.setBackgroundResource(R.drawable.shape_round);
        // MULTIPLY tints the rounded shape with the second color while keeping its form.
        innerLayout.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.colorSecond), PorterDuff.Mode.MULTIPLY);
        innerLayout.setElevation(5);

        //info text
        TextView infoText = new TextView(this);
        infoText.setText(getString(R.string.strInfoPurchase));
        infoText.setTextSize(17);
        infoText.setPadding(dpUnit*10,dpUnit*2,dpUnit*4,dpUnit*4);
        infoText.setTextColor(ContextCompat.getColor(this, R.color.colorFirstText));

        //box to put the price button in
        LinearLayout buttonBox = new LinearLayout(this);
        buttonBox.setOrientation(LinearLayout.HORIZONTAL);
        buttonBox.setGravity(Gravity.CENTER);
        buttonBox.setPadding(dpUnit*4,dpUnit,dpUnit*4,dpUnit);

        LinearLayout buyBox = new LinearLayout(this);
        buyBox.setOrientation(LinearLayout.VERTICAL);

        buyButton = new TextView(this);
        // The label is uppercased with the device locale.
        buyButton.setText((getString(R.string.strBuy)).toUpperCase(Locale.getDefault()));
        buyButton.setTextSize(18);
        buyButton.setPadding(dpUnit*2, dpUnit*2,dpUnit*2,dpUnit*2);
        buyButton.setGravity(Gravity.CENTER);
        buyButton.setTextColor(Color.WHITE);
        buyButton.setBackgroundResource(R.drawable.shape_button);
        buyButton.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.colorSixth), PorterDuff.Mode.MULTIPLY);
        buyButton.setClickable(true);

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection neither market path runs and only a toast appears.
                if (isNetworkConnected()) {
                    if (market.equals("Google")) {
                        // On Google the store is first asked whether it supports the subscriptions
                        // billing feature; only a true answer starts the purchase, and false shows
                        // an alert.
                        Purchases.canMakePayments(SettingsInAppPurchase.this, Collections.singletonList(BillingFeature.SUBSCRIPTIONS), new Callback<Boolean>() {
                            @Override
                            public void onReceived(@NonNull Boolean canMakePayments) {
                                if (canMakePayments) {
                                    //The billing service is available
                                    PurchaseParams purchaseParams = new PurchaseParams.Builder(SettingsInAppPurchase.this, product).build();
                                    Purchases.getSharedInstance().purchase(purchaseParams, new PurchaseCallback() {
                                        @Override
                                        public void onCompleted(@NonNull StoreTransaction storeTransaction, @NonNull CustomerInfo customerInfo) {
                                            // The CustomerInfo object contains updated information about purchases
                                            if (customerInfo.getEntitlements().get("Premium") != null && customerInfo.getEntitlements().get("Premium").isActive()) {
                                                priceView.setVisibility(View.INVISIBLE);
                                                buyButton.setText(getString(R.string.strAlreadyPurchased));
                                                buyButton.setEnabled(false);
                                                restoreView.setVisibility(View.GONE);
                                                GlobalVar globalVar = (GlobalVar) getApplicationContext();
                                                globalVar.setFlagTwo(true);
                                            }
                                        }

                                        @Override
                                        public void onError(@NonNull PurchasesError purchasesError, boolean userCancelled) {
                                            // Do nothing
                                        }
                                    });
                                } else {
                                    // The billing service is not available
                                    showAlert(getString(R.string.strError), getString(R.string.strGMSNotAvailable));
                                }
                            }
                        });
                    }
                    // Amazon skips the billing feature check and starts the purchase directly with
                    // the same product and success handling as Google.
                    if (market.equals("Amazon")) {
                        PurchaseParams purchaseParams = new PurchaseParams.Builder(SettingsInAppPurchase.this, product).build();
                        Purchases.getSharedInstance().purchase(purchaseParams, new PurchaseCallback() {
                            @Override
                            public void onCompleted(@NonNull StoreTransaction storeTransaction, @NonNull CustomerInfo customerInfo) {
                                // The CustomerInfo object contains updated information about purchases
                                if (customerInfo.getEntitlements().get("Premium") != null && customerInfo.getEntitlements().get("Premium").isActive()) {
                                    priceView.setVisibility(View.INVISIBLE);
                                    buyButton.setText(getString(R.string.strAlreadyPurchased));
                                    buyButton.setEnabled(false);
                                    restoreView.setVisibility(View.GONE);
                                    GlobalVar globalVar = (GlobalVar) getApplicationContext();
                                    globalVar.setFlagTwo(true);
                                }
                            }

                            @Override
                            public void onError(@NonNull PurchasesError purchasesError, boolean userCancelled) {
                                // Do nothing
                            }
                        });
                    }
                } else {
                    showToastFrom(SettingsInAppPurchase.this, getString(R.string.strInternetNecessary));
                }
            }
        });

        // Must exist before getOfferings is called below, because that callback writes its text.
        priceView = new TextView(this);
        priceView.setText("");
        priceView.setTextSize(18);
        priceView.setGravity(Gravity.CENTER);
        priceView.setPadding(dpUnit*6,0,dpUnit*4,dpUnit*2);
        priceView.setTextColor(ContextCompat.getColor(this, R.color.colorFirstText));

        TextView priceText = new TextView(this);
        priceText.setTextColor(ContextCompat.getColor(this, R.color.colorSecondText));
        priceText.setTextSize(14);


        buttonBox.addView(priceView);
        buttonBox.addView(buyButton);
        buyBox.addView(buttonBox);

        LinearLayout restoreBox = new LinearLayout(this);
        restoreBox.setOrientation(LinearLayout.VERTICAL);
        restoreBox.setPadding(dpUnit*4,dpUnit,dpUnit*4,dpUnit);
        restoreBox.setGravity(Gravity.CENTER);

        TextView infoTextRestore = new TextView(this);
        infoTextRestore.setText(getString(R.string.strAlreadyPurchasedBig));
        infoTextRestore.setTextSize(17);
        infoTextRestore.setTextColor(ContextCompat.getColor(this, R.color.colorSecondText));

        restoreView = new TextView(this);
        restoreView.setText(getString(R.string.strRestore));
        restoreView.setGravity(Gravity.CENTER);
        restoreView.setTextSize(18);
        restoreView.setTextColor(ContextCompat.getColor(this, R.color.colorSixth));
        restoreView.setPadding(dpUnit*4,dpUnit*3,dpUnit*4,dpUnit);
        restoreView.setClickable(true);

        // Uses the touch-feedback drawable resolved near the top of onCreate.
        restoreView.setBackgroundResource(outValue.resourceId);

        restoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (market.equals("Google")) {
                    // Only the Google restore path requires a connection first; the Amazon path
                    // calls restorePurchases without the check.
                    if (isNetworkConnected()) {
                        Purchases.getSharedInstance().restorePurchases(new ReceiveCustomerInfoCallback() {
                            @Override
                            public void onReceived(@NonNull CustomerInfo customerInfo) {
                                // A missing entitlement and an inactive one both end in the same
                                // failed-restore alert.
                                if (customerInfo.getEntitlements().get("Premium") != null) {
                                    if (customerInfo.getEntitlements().get("Premium").isActive()) {
                                        // Same view and flag changes as a completed purchase,
                                        // followed by a dialog reporting the restore.
                                        priceView.setVisibility(View.INVISIBLE);
                                        buyButton.setText(getString(R.string.strAlreadyPurchased));
                                        buyButton.setEnabled(false);
                                        restoreView.setVisibility(View.GONE);
                                        GlobalVar globalVar = (GlobalVar) getApplicationContext();
                                        globalVar.setFlagTwo(true);
                                        showAlert(getString(R.string.strError),getString(R.string.strPurchaseRestored));
                                    } else {
                                        showAlert(getString(R.string.strError), getString(R.string.strPurchaseFailedRestore));
                                    }
                                } else {
                                    showAlert(getString(R.string.strError), getString(R.string.strPurchaseFailedRestore));
                                }
                            }

                            @Override
                            public void onError(@NonNull PurchasesError error) {

                            }
                        });
                    } else {
                        showToastFrom(SettingsInAppPurchase.this, getString(R.string.strInternetNecessary));
                    }
                } else if (market.equals("Amazon")) {
                    // Same handling as the Google restore callback, without the connectivity
                    // check.
                    Purchases.getSharedInstance().restorePurchases(new ReceiveCustomerInfoCallback() {
                        @Override
                        public void onReceived(@NonNull CustomerInfo customerInfo) {
                            if (customerInfo.getEntitlements().get("Premium") != null) {
                                if (customerInfo.getEntitlements().get("Premium").isActive()) {
                                    priceView.setVisibility(View.INVISIBLE);
                                    buyButton.setText(getString(R.string.strAlreadyPurchased));
                                    buyButton.setEnabled(false);
                                    restoreView.setVisibility(View.GONE);
                                    GlobalVar globalVar = (GlobalVar) getApplicationContext();
                                    globalVar.setFlagTwo(true);
                                    showAlert(getString(R.string.strError),getString(R.string.strPurchaseRestored));
                                } else {
                                    showAlert(getString(R.string.strError), getString(R.string.strPurchaseFailedRestore));
                                }
                            } else {
                                showAlert(getString(R.string.strError), getString(R.string.strPurchaseFailedRestore));
                            }
                        }

                        @Override
                        public void onError(@NonNull PurchasesError error) {

                        }
                    });
                }
            }
        });


        restoreBox.addView(infoTextRestore);
        restoreBox.addView(restoreView);

        // Runs asynchronously, so the screen appears with an empty price until this answers;
        // without a current offering, product stays unset and only a log line is written.
        Purchases.getSharedInstance().getOfferings(new ReceiveOfferingsCallback() {
            @Override
            public void onReceived(@NonNull Offerings offerings) {
                if (offerings.getCurrent() != null) {

                    // Display current offering with offerings.getCurrent()
                    product = offerings.getCurrent().getLifetime().getProduct();
                    // Shows the store-formatted price on the first line and an explanatory string
                    // below it.
                    priceView.setText(product.getPrice().getFormatted() + "\n" + getString(R.string.strInfoPurchaseAfter));
                } else {
                    Log.e("RUBS33", "no offering");
                }
            }

            @Override
            public void onError(@NonNull PurchasesError error) {
                Log.e("RUBS33", error.toString());
            }
        });


        // The views are assembled bottom-up and set as content last, after all listeners and the
        // offerings request are in place.
        innerLayout.addView(infoText);
        innerLayout.addView(buyBox);
        innerLayout.addView(restoreBox);
        contentLayout. addView(innerLayout);
        scrollView.addView(contentLayout);
        mainLayout.addView(scrollView);

        setContentView(mainLayout);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen; the item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the flag was set when the activity was created, the buy button is disabled and the
        // price and restore views are hidden every time the screen comes back.
        if (isPremium) {
            buyButton.setText(getString(R.string.strAlreadyPurchased));
            buyButton.setEnabled(false);
            priceView.setVisibility(View.INVISIBLE);
            restoreView.setVisibility(View.GONE);
        }
    }

}
