/*
 * Builds a detail screen for one chemical element. It reads the atomic number and type from the
 * launching intent, then fills views from string and drawable resources named
 * "element_<number>_<key>". Each missing property is hidden, and so is each card whose properties
 * are all missing. In parallel, an in-app billing helper is set up in onCreate and asked for owned
 * items on every resume; the results are stored as the "IS_EXTRA_BUNDLE" and "IS_NO_ADS" flags in
 * the "PREFS_PT" preferences, which the three *IfNeed methods read to hide the ad card, the upsell
 * panel and the isotopes label. Every shown property view carries a PropertyTag, so clickProperty
 * can copy its value to the clipboard.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.util.ArrayList;
import java.util.Locale;

import galnolix.apps.periodictable.hd.util.IabHelper;
import galnolix.apps.periodictable.hd.util.IabResult;
import galnolix.apps.periodictable.hd.util.Inventory;
import galnolix.apps.periodictable.hd.util.PublicKeyGenerator;
import galnolix.apps.periodictable.hd.util.Purchase;
import galnolix.apps.periodictable.hd.util.SkuDetails;

/**
 * The launching intent must carry the NUMBER and TYPE extras, and R.layout.detail must contain
 * every view id looked up in onCreate. Purchase state lives only in the shared preferences, not in
 * fields, so each visibility method reads it afresh. clickProperty has the public void (View)
 * signature that an android:onClick layout attribute needs.
 */
public class ElementDetail extends AppCompatActivity {
	
	/**
	 * Intent extra key for the element's atomic number. It is read with getInt, so a missing key
	 * yields 0 and all resource names are then built for element 0.
	 */
	public static final String NUMBER = "number";
	/**
	 * Intent extra key for the element type. It is copied into Element.Type, which in turn drives
	 * getTypeColorResId and getTypeText.
	 */
	public static final String TYPE = "type";
	
	/**
	 * Opened in onCreate and null before then, which is why showIsotopesProIfNeed and
	 * showPhotoAndDescIfNeed guard against null. It is the single store of both purchase flags.
	 */
	private SharedPreferences ptSettings = null;
    /**
     * Card around the ad view. It becomes visible on a successful ad load and is hidden on a
     * failed load or by disableAdsIfNeed.
     */
    private CardView cvAds = null;
    /**
     * Kept so that pause, resume and destroy can be forwarded from the activity lifecycle; each
     * forward checks it for null first.
     */
    private AdView adMobView = null;
    /**
     * Upsell panel containing btnExtraBundle. showPhotoAndDescIfNeed shows it only while the extra
     * bundle flag is false.
     */
    private LinearLayout llExtraBundle = null;

	/**
	 * Set to null in onDestroy. Both billing listeners and the setup callback check for null, so a
	 * result arriving after destroy touches no view.
	 */
	private IabHelper mHelper;
	/**
	 * Request code for the purchase flow. The result comes back through onActivityResult, which
	 * offers it to mHelper before anything else.
	 */
	private static final int RC_REQUEST = 10002;
	
	/**
	 * Isotope data for this element, loaded once in onCreate and passed unchanged as an extra to
	 * IsotopesActivity.
	 */
	IsotopesList isotopesList = null;
	
	/**
	 * Package-private rather than private. Besides showing the name, its current text is sent as
	 * the element name when the isotopes screen is opened.
	 */
	TextView tvElementFullName;
	/**
	 * Started through post() once layout is done and stopped in onDestroy. It stays hidden when
	 * the element has no electrons-per-shell resource.
	 */
	private AtomSystem asElectronShell;
	private CardView cvElementPhoto;
    private ImageView ivElementPhoto;
    /**
     * Starts hidden. showPhotoAndDescIfNeed shows it only once the text set in onCreate is
     * non-empty.
     */
    private ExpandableTextView etvDescription;
	
