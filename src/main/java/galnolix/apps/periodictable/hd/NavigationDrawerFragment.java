package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.IdRes;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Remember the position of the selected item.
     */
    private static final String SELECTED_NAVIGATION_DRAWER_MENU_ITEM_ID = "selected_navigation_drawer_menu_item_id";

    /**
     * Tracks whether the user has opened the drawer manually; until then it is shown on launch.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private NavigationDrawerCallbacks mCallbacks;

    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Both stay null until setUp runs, so every drawer call checks mDrawerLayout first.
     */
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;

    @IdRes
    private int mCurrentSelectedMenuItemId = R.id.mnuPeriodicTable;
    private boolean mUserLearnedDrawer;
    private boolean mFromSavedInstanceState;

    private NavigationView nvMainPanel;
    private Button btnExtraBundle;
    private TextView tvPro;

    boolean isProVersion = false;

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on each resume so a purchase made elsewhere is seen; updateList reads the same
        // flag again.
        isProVersion = ((PeriodicTable)getActivity()).ptSettings.getBoolean("IS_EXTRA_BUNDLE", false);
    }

    public NavigationDrawerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read in the flag indicating whether or not the user has demonstrated awareness of the
        // drawer. See PREF_USER_LEARNED_DRAWER for details.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mUserLearnedDrawer = sp.getBoolean(PREF_USER_LEARNED_DRAWER, false);

        if (savedInstanceState != null) {
            // The saved state also stops the drawer from opening on its own in setUp, so a
            // restored screen is not covered by it.
            mCurrentSelectedMenuItemId = savedInstanceState.getInt(SELECTED_NAVIGATION_DRAWER_MENU_ITEM_ID);
            mFromSavedInstanceState = true;
        }

        // Select either the default item or the last selected item.
        selectItem(mCurrentSelectedMenuItemId);

        // Only non-null between onAttach and onDetach, so it tells the activity the starting
        // selection.
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(mCurrentSelectedMenuItemId);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        nvMainPanel = (NavigationView) inflater.inflate(
                R.layout.fragment_navigation_drawer,
                container, false);

        // The external-link entries only close the drawer and leave mCurrentSelectedMenuItemId
        // unchanged; the other entries go to selectItem.
        nvMainPanel.setNavigationItemSelectedListener(menuItem -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            switch (menuItem.getItemId()){
                // Closed without animation so the drawer is already shut when the user comes back
                // from the other app.
                case R.id.mnuAlphabet: if(mDrawerLayout != null) mDrawerLayout.closeDrawer(mFragmentContainerView, false);
                                       intent.setData(Uri.parse("https://app-links.example/alphabet"));
                                       // resolveActivity guards startActivity, which would throw
                                       // when no app handles the intent; in that case nothing
                                       // happens and no event is sent.
                                       if(intent.resolveActivity(getActivity().getPackageManager()) != null) {
                                           GA.sendEvent(GA.createEvent(GA.CATEGORY_PROMO, GA.EVENT_PROMO_ALPHABET, GA.LABEL_RUN_FROM_NAVIGATION_PANEL));
                                           startActivity(intent);
                                       }
                                       break;
                case R.id.mnuRateApp: if(mDrawerLayout != null) mDrawerLayout.closeDrawer(mFragmentContainerView, false);
                                      intent.setData(Uri.parse("https://app-links.example/rate"));
                                      if(intent.resolveActivity(getActivity().getPackageManager()) != null) {
                                          GA.sendEvent(GA.createEvent(GA.CATEGORY_LOGIC, GA.EVENT_RUN_REVIEW_APPLICATION_FROM, GA.LABEL_RUN_FROM_NAVIGATION_PANEL));
                                          startActivity(intent);
                                      }
                                      break;
                case R.id.mnuOurApps: if(mDrawerLayout != null) mDrawerLayout.closeDrawer(mFragmentContainerView, false);
                                      intent.setData(Uri.parse("https://app-links.example/apps"));
                                      if(intent.resolveActivity(getActivity().getPackageManager()) != null) {
                                          GA.sendEvent(GA.createEvent(GA.CATEGORY_LOGIC, GA.EVENT_RUN_OUR_APPS, GA.LABEL_RUN_FROM_NAVIGATION_PANEL));
                                          startActivity(intent);
                                      }
                                      break;
                case R.id.mnuOurInstagram: if(mDrawerLayout != null) mDrawerLayout.closeDrawer(mFragmentContainerView, false);
                                           // Tries the Instagram app first; if it isn't installed,
                                           // the same profile opens in a browser.
                                           intent.setPackage("com.instagram.android");
                                           intent.setData(Uri.parse("http://instagram.com/_u/sampledev"));
                                           if(intent.resolveActivity(getActivity().getPackageManager()) != null) {
                                               GA.sendEvent(GA.createEvent(GA.CATEGORY_LOGIC, GA.EVENT_RUN_INSTAGRAM_PROFILE_IN_APP, GA.LABEL_RUN_FROM_NAVIGATION_PANEL));
                                               startActivity(intent);
                                           }
                                           else {
                                               intent.setData(Uri.parse("https://www.instagram.com/sampledev/"));
                                               // The package must be cleared, or the web link would
                                               // still only resolve inside the Instagram app.
                                               intent.setPackage(null);
                                               if(intent.resolveActivity(getActivity().getPackageManager()) != null) {
                                                   GA.sendEvent(GA.createEvent(GA.CATEGORY_LOGIC, GA.EVENT_RUN_INSTAGRAM_PROFILE_IN_WEB, GA.LABEL_RUN_FROM_NAVIGATION_PANEL));
                                                   startActivity(intent);
                                               }
                                           }
                                           break;
                default: selectItem(menuItem.getItemId());
                         break;
            }

            // Only a section entry, which selectItem has just recorded, is shown as checked; the
            // external links leave the current section's entry checked.
            return menuItem.getItemId() == mCurrentSelectedMenuItemId;
        });
        View headerView = nvMainPanel.getHeaderView(0);
        tvPro = (TextView) headerView.findViewById(R.id.tvPro);
        btnExtraBundle = (Button) headerView.findViewById(R.id.btnExtraBundle);
        btnExtraBundle.setOnClickListener(v -> {
            if(mDrawerLayout != null) mDrawerLayout.closeDrawer(mFragmentContainerView, false);
            GA.sendEvent(GA.createEvent(GA.CATEGORY_PAYMENTS, GA.EVENT_RUN_BUY_FROM_NAVIGATION_PANEL, null));
            ((PeriodicTable) getActivity()).runPurchase();
        });
        updateList();
        // Needed because selectItem in onCreate ran before this view existed.
        nvMainPanel.setCheckedItem(mCurrentSelectedMenuItemId);
        return nvMainPanel;
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // The view DrawerLayout opens and closes is the fragment's container in the activity, not
        // nvMainPanel.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        // set a custom shadow that overlays the main content when the drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the navigation drawer and the action bar app icon.
        mDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),                    /* host Activity */
                mDrawerLayout,                    /* DrawerLayout object */
                R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                // A close can arrive after the fragment is detached; getActivity() would then be
                // null.
                super.onDrawerClosed(drawerView);
                if (!isAdded()) {
                    return;
                }

                getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
                updateList();
                // Sends the selection only when the drawer has finished closing, so the content
                // change happens after the slide-out.
                if(mCallbacks != null) mCallbacks.onNavigationDrawerItemSelected(mCurrentSelectedMenuItemId);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }

                if (!mUserLearnedDrawer) {
                    // The user manually opened the drawer; store this flag to prevent auto-showing
                    // the navigation drawer automatically in the future.
                    mUserLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager
                            .getDefaultSharedPreferences(getActivity());
                    // commit() writes synchronously; the flag matters only on later launches.
                    sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).commit();
                }

                getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
                updateList();
            }
        };

        // If the user hasn't 'learned' about the drawer, open it to introduce them to the drawer.
        if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }

        // Defer code dependent on restoration of previous instance state.
        mDrawerLayout.post(() -> mDrawerToggle.syncState());

        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }
    /**
     * Shows or hides the purchase button and the per-item badges for the paid extras. Safe before
     * attach, but it needs onCreateView to have run, since it uses nvMainPanel, btnExtraBundle and
     * tvPro.
     */
    public void updateList(){
        if(getActivity() != null) {
            SharedPreferences ptSettings = ((PeriodicTable) getActivity()).ptSettings;
            // Falls back to the preferences file when the activity has not loaded it yet.
            if (ptSettings == null) ptSettings = getActivity().getSharedPreferences("PREFS_PT", 0);
            isProVersion = ptSettings.getBoolean("IS_EXTRA_BUNDLE", false);
            Menu menu = nvMainPanel.getMenu();
            MenuItem miSC = menu.findItem(R.id.mnuSolubilityChart);
            // The menu items for these two entries must declare an action view; otherwise
            // getActionView returns null here.
            MenuItemCompat.getActionView(miSC).setVisibility(isProVersion ? View.GONE : View.VISIBLE);
            MenuItem miMC = menu.findItem(R.id.mnuMassCalculator);
            MenuItemCompat.getActionView(miMC).setVisibility(isProVersion ? View.GONE : View.VISIBLE);
            btnExtraBundle.setVisibility(isProVersion ? View.GONE : View.VISIBLE);
            tvPro.setVisibility(isProVersion ? View.VISIBLE : View.GONE);
        }
    }
    /**
     * Records the item even when the view isn't built yet; the activity is notified in
     * onDrawerClosed and onCreate, not here.
     */
    private void selectItem(int menuItemId) {
        mCurrentSelectedMenuItemId = menuItemId;
        // findItem returns null for an id missing from the menu, so only real menu ids may be
        // passed.
        if (nvMainPanel != null && !nvMainPanel.getMenu().findItem(mCurrentSelectedMenuItemId).isChecked()) {
            nvMainPanel.setCheckedItem(mCurrentSelectedMenuItemId);
        }
        closeDrawer();
    }
    public void closeDrawer(){
        if(mDrawerLayout != null) mDrawerLayout.closeDrawer(mFragmentContainerView);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Any host activity that doesn't implement the callbacks fails here on attach rather
            // than later.
            mCallbacks = (NavigationDrawerCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SELECTED_NAVIGATION_DRAWER_MENU_ITEM_ID, mCurrentSelectedMenuItemId);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // If the drawer is open, show the global app actions in the action bar. See also
        // showGlobalContextActionBar, which controls the top-left area of the action bar.
        if (getActivity() != null && mDrawerLayout != null && isDrawerOpen()) {
            inflater.inflate(R.menu.global, menu);
            showGlobalContextActionBar();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the toggle handle the home button tap that opens and closes the drawer.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Updates the action bar to show the global app 'context', rather than just what's in the
     * current screen.
     */
    private void showGlobalContextActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setTitle(R.string.app_name);
    }

    private ActionBar getActionBar() {
        // Assumes an AppCompatActivity host with an action bar; setUp and
        // showGlobalContextActionBar use the result without a null check.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onNavigationDrawerItemSelected(@IdRes int menuItemId);
    }
}
