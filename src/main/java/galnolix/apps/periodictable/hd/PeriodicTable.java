/*
 * Main activity. It opens the "PREFS_PT" settings, hosts a navigation drawer, and swaps the table,
 * solubility chart or mass calculator fragment into one container. Fragments report back through
 * onSectionAttached, which records the section and sets the toolbar title. The options menu
 * changes the table layout by writing MODE_TABLE, and rebuilds the table only while that section
 * is shown. On a fresh start at most one of the sale and promo dialogs appears.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

public class PeriodicTable extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    /** "MODE_TABLE" value of the classic table; 1 (2x) and 2 (4x) are read by PeriodicTableFragment. */
    public static final int MODE_CLASSIC = 3;

    /**
     * Public so fragments can read it; it is null until onCreate runs.
     */
    public SharedPreferences ptSettings = null;

    private NavigationDrawerFragment mNavigationDrawerFragment;
    /**
     * Section index last reported by an attached fragment. It is 0 until then, which matches the
     * table.
     */
    private int mSection = 0;
    private int mTitle = R.string.section_periodic_table;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragments read the settings as soon as they are attached, so they are opened first.
        ptSettings = getSharedPreferences("PREFS_PT", 0);
        // When isHackerAppInstalled returns true, both purchase flags are written false before any
        // fragment reads them.
        if (((PeriodicTableApp) getApplication()).isHackerAppInstalled()) {
            ptSettings.edit().putBoolean("IS_EXTRA_BUNDLE", false).putBoolean("IS_NO_ADS", false).apply();
        }

        setContentView(R.layout.activity_periodic_table);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));

        // Skipped when the activity is recreated, so a dialog is not shown again. The sale dialog
        // wins unless sale_get_pro or IS_EXTRA_BUNDLE is set; only then is the promo considered.
        if (savedInstanceState == null) {
            if (!ptSettings.getBoolean("sale_get_pro", false) && !ptSettings.getBoolean("IS_EXTRA_BUNDLE", false)) {
                new SaleDialogFragment().show(getSupportFragmentManager(), "sale");
            } else if (!ptSettings.getBoolean("promo_alphabet", false)) {
                new PromoDialogFragment().show(getSupportFragmentManager(), "promo");
            }
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(int menuItemId) {
        Fragment fragment;
        switch (menuItemId) {
            case R.id.mnuSolubilityChart:
                fragment = SolubilityFragment.newInstance();
                break;
            case R.id.mnuMassCalculator:
                fragment = MassCalculatorFragment.newInstance();
                break;
            // Any other id, including the table entry, opens the table. MODE_TABLE defaults to 1,
            // so the classic layout appears only when 3 is stored.
            default:
                fragment = ptSettings.getInt("MODE_TABLE", 1) == MODE_CLASSIC
                        ? PeriodicTableClassicFragment.newInstance() : PeriodicTableFragment.newInstance();
                break;
        }
        // replace removes the previous section fragment, so only one section lives in the
        // container.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * Called by the section fragments on attach: 0 periodic table, 1 solubility chart, 2 molar
     * mass calculator.
     */
    public void onSectionAttached(int number) {
        mSection = number;
        switch (number) {
            case 1:
                mTitle = R.string.section_solubility_chart;
                break;
            case 2:
                mTitle = R.string.section_mass_calculator;
                break;
            default:
                mTitle = R.string.section_periodic_table;
                break;
        }
        // Applied immediately so the title follows each fragment as it attaches.
        restoreActionBar();
    }

    private void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(mTitle);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // While the drawer is open it shows its own menu (menu/global) instead.
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            getMenuInflater().inflate(R.menu.main, menu);
            int mode = ptSettings.getInt("MODE_TABLE", 1);
            // A stored 2 checks 4x and 3 checks classic; every other value, including the default
            // 1, checks 2x.
            menu.findItem(mode == 2 ? R.id.action_mode_4x : mode == MODE_CLASSIC ? R.id.action_mode_classic : R.id.action_mode_2x).setChecked(true);
            restoreActionBar();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int mode;
        switch (item.getItemId()) {
            case R.id.action_search:
                startActivity(new Intent(this, SearchElementsActivity.class));
                return true;
            case R.id.action_mode_2x:
                mode = 1;
                break;
            case R.id.action_mode_4x:
                mode = 2;
                break;
            case R.id.action_mode_classic:
                mode = MODE_CLASSIC;
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // commit writes synchronously, so the table fragment rebuilt below already reads the new
        // mode.
        ptSettings.edit().putInt("MODE_TABLE", mode).commit();
        GA.sendEvent(GA.createEvent(GA.CATEGORY_UX, GA.EVENT_CHOOSEN_VIEW_MODE, String.valueOf(mode)));
        // Rebuilds the menu so the check mark moves to the chosen mode.
        supportInvalidateOptionsMenu();
        // Only the table depends on the mode, so the other sections are left in place.
        if (mSection == 0) onNavigationDrawerItemSelected(R.id.mnuPeriodicTable);
        return true;
    }

    public void runPurchase() {
        startActivity(new Intent(this, InAppListActivity.class));
    }

    /**
     * Multiplies by the screen density without rounding: 16 dp at density 2.0 gives 32.0 px.
     */
    public static float getPixelsFromDP(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
