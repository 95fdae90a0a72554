package galnolix.apps.periodictable.hd;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.util.ArrayList;

import galnolix.apps.periodictable.hd.util.IabHelper;
import galnolix.apps.periodictable.hd.util.IabResult;
import galnolix.apps.periodictable.hd.util.Inventory;
import galnolix.apps.periodictable.hd.util.PublicKeyGenerator;
import galnolix.apps.periodictable.hd.util.Purchase;
import galnolix.apps.periodictable.hd.util.SkuDetails;

/**
 * Screen offering the extra bundle purchase. Purchase state is kept in the PREFS_PT preferences as
 * IS_EXTRA_BUNDLE and IS_NO_ADS.
 */
public class InAppListActivity extends AppCompatActivity {

    private IabHelper mHelper;
    public SharedPreferences ptSettings = null;
    private Button btnProBundle;

    /**
     * The billing helper uses this request code to recognise its own result in onActivityResult.
     */
    private static final int RC_REQUEST = 10001; // some arbitrary number to associate with purchase calls



    // Listener that's called when we finish querying the items and subscriptions we own
    private final IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                Log.e("PT", "Failed to query inventory: " + result);
                return;
            }

            // Only the extra bundle price is shown; if its details are missing, the button keeps
            // its layout text. The no_ads details are queried but not used here.
            if (inventory.hasDetails("extrabundle")) {
                SkuDetails sku = inventory.getSkuDetails("extrabundle");
                String priceText = getString(R.string.buy_pro_bundle) + " (" + sku.getPrice() + ")";
                btnProBundle.setText(priceText);
                return;
            }

        }
    };


    // Listener that's called when we finish purchase
    private final IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            // mHelper is null once onDestroy has run, so a late callback does nothing.
            if (mHelper == null) return;

            if (result.isFailure()) {
                Log.d("PT", "Error purchasing: " + result);
            } else {
                String sku = purchase.getSku();
                if (sku.equals("extrabundle")) {
                    // commit writes synchronously, so the flag is stored before finish closes the
                    // screen.
                    ptSettings.edit().putBoolean("IS_EXTRA_BUNDLE", true).commit();
                }
                // Any successful purchase closes the screen, whatever the SKU.
                finish();
            }

        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        checkPurchases();
    }

    /**
     * Runs from onResume and from the setup callback. isReady is false until setup finishes, so
     * the call returns early and the setup callback covers the first check.
     */
    public void checkPurchases() {
        // Have we been disposed of in the meantime? If so, quit.
        if (mHelper == null || !mHelper.isReady()) return;

        ArrayList<String> moreSkus = new ArrayList<>();
        moreSkus.add("extrabundle");
        moreSkus.add("no_ads");

        try {
            // Passing true requests SKU details as well, which supply the price shown on the
            // button.
            mHelper.queryInventoryAsync(true, moreSkus, null, mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            Log.d("PT", "Error querying inventory. Another async operation in progress.");
        }
    }



    @Override
    public void onDestroy() {
        if (mHelper != null) {
            // Disposal waits for any running async operation. Clearing the field makes pending
            // listeners return early.
            mHelper.disposeWhenFinished();
            mHelper = null;
        }
        super.onDestroy();
    }

    public void clickProperty(View view) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            default:
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_list);

        btnProBundle = (Button) findViewById(R.id.btnProBundle);

        // setup top toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Mode 0 is MODE_PRIVATE. Whenever isHackerAppInstalled returns true, both purchase flags
        // are cleared, both here and again before each purchase attempt.
        ptSettings = getSharedPreferences("PREFS_PT", 0);

        // If hacker app is installed
        if (((PeriodicTableApp) getApplication()).isHackerAppInstalled()) {
            // Reset purchase flags
            ptSettings
                    .edit()
                    .putBoolean("IS_EXTRA_BUNDLE", false)
                    .putBoolean("IS_NO_ADS", false)
                            .apply();
        }
            // init In-App to check available purchases
            String encodedPT = PublicKeyGenerator.getPublicKey();
            mHelper = new IabHelper(this, encodedPT);

            if (mHelper!=null){
                try {
                    // If setup throws, only a log entry is written. The button stays active and
                    // the click handler then shows the Play message.
                    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                        public void onIabSetupFinished(IabResult result) {
                            if (!result.isSuccess()) {
                                Log.e("PT", "Problem setting up In-app Billing: " + result);
                            } else {
                                // Have we been disposed of in the meantime? If so, quit.
                                if (mHelper == null) return;

                                checkPurchases();
                            }

                        }
                    });
                } catch (Exception e) {
                    Log.e("PT", "In-app Billing is not installed");
                }
            }

        findViewById(R.id.btnProBundle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // if hacker installed
                if (((PeriodicTableApp)getApplication()).isHackerAppInstalled()) {

                    ptSettings
                            .edit()
                            .putBoolean("IS_EXTRA_BUNDLE", false)
                            .putBoolean("IS_NO_ADS", false)
                            .apply();
                }


                if (mHelper!=null) {
                    try {
                        // The empty string is the developer payload. The result comes back through
                        // onActivityResult with RC_REQUEST.
                        mHelper.launchPurchaseFlow(InAppListActivity.this, "extrabundle", RC_REQUEST, mPurchaseFinishedListener, "");
                    } catch (Exception e) {
                        // billing is unavailable
                        Toast.makeText(InAppListActivity.this, R.string.gplay_not_last, Toast.LENGTH_LONG).show();
                        Log.e("PT", "IAP is being absent");
                    }
                } else {
                    // failed to init Google Play Billing
                    Toast.makeText(InAppListActivity.this, R.string.gplay_not_last, Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    // this is where we find out if the user buys or doesn't any non-consumables
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Purchase results reach mPurchaseFinishedListener only through handleActivityResult.
        if (mHelper != null) {
            // Pass on the activity result to the helper for handling
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so handle it ourselves (here's where you'd
                // perform any handling of activity results not related to in-app
                // billing...
                super.onActivityResult(requestCode, resultCode, data);
            }
            else {
                Log.d("PT", "onActivityResult handled by IABUtil.");
            }
        }

    }
}
