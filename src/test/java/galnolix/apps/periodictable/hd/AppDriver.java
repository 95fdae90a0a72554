package galnolix.apps.periodictable.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Drives the app for the tests as a user would: start it, tap what is shown, follow intents. */
final class AppDriver {

    private AppDriver() {
    }

    /** Runs everything the main thread has been handed (transactions, drawer and billing results). */
    static void idle() {
        // Runs only tasks due at the current clock. Delayed posts, such as the atom's frame ticks,
        // wait until the clock is advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the launcher screen and lets it settle. */
    static PeriodicTable startMain() {
        PeriodicTable activity = Robolectric.buildActivity(PeriodicTable.class).setup().get();
        idle();
        return activity;
    }

    /** Taps the first clickable view that shows the given text (a drawer row, a button). */
    static void tap(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Keeps only views a user could tap; the first in hierarchy order wins.
        found.removeIf(view -> !view.isClickable() || !view.isShown());
        assertFalse("no view shows " + text, found.isEmpty());
        found.get(0).performClick();
        idle();
    }

    /** Installs the Freedom purchase patcher, the app that PeriodicTableApp.isHackerAppInstalled looks for. */
    static void installPatcher() {
        // The main screen checks for this package in onCreate, so install it before startMain.
        PackageInfo patcher = new PackageInfo();
        patcher.packageName = "cc.madkite.freedom";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(patcher);
    }

    /** Checks that the activity started the given screen and starts it from that intent. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Consumes the recorded intent. When nothing was started, the intent is null and the next
        // line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }
}