	// Listener that's called when we finish querying the items and subscriptions we own
	private final IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
	    // Flags are cleared first when isHackerAppInstalled is true. Any item the inventory still
	    // reports as owned is then written back as true, so a real purchase survives that clear.
	    // Neither flag is ever set false here for an item that is not reported.
	    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			// onDestroy disposes the helper and nulls this field, so an inventory result that
			// lands afterwards is ignored.
			if (mHelper == null) return;
			// On failure the stored flags are left as they are and none of the visibility methods
			// run, so the screen keeps what onCreate set up.
			if (result.isFailure()) {
				Log.e("PT", "Failed to query inventory: " + result);
			}
			else {
				if (((PeriodicTableApp)getApplication()).isHackerAppInstalled()) {
					ptSettings.edit().putBoolean("IS_EXTRA_BUNDLE", false).putBoolean("IS_NO_ADS", false).apply();
				}

				// A null purchase means the item is not owned here. The flag is written only when
				// it is not already true, which avoids a redundant commit.
				Purchase premiumPurchase = inventory.getPurchase("extrabundle");
				if (premiumPurchase != null && !ptSettings.getBoolean("IS_EXTRA_BUNDLE", false))
					ptSettings.edit().putBoolean("IS_EXTRA_BUNDLE", true).commit();
				Purchase adsPurchase = inventory.getPurchase("no_ads");
				if (adsPurchase != null && !ptSettings.getBoolean("IS_NO_ADS", false))
					ptSettings.edit().putBoolean("IS_NO_ADS", true).commit();
				// Details exist only because checkPurchases passes true plus both SKUs. The button
				// then reads, for example, the disable_ads text followed by " (price)".
				if (inventory.hasDetails("no_ads")) {
					SkuDetails skuDetails = inventory.getSkuDetails("no_ads");
					String sNoAds = getString(R.string.disable_ads) + " (" + skuDetails.getPrice() + ")";
					TextView tvDisableAds = (TextView)findViewById(R.id.btnDisableAds);
					tvDisableAds.setText(sNoAds);
				}
		        // Re-applies visibility from the updated flags. disableAdsIfNeed only ever hides
		        // the ad card; it never shows it again.
		        disableAdsIfNeed();
		        showPhotoAndDescIfNeed();
	            showIsotopesProIfNeed();
			}
	    }
	};

	// Callback for when a purchase is finished
	private final IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// Sets the flag matching the purchased SKU; any other SKU changes nothing.
		// showIsotopesProIfNeed is not called here, so the isotopes label waits for the next
		// inventory query.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase)  {
			// Same guard as the inventory listener: the helper may already be disposed by
			// onDestroy.
			if (mHelper == null) return;
			// A failed purchase leaves every flag and view untouched; it is only logged.
			if (result.isFailure()) {
				Log.d("PT", "Error purchasing: " + result);
			}
			else {
				// SKUs are compared by exact string, and the same literals are used in
				// checkPurchases and the btnDisableAds handler.
				if (purchase.getSku().equals("extrabundle"))
					ptSettings.edit().putBoolean("IS_EXTRA_BUNDLE", true).commit();
				if (purchase.getSku().equals("no_ads"))
					ptSettings.edit().putBoolean("IS_NO_ADS", true).commit();
	            disableAdsIfNeed();
	            showPhotoAndDescIfNeed();
			}
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Replaces every ": " with ": </b>" and prefixes "<b>". For example, "Density: 7.87" becomes
	 * "<b>Density: </b>7.87". With no ": " at all, the bold tag is never closed. The input is
	 * parsed as HTML, so <sup> markup in values still renders.
	 */
	private Spanned getStringWithBoldTitle(String strText) {
		return Html.fromHtml("<b>" + strText.replace(": ", ": </b>"));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (adMobView != null)
			adMobView.resume();
		checkPurchases();
	}

	@Override
	protected void onPause() {
		if (adMobView != null)
			adMobView.pause();
		super.onPause();
	}

	/**
	 * Does nothing until the helper finishes setup. On the first resume, setup may still be
	 * running; the startSetup callback in onCreate then issues the first query instead.
	 */
	public void checkPurchases() {
		if (mHelper == null || !mHelper.isReady()) return;
		ArrayList<String> skuList = new ArrayList<>();
		skuList.add("extrabundle");
		skuList.add("no_ads");
		try {
			// true asks for item details, which the inventory listener uses for the price label.
			// null means no subscription SKUs are queried.
			mHelper.queryInventoryAsync(true, skuList, null, mGotInventoryListener);
		}
		catch (IabHelper.IabAsyncInProgressException e) {
			Log.d("PT", "Error querying inventory. Another async operation in progress.");
		}
	}

    /**
     * Either flag is enough to hide the ad card. Nothing here makes it visible again.
     */
    private void disableAdsIfNeed() {
        if (ptSettings.getBoolean("IS_EXTRA_BUNDLE", false) || ptSettings.getBoolean("IS_NO_ADS", false))
            cvAds.setVisibility(View.GONE);
    }

    /**
     * Guarded because preferences are assigned in onCreate. The "Pro" label stays visible while
     * the extra bundle flag is false.
     */
    private void showIsotopesProIfNeed() {
        if (ptSettings != null) {
            // Despite its name, nGone holds View.VISIBLE when the bundle is not owned.
            int nGone = ptSettings.getBoolean("IS_EXTRA_BUNDLE", false) ? View.GONE : View.VISIBLE;
            findViewById(R.id.tvIsotopesPro).setVisibility(nGone);
        }
    }

    /**
     * The photo card is shown exactly when onCreate found a drawable, and the description exactly
     * when its text is non-empty. These checks do not depend on purchases; only the upsell panel
     * does.
     */
    private void showPhotoAndDescIfNeed() {
        if (ptSettings == null) return;
        cvElementPhoto.setVisibility(ivElementPhoto.getDrawable() != null ? View.VISIBLE : View.GONE);
        etvDescription.setVisibility(!TextUtils.isEmpty(etvDescription.getText()) ? View.VISIBLE : View.GONE);

        // Once the extra bundle is owned, the upsell panel is hidden. Until then it stays visible,
        // including when the flags were cleared in onCreate.
        if (ptSettings.getBoolean("IS_EXTRA_BUNDLE", false))
            llExtraBundle.setVisibility(View.GONE);
        else llExtraBundle.setVisibility(View.VISIBLE);
    }
	
	@Override
    public void onDestroy() {
		asElectronShell.stopAnimation();
    	if (mHelper != null) {
    		mHelper.disposeWhenFinished();
    		mHelper = null;
    	}

    	if (adMobView != null)
    		adMobView.destroy();
    	
    	super.onDestroy();
    }
	
	/**
	 * Clears both flags when isHackerAppInstalled is true, then starts the flow for the given SKU.
	 * Any exception, including an async operation already in progress, shows the gplay_not_last
	 * toast. A null helper shows the same toast.
	 */
	public void runPurchase(String sku) {
		if (((PeriodicTableApp)getApplication()).isHackerAppInstalled())
			ptSettings.edit().putBoolean("IS_EXTRA_BUNDLE", false).putBoolean("IS_NO_ADS", false).apply();
		if (mHelper != null) {
		    try {
		    	mHelper.launchPurchaseFlow(this,
		    			sku, RC_REQUEST, mPurchaseFinishedListener, "");
		    	// Rebuilds the options menu after the flow has been launched.
		    	supportInvalidateOptionsMenu();
		    }
		    catch (Exception e) {
				Toast.makeText(this, R.string.gplay_not_last, Toast.LENGTH_LONG).show();
		    	Log.e("PT", "IAP is being absent");
		    }
		} else Toast.makeText(this, R.string.gplay_not_last, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (mHelper != null) {
	        // A false return means the result was not a billing result, so it goes to the
	        // superclass.
	        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
	        	// not handled by the billing helper, so pass it on
	            super.onActivityResult(requestCode, resultCode, data);
	        }
	        else {
	            Log.d("PT", "onActivityResult handled by IABUtil.");
	        }
	    }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.detail);

        llExtraBundle = (LinearLayout) findViewById(R.id.llExtraBundle);
        // Logs a payments event via GA, then opens the in-app list screen.
        llExtraBundle.findViewById(R.id.btnExtraBundle).setOnClickListener(view -> {
            GA.sendEvent(GA.createEvent(GA.CATEGORY_PAYMENTS, GA.EVENT_RUN_BUY_FROM_ELEMENT_DETAIL_PHOTO, null));
            startActivity(new Intent(ElementDetail.this, InAppListActivity.class));
        });

		// Mode 0 is MODE_PRIVATE.
		ptSettings = getSharedPreferences("PREFS_PT", 0);
		// Runs before either flag is read below. When isHackerAppInstalled is true, ads load and
		// the upsell shows until the inventory listener finds real purchases.
		if (((PeriodicTableApp)getApplication()).isHackerAppInstalled())
			ptSettings.edit().putBoolean("IS_EXTRA_BUNDLE", false).putBoolean("IS_NO_ADS", false).apply();
		// The key comes from PublicKeyGenerator and is passed straight to the helper.
		String base64EncodedPublicKey = PublicKeyGenerator.getPublicKey();
		mHelper = new IabHelper(this, base64EncodedPublicKey);
		if (mHelper != null) {
			try {
				// The callback checks mHelper again because onDestroy may null it before setup
				// completes.
				mHelper.startSetup(result -> {
					if (result.isSuccess()) {
						if (mHelper != null) {
							checkPurchases();
						}
					}
					else {
						Log.e("PT", "Problem setting up In-app Billing: " + result);
					}
				});
			} catch (Exception e) {
				Log.e("PT", "In-app Billing is not installed");
			}
		}

        cvAds = (CardView) findViewById(R.id.cvAds);
		ptSettings = getSharedPreferences("PREFS_PT", 0);
		adMobView = (AdView)findViewById(R.id.adMobView);
		// An ad is requested only when neither flag is set at creation. Devices registered through
		// addTestDevice receive test ads.
		if (!ptSettings.getBoolean("IS_EXTRA_BUNDLE", false) &&
	            !ptSettings.getBoolean("IS_NO_ADS", false)) {
			AdRequest adRequest = new AdRequest.Builder()
	        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
	        .addTestDevice("CD06F89C34A1C2982A336996BB07054C")
			.addTestDevice("75D22DB035CD52A9A1176A26D7CFB641")
	        .build();
			adMobView.loadAd(adRequest);
			// loadAd is asynchronous, so the listener is registered before any callback can fire.
			adMobView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					cvAds.setVisibility(View.VISIBLE);
					// An ad refreshed after a purchase on this screen must not bring the card back.
					disableAdsIfNeed();
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					// A failed load hides the card, so no empty space remains.
					cvAds.setVisibility(View.GONE);
				}
			});
		}
		// Hides the card up front when a flag is already set, because in that case no ad was
		// requested.
		disableAdsIfNeed();
        // Logs a payments event, then starts the "no_ads" purchase flow.
        findViewById(R.id.btnDisableAds).setOnClickListener(view -> {
            GA.sendEvent(GA.createEvent(GA.CATEGORY_PAYMENTS, GA.EVENT_RUN_BUY_ADS_FROM_ELEMENT_DETAIL, null));
            runPurchase("no_ads");
        });

		// The title is hidden because the element name is shown in tvElementFullName instead.
		Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(myToolbar);
		
		ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
		
		tvElementFullName = (TextView)findViewById(R.id.tvElementFullName);
		TextView tvElementType = (TextView)findViewById(R.id.tvElementType);
		TextView tvAtomicNumber = (TextView)findViewById(R.id.tvAtomicNumber);
		TextView tvGroup = (TextView)findViewById(R.id.tvGroup);
		TextView tvPeriod = (TextView)findViewById(R.id.tvPeriod);
		TextView tvBlock = (TextView)findViewById(R.id.tvBlock);
		TextView tvCasNumber = (TextView)findViewById(R.id.tvCasNumber);
		
		// getExtras must not be null; the screen has to be started with NUMBER and TYPE.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Only the atomic number and type are filled in; they are enough for getTypeColorResId and
		// getTypeText.
		Element el = new Element();
		el.AtomicNumber = extras.getInt(NUMBER);
		el.Type = extras.getInt(TYPE);

		// Database.getElement loads the isotopes for this atomic number into an IsotopesList.
		isotopesList = Database.getElement(ElementDetail.this, IsotopesList.class, el.AtomicNumber);
		// Colours the action bar with the element type's colour resource.
		if (actionBar != null)
			actionBar.setBackgroundDrawable(ContextCompat.getDrawable(actionBar.getThemedContext(), el.getTypeColorResId()));
		
		// Sets the isotopes label from the current flag; the inventory listener corrects it once
		// the query returns.
		showIsotopesProIfNeed();
        // The flag is read at click time. Without the extra bundle, the click opens
        // InAppListActivity. With it, the click opens IsotopesActivity, passing the displayed
        // name, the type colour resource id and the isotope list.
        findViewById(R.id.btnIsotopes).setOnClickListener(view -> {
            if (!ptSettings.getBoolean("IS_EXTRA_BUNDLE", false)) {
                GA.sendEvent(GA.createEvent(GA.CATEGORY_PAYMENTS, GA.EVENT_RUN_BUY_FROM_ELEMENT_DETAIL_ISOTOPES, null));
                startActivity(new Intent(ElementDetail.this, InAppListActivity.class));
            } else {
                GA.sendEvent(GA.createEvent(GA.CATEGORY_UX, GA.EVENT_RUN_ISOTOPES, null));
                Intent isotopesIntent = new Intent(ElementDetail.this, IsotopesActivity.class);
                isotopesIntent.putExtra(IsotopesActivity.ELEMENT_NAME, tvElementFullName.getText());
                isotopesIntent.putExtra(IsotopesActivity.ELEMENT_TYPE_COLOR, el.getTypeColorResId());
                isotopesIntent.putExtra(IsotopesActivity.ISOTOPES, isotopesList);
                startActivity(isotopesIntent);
            }
        });
		
		// Prefix for every per-element resource. For atomic number 26 it is "element_26_", so the
		// name lookup becomes "element_26_name". getIdentifier returns 0 when no such resource
		// exists.
		String strElementTagName = "element_" + el.AtomicNumber + "_";
		// Name and symbol are fetched without a 0 check, and getString(0) throws
		// Resources.NotFoundException. Both resources are therefore required for every element.
		String strName = getString(getResources().getIdentifier(
				strElementTagName + "name",
				"string", this.getPackageName()));
		String strSymbol = getString(getResources().getIdentifier(
				strElementTagName + "symbol",
				"string", this.getPackageName()));
		tvElementFullName.setText(strName + " (" + strSymbol + ")");
		// Line breaks in the type text are replaced by spaces to keep it on one line.
		tvElementType.setText(getString(el.getTypeText()).replace("\n", " "));
		// Atomic number, group, period, block and CAS number are also unchecked, so they are
		// required as well.
		tvAtomicNumber.setText(getString(getResources().getIdentifier(
				strElementTagName + "atomic_number",
				"string", this.getPackageName())));
		tvGroup.setText(getString(getResources().getIdentifier(
				strElementTagName + "group",
				"string", this.getPackageName())));
		tvPeriod.setText(getString(getResources().getIdentifier(
				strElementTagName + "period",
				"string", this.getPackageName())));
		tvBlock.setText(getString(getResources().getIdentifier(
				strElementTagName + "block",
				"string", this.getPackageName())));
		tvCasNumber.setText(getString(getResources().getIdentifier(
				strElementTagName + "cas_number",
				"string", this.getPackageName())));

        // The photo card starts hidden; showPhotoAndDescIfNeed shows it only if an image was set
        // below.
        cvElementPhoto = (CardView)findViewById(R.id.cvElementPhoto);
        ivElementPhoto = (ImageView) findViewById(R.id.ivElementPhoto);
        etvDescription = (ExpandableTextView) findViewById(R.id.etvDescription);

        cvElementPhoto.setVisibility(View.GONE);
        // Looks up a drawable such as "element_26_photo". When the id is 0, no image is set.
        int nImageId = getResources().getIdentifier(strElementTagName + "photo",
                "drawable", this.getPackageName());
        if (nImageId != 0) ivElementPhoto.setImageResource(nImageId);

        etvDescription.setVisibility(View.GONE);
        int nDescId = getResources().getIdentifier(strElementTagName + "description",
                "string", this.getPackageName());
        // The description is optional. When present it is parsed as HTML, so markup in the string
        // is rendered.
        if (nDescId != 0 && !getString(nDescId).isEmpty()) {
            String sDesc = getString(nDescId);
            etvDescription.setText(Html.fromHtml(sDesc));
        }

        showPhotoAndDescIfNeed();

		// The English name row appears only when the device language is not English. A Resources
		// object with an English locale is built from the same assets and display metrics. An id
		// from the current resources is valid in it, because resource ids do not change with the
		// locale.
		TextView tvProperty = (TextView)findViewById(R.id.tvEnglishName);
		Configuration currentConfiguration = getResources().getConfiguration();
		if (!currentConfiguration.locale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
			String sNameFormat = getString(R.string.desc_english_name);
			Configuration enConfiguration = new Configuration(getResources().getConfiguration());
			enConfiguration.locale = Locale.ENGLISH;
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			Resources englishResources = new Resources(getAssets(), dm, enConfiguration);
			
			int nEnglishTagId = getResources().getIdentifier(
					strElementTagName + "name",
					"string", this.getPackageName());
			if (nEnglishTagId != 0) {
				// The tag is stored before the text. It holds the raw value for copying, while the
				// view shows the formatted, bold-titled text.
				setPropertyTags(tvProperty, sNameFormat, englishResources.getString(nEnglishTagId));
				// sNameFormat takes the value through %s. With a format of "Name: %s" and the
				// value "Iron", the row would read "Name: Iron", with "Name: " in bold.
				String sText = String.format(sNameFormat, englishResources.getString(nEnglishTagId));
				tvProperty.setText(getStringWithBoldTitle(sText));
				tvProperty.setVisibility(View.VISIBLE);
			} else tvProperty.setVisibility(View.GONE);

			Configuration resConfiguration = new Configuration(getResources().getConfiguration());
			Resources res = new Resources(getAssets(), dm, resConfiguration);
		} else tvProperty.setVisibility(View.GONE);
		
		// Every optional row below follows the same steps: look up "element_<n>_<key>"; if found,
		// tag the view, format the desc_ string, bold its title and show it; otherwise hide the
		// view. Rows inside a card also decrement that card's counter when missing.
		int nLatinNameTag = getResources().getIdentifier(
				strElementTagName + "latin_name",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvLatinName);
		if (nLatinNameTag != 0) {
			setPropertyTags(tvProperty, getString(R.string.desc_latin_name), getString(nLatinNameTag));
			String sText = getString(R.string.desc_latin_name, getString(nLatinNameTag));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		} else tvProperty.setVisibility(View.GONE);
		
		// A value containing "-" is shown as a BC year. Every hyphen is removed and the rest goes
		// into R.string.bc, so "-3000" is passed as "3000".
		int nDiscoveryYearTag = getResources().getIdentifier(
				strElementTagName + "discovery_year",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvDiscoveryYear);
		if (nDiscoveryYearTag != 0) {
			String sValue = getString(nDiscoveryYearTag);
			if (sValue.contains("-")) {
				sValue = getString(R.string.bc, sValue.replace("-", ""));
			}
			setPropertyTags(tvProperty, getString(R.string.desc_discovery_year), sValue);
			String sText = getString(R.string.desc_discovery_year, sValue);
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		} else tvProperty.setVisibility(View.GONE);
		
		int nDiscovererTag = getResources().getIdentifier(
				strElementTagName + "discoverer",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvDiscoverer);
		if (nDiscovererTag != 0) {
			setPropertyTags(tvProperty, getString(R.string.desc_discoverer), getString(nDiscovererTag));
			String sText = getString(R.string.desc_discoverer, getString(nDiscovererTag));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		} else tvProperty.setVisibility(View.GONE);
		
		int nAtomicWeightTag = getResources().getIdentifier(
				strElementTagName + "atomic_weight",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvAtomicWeight);
		// Starts at the number of rows in the atomic properties card, which is 9. Each missing row
		// subtracts one, and zero hides the card. Adding or removing a row here requires changing
		// this starting count.
		int numOfAtomicProperties = 9;
		if (nAtomicWeightTag != 0) {
			setPropertyTags(tvProperty, getString(R.string.desc_atomic_weight), getString(nAtomicWeightTag));
			String sText = getString(R.string.desc_atomic_weight, getString(nAtomicWeightTag));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		} else {
			tvProperty.setVisibility(View.GONE);
			numOfAtomicProperties--;
		}
		
		int nOxidationStatesTag = getResources().getIdentifier(
				strElementTagName + "oxidation_states",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvOxidationStates);
		if (nOxidationStatesTag != 0) {
			setPropertyTags(tvProperty, getString(R.string.desc_oxidation_states), getString(nOxidationStatesTag));
			String sText = getString(R.string.desc_oxidation_states, getString(nOxidationStatesTag));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		} else {
			tvProperty.setVisibility(View.GONE);
			numOfAtomicProperties--;
		}
		
		int nIonicChargeTag = getResources().getIdentifier(
				strElementTagName + "ionic_charge",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvIonicCharge);
		if (nIonicChargeTag != 0) {
			// Splits the value on ", " and writes the symbol before each charge as a superscript.
			// With symbol "Fe" and value "2+, 3+" the result is "Fe<small><sup>2+</sup></small>,
			// Fe<small><sup>3+</sup></small>". For atomic number 80 the stored text is used
			// unchanged.
			String sIonicCharge = getString(nIonicChargeTag);
			String sFormatted;
			StringBuilder sb = new StringBuilder();
			if (el.AtomicNumber == 80) {
				sb.append(sIonicCharge);
			} else {
				String[] charges = sIonicCharge.split(", ");
				for (int i = 0; i < charges.length; i++) {
					sb.append(strSymbol);
					sb.append("<small><sup>");
					sb.append(charges[i]);
					sb.append("</sup></small>");
					if (i < charges.length - 1)
						sb.append(", ");
				}
			}
			sFormatted = sb.toString();
			setPropertyTags(tvProperty, getString(R.string.desc_ionic_charge), sFormatted);
			String sText = getString(R.string.desc_ionic_charge, sFormatted);
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		} else {
			tvProperty.setVisibility(View.GONE);
			numOfAtomicProperties--;
		}
		
		int nAtomicMultiplicitiesTag = getResources().getIdentifier(
				strElementTagName + "gas_atomic_multiplicities",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvGasAtomicMultiplicities);
		if (nAtomicMultiplicitiesTag != 0) {
			setPropertyTags(tvProperty, getString(R.string.desc_gas_atomic_multiplicities), getString(nAtomicMultiplicitiesTag));
			String sText = getString(R.string.desc_gas_atomic_multiplicities, getString(nAtomicMultiplicitiesTag));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		} else {
			tvProperty.setVisibility(View.GONE);
			numOfAtomicProperties--;
		}

		// Shell letters are taken by position, so an electrons-per-shell value may hold at most
		// seven counts.
		String[] aShellName = { "K", "L", "M", "N", "O", "P", "Q" };

		int nElectronsPerShellTag = getResources().getIdentifier(
				strElementTagName + "eletrons_per_shell",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvElectronsPerShell);
		if (nElectronsPerShellTag != 0) {
			// Splits the value on single spaces and pairs each count with its shell letter: "2 8
			// 14 2" becomes "K2 L8 M14 N2", with the trailing space trimmed.
			String[] aReceivedValues = getString(nElectronsPerShellTag).split(" ");
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < aReceivedValues.length; i++) {
				sb.append(aShellName[i]);
				sb.append(aReceivedValues[i]);
				sb.append(" ");
			}
			setPropertyTags(tvProperty, getString(R.string.desc_electrons_per_shell), sb.toString().trim());
			String sText = getString(R.string.desc_electrons_per_shell, sb.toString().trim());
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		} else {
			tvProperty.setVisibility(View.GONE);
			numOfAtomicProperties--;
		}

        // The shell view gets the raw space-separated counts, the symbol and the resolved type
        // colour as an int.
        asElectronShell = (AtomSystem) findViewById(R.id.asElectronShell);
        if (nElectronsPerShellTag != 0) {
            String sReceivedValues = getString(nElectronsPerShellTag);

            asElectronShell.setData(sReceivedValues, strSymbol,
                    getResources().getColor(el.getTypeColorResId()));
            asElectronShell.setVisibility(View.VISIBLE);

            // Posting delays the start until the view has been attached and laid out.
            asElectronShell.post(() -> asElectronShell.startAnimation());
        } else asElectronShell.setVisibility(View.GONE);
		
		int nElectronConfigurationTag = getResources().getIdentifier(
				strElementTagName + "electron_configuration",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvElectronConfiguration);
		if (nElectronConfigurationTag != 0) {
			// Each space-separated token is split just after the first orbital letter found,
			// testing letters in the order s, p, d, f, g, h, i; the rest becomes a superscript.
			// For "3d6", neither s nor p is found and d is at index 1, giving
			// "3d<small><sup>6</sup></small>".
			String[] aOrbitals = { "s", "p", "d", "f", "g", "h", "i" };
			String[] aOrbitalValues = getString(nElectronConfigurationTag).split(" ");
			StringBuilder sb = new StringBuilder();
			for (String sOrbitalValue : aOrbitalValues) {
				int nPos = -1;
				for (String sOrbital : aOrbitals) {
					nPos = sOrbitalValue.indexOf(sOrbital);
					if (nPos != -1) break;
				}
				sb.append(sOrbitalValue.substring(0, nPos + 1));
				sb.append("<small><sup>");
				sb.append(sOrbitalValue.substring(nPos + 1));
				sb.append("</sup></small>");
				sb.append(" ");
			}
			setPropertyTags(tvProperty, getString(R.string.desc_electron_configuration), sb.toString().trim());
			String sText = getString(R.string.desc_electron_configuration, sb.toString().trim());
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		} else {
			tvProperty.setVisibility(View.GONE);
			numOfAtomicProperties--;
		}
		
		int nAtomicRadiusTag = getResources().getIdentifier(
				strElementTagName + "atomic_radius",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvAtomicRadius);
		if (nAtomicRadiusTag != 0) {
			setPropertyTags(tvProperty, getString(R.string.desc_atomic_radius), getString(nAtomicRadiusTag));
			String sText = getString(R.string.desc_atomic_radius, getString(nAtomicRadiusTag));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		} else {
			tvProperty.setVisibility(View.GONE);
			numOfAtomicProperties--;
		}
		
		int nCovalentRadiusTag = getResources().getIdentifier(
				strElementTagName + "covalent_radius",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvCovalentRadius);
		if (nCovalentRadiusTag != 0) {
			setPropertyTags(tvProperty, getString(R.string.desc_covalent_radius), getString(nCovalentRadiusTag));
			String sText = getString(R.string.desc_covalent_radius, getString(nCovalentRadiusTag));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		} else {
			tvProperty.setVisibility(View.GONE);
			numOfAtomicProperties--;
		}

		int nVanDerWaalsRadiusTag = getResources().getIdentifier(
				strElementTagName + "van_der_waals_radius",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvVanDerWaalsRadius);
		if (nVanDerWaalsRadiusTag != 0) {
			setPropertyTags(tvProperty, getString(R.string.desc_van_der_waals_radius), getString(nVanDerWaalsRadiusTag));
			String sText = getString(R.string.desc_van_der_waals_radius, getString(nVanDerWaalsRadiusTag));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		} else {
			tvProperty.setVisibility(View.GONE);
			numOfAtomicProperties--;
		}

		// The atomic card is hidden only when all 9 rows were missing.
		View subContainer = findViewById(R.id.cvAtomicProperties);
		if (numOfAtomicProperties == 0)
			subContainer.setVisibility(View.GONE);
		else subContainer.setVisibility(View.VISIBLE);
		
		int nBoilingPointTag = getResources().getIdentifier(
				strElementTagName + "boiling_point",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvBoilingPoint);
		// The thermodynamic card has 8 rows: boiling, melting and Néel points, phase, fusion heat,
		// specific heat, thermal expansion and vaporization heat.
		int numOfThermodynamicsProperties = 8;
		if (nBoilingPointTag != 0) {
			setPropertyTags(tvProperty, getString(R.string.desc_boiling_point), getString(nBoilingPointTag));
			String sText = getString(R.string.desc_boiling_point, getString(nBoilingPointTag));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		} else {
			tvProperty.setVisibility(View.GONE);
			numOfThermodynamicsProperties--;
		}
		
		int nMeltingPointTag = getResources().getIdentifier(
				strElementTagName + "melting_point",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvMeltingPoint);
		if (nMeltingPointTag != 0) {
			setPropertyTags(tvProperty, getString(R.string.desc_melting_point), getString(nMeltingPointTag));
			String sText = getString(R.string.desc_melting_point, getString(nMeltingPointTag));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		} else {
			tvProperty.setVisibility(View.GONE);
			numOfThermodynamicsProperties--;
		}

		int nNeelPointTag = getResources().getIdentifier(
				strElementTagName + "neel_point",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvNeelPoint);
		if (nNeelPointTag != 0) {
			setPropertyTags(tvProperty, getString(R.string.desc_neel_point), getString(nNeelPointTag));
			String sText = getString(R.string.desc_neel_point, getString(nNeelPointTag));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		} else {
			tvProperty.setVisibility(View.GONE);
			numOfThermodynamicsProperties--;
		}
		
		int nPhaseTag = getResources().getIdentifier(
				strElementTagName + "phase",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvPhase);
		if (nPhaseTag != 0) {
			setPropertyTags(tvProperty, getString(R.string.desc_phase), getString(nPhaseTag));
			String sText = getString(R.string.desc_phase, getString(nPhaseTag));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		} else {
			tvProperty.setVisibility(View.GONE);
			numOfThermodynamicsProperties--;
		}
		
		int nFusionHeatTag = getResources().getIdentifier(
				strElementTagName + "fusion_heat",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvFusionHeat);
		if (nFusionHeatTag != 0) {
			setPropertyTags(tvProperty, getString(R.string.desc_fusion_heat), getString(nFusionHeatTag));
			String sText = getString(R.string.desc_fusion_heat, getString(nFusionHeatTag));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		} else {
			tvProperty.setVisibility(View.GONE);
			numOfThermodynamicsProperties--;
		}
		
		int nSpecificHeatTag = getResources().getIdentifier(
				strElementTagName + "specific_heat",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvSpecificHeat);
		if (nSpecificHeatTag != 0) {
			setPropertyTags(tvProperty, getString(R.string.desc_specific_heat), getString(nSpecificHeatTag));
			String sText = getString(R.string.desc_specific_heat, getString(nSpecificHeatTag));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		} else {
			tvProperty.setVisibility(View.GONE);
			numOfThermodynamicsProperties--;
		}
		
		int nThermalExpansionTag = getResources().getIdentifier(
				strElementTagName + "thermal_expansion",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvThermalExpansion);
		if (nThermalExpansionTag != 0) {
			setPropertyTags(tvProperty, getString(R.string.desc_thermal_expansion), getString(nThermalExpansionTag));
			String sText = getString(R.string.desc_thermal_expansion, getString(nThermalExpansionTag));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		} else {
			tvProperty.setVisibility(View.GONE);
			numOfThermodynamicsProperties--;
		}
		
		int nVaporizationHeatTag = getResources().getIdentifier(
				strElementTagName + "vaporization_heat",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvVaporizationHeat);
		if (nVaporizationHeatTag != 0) {
			setPropertyTags(tvProperty, getString(R.string.desc_vaporization_heat), getString(nVaporizationHeatTag));
			String sText = getString(R.string.desc_vaporization_heat, getString(nVaporizationHeatTag));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		}	
		else {
			tvProperty.setVisibility(View.GONE);
			numOfThermodynamicsProperties--;
		}
		
		// The thermodynamic card is hidden when none of its 8 rows exist.
		subContainer = findViewById(R.id.cvThermodynamicProperties);
		if (numOfThermodynamicsProperties == 0)
			subContainer.setVisibility(View.GONE);
		else subContainer.setVisibility(View.VISIBLE);

		int nColorTag = getResources().getIdentifier(
				strElementTagName + "color",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvColor);
		// The material card has 14 rows, from colour through Young's modulus; keep this count in
		// step with the blocks below.
		int numOfMaterialProperties = 14;
		if (nColorTag != 0) {
			setPropertyTags(tvProperty, getString(R.string.desc_color), getString(nColorTag));
			String sText = getString(R.string.desc_color, getString(nColorTag));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		} else {
			tvProperty.setVisibility(View.GONE);
			numOfMaterialProperties--;
		}
		
		int nBrinellHardness = getResources().getIdentifier(
				strElementTagName + "brinell_hardness",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvBrinellHardness);
		if (nBrinellHardness != 0) {
			setPropertyTags(tvProperty, getString(R.string.desc_brinell_hardness), getString(nBrinellHardness));
			String sText = getString(R.string.desc_brinell_hardness, getString(nBrinellHardness));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		} else {
			tvProperty.setVisibility(View.GONE);
			numOfMaterialProperties--;
		}
		
		int nBulkModulus = getResources().getIdentifier(
				strElementTagName + "bulk_modulus",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvBulkModulus);
		if (nBulkModulus != 0) {
			setPropertyTags(tvProperty, getString(R.string.desc_bulk_modulus), getString(nBulkModulus));
			String sText = getString(R.string.desc_bulk_modulus, getString(nBulkModulus));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		} else {
			tvProperty.setVisibility(View.GONE);
			numOfMaterialProperties--;
		}
		
		int nDensity = getResources().getIdentifier(
				strElementTagName + "density",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvDensity);
		if (nDensity != 0) {
			setPropertyTags(tvProperty, getString(R.string.desc_density), getString(nDensity));
			String sText = getString(R.string.desc_density, getString(nDensity));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		} else {
			tvProperty.setVisibility(View.GONE);
			numOfMaterialProperties--;
		}
		
		int nLiquidDensity = getResources().getIdentifier(
				strElementTagName + "liquid_density",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvLiquidDensity);
		if (nLiquidDensity != 0) {
			setPropertyTags(tvProperty, getString(R.string.desc_liquid_density), getString(nLiquidDensity));
			String sText = getString(R.string.desc_liquid_density, getString(nLiquidDensity));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		} else {
			tvProperty.setVisibility(View.GONE);
			numOfMaterialProperties--;
		}
		
		int nMohsHardness = getResources().getIdentifier(
				strElementTagName + "mohs_hardness",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvMohsHardness);
		if (nMohsHardness != 0) {
			setPropertyTags(tvProperty, getString(R.string.desc_mohs_hardness), getString(nMohsHardness));
			String sText = getString(R.string.desc_mohs_hardness, getString(nMohsHardness));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		} else {
			tvProperty.setVisibility(View.GONE);
			numOfMaterialProperties--;
		}
		
		int nMolarVolume = getResources().getIdentifier(
				strElementTagName + "molar_volume",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvMolarVolume);
		if (nMolarVolume != 0) {
			setPropertyTags(tvProperty, getString(R.string.desc_molar_volume), getString(nMolarVolume));
			String sText = getString(R.string.desc_molar_volume, getString(nMolarVolume));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		} else {
			tvProperty.setVisibility(View.GONE);
			numOfMaterialProperties--;
		}
		
		int nRefractiveIndex = getResources().getIdentifier(
				strElementTagName + "refractive_index",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvRefractiveIndex);
		if (nRefractiveIndex != 0) {
			setPropertyTags(tvProperty, getString(R.string.desc_refractive_index), getString(nRefractiveIndex));
			String sText = getString(R.string.desc_refractive_index, getString(nRefractiveIndex));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		} else {
			tvProperty.setVisibility(View.GONE);
			numOfMaterialProperties--;
		}
		
		int nPoissonRatio = getResources().getIdentifier(
				strElementTagName + "poisson_ratio",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvPoissonRatio);
		if (nPoissonRatio != 0) {
			setPropertyTags(tvProperty, getString(R.string.desc_poisson_ratio), getString(nPoissonRatio));
			String sText = getString(R.string.desc_poisson_ratio, getString(nPoissonRatio));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		} else {
			tvProperty.setVisibility(View.GONE);
			numOfMaterialProperties--;
		}
		
		int nShearModulus = getResources().getIdentifier(
				strElementTagName + "shear_modulus",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvShearModulus);
		if (nShearModulus != 0) {
			setPropertyTags(tvProperty, getString(R.string.desc_shear_modulus), getString(nShearModulus));
			String sText = getString(R.string.desc_shear_modulus, getString(nShearModulus));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		} else {
			tvProperty.setVisibility(View.GONE);
			numOfMaterialProperties--;
		}
		
		int nSoundSpeed = getResources().getIdentifier(
				strElementTagName + "sound_speed",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvSoundSpeed);
		if (nSoundSpeed != 0) {
			setPropertyTags(tvProperty, getString(R.string.desc_sound_speed), getString(nSoundSpeed));
			String sText = getString(R.string.desc_sound_speed, getString(nSoundSpeed));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		} else {
			tvProperty.setVisibility(View.GONE);
			numOfMaterialProperties--;
		}
		
		int nThermalConductivity = getResources().getIdentifier(
				strElementTagName + "thermal_conductivity",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvThermalConductivity);
		if (nThermalConductivity != 0) {
			setPropertyTags(tvProperty, getString(R.string.desc_thermal_conductivity), getString(nThermalConductivity));
			String sText = getString(R.string.desc_thermal_conductivity, getString(nThermalConductivity));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		} else {
			tvProperty.setVisibility(View.GONE);
			numOfMaterialProperties--;
		}
		
		int nVickersHardness = getResources().getIdentifier(
				strElementTagName + "vickers_hardness",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvVickersHardness);
		if (nVickersHardness != 0) {
			setPropertyTags(tvProperty, getString(R.string.desc_vickers_hardness), getString(nVickersHardness));
			String sText = getString(R.string.desc_vickers_hardness, getString(nVickersHardness));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		} else {
			tvProperty.setVisibility(View.GONE);
			numOfMaterialProperties--;
		}
		
		int nYoungModulus = getResources().getIdentifier(
				strElementTagName + "young_modulus",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvYoungModulus);
		if (nYoungModulus != 0) {
			setPropertyTags(tvProperty, getString(R.string.desc_young_modulus), getString(nYoungModulus));
			String sText = getString(R.string.desc_young_modulus, getString(nYoungModulus));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		} else {
			tvProperty.setVisibility(View.GONE);
			numOfMaterialProperties--;
		}
		
		// The material card is hidden only when all 14 of its rows were missing.
		subContainer = findViewById(R.id.cvMaterialProperties);
		if (numOfMaterialProperties == 0)
			subContainer.setVisibility(View.GONE);
		else subContainer.setVisibility(View.VISIBLE);
		
		int nElectronegativity = getResources().getIdentifier(
				strElementTagName + "electronegativity",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvElectronegativity);
		// The reactivity card has 3 rows: electronegativity, valence and electron affinity.
		int numOfReactivity = 3;
		if (nElectronegativity != 0) {
			setPropertyTags(tvProperty, getString(R.string.desc_electronegativity), getString(nElectronegativity));
			String sText = getString(R.string.desc_electronegativity, getString(nElectronegativity));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		} else {
			tvProperty.setVisibility(View.GONE);
			numOfReactivity--;
		}
		
		int nValence = getResources().getIdentifier(
				strElementTagName + "valence",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvValence);
		if (nValence != 0) {
			setPropertyTags(tvProperty, getString(R.string.desc_valence), getString(nValence));
			String sText = getString(R.string.desc_valence, getString(nValence));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		} else {
			tvProperty.setVisibility(View.GONE);
			numOfReactivity--;
		}
		
		int nElectronAffinity = getResources().getIdentifier(
				strElementTagName + "electron_affinity",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvElectronAffinity);
		if (nElectronAffinity != 0) {
			setPropertyTags(tvProperty, getString(R.string.desc_electron_affinity), getString(nElectronAffinity));
			String sText = getString(R.string.desc_electron_affinity, getString(nElectronAffinity));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		} else {
			tvProperty.setVisibility(View.GONE);
			numOfReactivity--;
		}

		subContainer = findViewById(R.id.cvReactivity);
		if (numOfReactivity == 0)
			subContainer.setVisibility(View.GONE);
		else subContainer.setVisibility(View.VISIBLE);
		
		int nRadioactive = getResources().getIdentifier(
				strElementTagName + "radioactive",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvRadioactive);
		// The nuclear card has 5 rows: radioactive, half-life, lifetime, neutron cross section and
		// decay mode.
		int numOfNuclearProperties = 5;
		if (nRadioactive != 0) {
			setPropertyTags(tvProperty, getString(R.string.desc_radioactive), getString(nRadioactive));
			String sText = getString(R.string.desc_radioactive, getString(nRadioactive));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		} else {
			tvProperty.setVisibility(View.GONE);
			numOfNuclearProperties--;
		}
		
		int nHalfLife = getResources().getIdentifier(
				strElementTagName + "half_life",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvHalfLife);
		if (nHalfLife != 0) {
			setPropertyTags(tvProperty, getString(R.string.desc_half_life), getString(nHalfLife));
			String sText = getString(R.string.desc_half_life, getString(nHalfLife));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		} else {
			tvProperty.setVisibility(View.GONE);
			numOfNuclearProperties--;
		}
		
		int nLifetime = getResources().getIdentifier(
				strElementTagName + "lifetime",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvLifetime);
		if (nLifetime != 0) {
			setPropertyTags(tvProperty, getString(R.string.desc_lifetime), getString(nLifetime));
			String sText = getString(R.string.desc_lifetime, getString(nLifetime));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		} else {
			tvProperty.setVisibility(View.GONE);
			numOfNuclearProperties--;
		}
		
		int nNeutronCrossSection = getResources().getIdentifier(
				strElementTagName + "neutron_cross_section",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvNeutronCrossSection);
		if (nNeutronCrossSection != 0) {
			setPropertyTags(
					tvProperty,
					getString(R.string.desc_neutron_cross_section),
					getString(nNeutronCrossSection));
			String sText = getString(R.string.desc_neutron_cross_section, getString(nNeutronCrossSection));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		} else {
			tvProperty.setVisibility(View.GONE);
			numOfNuclearProperties--;
		}
		
		int nDecayMode = getResources().getIdentifier(
				strElementTagName + "decay_mode",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvDecayMode);
		if (nDecayMode != 0) {
			setPropertyTags(tvProperty, getString(R.string.desc_decay_mode), getString(nDecayMode));
			String sText = getString(R.string.desc_decay_mode, getString(nDecayMode));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		} else {
			tvProperty.setVisibility(View.GONE);
			numOfNuclearProperties--;
		}
		
		subContainer = findViewById(R.id.cvNuclearProperties);
		if (numOfNuclearProperties == 0)
			subContainer.setVisibility(View.GONE);
		else subContainer.setVisibility(View.VISIBLE);
		
		int nElectricalConductivity = getResources().getIdentifier(
				strElementTagName + "electrical_conductivity",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvElectricalConductivity);
		// The electromagnetic card has 9 rows, from electrical conductivity through Curie point.
		int numOfElectromagneticProperties = 9;
		if (nElectricalConductivity != 0) {
			setPropertyTags(
					tvProperty,
					getString(R.string.desc_electrical_conductivity),
					getString(nElectricalConductivity));
			String sText = getString(R.string.desc_electrical_conductivity, getString(nElectricalConductivity));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		} else {
			tvProperty.setVisibility(View.GONE);
			numOfElectromagneticProperties--;
		}
		
		int nElectricalType = getResources().getIdentifier(
				strElementTagName + "electrical_type",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvElectricalType);
		if (nElectricalType != 0) {
			setPropertyTags(tvProperty, getString(R.string.desc_electrical_type), getString(nElectricalType));
			String sText = getString(R.string.desc_electrical_type, getString(nElectricalType));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		} else {
			tvProperty.setVisibility(View.GONE);
			numOfElectromagneticProperties--;
		}
		
		int nMagneticType = getResources().getIdentifier(
				strElementTagName + "magnetic_type",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvMagneticType);
		if (nMagneticType != 0) {
			setPropertyTags(tvProperty, getString(R.string.desc_magnetic_type), getString(nMagneticType));
			String sText = getString(R.string.desc_magnetic_type, getString(nMagneticType));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		} else {
			tvProperty.setVisibility(View.GONE);
			numOfElectromagneticProperties--;
		}
		
		int nVolumeMagneticSusceptibility = getResources().getIdentifier(
				strElementTagName + "volume_magnetic_susceptibility",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvVolumeMagneticSusceptibility);
		if (nVolumeMagneticSusceptibility != 0) {
			setPropertyTags(
					tvProperty,
					getString(R.string.desc_volume_magnetic_susceptibility),
					getString(nVolumeMagneticSusceptibility));
			String sText = getString(R.string.desc_volume_magnetic_susceptibility,
					getString(nVolumeMagneticSusceptibility));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		} else {
			tvProperty.setVisibility(View.GONE);
			numOfElectromagneticProperties--;
		}
		
		int nMassMagneticSusceptibility = getResources().getIdentifier(
				strElementTagName + "mass_magnetic_susceptibility",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvMassMagneticSusceptibility);
		if (nMassMagneticSusceptibility != 0) {
			setPropertyTags(
					tvProperty,
					getString(R.string.desc_mass_magnetic_susceptibility),
					getString(nMassMagneticSusceptibility));
			String sText = getString(R.string.desc_mass_magnetic_susceptibility,
					getString(nMassMagneticSusceptibility));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		}	
		else {
			tvProperty.setVisibility(View.GONE);
			numOfElectromagneticProperties--;
		}
		
		int nMolarMagneticSusceptibility = getResources().getIdentifier(
				strElementTagName + "molar_magnetic_susceptibility",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvMolarMagneticSusceptibility);
		if (nMolarMagneticSusceptibility != 0) {
			setPropertyTags(
					tvProperty,
					getString(R.string.desc_molar_magnetic_susceptibility),
					getString(nMolarMagneticSusceptibility));
			String sText = getString(R.string.desc_molar_magnetic_susceptibility,
					getString(nMolarMagneticSusceptibility));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		}	
		else {
			tvProperty.setVisibility(View.GONE);
			numOfElectromagneticProperties--;
		}
		
		int nResistivity = getResources().getIdentifier(
				strElementTagName + "resistivity",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvResistivity);
		if (nResistivity != 0) {
			setPropertyTags(tvProperty, getString(R.string.desc_resistivity), getString(nResistivity));
			String sText = getString(R.string.desc_resistivity, getString(nResistivity));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		}	
		else {
			tvProperty.setVisibility(View.GONE);
			numOfElectromagneticProperties--;
		}
		
		int nSuperconductingPoint = getResources().getIdentifier(
				strElementTagName + "superconducting_point",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvSuperconductingPoint);
		if (nSuperconductingPoint != 0) {
			setPropertyTags(
					tvProperty,
					getString(R.string.desc_superconducting_point),
					getString(nSuperconductingPoint));
			String sText = getString(R.string.desc_superconducting_point,
					getString(nSuperconductingPoint));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		}	
		else {
			tvProperty.setVisibility(View.GONE);
			numOfElectromagneticProperties--;
		}
		
		int nCuriePoint = getResources().getIdentifier(
				strElementTagName + "curie_point",
				"string", this.getPackageName());
		tvProperty = (TextView)findViewById(R.id.tvCuriePoint);
		if (nCuriePoint != 0) {
			setPropertyTags(tvProperty, getString(R.string.desc_curie_point), getString(nCuriePoint));
			String sText = getString(R.string.desc_curie_point, getString(nCuriePoint));
			tvProperty.setText(getStringWithBoldTitle(sText));
			tvProperty.setVisibility(View.VISIBLE);
		}	else {
			tvProperty.setVisibility(View.GONE);
			numOfElectromagneticProperties--;
		}
		
		// The last card check. After it, every property view is either filled and tagged or
		// hidden.
		subContainer = findViewById(R.id.cvElectromagneticProperties);
		if (numOfElectromagneticProperties == 0)
			subContainer.setVisibility(View.GONE);
		else subContainer.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * propertyName is the desc_ format string. The text before ": " is split on ",": the first
	 * part becomes the name shown in the copy toast, and a second part, if present, is appended to
	 * the value after a space. For "A,B: %s" and value "5" the tag is ("A", "5 B"). With no comma,
	 * or with more than one, the value is stored alone.
	 */
	private void setPropertyTags(@NonNull TextView view,
			@NonNull String propertyName,
			@NonNull String propertyValue) {
		String[] aTags = propertyName.split(": ")[0].split(",");
		StringBuilder sbPropertyName = new StringBuilder();
		sbPropertyName.append(propertyValue);
		if (aTags.length == 2) {
			sbPropertyName.append(" ");
			sbPropertyName.append(aTags[1]);
		}
		view.setTag(new PropertyTag(aTags[0], sbPropertyName.toString()));
	}
	
	/**
	 * Only views tagged by setPropertyTags may call this, since the tag is cast to PropertyTag.
	 * The stored value may contain HTML from the ionic charge or configuration rows, so the plain
	 * copy is made with Html.fromHtml(...).toString(). The raw markup is kept as the HTML form.
	 */
	public void clickProperty(View v) {
		PropertyTag propertyTag = (PropertyTag)v.getTag();
		String sHtmlText = propertyTag.getPropertyValue();
		copyTextToClipboard(this, Html.fromHtml(sHtmlText).toString(), sHtmlText);
		Toast.makeText(this, getString(R.string.copy_to_clipboard_success, propertyTag.getPropertyName()),
				Toast.LENGTH_SHORT).show();
	}
	
	@SuppressWarnings("deprecation")
	public static void copyTextToClipboard(Context ctx, @NonNull String sText, @Nullable String sHtmlText) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
		    android.text.ClipboardManager clipboard = (android.text.ClipboardManager)
		    		ctx.getSystemService(Context.CLIPBOARD_SERVICE);
		    clipboard.setText(sText);
		} else {
		    android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
		    		ctx.getSystemService(Context.CLIPBOARD_SERVICE);
		    android.content.ClipData clip = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ?
			android.content.ClipData.newHtmlText("Text", sText, sHtmlText) :
			android.content.ClipData.newPlainText("Text", sText));
		    clipboard.setPrimaryClip(clip);
		}
	}
	
	/**
	 * Value object stored with View.setTag. It is a non-static inner class, and its private
	 * getters are still reachable from the enclosing activity.
	 */
	class PropertyTag {
		
		/**
		 * Name shown in the copy toast, taken from the part of the desc_ string before the first
		 * comma.
		 */
		private String propertyName = null;
		/**
		 * The value that is copied; it may hold HTML markup and an appended unit suffix.
		 */
		private String propertyValue = null;
		
		public PropertyTag(String propertyName, String propertyValue) {
			this.propertyName = propertyName;
			this.propertyValue = propertyValue;
		}

		private String getPropertyName() {
			return propertyName;
		}
		
		private String getPropertyValue() {
			return propertyValue;
		}
		
	}
	
}
