/*
 * Tests the solubility chart fragment that PeriodicTable shows after the drawer entry is tapped.
 * open() stores the activity, the fragment's root view and Resources in fields, and the helpers
 * use them to look up views and arrays by name through getIdentifier. Each name in ANIONS is
 * therefore both a column view id and the suffix of a string array "solubility_table_<name>". Each
 * array entry has the form text=code: a cell must show the text and take the background colour of
 * the legend view for that code. Further tests cover the header labels, the linked scrolling of
 * the grid with its headers, and the purchase banner, which hides once IS_EXTRA_BUNDLE is set.
 */
package galnolix.apps.periodictable.hd;

import static galnolix.apps.periodictable.hd.AppDriver.follow;
import static galnolix.apps.periodictable.hd.AppDriver.idle;
import static galnolix.apps.periodictable.hd.AppDriver.startMain;
import static galnolix.apps.periodictable.hd.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** The solubility chart, opened from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class SolubilityTest {

    /**
     * 23 names, the column count asserted for ll_content. Each must exist both as an id resource
     * and as a solubility_table_ array resource, since lookups go by these exact strings.
     */
    private static final String[] ANIONS = {"hydroxides", "fluorides", "chlorides", "bromides",
            "iodides", "sulphides", "sulfates", "hydrosulfates", "sulphites", "perchlorates",
            "chlorates", "nitrates", "nitrites", "phosphates", "hydrophosphates", "dihydrophospates",
            "acetates", "dichromates", "chromates", "permanganates", "carbonates", "bicarbonates",
            "silicates"};

    private PeriodicTable main;
    private View chart;
    private Resources res;

    private void open() {
        open(startMain());
    }

    private void open(PeriodicTable activity) {
        main = activity;
        tap(main, "Solubility chart");
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SolubilityFragment);
        chart = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        res = main.getResources();
    }

    /**
     * Resources.getIdentifier returns 0 when no resource has this name and type.
     */
    private int id(String name, String type) {
        return res.getIdentifier(name, type, main.getPackageName());
    }

    private ViewGroup group(int id) {
        return chart.findViewById(id);
    }

    private int colour(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    /**
     * Maps a code to the background colour of its legend view: 0 to 3 select the four descriptions
     * in that order, and anything else (for example 4 or -1) selects the no-data legend.
     */
    private int legend(int code) {
        int[] ids = {R.id.tv_soluble_descr, R.id.tv_low_soluble_descr, R.id.tv_no_soluble_descr, R.id.tv_destroy_descr};
        return colour(chart.findViewById(code >= 0 && code < 4 ? ids[code] : R.id.tv_no_data_descr));
    }

    /**
     * Finds the cation's row as the first token that starts with the symbol followed by '<'. The
     * '<' keeps "N" from matching a token that begins "Na<". A symbol that is absent runs off the
     * array and throws ArrayIndexOutOfBoundsException.
     */
    private View cell(String anion, String cation) {
        String[] cations = res.getStringArray(R.array.solubility_table_kations_tokens);
        int row = 0;
        while (!cations[row].startsWith(cation + "<")) row++;
        return group(id(anion, "id")).getChildAt(row);
    }

    @Test
    public void gridShowsEachCellInTheLayoutOfItsCode() {
        open();
        for (String anion : ANIONS) {
            ViewGroup column = group(id(anion, "id"));
            String[] cells = res.getStringArray(id("solubility_table_" + anion, "array"));
            // Every column holds one view per cation row, 27 in all.
            assertEquals(anion, 27, column.getChildCount());
            for (int j = 0; j < 27; j++) {
                // Splitting on '=' gives the displayed text in parts[0] and the legend code in
                // parts[1], which parseInt requires to be a number.
                String[] parts = cells[j].split("=");
                TextView tv = (TextView) column.getChildAt(j);
                assertEquals(parts[0], tv.getText().toString());
                assertEquals(anion + j, legend(Integer.parseInt(parts[1])), colour(tv));
            }
        }
        assertEquals(23, group(R.id.ll_content).getChildCount());
        // Spot checks against the legend: sodium chloride is soluble (0), silver chloride
        // insoluble (2) and calcium sulfate slightly soluble (1).
        assertEquals(legend(0), colour(cell("chlorides", "Na")));
        assertEquals(legend(2), colour(cell("chlorides", "Ag")));
        assertEquals(legend(1), colour(cell("sulfates", "Ca")));
        // All five legend colours must differ; otherwise the colour checks above could not tell
        // codes apart.
        assertTrue(Arrays.stream(new int[] {0, 1, 2, 3, 4}).map(this::legend).distinct().count() == 5);
    }

    @Test
    public void headersShowTokensAndNames() {
        open();
        String[] tokens = res.getStringArray(R.array.solubility_table_anion_tokens);
        String[] names = res.getStringArray(R.array.solubility_table_anion_names);
        String[] cations = res.getStringArray(R.array.solubility_table_kations_tokens);
        ViewGroup anions = group(R.id.anions), anionNames = group(R.id.anions_name), kations = group(R.id.kations);
        assertEquals(23, anions.getChildCount());
        assertEquals(23, anionNames.getChildCount());
        assertEquals(27, kations.getChildCount());
        TextView first = (TextView) anionNames.getChildAt(0);
        for (int i = 0; i < 23; i++) {
            // Each anion header is its token parsed as HTML after three non-breaking spaces,
            // compared as plain text.
            assertEquals(Html.fromHtml("&nbsp;&nbsp;&nbsp;" + tokens[i]).toString(),
                    ((TextView) anions.getChildAt(i)).getText().toString());
            TextView name = (TextView) anionNames.getChildAt(i);
            // Name headers are padded with three ordinary spaces instead.
            assertEquals("   " + names[i], name.getText().toString());
            // Every name header shares the first one's minimum width. That width must fit each
            // padded name plus two spaces, and so the widest, allowing one pixel for rounding.
            assertEquals(first.getMinWidth(), name.getMinWidth());
            assertTrue(first.getMinWidth() >= name.getPaint().measureText("   " + names[i] + "  ") - 1);
        }
        for (int i = 0; i < 27; i++) {
            assertEquals(Html.fromHtml(cations[i]).toString(), ((TextView) kations.getChildAt(i)).getText().toString());
        }
        // The third cation token, at index 2, renders as Na+.
        assertEquals("Na+", ((TextView) kations.getChildAt(2)).getText().toString());
    }

    @Test
    public void scrollingGridMovesAnionsSidewaysAndCationsUpAndDown() {
        open();
        idle();
        View content = chart.findViewById(R.id.scroll_content);
        View anions = chart.findViewById(R.id.scroll_anions);
        View kat = chart.findViewById(R.id.scroll_kat);
        // idle() above lets layout run, so the scroll views must have a real size before they are
        // scrolled.
        assertTrue(content.getWidth() > 0 && content.getHeight() > 0);
        // Scrolling the content by (40, 30) must copy x to the anion header and y to the cation
        // header, with each header's other axis left at 0.
        content.scrollTo(40, 30);
        assertEquals(40, content.getScrollX());
        assertEquals(30, content.getScrollY());
        assertEquals(40, anions.getScrollX());
        assertEquals(0, anions.getScrollY());
        assertEquals(0, kat.getScrollX());
        assertEquals(30, kat.getScrollY());
        // Scrolling the cation header feeds y back to the content while its x stays 40, so the
        // link works in both directions.
        kat.scrollTo(0, 10);
        assertEquals(10, content.getScrollY());
        assertEquals(40, content.getScrollX());
        assertEquals(0, anions.getScrollY());
    }

    @Test
    public void bannerShowsWhileNotOwnedAndOpensPurchaseList() {
        // Keeps its own controller so that this same activity can be paused and resumed later in
        // the test.
        ActivityController<PeriodicTable> c = Robolectric.buildActivity(PeriodicTable.class).setup();
        idle();
        open(c.get());
        View banner = chart.findViewById(R.id.rlExtraBundle);
        assertTrue(banner.isShown());
        banner.findViewById(R.id.btnExtraBundle).performClick();
        // The banner button must start InAppListActivity.
        follow(main, InAppListActivity.class);
        // commit() writes synchronously, so the flag is stored before the pause and resume after
        // which the banner must be gone.
        main.getSharedPreferences("PREFS_PT", 0).edit().putBoolean("IS_EXTRA_BUNDLE", true).commit();
        c.pause().resume();
        idle();
        assertEquals(View.GONE, chart.findViewById(R.id.rlExtraBundle).getVisibility());
    }
}
