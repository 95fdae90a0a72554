/*
 * Checks the isotope list that is reached from an element's detail screen, and the isotope data
 * behind it. carbonDetail opens ElementDetail for element 6 and clicks its isotopes button. With
 * "extrabundle" owned, AppDriver.follow yields IsotopesActivity; without it, it yields
 * InAppListActivity. row finds a list row by its tvIsotopeName text, and expandedState reads the
 * indicator drawable's state to tell whether a group is open. The database test reads IsotopesList
 * directly and checks the ordering, the natural abundances and their sum.
 */
package galnolix.apps.periodictable.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.StateSet;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import galnolix.apps.periodictable.hd.util.IabHelper;

@RunWith(RobolectricTestRunner.class)
public class IsotopesTest {

    private static ElementDetail carbonDetail() {
        // "number" 6 selects carbon, which matches the "Carbon (C)" title asserted later.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ElementDetail.class)
                .putExtra("number", 6).putExtra("type", 0);
        ElementDetail detail = Robolectric.buildActivity(ElementDetail.class, intent).setup().get();
        AppDriver.idle();
        // No idle() follows the click; the caller's follow picks up the activity that the click
        // started.
        detail.findViewById(R.id.btnIsotopes).performClick();
        return detail;
    }

    private static View row(ExpandableListView list, String name) {
        // Only laid-out children are scanned, so a row scrolled out of view counts as missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView tv = row.findViewById(R.id.tvIsotopeName);
            if (tv != null && name.equals(tv.getText().toString())) return row;
        }
        // Throwing AssertionError makes a missing row fail the test with the row's name in the
        // message.
        throw new AssertionError("no row " + name);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean expandedState(View row) {
        Drawable d = ((ExpandableIndicatorView) row.findViewById(R.id.ivIndicator)).getDrawable();
        assertNotNull(d);
        // This is true when the drawable's current state includes state_expanded, whatever other
        // states it also has.
        return StateSet.stateSetMatches(new int[] {android.R.attr.state_expanded}, d.getState());
    }

    @Test
    public void ownedBundleOpensIsotopesOfElementAndRowExpands() {
        // Ownership must be set before carbonDetail clicks the isotopes button, or the button
        // takes the purchase path.
        IabHelper.setOwnedForTest("extrabundle");
        IsotopesActivity isotopes = AppDriver.follow(carbonDetail(), IsotopesActivity.class);
        assertEquals("Carbon (C)", ((TextView) isotopes.findViewById(R.id.tvElementFullName)).getText().toString());

        ExpandableListView list = isotopes.findViewById(R.id.lvIsotopes);
        View c12 = row(list, "C-12");
        assertEquals("98.93 %", text(c12, R.id.tvIsotopeAbundance));
        assertEquals("1.07 %", text(row(list, "C-13"), R.id.tvIsotopeAbundance));
        // C-14 has no natural abundance, and its row shows a dash instead of a percentage.
        assertEquals("—", text(row(list, "C-14"), R.id.tvIsotopeAbundance));
        // C-13's row comes directly after C-12's, so the rows follow mass-number order.
        assertEquals(list.indexOfChild(c12) + 1, list.indexOfChild(row(list, "C-13")));
        assertFalse(expandedState(c12));

        // Child indexes count from the first visible item, so the flat position is their sum. With
        // no group expanded above C-12, this also equals the group position that isGroupExpanded
        // takes.
        int pos = list.getFirstVisiblePosition() + list.indexOfChild(c12);
        list.performItemClick(c12, pos, list.getItemIdAtPosition(pos));
        AppDriver.idle();

        assertTrue(list.isGroupExpanded(pos));
        // The row is looked up again in case expanding replaced its view.
        c12 = row(list, "C-12");
        assertTrue(expandedState(c12));
        assertFalse(expandedState(row(list, "C-13")));
        // The expanded group's child row is laid out directly below it.
        View child = list.getChildAt(list.indexOfChild(c12) + 1);
        assertEquals("Mass number: 12", text(child, R.id.tvMassNumber));
        assertEquals("Atomic mass, u: 12", text(child, R.id.tvAtomicMass));
        assertEquals("Abundance, %: 98.93", text(child, R.id.tvAbundance));
    }

    @Test
    public void withoutBundleIsotopesButtonOpensInAppList() {
        AppDriver.follow(carbonDetail(), InAppListActivity.class);
    }

    @Test
    public void databaseGivesSortedIsotopesWithAbundancesOnlyWhereNatural() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        IsotopesList c = Database.getElement(app, IsotopesList.class, 6);
        double sum = 0;
        int abundant = 0;
        // massNumbers, atomicMasses and abundances are parallel arrays indexed from 0 to size() -
        // 1.
        for (int i = 0; i < c.size(); i++) {
            // The comparison is strict, so a repeated mass number fails as well as an out-of-order
            // one.
            if (i > 0) assertTrue(c.massNumbers[i - 1] < c.massNumbers[i]);
            if (c.hasAbundance(i)) {
                abundant++;
                sum += c.abundances[i];
            }
            if (c.massNumbers[i] == 12) {
                assertEquals(12.0, c.atomicMasses[i], 1e-9);
                assertEquals(98.9, c.abundances[i], 0.1);
            }
            if (c.massNumbers[i] == 14) assertFalse(c.hasAbundance(i));
        }
        assertEquals(2, abundant);
        // Carbon's two natural isotopes give 98.93 + 1.07 = 100, within 0.01.
        assertEquals(100, sum, 0.01);

        // Elements 43 and 118 must list isotopes, but none of them with a natural abundance.
        for (int number : new int[] {43, 118}) {
            IsotopesList none = Database.getElement(app, IsotopesList.class, number);
            assertTrue(none.size() > 0);
            for (int i = 0; i < none.size(); i++) assertFalse(none.hasAbundance(i));
        }
    }
}
