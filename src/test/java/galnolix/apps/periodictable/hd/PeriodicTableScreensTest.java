/*
 * Checks the 2x, 4x and classic table fragments that the main activity shows: which cell and which
 * headers are marked after a tap, the big element panel, the legend, and when a tap opens
 * ElementDetail. Cells are found by their atomic number used as a view tag, and headers by string
 * tags. bg reads the drawable resource a background was created from, and look turns a header into
 * that id plus " bold" when its typeface is bold. A tap on an unselected cell selects it and
 * stores CURRENT_ELEMENT. A tap or long click on the selected cell, or a click on the big panel,
 * opens the detail screen. The last test checks every element's string resources against rules
 * derived from its atomic number.
 */
package galnolix.apps.periodictable.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

/** The 2x, 4x and classic tables, their selection and the element data they read. */
@RunWith(RobolectricTestRunner.class)
public class PeriodicTableScreensTest {

    private static PeriodicTable start(int modeMenuId) {
        PeriodicTable a = AppDriver.startMain();
        // 0 adds no mode click and leaves the mode the activity starts in.
        if (modeMenuId != 0) {
            shadowOf(a).clickMenuItem(modeMenuId);
            AppDriver.idle();
        }
        return a;
    }

    private static View root(PeriodicTable a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private static View cell(View root, int number) {
        return root.findViewById(R.id.rlMainTable).findViewWithTag(number);
    }

    private static TextView header(View root, String tag) {
        return (TextView) root.findViewById(R.id.rlMainTable).findViewWithTag(tag);
    }

    private static int bg(View v) {
        // A view without a background maps to 0, so an unmarked header looks like "0".
        return v.getBackground() == null ? 0 : shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /**
     * A marked header shows the period-and-group border in bold.
     */
    private static final String MARKED = R.drawable.border_period_and_group + " bold";

    private static String look(TextView header) {
        return bg(header) + ((header.getTypeface().getStyle() & Typeface.BOLD) != 0 ? " bold" : "");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void assertOpensDetail(PeriodicTable a, int number, int type) {
        // Each call takes the next started intent off the queue, so every check sees only the most
        // recent open.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ElementDetail.class.getName(), i.getComponent().getClassName());
        assertEquals(number, i.getIntExtra("number", -1));
        assertEquals(type, i.getIntExtra("type", -1));
    }

    private static void assertIronSelected(View r) {
        // Iron, number 26, is a transition metal in group 8 and period 4, and its cell shows the
        // "_on" variant of its type border. Hydrogen's cell keeps the plain border, the group 1
        // and period 1 headers lose their marks, and only the selected type's legend entry gets
        // border_type_selected.
        assertEquals(R.drawable.border_type_transition_metals_on, bg(cell(r, 26)));
        assertEquals(MARKED, look(header(r, "tvGroup8")));
        assertEquals(MARKED, look(header(r, "tvPeriod4")));
        assertEquals("26", text(r, R.id.tvBigAtomicNumber));
        assertEquals("Fe", text(r, R.id.tvBigSymbol));
        assertEquals("Iron", text(r, R.id.tvBigElementName));
        assertEquals("55.845", text(r, R.id.tvBigElementAtomicWeight));
        assertEquals("2-8-14-2", text(r, R.id.tvBigElementElectronsPerShell));
        assertEquals(R.drawable.border_type_selected, bg(r.findViewById(R.id.llTypeTransitionMetals)));
        assertEquals(R.drawable.border_type_other_nonmetals, bg(cell(r, 1)));
        for (String tag : new String[] {"tvGroup1", "tvPeriod1"})
            assertEquals("0", look(header(r, tag)));
        assertEquals(0, bg(r.findViewById(R.id.llTypeOtherNonmetals)));
    }

    @Test
    public void twoXTapSelectsElementAndRestartRestoresIt() {
        PeriodicTable a = start(0);
        View r = root(a);
        // On a fresh start hydrogen is selected and its group header is marked.
        assertEquals(R.drawable.border_type_other_nonmetals_on, bg(cell(r, 1)));
        assertEquals(MARKED, look(header(r, "tvGroup1")));

        cell(r, 26).performClick();
        AppDriver.idle();
        assertIronSelected(r);
        assertEquals("8, 4, d", text(r, R.id.tvGroupPeriodBlock));
        // The first tap on an unselected cell only selects it.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(26, a.ptSettings.getInt("CURRENT_ELEMENT", 0));

        // A new start restores iron from CURRENT_ELEMENT without opening anything.
        PeriodicTable b = start(0);
        View r2 = root(b);
        assertIronSelected(r2);
        assertNull(shadowOf(b).getNextStartedActivity());
    }

    @Test
    public void twoXSelectedElementOpensElementDetail() {
        PeriodicTable a = start(0);
        View r = root(a);
        cell(r, 26).performClick();
        // A long click on a cell that is not selected starts nothing.
        cell(r, 1).performLongClick();
        assertNull(shadowOf(a).getNextStartedActivity());

        // Tapping the already selected cell opens its detail screen.
        cell(r, 26).performClick();
        assertOpensDetail(a, 26, Element.TYPE_TRANSITION_METALS);
        cell(r, 26).performLongClick();
        assertOpensDetail(a, 26, Element.TYPE_TRANSITION_METALS);
        r.findViewById(R.id.llBigElement).performClick();
        assertOpensDetail(a, 26, Element.TYPE_TRANSITION_METALS);
    }

    @Test
    public void fourXShowsPurchaseBannerOnlyWhileBundleIsNotOwned() {
        PeriodicTable a = start(0);
        // The default mode shows no banner, while 4x shows it until the bundle is owned.
        assertEquals(View.GONE, root(a).findViewById(R.id.rlExtraBundle).getVisibility());
        shadowOf(a).clickMenuItem(R.id.action_mode_4x);
        AppDriver.idle();
        View r = root(a);
        assertEquals(View.VISIBLE, r.findViewById(R.id.rlExtraBundle).getVisibility());
        r.findViewById(R.id.btnExtraBundle).performClick();
        assertEquals(InAppListActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The flag is committed before the next start so that start reads it.
        a.ptSettings.edit().putBoolean("IS_EXTRA_BUNDLE", true).commit();
        assertEquals(View.GONE, root(start(0)).findViewById(R.id.rlExtraBundle).getVisibility());
    }

    @Test
    @Config(qualifiers = "w411dp-h731dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void classicTableSelectsAndOpensElement() {
        PeriodicTable a = start(R.id.action_mode_classic);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof PeriodicTableClassicFragment);
        View r = root(a);
        // Every tag from 1 to 118 must resolve to a cell whose element carries that same atomic
        // number.
        for (int n = 1; n <= 118; n++) {
            assertEquals(n, ((MiniElementClassicView) cell(r, n)).getElement().AtomicNumber);
        }
        cell(r, 26).performClick();
        assertIronSelected(r);
        assertEquals(26, a.ptSettings.getInt("CURRENT_ELEMENT", 0));
        assertNull(shadowOf(a).getNextStartedActivity());

        cell(r, 26).performClick();
        assertOpensDetail(a, 26, Element.TYPE_TRANSITION_METALS);
        cell(r, 26).performLongClick();
        assertOpensDetail(a, 26, Element.TYPE_TRANSITION_METALS);
        ((View) r.findViewById(R.id.tvBigSymbol).getParent()).performClick();
        assertOpensDetail(a, 26, Element.TYPE_TRANSITION_METALS);

        int[] legend = {R.id.llTypeOtherNonmetals, R.id.llTypeNobleGases, R.id.llTypeHalogens,
                R.id.llTypeMetalloids, R.id.llTypePostTransitionMetals, R.id.llTypeTransitionMetals,
                R.id.llTypeLanthanoids, R.id.llTypeActinoids, R.id.llTypeAlkalineEarthMetals,
                R.id.llTypeAlkaliMetals};
        for (int id : legend) {
            // Child 1 of each legend entry is its name text.
            TextView name = (TextView) ((ViewGroup) r.findViewById(id)).getChildAt(1);
            // Dividing the pixel size by scaledDensity gives sp. For example, at xxhdpi with a
            // font scale of 1, scaledDensity is 3, so 18 px is 6 sp, the smallest size allowed.
            float sp = name.getTextSize() / name.getResources().getDisplayMetrics().scaledDensity;
            assertTrue(name.getText() + " at " + sp + "sp", sp >= 6);
        }
    }

    private static boolean series(int n) {
        // Atomic numbers 57 to 71 and 89 to 103 form the two series that have no group number.
        return n >= 57 && n <= 71 || n >= 89 && n <= 103;
    }

    /**
     * The number has 2 to 7 digits, then two digits, then a check digit. The other digits, taken
     * from the right with weights 1, 2, 3 and so on, must sum to the check digit modulo 10. For
     * example, 7440-44-0 gives 4+8+0+16+20+42 = 90, and 90 mod 10 is 0.
     */
    private static boolean casValid(String cas) {
        if (!cas.matches("\\d{2,7}-\\d\\d-\\d")) return false;
        String d = cas.replace("-", "");
        int sum = 0;
        for (int i = d.length() - 2, w = 1; i >= 0; i--, w++) sum += (d.charAt(i) - '0') * w;
        return sum % 10 == d.charAt(d.length() - 1) - '0';
    }

    @Test
    public void everyElementHasItsDataAndMarksOnlyItsOwnHeaders() {
        PeriodicTable a = start(0);
        View r = root(a);
        Context c = RuntimeEnvironment.getApplication();
        Resources res = c.getResources();
        String na = c.getString(R.string.groupna);
        // Index 0 stays null, so groups[g] holds group g, and groupTexts.indexOf returns the group
        // number for any real group.
        String[] groups = new String[19];
        for (int g = 1; g <= 18; g++) {
            groups[g] = c.getString(res.getIdentifier("group" + g, "string", c.getPackageName()));
            assertNotEquals(na, groups[g]);
        }
        List<String> groupTexts = Arrays.asList(groups);
        List<String> keys = Arrays.asList("name", "symbol", "atomic_number", "atomic_weight", "group",
                "period", "block", "cas_number", "eletrons_per_shell");
        // Counting down from 118 means each tap lands on a cell other than the selected one,
        // starting from hydrogen. So every tap selects and none opens the detail screen.
        for (int n = 118; n >= 1; n--) {
            String[] v = new String[keys.size()];
            for (int k = 0; k < v.length; k++) {
                int id = res.getIdentifier("element_" + n + "_" + keys.get(k), "string", c.getPackageName());
                assertNotEquals(n + " " + keys.get(k), 0, id);
                v[k] = c.getString(id);
            }
            String at = "element " + n + ": ";
            assertFalse(at, v[0].isEmpty());
            assertTrue(at + v[1], v[1].matches("[A-Z][a-z]{0,2}"));
            assertEquals(at, String.valueOf(n), v[2]);
            // The parentheses are stripped so that a weight written in brackets, such as "(294)",
            // still parses.
            double w = Double.valueOf(v[3].replace("(", "").replace(")", ""));
            assertTrue(at + v[3], w >= n && w < 2.6 * n);
            int period = 1;
            // The period is 1 plus the number of noble-gas atomic numbers below n. For 26, only 2,
            // 10 and 18 are below it, so the period is 4.
            for (int e : new int[] {2, 10, 18, 36, 54, 86}) if (n > e) period++;
            assertEquals(at, String.valueOf(period), v[5]);
            // k is the zero-based position within the period, measured from the period's first
            // atomic number. For iron, 26 - 19 = 7.
            int k = n - new int[] {0, 1, 3, 11, 19, 37, 55, 87}[period];
            // Periods 2 and 3 skip groups 3 to 12, so k + 11 gives 2 + 11 = 13 for aluminium. In
            // periods 6 and 7, k also counts the 14 series elements, so 72 gives 17 - 13 = 4.
            // Otherwise k + 1 gives 8 for iron.
            int eg = period == 1 ? (n == 1 ? 1 : 18) : period <= 3 && k >= 2 ? k + 11
                    : period >= 6 && k >= 2 ? k - 13 : k + 1;
            assertEquals(at + v[4], series(n), v[4].equals(na));
            int g = series(n) ? 0 : groupTexts.indexOf(v[4]);
            assertEquals(at + v[4], series(n) ? 0 : eg, g);
            // Series elements may be d or f. Groups 1 and 2 and helium are s, groups 3 to 12 are
            // d, and the rest are p.
            String block = g == 0 ? "f" : g <= 2 || n == 2 ? "s" : g <= 12 ? "d" : "p";
            assertTrue(at + v[6], g == 0 ? v[6].matches("[df]") : v[6].equals(block));
            assertTrue(at + v[7], casValid(v[7]));
            int sum = 0;
            // The resource lists shell counts separated by spaces, and they must add up to n.
            for (String s : v[8].split(" ")) sum += Integer.parseInt(s);
            assertEquals(at + v[8], n, sum);

            cell(r, n).performClick();
            for (int h = 1; h <= 18; h++)
                assertEquals(at + "group " + h, h == g ? MARKED : "0", look(header(r, "tvGroup" + groups[h])));
            for (int p = 1; p <= 7; p++)
                assertEquals(at + "period " + p, p == period ? MARKED : "0", look(header(r, "tvPeriod" + p)));
            assertEquals(at, v[1], text(r, R.id.tvBigSymbol));
        }
        // No tap opened anything, which the descending order guarantees.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
