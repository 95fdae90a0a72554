/*
 * Exercises the main activity through AppDriver.startMain, tap and follow. It reads state from the
 * fragment in R.id.container, the NavigationView in R.id.navigation_drawer and the "PREFS_PT"
 * preferences. Several tests call startMain more than once and depend on what the first start
 * stored: the drawer opens only the first time, classic mode survives a restart, and the sale
 * offer gives way to the promo dialog. Dialogs are read with ShadowDialog.getLatestDialog. Started
 * activities are read with the shadow's getNextStartedActivity, which also removes the intent it
 * returns.
 */
package galnolix.apps.periodictable.hd;

import static galnolix.apps.periodictable.hd.AppDriver.follow;
import static galnolix.apps.periodictable.hd.AppDriver.startMain;
import static galnolix.apps.periodictable.hd.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The main screen, its drawer, view modes and offers. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_PT", 0);
    }

    private static Fragment section(PeriodicTable a) {
        // Whichever fragment currently occupies R.id.container counts as the section on screen.
        return a.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static NavigationView drawer(PeriodicTable a) {
        return (NavigationView) a.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
    }

    private static boolean drawerOpen(PeriodicTable a) {
        // The drawer counts as open when its fragment's view is VISIBLE.
        return a.findViewById(R.id.navigation_drawer).getVisibility() == View.VISIBLE;
    }

    private static void openDrawer(PeriodicTable a) {
        // The home menu item is what opens the drawer in these tests.
        shadowOf(a).clickMenuItem(android.R.id.home);
        AppDriver.idle();
    }

    private static void assertSection(PeriodicTable a, Class<?> type, String title) {
        assertEquals(type, section(a).getClass());
        // Both the fragment class and the action bar title must match, so a section swap that
        // leaves the old title fails.
        assertEquals(title, a.getActionBar().getTitle().toString());
    }

    @Test
    public void startsOnTableWithDrawerOpenUntilLearned() {
        PeriodicTable first = startMain();
        assertTrue(drawerOpen(first));
        assertEquals(PeriodicTableFragment.class, section(first).getClass());
        // The second start in the same test finds the drawer closed, so something the first start
        // stored decides this.
        PeriodicTable later = startMain();
        assertFalse(drawerOpen(later));
        assertSection(later, PeriodicTableFragment.class, "Periodic table");
    }

    @Test
    public void drawerEntriesShowTheirSections() {
        PeriodicTable a = startMain();
        tap(a, "Solubility chart");
        // Choosing an entry closes the drawer, so each later tap first reopens it.
        assertFalse(drawerOpen(a));
        assertSection(a, SolubilityFragment.class, "Solubility chart");
        openDrawer(a);
        tap(a, "Molar mass calculator");
        assertSection(a, MassCalculatorFragment.class, "Molar mass calculator");
        openDrawer(a);
        tap(a, "Periodic table");
        assertSection(a, PeriodicTableFragment.class, "Periodic table");
    }

    @Test
    public void drawerBuyButtonOpensPurchaseScreen() {
        PeriodicTable a = startMain();
        // The buy button lives in the drawer's header view at index 0, not among its menu items.
        drawer(a).getHeaderView(0).findViewById(R.id.btnExtraBundle).performClick();
        assertFalse(drawerOpen(a));
        InAppListActivity shop = follow(a, InAppListActivity.class);
        // isShown also requires every ancestor to be visible, so the button must really be on
        // screen.
        assertTrue(shop.findViewById(R.id.btnProBundle).isShown());
    }

    @Test
    public void rateEntryStartsItsLinkOnlyWhenAnAppResolvesIt() {
        PeriodicTable a = startMain();
        tap(a, "Rate the app");
        assertFalse(drawerOpen(a));
        // No app resolves the rate link yet, so the tap must start nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-links.example/rate"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        // A resolver is registered for exactly this intent, so the second tap finds an app, and
        // its action and data must match the intent.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(view, browser);
        openDrawer(a);
        tap(a, "Rate the app");
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(view.getData(), started.getData());
    }

    @Test
    public void classicModeShowsClassicTableAndSurvivesRestart() {
        PeriodicTable a = startMain();
        shadowOf(a).clickMenuItem(R.id.action_mode_classic);
        AppDriver.idle();
        assertEquals(PeriodicTableClassicFragment.class, section(a).getClass());
        // A fresh startMain still shows the classic fragment, so the chosen mode outlives the
        // activity.
        assertEquals(PeriodicTableClassicFragment.class, section(startMain()).getClass());
    }

    @Test
    public void saleOfferShowsOnceThenPromo() {
        startMain();
        AlertDialog sale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(sale.isShowing());
        assertEquals("PRO on sale", shadowOf(sale).getTitle().toString());
        // Declining still records "sale_get_pro" as true, so the offer counts as handled either
        // way.
        sale.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
        assertFalse(sale.isShowing());
        assertTrue(prefs().getBoolean("sale_get_pro", false));
        PeriodicTable later = startMain();
        // The second start shows the promo dialog instead of the sale offer and starts no
        // activity.
        assertNull(shadowOf(later).getNextStartedActivity());
        AlertDialog promo = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Our new app", shadowOf(promo).getTitle().toString());
        promo.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
        startMain();
        // After the promo is declined, a third start shows no new dialog, so the latest dialog is
        // still that same promo instance.
        assertSame(promo, ShadowDialog.getLatestDialog());
    }

    @Test
    public void saleGetProRecordsItAndOpensPurchaseScreen() {
        PeriodicTable a = startMain();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertTrue(prefs().getBoolean("sale_get_pro", false));
        follow(a, InAppListActivity.class);
    }

    @Test
    public void proBadgesAndBuyButtonHideWhenBundleOwned() {
        NavigationView free = drawer(startMain());
        assertEquals(View.VISIBLE, free.getMenu().findItem(R.id.mnuSolubilityChart).getActionView().getVisibility());
        assertEquals(View.VISIBLE, free.getHeaderView(0).findViewById(R.id.btnExtraBundle).getVisibility());
        // The flag is committed before the second start so that start reads the bundle as owned.
        prefs().edit().putBoolean("IS_EXTRA_BUNDLE", true).commit();
        // This clears the dialogs recorded so far, so the dialog checked at the end comes from the
        // owned start alone.
        ShadowDialog.reset();
        NavigationView pro = drawer(startMain());
        assertEquals(View.GONE, pro.getMenu().findItem(R.id.mnuSolubilityChart).getActionView().getVisibility());
        assertEquals(View.GONE, pro.getMenu().findItem(R.id.mnuMassCalculator).getActionView().getVisibility());
        assertEquals(View.GONE, pro.getHeaderView(0).findViewById(R.id.btnExtraBundle).getVisibility());
        assertEquals(View.VISIBLE, pro.getHeaderView(0).findViewById(R.id.tvPro).getVisibility());
        // With the bundle owned, the dialog shown last is the promo rather than the sale offer.
        assertEquals("Our new app", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    @Test
    public void patcherResetsPurchaseFlagsAtStart() {
        prefs().edit().putBoolean("IS_EXTRA_BUNDLE", true).putBoolean("IS_NO_ADS", true).commit();
        AppDriver.installPatcher();
        NavigationView nav = drawer(startMain());
        // The defaults are true, so the checks pass only if the keys were written as false.
        assertFalse(prefs().getBoolean("IS_EXTRA_BUNDLE", true));
        assertFalse(prefs().getBoolean("IS_NO_ADS", true));
        // With the flags cleared, the drawer's buy button is back in view.
        assertEquals(View.VISIBLE, nav.getHeaderView(0).findViewById(R.id.btnExtraBundle).getVisibility());
    }
}
