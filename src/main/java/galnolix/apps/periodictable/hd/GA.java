package galnolix.apps.periodictable.hd;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Google Analytics configuration for app.
 */
public final class GA {

    // region Google Analytics trackers
    /**
     * Tracker used in this app.
     */
    public enum Target {
        /**
         * Each value needs a matching case in get(Target), or get throws IllegalArgumentException
         * for it.
         */
        APP,
        // Add more trackers here if you need, and update the code in #get(Target) below

    }
    // endregion

    /**
     * Collection with various tracker instances.
     */
    private final Map<Target, Tracker> mTrackers =
            new HashMap<Target, Tracker>();

    /**
     * Application context to create trackers lazily using
     * {@linkplain #get(Target)} as necessary.
     */
    private final Context mContext;

    /**
     * The one and only instance.
     */
    private static GA sInstance;

    /**
     * Initialize the shared tracker instances.
     *
     * @param context
     *  Can be an {@linkplain android.app.Application} context.
     */
    public static synchronized void initialize(Context context) {
        // A second call throws instead of replacing the instance, so trackers already handed out
        // stay the only ones.
        if (null != sInstance) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }

        sInstance = new GA(context);
    }

    /**
     * Get the single instance of this helper class.
     *
     * @return
     *  This method will <i>never</i> return {@literal null}. However,
     *  it will throw a {@linkplain IllegalStateException} if it is called
     *  before {@linkplain #initialize(android.content.Context)} is called.
     */
    public static synchronized GA getInstance() {
        if (null == sInstance) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }

        return sInstance;
    }

    /**
     * Private constructor prevents any other code from
     * instantiating this class.
     */
    private GA(Context context) {
        // Use the application context to avoid leaking activities
        mContext = context.getApplicationContext();
    }

    /**
     * Get (and create, if necessary) the tracker for a {@link Target}.
     *
     * @param id
     *  The {@linkplain Target} to retrieves.
     * @return
     *  The tracker for {@literal id}. This method will <i>never</i>
     *  return {@literal null}.
     * @throws IllegalArgumentException
     *  If {@literal id} has not be added to this method.
     */
    public synchronized Tracker get(Target id) {
        // Trackers are created on first request and then cached, so later calls return the same
        // instance. The method is synchronized so two threads cannot create two trackers for one
        // target.
        if (!mTrackers.containsKey(id)) {

            switch (id) {
                case APP: {
                    GoogleAnalytics analytics = GoogleAnalytics.getInstance(mContext);

                    // Tracker settings come from the app_tracker XML resource.
                    Tracker t =
                            analytics.newTracker(R.xml.app_tracker);

                    // Turns on advertising-id collection for every hit sent through this tracker.
                    t.enableAdvertisingIdCollection(true);
                    mTrackers.put(id, t);

                } break;
                // Add more trackers here if you need, and update the code in #get(Target) above
                default: {
                    throw new IllegalArgumentException("Unhandled analytics target " + id);
                }
            }
        }

        // This is non-null: the switch either stored a tracker or threw.
        return mTrackers.get(id);
    }

    /**
     *	Send an event/hit to tracker
     *  E.g. run, click, etc.
     *  @param event
     * 		key-value pair data
     */
    public static void sendEvent(Map<String, String> event) {

        /**
         * Getting an instance will check if it has been initialized already.
         * Send the hit to the default tracker.
         */
        getInstance().get(Target.APP).send(event);
    }

    /**
     * The category of the event being tracked (e.g. video, mario, etc)
     * @param eventCategory
     * @param eventAction
     * The type of interaction (e.g. play, pause, run, etc)
     * @param eventLabel
     * More information (e.g. text entered, etc)
     * @return
     * Key-value pairs for category, action, and label
     */
    public static Map<String, String> createEvent(String eventCategory,
                                                  String eventAction,
                                                  String eventLabel) {
        // The map is only built here; nothing is sent until it is passed to sendEvent. A typical
        // call is sendEvent(createEvent(CATEGORY_UX, EVENT_RUN_OUR_APPS,
        // LABEL_RUN_FROM_NAVIGATION_PANEL)).
        Map<String, String> evt =
                new HitBuilders.EventBuilder()
                        .setCategory(eventCategory)
                        .setAction(eventAction)
                        .setLabel(eventLabel)
                        .build();

        return evt;
    }

    /**
     * The category, action and label strings below are the values that appear in analytics
     * reports. Changing one splits that event's data across the old and new names.
     */
    public static final String CATEGORY_PAYMENTS = "payments";
    public static final String CATEGORY_PROMO = "promo";
    public static final String CATEGORY_SALE = "sale";
    public static final String CATEGORY_HACK = "hack";
    public static final String CATEGORY_LOGIC = "logic";
    public static final String CATEGORY_UX = "ux";

    public static final String EVENT_HACK_FREEDOM = "freedom";

    public static final String EVENT_SALE_NOT_INTERESTING = "sale_not_interesting";
    public static final String EVENT_SALE_GET_PRO = "sale_get_pro";

    public static final String EVENT_PROMO_ALPHABET = "promo_alphabet";

    public static final String EVENT_RUN_ELEMENT_DETAIL_ON_SEARCH = "run_element_detail_on_search";
    public static final String EVENT_RUN_CALCULATE_MOLAR_MASS_WRONG_FORMULA = "run_calculate_molar_mass_wrong_formula";
    public static final String EVENT_RUN_CALCULATE_MOLAR_MASS_RIGHT_FORMULA = "run_calculate_molar_mass_right_formula";
    public static final String EVENT_RUN_REVIEW_APPLICATION_FROM = "run_review_application_from";

    public static final String EVENT_RUN_INSTAGRAM_PROFILE_IN_WEB = "run_instagram_profile_in_web";
    public static final String EVENT_RUN_INSTAGRAM_PROFILE_IN_APP = "run_instagram_profile_in_official_app";
    public static final String EVENT_RUN_OUR_APPS = "run_our_apps";
    public static final String EVENT_RUN_ELEMENT_DETAIL_FROM_ELEMENT_ON_MAIN_4X = "run_element_detail_from_element_on_main_4x";
    public static final String EVENT_RUN_ELEMENT_DETAIL_FROM_BIG_ELEMENT_ON_MAIN_4X = "run_element_detail_from_big_element_on_main_4x";
    public static final String EVENT_RUN_ELEMENT_DETAIL_FROM_LONG_ELEMENT_ON_MAIN_4X = "run_element_detail_from_long_element_on_main_4x";
    public static final String EVENT_RUN_ELEMENT_DETAIL_FROM_ELEMENT_ON_MAIN_2X = "run_element_detail_from_element_on_main_2x";
    public static final String EVENT_RUN_ELEMENT_DETAIL_FROM_BIG_ELEMENT_ON_MAIN_2X = "run_element_detail_from_big_element_on_main_2x";
    public static final String EVENT_RUN_ELEMENT_DETAIL_FROM_LONG_ELEMENT_ON_MAIN_2X = "run_element_detail_from_long_element_on_main_2x";
    public static final String EVENT_RUN_ELEMENT_DETAIL_FROM_ELEMENT_ON_MAIN_CLASSIC = "run_element_detail_from_element_on_main_classic";
    public static final String EVENT_RUN_ELEMENT_DETAIL_FROM_BIG_ELEMENT_ON_MAIN_CLASSIC = "run_element_detail_from_big_element_on_main_classic";
    public static final String EVENT_RUN_ELEMENT_DETAIL_FROM_LONG_ELEMENT_ON_MAIN_CLASSIC = "run_element_detail_from_long_element_on_main_classic";
    public static final String EVENT_RUN_ISOTOPES = "run_isotopes_from_element_detail";
    public static final String EVENT_CHOOSEN_VIEW_MODE = "choosen_view_mode";

    public static final String EVENT_RUN_BUY_FROM_SALE = "run_buy_from_sale";
    public static final String EVENT_RUN_BUY_FROM_NAVIGATION_PANEL = "run_buy_from_navigation_panel";
    public static final String EVENT_RUN_BUY_FROM_MOLAR_CALCULATOR = "run_buy_from_molar_calculator";
    public static final String EVENT_RUN_BUY_FROM_SOLUBILITY_TABLE = "run_buy_from_solubility_table";
    public static final String EVENT_RUN_BUY_ADS_FROM_ELEMENT_DETAIL = "run_buy_ads_from_element_detail";
    public static final String EVENT_RUN_BUY_FROM_ELEMENT_DETAIL_ISOTOPES = "run_buy_from_isotopes";
    public static final String EVENT_RUN_BUY_FROM_ELEMENT_DETAIL_PHOTO = "run_buy_from_element_photo";
    public static final String EVENT_RUN_BUY_FROM_MAIN_4X = "run_buy_from_main_4x";

    /**
     * This is used as an event label rather than an action.
     */
    public static final String LABEL_RUN_FROM_NAVIGATION_PANEL = "navigation_panel";

}
