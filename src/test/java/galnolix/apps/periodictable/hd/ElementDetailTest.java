/*
 * Tests the element detail screen under Robolectric with native graphics. The screen is opened
 * either through the launcher table or directly from an intent with "number" and "type" extras.
 * The tests check the shown values, which cards hide when there is no data, and copying a property
 * to the clipboard with a toast. They also cover the ad card under purchase flags and store
 * inventory, the extra bundle upsell, the bold title spans, and that the atom drawing changes over
 * time. Settings are read and written in the same "PREFS_PT" file the app uses.
 */
package galnolix.apps.periodictable.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import galnolix.apps.periodictable.hd.util.IabHelper;

/** The element detail screen, opened from the table or from the intent the table builds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ElementDetailTest {

    /**
     * Builds the intent extras the table passes, so a screen can be opened for any element and
     * type without tapping through the table. Calling idle lets posted work, such as ad or billing
     * results, finish.
     */
    private static ElementDetail open(int number, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ElementDetail.class)
                .putExtra("number", number).putExtra("type", type);
        ElementDetail a = Robolectric.buildActivity(ElementDetail.class, intent).setup().get();
        AppDriver.idle();
        return a;
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_PT", 0);
    }

    private static String text(ElementDetail a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int shown(ElementDetail a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * Reads only the first item of the primary clip. If nothing has been copied yet,
     * getPrimaryClip returns null and this throws.
     */
    private static String clip() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * The view must already be laid out, because a zero width or height makes createBitmap throw.
     */
    private static Bitmap draw(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    @Test
    public void tableOpensElementWithItsDataAndTurningAtom() {
        PeriodicTable main = AppDriver.startMain();
        View iron = main.getWindow().getDecorView().findViewWithTag(26);
        iron.performClick();
        AppDriver.idle();
        iron.performClick();
        AppDriver.idle();
        // follow fails unless the taps really started ElementDetail, and it then launches the
        // screen from that same intent.
        ElementDetail a = AppDriver.follow(main, ElementDetail.class);

        assertEquals("Iron (Fe)", text(a, R.id.tvElementFullName));
        assertEquals("Transition metals", text(a, R.id.tvElementType));
        assertEquals("26", text(a, R.id.tvAtomicNumber));
        assertEquals("8", text(a, R.id.tvGroup));
        assertEquals("4", text(a, R.id.tvPeriod));
        assertEquals("d", text(a, R.id.tvBlock));
        assertEquals("7439-89-6", text(a, R.id.tvCasNumber));
        assertEquals(View.VISIBLE, shown(a, R.id.cvAtomicProperties));
        assertEquals("Atomic weight,g/mol: 55.845", text(a, R.id.tvAtomicWeight));
        assertEquals("Electrons per shell: K2 L8 M14 N2", text(a, R.id.tvElectronsPerShell));

        View atom = a.findViewById(R.id.asElectronShell);
        assertTrue(atom.isShown());
        assertTrue(atom.getWidth() > 0);
        Bitmap before = draw(atom);
        // Advancing the main looper clock by 200 ms runs about twelve of the atom's 16 ms ticks,
        // about 18 degrees, so the electron dots must have moved. Native graphics mode is what
        // makes the two bitmaps hold real pixels to compare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse("electrons did not move", before.sameAs(draw(atom)));
    }

    @Test
    public void cardsWithoutDataAreHidden() {
        // Hidden cards are expected to be GONE, not INVISIBLE, so they take no layout space.
        ElementDetail a = open(26, 5);
        assertEquals(View.VISIBLE, shown(a, R.id.cvAtomicProperties));
        assertEquals(View.GONE, shown(a, R.id.tvOxidationStates));
        assertEquals(View.GONE, shown(a, R.id.cvThermodynamicProperties));
        assertEquals(View.GONE, shown(a, R.id.cvMaterialProperties));
        assertEquals(View.GONE, shown(a, R.id.cvReactivity));
        assertEquals(View.GONE, shown(a, R.id.cvNuclearProperties));
        assertEquals(View.GONE, shown(a, R.id.cvElectromagneticProperties));
    }

    @Test
    public void tappingPropertyCopiesValueWithUnitAndToastsName() {
        ElementDetail a = open(26, 5);
        a.findViewById(R.id.tvAtomicWeight).performClick();
        // The copied text is the value followed by the unit taken from the label, while the toast
        // names only the property.
        assertEquals("55.845 g/mol", clip());
        assertEquals("Atomic weight copied to clipboard", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adCardShowsWithoutPurchaseAndGoesWithEitherFlag() {
        ElementDetail a = open(29, 5);
        assertEquals(View.VISIBLE, shown(a, R.id.cvAds));
        assertTrue(a.findViewById(R.id.btnDisableAds).isShown());

        // A stored flag: no ad is requested.
        prefs().edit().putBoolean("IS_NO_ADS", true).commit();
        // open builds a new activity each time, so it reads the flag written just before it on
        // start.
        assertEquals(View.GONE, shown(open(29, 5), R.id.cvAds));
        // The bundle reported by the store: the ad loads first, then the inventory hides it.
        prefs().edit().clear().commit();
        IabHelper.setOwnedForTest("extrabundle");
        assertEquals(View.GONE, shown(open(29, 5), R.id.cvAds));
        // The owned bundle reported by the store is also persisted as IS_EXTRA_BUNDLE.
        assertTrue(prefs().getBoolean("IS_EXTRA_BUNDLE", false));
    }

    @Test
    public void disableAdsRunsPurchaseThatEndsUnpaid() {
        ElementDetail a = open(29, 5);
        // Here the purchase ends in an error that is only logged under the "PT" tag. The
        // assertions check that nothing is granted, no toast appears, and the screen stays on the
        // same element with its ad.
        AppDriver.tap(a, "Disable ads");
        assertTrue(ShadowLog.getLogsForTag("PT").stream()
                .anyMatch(l -> l.msg.startsWith("Error purchasing")));
        assertFalse(prefs().getBoolean("IS_NO_ADS", false));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals(View.VISIBLE, shown(a, R.id.cvAds));
        assertEquals("Copper (Cu)", text(a, R.id.tvElementFullName));
    }

    @Test
    public void withoutBundleUpsellShowsAndIsotopesOpenStore() {
        ElementDetail a = open(26, 5);
        assertEquals(View.VISIBLE, shown(a, R.id.llExtraBundle));
        assertEquals(View.VISIBLE, shown(a, R.id.tvIsotopesPro));
        // Without the bundle, the isotopes button leads to the in-app purchase list instead of
        // isotope data.
        a.findViewById(R.id.btnIsotopes).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(InAppListActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void rowsShowBoldTitlePlainValueAndCopyUnitOnlyWhenLabelHasOne() {
        ElementDetail a = open(26, 5);
        // Each pair holds the shown value and the expected clipboard text. The electron row's
        // label has no unit, so its copy is the bare value.
        String[][] rows = {{"55.845", "55.845 g/mol"}, {"K2 L8 M14 N2", "K2 L8 M14 N2"}};
        int[] ids = {R.id.tvAtomicWeight, R.id.tvElectronsPerShell};
        for (int i = 0; i < ids.length; i++) {
            TextView tv = a.findViewById(ids[i]);
            Spanned s = (Spanned) tv.getText();
            int value = s.toString().indexOf(rows[i][0]);
            StyleSpan[] bold = s.getSpans(0, s.length(), StyleSpan.class);
            assertEquals(1, bold.length);
            assertEquals(Typeface.BOLD, bold[0].getStyle());
            // The bold span covers exactly the label. For "Atomic weight,g/mol: 55.845" it runs
            // from 0 to 21, where the value starts, and the value runs to the end of the text.
            assertEquals(0, s.getSpanStart(bold[0]));
            assertEquals(value, s.getSpanEnd(bold[0]));
            assertEquals(s.length(), value + rows[i][0].length());
            tv.performClick();
            assertEquals(rows[i][1], clip());
        }
        // Only the last click's toast is checked, which belongs to the electron row.
        assertEquals("Electrons per shell copied to clipboard", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shellsGetOneLetterPerShellFromKToQ() {
        ElementDetail og = open(118, 1);
        // Element 118 fills all seven shells, K through Q, while hydrogen's single electron gives
        // just K1.
        assertEquals("Electrons per shell: K2 L8 M18 N32 O32 P18 Q8", text(og, R.id.tvElectronsPerShell));
        assertEquals(View.VISIBLE, shown(og, R.id.asElectronShell));
        ElementDetail h = open(1, 0);
        assertEquals("Electrons per shell: K1", text(h, R.id.tvElectronsPerShell));
    }
}
