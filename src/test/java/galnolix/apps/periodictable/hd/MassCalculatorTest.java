/*
 * Tests the molar mass calculator by typing into etFormula, clicking btnCalculate and reading the
 * result columns. llAtom holds one row per element name, llAtomMolarMass holds that element's
 * atomic mass, llSubtotal holds "×count = mass" and a percentage, and tvMolarMassTotal holds the
 * sum. open stores the owned flag before startMain when asked. With the bundle owned the field
 * starts empty; without it, a sample formula is already calculated and a purchase banner shows.
 * counts condenses the columns into symbol-count pairs, so each bracket, hydrate or symbol rule
 * can be checked against one string.
 */
package galnolix.apps.periodictable.hd;

import static galnolix.apps.periodictable.hd.AppDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The molar mass calculator, opened from the drawer; formulas typed and calculated as a user would. */
@RunWith(RobolectricTestRunner.class)
public class MassCalculatorTest {

    /**
     * Kept so tests can read strings from the host activity and follow the activities it starts.
     */
    private PeriodicTable main;

    private View open(boolean owned) {
        if (owned) {
            RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_PT", Context.MODE_PRIVATE)
                    .edit().putBoolean("IS_EXTRA_BUNDLE", true).commit();
        }
        main = AppDriver.startMain();
        AppDriver.tap(main, "Molar mass calculator");
        Object shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
        // The type is asserted before the cast, so a wrong section fails as an assertion rather
        // than a ClassCastException.
        assertTrue(shown instanceof MassCalculatorFragment);
        return ((MassCalculatorFragment) shown).getView();
    }

    private static void calculate(View v, String formula) {
        ((EditText) v.findViewById(R.id.etFormula)).setText(formula);
        v.findViewById(R.id.btnCalculate).performClick();
        idle();
    }

    private static String text(View v, int column, int row) {
        // column is a ViewGroup id, and row indexes its children, each a TextView.
        return ((TextView) ((ViewGroup) v.findViewById(column)).getChildAt(row)).getText().toString();
    }

    private static int rows(View v, int column) {
        return ((ViewGroup) v.findViewById(column)).getChildCount();
    }

