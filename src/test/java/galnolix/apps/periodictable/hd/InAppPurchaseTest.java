/*
 * Drives the purchase screen under Robolectric and reads the results back from the
 * "IS_EXTRA_BUNDLE" and "IS_NO_ADS" flags in the "PREFS_PT" preferences. openShop builds the
 * screen and buy clicks its bundle button, and each is followed by idle(). A purchase is made to
 * succeed only in the paid test, which calls IabHelper.setPurchaseSucceedsForTest(true) before
 * buying. That test also runs the whole round trip: the 4x table's banner opens the shop, the main
 * activity is paused and stopped during the purchase, and after it restarts its banner and drawer
 * badges must be gone.
 */
package galnolix.apps.periodictable.hd;

import static galnolix.apps.periodictable.hd.AppDriver.follow;
import static galnolix.apps.periodictable.hd.AppDriver.idle;
import static galnolix.apps.periodictable.hd.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.support.design.widget.NavigationView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import galnolix.apps.periodictable.hd.util.IabHelper;

/** The purchase screen (its opening from the drawer: MainScreenTest.drawerBuyButtonOpensPurchaseScreen). */
@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseTest {

    private static SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE, the same mode MassCalculatorTest spells out for this
        // file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_PT", 0);
    }

    private static InAppListActivity openShop() {
        // setup() takes the activity through create, start and resume, and idle() then runs
        // whatever that queued.
        InAppListActivity shop = Robolectric.buildActivity(InAppListActivity.class).setup().get();
        idle();
        return shop;
    }

    private static void buy(InAppListActivity shop) {
        shop.findViewById(R.id.btnProBundle).performClick();
        idle();
    }

    @Test
    public void unpaidPurchaseLeavesBundleUnownedAndScreenOpen() {
        InAppListActivity shop = openShop();
        buy(shop);
        // Without the success switch the click must not grant the bundle, and the screen must stay
        // open so the user can retry.
        assertFalse(prefs().getBoolean("IS_EXTRA_BUNDLE", false));
        assertFalse(shop.isFinishing());
    }

    @Test
    public void paidPurchaseOwnsBundleClosesScreenAndUnlocksMainScreen() {
        // The controller is kept, not just the activity, so the same instance can later be paused,
        // stopped and restarted.
        ActivityController<PeriodicTable> main = Robolectric.buildActivity(PeriodicTable.class).setup();
        idle();
        PeriodicTable a = main.get();
        tap(a, "Periodic table");
        // The purchase banner is asserted visible here only after switching to 4x mode.
        shadowOf(a).clickMenuItem(R.id.action_mode_4x);
        idle();
        View table = a.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertEquals(View.VISIBLE, table.findViewById(R.id.rlExtraBundle).getVisibility());
        table.findViewById(R.id.btnExtraBundle).performClick();
        // The main activity goes to the background while the shop is in front, so the restart
        // below brings back this same instance after the purchase.
        main.pause().stop();
        InAppListActivity shop = follow(a, InAppListActivity.class);
        // This must be set before buy so that the click's purchase reports success.
        IabHelper.setPurchaseSucceedsForTest(true);
        buy(shop);
        assertTrue(prefs().getBoolean("IS_EXTRA_BUNDLE", false));
        assertTrue(shop.isFinishing());
        main.restart().start().resume();
        idle();
        // table is the view fetched before the purchase, so this check also requires the fragment
        // to keep that view across stop and restart.
        assertEquals(View.GONE, table.findViewById(R.id.rlExtraBundle).getVisibility());
        // The home item opens the drawer, whose menu badges are checked next.
        shadowOf(a).clickMenuItem(android.R.id.home);
        idle();
        NavigationView nav = (NavigationView) a.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        assertEquals(View.GONE, nav.getMenu().findItem(R.id.mnuSolubilityChart).getActionView().getVisibility());
        assertEquals(View.GONE, nav.getMenu().findItem(R.id.mnuMassCalculator).getActionView().getVisibility());
    }

    @Test
    public void patcherResetsPurchaseFlagsOnOpen() {
        // commit() writes synchronously, so both flags are stored before the patcher is installed
        // and the shop opens.
        prefs().edit().putBoolean("IS_EXTRA_BUNDLE", true).putBoolean("IS_NO_ADS", true).commit();
        AppDriver.installPatcher();
        openShop();
        // The default is true, so this passes only if the key was actually written as false, not
        // merely removed.
        assertFalse(prefs().getBoolean("IS_EXTRA_BUNDLE", true));
        assertFalse(prefs().getBoolean("IS_NO_ADS", true));
    }

    @Test
    public void upArrowClosesScreen() {
        InAppListActivity shop = openShop();
        shadowOf(shop).clickMenuItem(android.R.id.home);
        assertTrue(shop.isFinishing());
    }
}