    /** The elements in order of appearance with the count read from each row, e.g. "Ca1 O2 H2". */
    private static String counts(View v, String formula) {
        calculate(v, formula);
        int n = rows(v, R.id.llAtom);
        // All three columns must have the same number of rows, because the loop pairs them by
        // index; the formula is the failure message.
        assertEquals(formula, n, rows(v, R.id.llAtomMolarMass));
        assertEquals(formula, n, rows(v, R.id.llSubtotal));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            String atom = text(v, R.id.llAtom, i), sub = text(v, R.id.llSubtotal, i);
            // The symbol is taken from between the parentheses of the name and the count from
            // after "×" up to " =". For example, "Hydrogen (H)" with "×2 = 2.016" gives "H2".
            sb.append(i == 0 ? "" : " ").append(atom, atom.indexOf('(') + 1, atom.indexOf(')'))
                    .append(sub, 1, sub.indexOf(" ="));
        }
        return sb.toString();
    }

    @Test
    public void formulaShowsRowPerElementAndTotal() {
        View v = open(false);
        calculate(v, "H2SO4");

        assertEquals(View.VISIBLE, v.findViewById(R.id.llCalculation).getVisibility());
        assertEquals(3, rows(v, R.id.llAtom));
        assertEquals("Hydrogen (H)", text(v, R.id.llAtom, 0));
        assertEquals("Sulfur (S)", text(v, R.id.llAtom, 1));
        assertEquals("Oxygen (O)", text(v, R.id.llAtom, 2));
        assertEquals("1.008", text(v, R.id.llAtomMolarMass, 0));
        assertEquals("32.06", text(v, R.id.llAtomMolarMass, 1));
        assertEquals("15.999", text(v, R.id.llAtomMolarMass, 2));
        // 2 × 1.008 = 2.016, and 2.016 / 98.072 is about 2.06 %. The three subtotals 2.016 + 32.06
        // + 63.996 make the 98.072 total.
        assertEquals("\u00d72 = 2.016\n(2.06 %)", text(v, R.id.llSubtotal, 0));
        assertEquals("\u00d71 = 32.06\n(32.69 %)", text(v, R.id.llSubtotal, 1));
        assertEquals("\u00d74 = 63.996\n(65.25 %)", text(v, R.id.llSubtotal, 2));
        assertEquals("H2SO4 = 98.072 g/mol",
                ((TextView) v.findViewById(R.id.tvMolarMassTotal)).getText().toString());
        // Eleven symbols of one or two letters with no digits each get a count of 1, in the order
        // they appear.
        assertEquals("H1 Li1 Be1 B1 C1 N1 O1 F1 Na1 Mg1 Al1", counts(v, "HLiBeBCNOFNaMgAl"));
    }

    @Test
    public void emptyFormulaToastsEmptyMessage() {
        View v = open(false);
        // A formula of only whitespace counts as empty.
        calculate(v, "  ");

        assertEquals(main.getString(R.string.mass_calculator_formula_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownSymbolOrZeroMultiplierToastsParseErrorAndHidesTable() {
        View v = open(false);
        // An unknown symbol and a bracket multiplied by zero must both be rejected.
        for (String formula : new String[] {"Xq2", "Ca(OH)0"}) {
            // A valid formula fills the table first, so the check proves the error clears it.
            // Resetting the toasts means the latest toast comes from the bad formula.
            calculate(v, "H2O");
            ShadowToast.reset();
            calculate(v, formula);

            assertEquals(main.getString(R.string.mass_calculator_formula_parse_error), ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, v.findViewById(R.id.llCalculation).getVisibility());
            assertEquals(0, rows(v, R.id.llAtom));
            assertEquals(0, rows(v, R.id.llSubtotal));
        }
    }

    @Test
    public void withoutBundleSampleIsCalculatedAndBannerOpensPurchases() {
        View v = open(false);

        // Without the bundle a sample formula is filled in and calculated with no user input.
        assertEquals("NH2CH(C4H5N2)COOH", ((EditText) v.findViewById(R.id.etFormula)).getText().toString());
        assertEquals(View.VISIBLE, v.findViewById(R.id.llCalculation).getVisibility());
        assertEquals("NH2CH(C4H5N2)COOH = 155.157 g/mol",
                ((TextView) v.findViewById(R.id.tvMolarMassTotal)).getText().toString());
        assertEquals(View.VISIBLE, v.findViewById(R.id.rlExtraBundle).getVisibility());

        v.findViewById(R.id.btnExtraBundle).performClick();
        AppDriver.follow(main, InAppListActivity.class);
    }

    @Test
    public void withBundleFormulaIsKeptAndBannerHidden() {
        View v = open(true);

        // With the bundle the field starts empty and no calculation is shown.
        assertEquals("", ((EditText) v.findViewById(R.id.etFormula)).getText().toString());
        assertEquals(View.GONE, v.findViewById(R.id.rlExtraBundle).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.llCalculation).getVisibility());
    }

    @Test
    public void bracketsMultiplyTheirContents() {
        View v = open(true);

        // For Ca(OH)2, the O and H inside the brackets are each multiplied by 2.
        assertEquals("Ca1 O2 H2", counts(v, "Ca(OH)2"));
        // Square brackets nest like parentheses: Fe(CN) appears once inside, and C and N are
        // multiplied by 6.
        assertEquals("K4 Fe1 C6 N6", counts(v, "K4[Fe(CN)6]"));
        // N is 1×6×2 = 12, H is 3×6×2 = 36, S is 1×3 = 3 and O is 4×3 = 12.
        assertEquals("Co2 N12 H36 S3 O12", counts(v, "[Co(NH3)6]2(SO4)3"));
        // For ((CH3)3C)2O, C is (1×3 + 1)×2 = 8 and H is 3×3×2 = 18.
        assertEquals("C8 H18 O1", counts(v, "((CH3)3C)2O"));
    }

    @Test
    public void hydrateDotAndRepeatedElementsAddUp() {
        View v = open(true);

        // The dot adds five H2O, so O is 4 + 5 = 9 and H is 10. A repeated element keeps the row
        // of its first appearance.
        assertEquals("Cu1 S1 O9 H10", counts(v, "CuSO4.5H2O"));
        // C, H and O each appear twice and are merged: C is 1 + 1, H is 3 + 1, O is 1 + 1.
        assertEquals("C2 H4 O2", counts(v, "CH3COOH"));
    }

    @Test
    public void symbolsMatchLongestFirst() {
        View v = open(true);

        // An uppercase letter starts a new symbol, so "CO" is carbon plus oxygen while "Co" is a
        // single element.
        assertEquals("C1 O1", counts(v, "CO"));
        assertEquals("Co1", counts(v, "Co"));
        assertEquals("Co1 C1 O3", counts(v, "CoCO3"));
        assertEquals("Cu1 Cl2", counts(v, "CuCl2"));
    }
}
